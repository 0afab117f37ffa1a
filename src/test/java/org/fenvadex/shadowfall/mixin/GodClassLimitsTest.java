package org.fenvadex.shadowfall.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GodClassLimitsTest {

    @TempDir
    Path dir;

    @Test
    void limitsHoldAtOneAreLiftedAtZeroAndBypassedByAssignUltimateWhichAlsoWaivesNodens() {
        String out = HostRun.run(dir, "join P1", "join P2", "op P1", "as P1",
                "learn P1 shadowfall:atlas", "learn P1 trmysticism:uriel", "learn P2 shadowfall:atlas",
                // the command grants even a refused unlock; only an allowed one reaches Atlas's message
                "/shadowfall assignultimate P2 shadowfall:atlas",
                "set world GodSkillsOwned 0", "set world GodOwnerAmount 0",
                "learn P1 trmysticism:uriel", "learn P2 trmysticism:uriel",
                // Nodens' own requirements (pride, a random pick mastered, all held) still refuse
                "learn P1 trnightmare:nodens", "/shadowfall assignultimate P1 trnightmare:nodens", "info P1");
        assertTrue(out.contains("P1 learned shadowfall:atlas\n[host] P1 could not learn trmysticism:uriel\n"
                + "[host] P2 could not learn shadowfall:atlas"), out);
        assertTrue(out.contains("[P2] You have become Atlas.\n[cmd ok] Assigned shadowfall:atlas to 1 player(s)"), out);
        assertTrue(out.contains("P1 learned trmysticism:uriel\n[host] P2 learned trmysticism:uriel\n"), out);
        assertTrue(out.contains("P1 could not learn trnightmare:nodens"), out);
        assertTrue(out.contains("skill trnightmare:nodens mode 1"), out);
    }

    @Test
    void skillLearntInsideAnEpUpdateIsLearntAndChargedOnce() {
        // uriel mastered meets Atlas's requirement: raising base magicule posts an EP update that
        // learns Atlas, whose cost is taken from base magicule, which posts a nested EP update
        String out = HostRun.run(dir, "join P1", "set world GodSkillsOwned 0",
                "learn P1 trmysticism:uriel mastered", "set P1 basemagicule 2000000000", "info P1");
        assertEquals(1, out.split("Acquired Atlas", -1).length - 1, out);
        assertTrue(out.contains("(base 1000000000.0)"), out);
        assertTrue(out.contains("skill shadowfall:atlas mode 1 mastery 0 toggled false"), out);
    }

    @Test
    void anUnlockInsideAnEpUpdateInsideAnUnlockWaitsForTheNextUpdate() {
        // great_sage's cost posts an EP update inside its unlock, which would unlock True Satanael
        String out = HostRun.run(dir, "join P1", "set world GodSkillsOwned 0", "set P1 basemagicule 200000000",
                "set P1 magicule 200000000", "learn P1 trmysticism:satanael mastered", "learn P1 tensura:great_sage",
                "info P1", "set P1 basemagicule 199999000", "info P1");
        String[] infos = out.split("\\[info\\] P1 ");
        assertFalse(infos[1].contains("true_satanael"), out);
        assertTrue(infos[2].contains("skill shadowfall:true_satanael"), out);
    }
}
