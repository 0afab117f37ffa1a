/*
 * Uses HostRun scripts to check that a blacklist stops skills from being learned, by players and
 * by a spawned mob alike, unless a whitelist entry covers that player for the skill or for all
 * skills. It also checks that skills already held are taken away on login, respawn and dimension
 * change, while a whitelisted skill stays.
 */
package org.fenvadex.shadowfall.skillblacklist.handler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SkillBlacklistHandlerTest {

    @TempDir
    Path dir;

    @Test
    void learningABlacklistedSkillFailsUnlessWhitelistedForIt() {
        // The Goblin has no whitelist entry, so it is blocked like P1; P3's entry names no skill
        // and so covers all skills.
        String out = HostRun.run(dir, "join P1", "op P1", "join P2", "join P3", "as P1", "spawn Goblin",
                "/shadowfall skill blacklist add tensura:great_sage",
                "/shadowfall skill whitelist add P2 tensura:great_sage", "/shadowfall skill whitelist add P3",
                "learn P1 tensura:great_sage", "learn Goblin tensura:great_sage", "learn P1 tensura:pride",
                "learn P2 tensura:great_sage", "learn P3 tensura:great_sage");
        assertTrue(out.contains("P1 could not learn tensura:great_sage"), out);
        assertTrue(out.contains("Goblin could not learn tensura:great_sage"), out);
        assertTrue(out.contains("P1 learned tensura:pride"), out);
        assertTrue(out.contains("P2 learned tensura:great_sage"), out);
        assertTrue(out.contains("P3 learned tensura:great_sage"), out);
    }

    @Test
    void heldBlacklistedSkillsGoOnLoginRespawnAndDimensionChangeUnlessWhitelisted() {
        // Trace: P2 learns four skills before any blacklist; great_sage and survivor are then
        // blacklisted, but P2 keeps great_sage until rejoining; predator goes on respawn and
        // fire_bolt on the nether trip, while the whitelisted survivor stays throughout.
        String out = HostRun.run(dir, "join P1", "op P1", "join P2", "learn P2 tensura:great_sage",
                "learn P2 tensura:predator", "learn P2 tensura:fire_bolt", "learn P2 tensura:survivor", "as P1",
                "/shadowfall skill whitelist add P2 tensura:survivor",
                "/shadowfall skill blacklist add tensura:great_sage", "/shadowfall skill blacklist add tensura:survivor",
                "info P2", "leave P2", "join P2", "as P1", "info P2",
                "/shadowfall skill blacklist add tensura:predator", "respawn P2", "info P2",
                "/shadowfall skill blacklist add tensura:fire_bolt", "dimension P2 minecraft:the_nether", "info P2");
        // parts[0] holds everything before the first info line, so parts[1] to parts[4] are the
        // four info reports in order; the trailing space after each id keeps it from matching a
        // longer id that begins with it.
        String[] parts = out.split("\\[info\\] P2 ");
        assertTrue(parts[1].contains("skill tensura:great_sage "), out);
        assertFalse(parts[2].contains("skill tensura:great_sage "), out);
        assertTrue(parts[2].contains("skill tensura:predator ") && parts[2].contains("skill tensura:survivor "), out);
        assertFalse(parts[3].contains("skill tensura:predator "), out);
        assertTrue(parts[3].contains("skill tensura:fire_bolt "), out);
        assertFalse(parts[4].contains("skill tensura:fire_bolt "), out);
        assertTrue(parts[4].contains("skill tensura:survivor "), out);
    }
}
