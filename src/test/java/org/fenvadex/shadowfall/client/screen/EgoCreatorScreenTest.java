/*
 * Steers the EGO creator screen through searches and Create clicks to make temporary unique skills
 * until three are owned, then forgets one. It then rewrites and reloads the server config while
 * the screen is open, so the next Create follows the new allow list. Results are checked through
 * action-bar messages, widget dumps and the final skill info.
 */
package org.fenvadex.shadowfall.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgoCreatorScreenTest {

    @TempDir
    Path dir;

    @Test
    void createsAndForgetsTemporaryUniquesUpToThreeAndFollowsTheReloadedAllowList() throws Exception {
        // runEditing runs the first command array, writes the given text to the config path, then
        // runs the remaining commands; three mode presses come before the screen opens.
        String out = HostRun.runEditing(dir, new String[] {"join P1", "learn P1 shadowfall:ego",
                "mode shadowfall:ego", "mode shadowfall:ego", "mode shadowfall:ego", "press shadowfall:ego", "screen",
                "type 1 sage", "click 2", "press shadowfall:ego", "type 1 glut", "click 2",
                "press shadowfall:ego", "type 1 pred", "click 2",
                // Three are owned: a fourth cannot be created, but an owned one can be forgotten.
                "press shadowfall:ego", "type 1 pride", "screen", "click 2", "type 1 sage", "click 2",
                "press shadowfall:ego", "type 1 surv"},
                // With the screen still open the server config is edited and reloaded.
                dir.resolve("world/serverconfig/tensura-reincarnated/ShadowfallSkills.toml"),
                "[Uniques.Ego.Cloud]\nallowAllUniques = false\nallowedCloudSkills = [\"tensura:great_sage\"]\n",
                "reload", "click 2", "press shadowfall:ego", "screen", "info P1");
        assertTrue(out.contains("[screen] 0: list, 8 rows, row 0 selected\n[screen]     0: Akashic *\n[screen]     1: EGO\n"
                + "[screen]     2: Gluttony\n[screen]     3: Great Sage\n[screen]     4: Predator\n[screen]     5: Pride\n"
                + "[screen]     6: Survivor\n[screen]     7: Void Walker\n"), out);
        assertTrue(out.contains("Created Great Sage") && out.contains("Created Gluttony") && out.contains("Created Predator"), out);
        // With three skills owned, Create shows as inactive for Pride, so the click 2 that follows
        // creates nothing.
        assertTrue(out.contains("[screen]     0: Pride *\n[screen] 1: edit box \"Search\" value \"pride\" (max 64)\n"
                + "[screen] 2: button \"Create\" (inactive)"), out);
        assertFalse(out.contains("Created Pride"), out);
        assertTrue(out.contains("[P1 action bar] Forgot Great Sage"), out);
        assertTrue(out.contains("[P1 action bar] Survivor is not allowed"), out);
        // After the reload only great_sage is allowed, so the list shrinks to one row.
        assertTrue(out.contains("[screen] 0: list, 1 rows, row 0 selected\n[screen]     0: Great Sage *\n"), out);
        assertTrue(out.contains("skill tensura:gluttony mode 1 mastery 0 toggled false cooldown 0 tag {EgoTempUnique:1b"), out);
        // Survivor was refused and Great Sage forgotten, so neither remains learnt.
        assertFalse(out.contains("skill tensura:survivor") || out.contains("skill tensura:great_sage"), out);
    }
}
