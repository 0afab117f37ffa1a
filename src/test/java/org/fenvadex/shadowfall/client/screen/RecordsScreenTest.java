/*
 * Fills the EGO records from a kill and an analysis, then drives the Records screen. It checks the
 * progress rows, the Extra filter, creation at one and a half times the cost along with its
 * refusals, the in-place refresh, and mouse-wheel scrolling. Widget indices matter: filter buttons
 * run to index 5, so record rows start at 6 and Done follows the last row shown.
 */
package org.fenvadex.shadowfall.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordsScreenTest {

    @TempDir
    Path dir;

    @Test
    void listsProgressFiltersCreatesAtItsCostRefusesAndRefreshes() {
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:ego", "toggle shadowfall:ego",
                // A kill with EGO on records 50% of Zed's skills; an analysis (mode 2) records 5% of Amy's.
                "spawn Zed", "learn Zed tensura:strength", "learn Zed tensura:water_blade", "hurt Zed 100 generic by P1",
                "spawn Amy", "learn Amy tensura:self_regeneration", "look Amy", "mode shadowfall:ego",
                "press shadowfall:ego", "mode shadowfall:ego", "tick 10", "press shadowfall:ego", "screen",
                // Extra filter, then create Water Blade: 1.5 x 2000 magicule, first without, then with enough.
                "click 2", "screen", "click 6", "set P1 basemagicule 5000", "press shadowfall:ego", "click 7",
                // Strength is learnt while the screen is open: creating it is refused and its record dropped.
                "press shadowfall:ego", "learn P1 tensura:strength", "click 6",
                "press shadowfall:ego", "hurt Amy 100 generic by P1", "tick 20", "screen", "info P1");
        String filters = "[screen] 5: button \"Misc\"\n";
        // Only rows at 100% carry the Create suffix and are active; Self-Regeneration, below that,
        // is shown as inactive.
        assertTrue(out.contains(filters + "[screen] 6: button \"■ Strength (100.00%) - Create (1.5x)\"\n"
                + "[screen] 7: button \"■ Water Blade (100.00%) - Create (1.5x)\"\n"
                + "[screen] 8: button \"■ Self-Regeneration (10.00%)\" (inactive)\n[screen] 9: button \"Done\""), out);
        // After the Extra filter, Water Blade is the only row.
        assertTrue(out.contains(filters + "[screen] 6: button \"■ Water Blade (100.00%) - Create (1.5x)\"\n"
                + "[screen] 7: button \"Done\""), out);
        assertTrue(out.contains("[P1 action bar] Not enough magicule\n[P1 screen] closed"), out);
        assertTrue(out.contains("[P1 action bar] Created Water Blade\n[P1 screen] closed"), out);
        assertTrue(out.contains("[P1 action bar] You already know Strength\n[P1 screen] closed"), out);
        // Refreshed in place after Amy's death: the created and known skills are gone.
        assertTrue(out.contains(filters + "[screen] 6: button \"■ Self-Regeneration (60.00%)\" (inactive)\n"
                + "[screen] 7: button \"Done\""), out);
        // Base 5000 less Water Blade's 3000 leaves 2000; the current magicule was never set and
        // stays 0.
        assertTrue(out.contains("magicule 0.0 (base 2000.0)"), out);
        // Progress 6000 shows as 60.00%, so 10000 stands for one hundred percent.
        assertTrue(out.contains("cap shadowfall:passive_analysis {Records:[{Id:\"tensura:self_regeneration\",Progress:6000}]"), out);
    }

    @Test
    void theWheelMovesTheRowsOneAtATimeUpToTheLastPage() {
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:ego mastered", "toggle shadowfall:ego", "spawn Zed",
                "learn Zed tensura:strength", "learn Zed tensura:water_blade", "learn Zed tensura:self_regeneration",
                "learn Zed tensura:great_sage", "learn Zed tensura:gluttony", "learn Zed tensura:predator",
                "learn Zed tensura:pride", "learn Zed tensura:survivor", "hurt Zed 100 generic by P1",
                "mode shadowfall:ego", "mode shadowfall:ego", "press shadowfall:ego", "screen",
                "scroll -1", "screen", "scroll -1", "scroll -1", "screen");
        // 8 records, 6 rows shown: one row per wheel event, at most 2 down
        String[] screens = out.split("\\[screen] screen \"Records\"\n");
        // Piece 0 is the log before the first dump, so pieces 1 to 3 are the three dumps; one
        // wheel event moves row 7 up to widget 6.
        assertEquals(row(screens[1], 7), row(screens[2], 6));
        // Three events in all reach only offset 2, so widget 8 of the first dump is widget 6 of
        // the last.
        assertEquals(row(screens[1], 8), row(screens[3], 6));
        // Six filter widgets plus six rows put Done at index 12.
        assertTrue(screens[3].contains("[screen] 12: button \"Done\""), out);
    }

    private static String row(String screen, int widget) {
        // The colon after the index keeps widget 1 from matching the line of widget 12.
        String start = "[screen] " + widget + ": ";
        int at = screen.indexOf(start) + start.length();
        return screen.substring(at, screen.indexOf('\n', at));
    }
}
