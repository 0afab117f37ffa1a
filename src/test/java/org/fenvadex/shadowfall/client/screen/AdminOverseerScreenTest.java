/*
 * Opens the Admin Overseer screen through scripted presses, typing, picks and clicks, and reads
 * the widget dumps printed by each screen command. The first test checks that a skill is created
 * from the chosen category and search, and that the EP bonus field is clamped and mirrored to the
 * client copy. The second shows that a holder without operator rights can open the screen but
 * neither creates a skill nor applies config.
 */
package org.fenvadex.shadowfall.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminOverseerScreenTest {

    @TempDir
    Path dir;

    @Test
    void createsTheSearchedSkillAndAppliesTheClampedEpBonus() {
        // pick 0 2 selects row 2 of the category list, Common; clicks 3 and 4 tick both boxes and
        // click 5 creates; the mode press then switches to the EP layout, where widget 0 is the
        // field and widget 1 is Apply.
        String out = HostRun.run(dir, "join P1", "op P1", "/shadowfall assignultimate P1 shadowfall:admin_overseer",
                "press shadowfall:admin_overseer", "screen",
                // "regen" matches nothing among Extra skills, then one Common skill.
                "type 1 regen", "screen", "pick 0 2", "screen", "click 3", "click 4", "click 5",
                "mode shadowfall:admin_overseer", "press shadowfall:admin_overseer", "screen", "type 0 750", "click 1",
                "press shadowfall:admin_overseer", "screen", "type 0 abc", "click 1", "info P1");
        // The first dump shows Extra selected among the categories, an empty search, Water Blade
        // preselected in the one-row list and both boxes clear.
        assertTrue(out.contains("[screen]     3: Extra *\n[screen]     4: Unique\n[screen]     5: Ultimate\n"
                + "[screen] 1: edit box \"Search\" value \"\" (max 64) hint \"Search skills...\"\n"
                + "[screen] 2: list, 1 rows, row 0 selected\n[screen]     0: Water Blade *\n"
                + "[screen] 3: checkbox [ ] \"Bypass MP cost\"\n[screen] 4: checkbox [ ] \"Auto mastery\"\n"
                + "[screen] 5: button \"Create\""), out);
        assertTrue(out.contains("value \"regen\" (max 64)\n[screen] 2: list, 0 rows, none selected\n"), out);
        assertTrue(out.contains("[screen]     2: Common *\n"), out);
        assertTrue(out.contains("value \"regen\" (max 64)\n[screen] 2: list, 1 rows, row 0 selected\n"
                + "[screen]     0: Self-Regeneration *\n"), out);
        assertTrue(out.contains("[P1 action bar] Created Self-Regeneration"), out);
        // With both boxes ticked, the created instance shows mastery 100 and carries the bypass
        // tag.
        assertTrue(out.contains("skill tensura:self_regeneration mode 1 mastery 100 toggled false cooldown 0 tag {shadowfall_bypass_mp:1b"), out);
        // EP layout: 750 is clamped to 500, and "abc" keeps 500; the client copy follows.
        assertTrue(out.contains("[screen] 0: edit box \"EP bonus (%)\" value \"0\" (max 16)\n[screen] 1: button \"Apply\""), out);
        assertTrue(out.contains("[screen] 0: edit box \"EP bonus (%)\" value \"500\" (max 16)"), out);
        // EpEnabled stays 0b because the toggle is never used here, while BypassMp and AutoMastery
        // keep the ticked boxes.
        assertTrue(out.contains("cap shadowfall:admin_overseer {EpBonus:500.0d,EpEnabled:0b,BypassMp:1b,AutoMastery:1b}\n"), out);
        assertTrue(out.contains("client cap shadowfall:admin_overseer {EpBonus:500.0d,EpEnabled:0b,BypassMp:1b,AutoMastery:1b}"), out);
    }

    @Test
    void aHolderWhoIsNoOperatorCreatesNothingAndChangesNoConfig() {
        // P1, an operator, assigns the skill to P2; every later action runs as P2, who was never
        // opped.
        String out = HostRun.run(dir, "join P1", "op P1", "join P2", "as P1",
                "/shadowfall assignultimate P2 shadowfall:admin_overseer", "as P2",
                "press shadowfall:admin_overseer", "click 5", "mode shadowfall:admin_overseer",
                "press shadowfall:admin_overseer", "type 0 50", "click 1", "info P2");
        assertTrue(out.contains("[P2 screen] opened Admin Overseer"), out);
        assertFalse(out.contains("Created Water Blade") || out.contains("skill tensura:water_blade"), out);
        assertFalse(out.contains("Admin config applied"), out);
        assertTrue(out.contains("cap shadowfall:admin_overseer {EpBonus:0.0d"), out);
    }
}
