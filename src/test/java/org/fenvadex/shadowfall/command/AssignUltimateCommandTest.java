/*
 * Runs the /shadowfall assignultimate command in a scripted host and checks its grants and
 * refusals through command replies, learn results and skill info.
 */
package org.fenvadex.shadowfall.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssignUltimateCommandTest {

    @TempDir
    Path dir;

    @Test
    void grantsUltimatesAtMaxMasteryOrPlainAndRecordsTheOwner() {
        // The trailing true grants mastery 100, while uriel, given without it, arrives at mastery
        // 0.
        String out = HostRun.run(dir, "join P1", "join P2", "op P1", "as P1",
                "/shadowfall assignultimate P1 shadowfall:yoriichi true",
                // a blacklisted ultimate is still forced on
                "/shadowfall skill blacklist add trmysticism:uriel", "/shadowfall assignultimate P1 trmysticism:uriel",
                "info P1",
                // Yoriichi now has its one owner, so P2 cannot take it outside the command; an
                // ultimate nobody owns yet can still be learnt.
                "learn P2 shadowfall:yoriichi", "learn P2 trmysticism:satanael");
        assertTrue(out.contains("[cmd ok] Assigned shadowfall:yoriichi to 1 player(s)"), out);
        assertTrue(out.contains("skill shadowfall:yoriichi mode 1 mastery 100 "), out);
        assertTrue(out.contains("skill trmysticism:uriel mode 1 mastery 0 "), out);
        // Learning outside the command is refused for an ultimate that already has an owner and
        // allowed for one that has none.
        assertTrue(out.contains("P2 could not learn shadowfall:yoriichi"), out);
        assertTrue(out.contains("P2 learned trmysticism:satanael"), out);
    }

    @Test
    void refusesOtherSkillsAndPlayersWithoutPermission() {
        String out = HostRun.run(dir, "join P1", "op P1",
                "/shadowfall assignultimate P1 tensura:great_sage",
                "join P2",
                "/shadowfall assignultimate P2 shadowfall:yoriichi",
                "info P1", "info P2");
        // great_sage is not an ultimate and fails as a bad argument, and the call made after P2
        // joins is answered as an unknown command.
        assertTrue(out.contains("[cmd fail] Incorrect argument for command"), out);
        assertTrue(out.contains("[cmd fail] Unknown command"), out);
        // Info on both players confirms that neither refused grant left a skill behind.
        assertFalse(out.contains("skill tensura:great_sage"), out);
        assertFalse(out.contains("skill shadowfall:yoriichi"), out);
    }
}
