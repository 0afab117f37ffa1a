/*
 * Builds up fall and debuff exposures on a toggled EGO, then opens the Damage Catalog with two
 * mode presses and a sneaking press. It checks the rows for each category, the ON/OFF switch
 * stored on the server, and the periodic refresh.
 */
package org.fenvadex.shadowfall.client.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DamageCatalogScreenTest {

    @TempDir
    Path dir;

    @Test
    void listsExposureKeysByCategoryTogglesTheServerDefenseAndRefreshes() {
        // Click 1 picks the Debuffs filter, where soul_drain's switch is widget 4; after click 0
        // the refreshed dump shows every category again.
        String out = HostRun.run(dir, "join P1", "learn P1 shadowfall:ego", "toggle shadowfall:ego",
                "hurt P1 1 fall", "hurt P1 1 fall", "hurt P1 1 fall", "effect P1 tensura:soul_drain 100",
                "mode shadowfall:ego", "mode shadowfall:ego", "sneak on", "press shadowfall:ego", "screen",
                // Debuffs filter, then switch that key's defense off.
                "click 1", "click 4", "screen", "click 0",
                // A new exposure shows up on the screen's once-a-second refresh.
                "hurt P1 1 magic", "tick 20", "screen", "info P1");
        // Unmastered, each exposure adds the handler's 1% reduction.
        String rows = "[screen] 3: button \"Damage: fall  | DR: 3%  | Dodge: 35%\" (inactive)\n[screen] 4: button \"ON\"\n";
        assertTrue(out.contains(rows + "[screen] 5: button \"Debuff: tensura/soul_drain  | Immunity\" (inactive)\n"
                + "[screen] 6: button \"ON\"\n[screen] 7: button \"Done\""), out);
        // Under the Debuffs filter only one row remains, so Done moves up to widget 5.
        assertTrue(out.contains("[screen] 3: button \"Debuff: tensura/soul_drain  | Immunity\" (inactive)\n"
                + "[screen] 4: button \"OFF\"\n[screen] 5: button \"Done\""), out);
        assertTrue(out.contains(rows + "[screen] 5: button \"Damage: magic  | DR: 1%  | Dodge: 35%\" (inactive)\n"
                + "[screen] 6: button \"ON\"\n[screen] 7: button \"Debuff: tensura/soul_drain  | Immunity\" (inactive)\n"
                + "[screen] 8: button \"OFF\""), out);
        // The switched-off key persists in the capability's DefenseDisabled list.
        assertTrue(out.contains("DefenseDisabled:[{Id:\"shadowfall:debuff/tensura/soul_drain\"}]"), out);
    }
}
