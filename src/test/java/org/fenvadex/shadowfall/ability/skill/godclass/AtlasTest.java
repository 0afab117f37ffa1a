/*
 * Tests the Atlas skill against a fixed attacker, P2, whose mastered void walker slash hits P1.
 * run splices the SLASHER lines between each test's setup lines and its follow-up lines, so every
 * case meets the slash at the same point. The cases cover the toggled guard, untoggled revival
 * limited per damage type over 600 ticks, and revival after self-inflicted deaths.
 */
package org.fenvadex.shadowfall.ability.skill.godclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AtlasTest {

    @TempDir
    Path dir;

    /** P2's mastered soul slash hits P1 with 350 spiritual damage (DamageSourceHelper.directSpiritualHurt). */
    private static final String[] SLASHER = {"join P2", "learn P2 shadowfall:void_walker mastered",
            "set P2 basemagicule 1000000", "set P2 magicule 1000000", "look P1", "press shadowfall:void_walker"};

    /**
     * Copies before, then SLASHER, then after into one array. The destination offsets are the
     * running sums of the lengths, so no line is lost or overwritten.
     */
    private String run(String[] before, String... after) {
        String[] lines = new String[before.length + SLASHER.length + after.length];
        System.arraycopy(before, 0, lines, 0, before.length);
        System.arraycopy(SLASHER, 0, lines, before.length, SLASHER.length);
        System.arraycopy(after, 0, lines, before.length + SLASHER.length, after.length);
        return HostRun.run(dir, lines);
    }

    @Test
    void toggledAtlasGuardsItsHolder() {
        String out = run(new String[] {"join P1", "learn P1 shadowfall:atlas", "set P1 spiritual 1000",
                        "set P1 severance 10", "toggle shadowfall:atlas", "effect P1 minecraft:poison 100",
                        "effect P1 minecraft:speed 100", "spawn Zed", "hurt P1 5 mob by Zed",
                        "slot shadowfall:atlas", "hurt Zed 1 player by P1", "info Zed"},
                "info P1", "as P1",
                // out-of-world damage is the one kind Atlas lets through: healed first, then hurt
                "set P1 health 5", "set P1 spiritual 10", "hurt P1 4 outOfWorld", "tick 40", "info P1",
                "toggle shadowfall:atlas", "info P1");
        // barrier = max health x 200, taken while severance held max health at 10
        assertTrue(out.contains("barrier base 0.0 value 2000.0 | modifier Atlas Guard 2000.0"), out);
        // While toggled, the 350-point slash does not reduce P1's spiritual health, which stays at
        // the 1000 set.
        assertTrue(out.contains("spiritual health 1000.0"), out);
        // The harmful poison is refused, while speed is still applied.
        assertTrue(out.contains("P1 effect minecraft:poison not applied"), out);
        assertTrue(out.contains("P1 effect minecraft:speed applied"), out);
        // Zed's 5 damage does not land, and health stays at 10, the maximum while severance holds
        // it.
        assertTrue(out.contains("P1 hurt: false, health 10.0"), out);
        // Out-of-world damage does land: from 5, P1 is healed to 10, then loses 4, leaving 6.
        assertTrue(out.contains("P1 hurt: true, health 6.0"), out);
        // Zed, hit once by P1 after Atlas was slotted, reports EP 1000 and spiritual health 100.
        assertTrue(out.contains("EP 1000.0, spiritual health 100.0"), out);
        // severance's negative max-health modifier removed, barrier refreshed to 20 x 200
        assertTrue(out.contains("generic.max_health base 20.0 value 20.0\n"), out);
        // With max health back to 20, the barrier becomes 20 x 200 = 4000.
        assertTrue(out.contains("barrier base 0.0 value 4000.0 | modifier Atlas Guard 4000.0"), out);
        assertTrue(out.contains("effect tensura:anti_skill duration 200"), out);
        // Toggling off removes the Atlas Guard modifier, and the barrier drops to 0.
        assertTrue(out.contains("barrier base 0.0 value 0.0\n"), out);
    }

    @Test
    void untoggledAtlasLetsSpiritualDamageLandAndRevivesOncePerDamageTypeIn600Ticks() {
        String out = run(new String[] {"join P1", "learn P1 shadowfall:atlas", "set P1 spiritual 1000"},
                "info P1", "hurt P1 100 generic", "tick 600", "hurt P1 100 generic", "hurt P1 100 fall",
                "hurt P1 100 generic", "info P1");
        // While untoggled, the 350-point slash lands in full: 1000 - 350 = 650.
        assertTrue(out.contains("spiritual health 650.0"), out);
        // After tick 600, the first generic hit is 600 ticks past the earlier generic revival, and
        // the fall hit is a new damage type, so both are revived to 20. The third hit is generic
        // again within 600 ticks, so it kills P1.
        assertTrue(out.replaceAll("(?s).*ticked 600", "").matches(
                "(?s)[^\\n]*\\n(.*P1 hurt: true, health 20\\.0\\n){2}.*P1 hurt: true, health 0\\.0\\n.*\\(dead\\).*"), out);
        // The saved list keeps each revival's damage type and tick in order, so generic appears at
        // both tick 0 and tick 600.
        assertTrue(out.contains("{DeathTypes:[{generic:0L},{tensura.severance_cutter:1L},{generic:600L},{fall:600L}]}"), out);
    }

    @Test
    void aSelfInflictedDeathIsRevivedAgainWithinThe600Ticks() {
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:atlas", "hurt P1 100 generic by P1",
                "hurt P1 100 generic by P1", "info P1");
        // Splitting on the message and counting the pieces shows that both self-inflicted lethal
        // hits ended at 20 health. The second one came well within 600 ticks of the first.
        assertEquals(2, out.split("P1 hurt: true, health 20.0", -1).length - 1, out);
        assertFalse(out.contains("(dead)"), out);
    }
}
