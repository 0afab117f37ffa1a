/*
 * Checks the Akashic Library screen from its empty state to a filled slot. Before any copy it
 * shows one inactive placeholder row; after the player is hit by Water Blade it lists that skill,
 * and clicking the row fires it at the looked-at target only when magicule allows.
 */
package org.fenvadex.shadowfall.client.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AkashicLibraryScreenTest {

    @TempDir
    Path dir;

    @Test
    void opensWithTheEmptyRowThenOneRowPerSlotWhoseClickFiresTheCopyOrRefusesOnLowMagicule() {
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:akashic mastered", "slot shadowfall:akashic",
                "press shadowfall:akashic", "screen", "click 1",
                // A mastered library copies the skill that hit it; the copy sets a 200-tick cool-down.
                "hurt P1 2 generic skill tensura:water_blade", "tick 200",
                "spawn Zed", "look Zed", "press shadowfall:akashic", "screen", "click 0",
                "set P1 basemagicule 500", "set P1 magicule 500",
                "press shadowfall:akashic", "click 0", "info P1", "info Zed");
        // Click 1 is Done here because the placeholder takes index 0.
        assertTrue(out.contains("[screen] screen \"Akashic Library\"\n[screen] 0: button \"No copied skills\" (inactive)\n"
                + "[screen] 1: button \"Done\"\n[P1 screen] closed"), out);
        // The first click on the row comes before magicule is set, so it is refused and the screen
        // still closes.
        assertTrue(out.contains("[screen] 0: button \"1. Water Blade\"\n[screen] 1: button \"Done\"\n"
                + "[P1 action bar] Not enough magicule\n[P1 screen] closed"), out);
        // The slot charges its 100 magicule, then Water Blade itself charges 100 and hits Zed for 10.
        assertTrue(out.contains("magicule 300.0 (base 500.0)"), out);
        // Zed starts at 20 and loses Water Blade's 10.
        assertTrue(out.contains("[info]   health 10.0/20.0"), out);
    }
}
