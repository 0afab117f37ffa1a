/*
 * Sets a fixed random seed, deals scripted hits and effects to a player with EGO, and checks the
 * health after each hit plus the exposure counts saved in the capability. The first test traces
 * dodges, growing reduction and the blocking of repeated debuffs. The second shows hits taking
 * full damage when EGO is untoggled, when the key is blacklisted by config, or when it is switched
 * off in the Damage Catalog.
 */
package org.fenvadex.shadowfall.handler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgoDefenseHandlerTest {

    @TempDir
    Path dir;

    /**
     * Puts the missing part before the whole log, so the failure message shows which piece was
     * absent.
     */
    private static void has(String out, String... parts) {
        for (String part : parts) {
            assertTrue(out.contains(part), part + "\n" + out);
        }
    }

    @Test
    void toggledEgoCountsExposuresDodgesReducesAndBlocksRepeatedDebuffs() {
        // Seed 8 gives: hit 1 lands, 2 dodged, 3 lands, 4 dodged, 5 dodged, 6 lands.
        System.setProperty("shadowfall.seed", "8");
        String out;
        try {
            // Dodged hits still count: hit 3 is the third exposure and takes 3%, so 18.02 - 1.94
            // prints as 16.079; hit 6, at 25000 EP, takes the full 2 and leaves 14.079. The second
            // soul_drain is blocked, while aura_sword is applied twice and never counted.
            out = HostRun.run(dir, "join P1", "learn P1 shadowfall:ego", "toggle shadowfall:ego", "spawn M",
                    "set M ep 1000000", "hurt P1 2 generic by M", "hurt P1 2 generic by M", "hurt P1 2 generic by M",
                    "hurt P1 2 generic by M",
                    // an attacker at exactly 25x the player's EP gets no reduction
                    "set M ep 25000", "hurt P1 2 generic by M", "hurt P1 2 generic by M",
                    "effect P1 tensura:soul_drain 100", "effect P1 tensura:soul_drain 200",
                    "effect P1 tensura:aura_sword 100", "effect P1 tensura:aura_sword 200",
                    // keyed shadowfall:damage/out_of_world, which the default config blacklists
                    "hurt P1 1 outOfWorld", "info P1");
        } finally {
            // Cleared in finally so the seed cannot reach later tests in the same JVM, even when
            // run throws.
            System.clearProperty("shadowfall.seed");
        }
        // 2 x (1 - 1%), then 2 x (1 - 3%) (floats), then the full 2
        has(out, "P1 hurt: true, health 18.02", "P1 hurt: false, health 18.02", "P1 hurt: true, health 16.079",
                "P1 hurt: true, health 14.079", "P1 effect tensura:soul_drain applied",
                "P1 effect tensura:soul_drain not applied", "effect tensura:soul_drain duration 100",
                "effect tensura:aura_sword duration 200", "{Id:\"shadowfall:debuff/tensura/soul_drain\",Count:1}",
                "{Id:\"shadowfall:damage/physical\",Count:6}");
        assertFalse(out.contains("aura_sword\",Count"), out);
        // Neither a count for the blacklisted out-of-world key nor any host error may appear.
        assertFalse(out.contains("out_of_world\",Count") || out.contains("[host] error"), out);
    }

    @Test
    void untoggledBlacklistedAndDisabledKeysGetNoDefense() throws Exception {
        Path config = dir.resolve("world/serverconfig/tensura-reincarnated/ShadowfallSkills.toml");
        Files.createDirectories(config.getParent());
        // lava is a fire source, so it is keyed damage/fire
        Files.writeString(config, "egoDamageSourceBlacklist = [\"minecraft:damage/fire\"]\n");
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:ego", "spawn M", "set M ep 1000000",
                "hurt P1 2 generic by M", "toggle shadowfall:ego", "hurt P1 1 lava", "hurt P1 2 generic by M",
                // Damage Catalog: switch physical off, then hits are counted but neither dodged nor reduced
                "set P1 health 20", "mode shadowfall:ego", "mode shadowfall:ego", "sneak on", "press shadowfall:ego",
                "click 4", "hurt P1 2 generic by M", "hurt P1 2 generic by M", "hurt P1 2 generic by M", "info P1");
        // The trailing newlines stop 18.0 from matching a reduced value such as 18.02. Five
        // physical hits are made, one of them before the toggle, and Count:4 is expected.
        has(out, "P1 hurt: true, health 18.0\n", "P1 hurt: true, health 17.0\n", "P1 hurt: true, health 16.0\n",
                "P1 hurt: true, health 14.0\n", "Exposures:[{Id:\"shadowfall:damage/physical\",Count:4}],"
                        + "DefenseDisabled:[{Id:\"shadowfall:damage/physical\"}]");
    }
}
