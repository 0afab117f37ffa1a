/*
 * Runs a scripted game host through HostRun.run in a fresh temporary directory and checks the text
 * log it returns. The checks prove that skill capability data outlives a leave and rejoin and is
 * carried across a respawn. Each check cuts the log at a marker line, such as the rejoin or
 * respawn message, so a match can only come from output printed after that point.
 */
package org.fenvadex.shadowfall.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerCapabilityTest {

    @TempDir
    Path dir;

    @Test
    void adminDataSurvivesLeaveJoinReachesTheClientOnLoginAndIsCopiedOnRespawn() {
        String out = HostRun.run(dir, "join P1", "op P1", "/shadowfall assignultimate P1 shadowfall:admin_overseer",
                "toggle shadowfall:admin_overseer", "leave P1", "join P1", "info P1", "respawn P1", "info P1");
        // The trailing comma leaves the later fields unchecked; EpEnabled:1b comes from the toggle
        // made before leaving.
        String enabled = "shadowfall:admin_overseer {EpBonus:0.0d,EpEnabled:1b,";
        int rejoin = out.indexOf("P1 joined the game (saved data loaded)");
        // If either marker is absent, indexOf gives -1 and substring throws, which fails the test
        // before any assertion runs.
        String afterJoin = out.substring(rejoin, out.indexOf("P1 respawned"));
        assertTrue(afterJoin.contains("[info]   cap " + enabled), out);
        assertTrue(afterJoin.contains("[info]   client cap " + enabled), out);
        assertTrue(out.substring(out.indexOf("P1 respawned")).contains("[info]   cap " + enabled), out);
    }

    @Test
    void analysisDataSurvivesLeaveJoinAndIsCopiedOnRespawnOnlyWithEgo() {
        String out = HostRun.run(dir, "join P1", "spawn M", "learn M tensura:self_regeneration", "learn P1 shadowfall:ego",
                "mode shadowfall:ego", "look M", "press shadowfall:ego", "leave P1", "join P1", "info P1",
                "respawn P1", "info P1",
                // P2 holds analysis data without EGO: a respawn leaves the new player's data empty
                "join P2", "call org.fenvadex.shadowfall.ability.skill.unique.ego.EgoAnalysis addAnalysis P2 tensura:strength 700",
                "info P2", "respawn P2", "info P2");
        String p1 = "[info]   cap shadowfall:passive_analysis {Records:[{Id:\"tensura:self_regeneration\",Progress:1000}]";
        // Pattern.quote stops the brackets and braces from acting as regex syntax, and limit -1
        // keeps a trailing empty piece, so the piece count minus one counts every match: two means
        // one after the rejoin and one after the respawn.
        assertEquals(2, out.split(java.util.regex.Pattern.quote(p1), -1).length - 1, out);
        assertTrue(out.contains("[host] P1 joined the game (saved data loaded)"), out);
        int respawn = out.indexOf("P2 respawned");
        assertTrue(out.substring(0, respawn).contains("{Records:[{Id:\"tensura:strength\",Progress:700}]"), out);
        // P2 held a record of progress 700 but no EGO, so after the respawn the list is empty.
        assertTrue(out.substring(respawn).contains("[info]   cap shadowfall:passive_analysis {Records:[],"), out);
    }
}
