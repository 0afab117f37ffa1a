/*
 * Tests when True Satanael is granted and what each of its three modes does. The first case fixes
 * the random seed through a system property and clears it in finally. The second case checks the
 * periodic magicule feed that runs while the skill is mastered and toggled.
 */
package org.fenvadex.shadowfall.ability.skill.godclass;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrueSatanaelTest {

    @TempDir
    Path dir;

    @Test
    void learntOnEpUpdateWithMasteredSatanaelAndEnoughMagiculeThenEachModeWorks() {
        String out;
        // the seed keeps the breeder reactor's rampage roll from firing before the stampede
        System.setProperty("shadowfall.seed", "7");
        try {
            out = HostRun.run(dir, "join P1", "set world GodSkillsOwned 0", "set world GodOwnerAmount 0",
                    "learn P1 shadowfall:true_satanael",
                    // satanael not mastered: an EP update (set basemagicule) does not grant it
                    "learn P1 trmysticism:satanael", "set P1 basemagicule 200000000",
                    "set P1 magicule 200000000", "set P1 basemagicule 200000000", "info P1",
                    "join P2", "learn P2 trmysticism:satanael mastered", "set P2 basemagicule 200000000",
                    "set P2 magicule 200000000", "set P2 basemagicule 200000000", "info P2",
                    "mode shadowfall:true_satanael", "mode shadowfall:true_satanael", "mode shadowfall:true_satanael",
                    "hold shadowfall:true_satanael 100", "info P2",
                    "spawn Zed", "mode shadowfall:true_satanael", "hold shadowfall:true_satanael 20", "info Zed",
                    "mode shadowfall:true_satanael", "hold shadowfall:true_satanael 1", "info P2");
        } finally {
            // Cleared even when the run throws, so the seed cannot leak into other tests running
            // in the same JVM.
            System.clearProperty("shadowfall.seed");
        }
        // P1's satanael is not mastered, so the direct learn fails and the later EP update does
        // not grant the skill either.
        assertTrue(out.contains("[P1 action bar] Activation failed\n[host] P1 could not learn shadowfall:true_satanael"), out);
        assertFalse(out.contains("[P1] Acquired True Satanael"), out);
        // 2E8 - 9.9E7 for both base and current magicule
        assertTrue(out.contains("[P2] Acquired True Satanael"), out);
        assertTrue(out.contains("magicule 101000000.0 (base 101000000.0)"), out);
        // Three mode presses step from 1 through 2 and 3 back to 1.
        assertTrue(out.contains("true_satanael mode 2\n[host] shadowfall:true_satanael mode 3\n"
                + "[host] shadowfall:true_satanael mode 1"), out);
        // breeder reactor after 100 held ticks: +10% base magicule, one mastery point
        assertTrue(out.contains("magicule 111100000.0 (base 111100000.0)"), out);
        // 101,000,000 plus 10% is 111,100,000, applied to base and current magicule alike.
        assertTrue(out.contains("skill shadowfall:true_satanael mode 1 mastery 1 "), out);
        // enrage: rampage on the mob nearby (400 + 2 per held tick), 5000 magicule per 20 ticks
        assertTrue(out.contains("effect tensura:rampage duration 440 amplifier 0"), out);
        // stampede: rampage 9 for 12000 ticks on self, 500000 magicule, cool-down 1200 (not mastered)
        assertTrue(out.contains("magicule 110590000.0 (base 111100000.0)"), out);
        // After the stampede the skill is switched off with a 1200-tick cool-down.
        assertTrue(out.contains("true_satanael mode 3 mastery 1 toggled false cooldown 1200"), out);
        assertTrue(out.contains("effect tensura:rampage duration 12000 amplifier 9"), out);
    }

    @Test
    void masteredAndToggledItFeedsItselfEvery100Ticks() {
        String out = HostRun.run(dir, "join P3", "set world GodSkillsOwned 0", "set P3 basemagicule 200000000",
                "set P3 magicule 200000000", "learn P3 shadowfall:true_satanael mastered",
                "toggle shadowfall:true_satanael", "tick 150", "info P3");
        // 150 ticks contain one feed, at tick 100, which gives the same 111,100,000 as the first
        // case's breeder step after the grant's deduction.
        assertTrue(out.contains("magicule 111100000.0 (base 111100000.0)"), out);
        // The persistent tag stores tick 100 as the time of the last feed.
        assertTrue(out.contains("tag {shadowfall_true_satanael_mbr_last:100L}"), out);
    }
}
