package org.fenvadex.shadowfall.client.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Launcher;

class EgoCreatorScreenTest {

    @TempDir
    Path dir;

    @Test
    void createsAndForgetsTemporaryUniquesUpToThreeAndFollowsTheReloadedAllowList() throws Exception {
        String out = run(new String[] {"join P1", "learn P1 shadowfall:ego",
                "mode shadowfall:ego", "mode shadowfall:ego", "mode shadowfall:ego", "press shadowfall:ego", "screen",
                "type 1 sage", "click 2", "press shadowfall:ego", "type 1 glut", "click 2",
                "press shadowfall:ego", "type 1 pred", "click 2",
                // Three are owned: a fourth cannot be created, but an owned one can be forgotten.
                "press shadowfall:ego", "type 1 pride", "screen", "click 2", "type 1 sage", "click 2",
                "press shadowfall:ego", "type 1 surv"},
                // With the screen still open the server config is edited and reloaded.
                "reload", "click 2", "press shadowfall:ego", "screen", "info P1");
        assertTrue(out.contains("[screen] 0: list, 8 rows, row 0 selected\n[screen]     0: Akashic *\n[screen]     1: EGO\n"
                + "[screen]     2: Gluttony\n[screen]     3: Great Sage\n[screen]     4: Predator\n[screen]     5: Pride\n"
                + "[screen]     6: Survivor\n[screen]     7: Void Walker\n"), out);
        assertTrue(out.contains("Created Great Sage") && out.contains("Created Gluttony") && out.contains("Created Predator"), out);
        assertTrue(out.contains("[screen]     0: Pride *\n[screen] 1: edit box \"Search\" value \"pride\" (max 64)\n"
                + "[screen] 2: button \"Create\" (inactive)"), out);
        assertFalse(out.contains("Created Pride"), out);
        assertTrue(out.contains("[P1 action bar] Forgot Great Sage"), out);
        assertTrue(out.contains("[P1 action bar] Survivor is not allowed"), out);
        assertTrue(out.contains("[screen] 0: list, 1 rows, row 0 selected\n[screen]     0: Great Sage *\n"), out);
        assertTrue(out.contains("skill tensura:gluttony mode 1 mastery 0 toggled false cooldown 0 tag {EgoTempUnique:1b"), out);
        assertFalse(out.contains("skill tensura:survivor") || out.contains("skill tensura:great_sage"), out);
    }

    /** Runs the host on the first lines, then writes the edited ShadowfallSkills.toml, then runs the rest. */
    private String run(String[] before, String... after) {
        System.setProperty("shadowfall.worldDir", dir.resolve("world").toString());
        System.setProperty("shadowfall.configDir", dir.resolve("config").toString());
        Path toml = dir.resolve("world/serverconfig/tensura-reincarnated/ShadowfallSkills.toml");
        InputStream in = new SequenceInputStream(new Enumeration<InputStream>() {
            private int next;

            public boolean hasMoreElements() {
                return next < 2;
            }

            public InputStream nextElement() {
                if (next++ == 0) {
                    return lines(before);
                }
                try {
                    Files.writeString(toml, "[Uniques.Ego.Cloud]\nallowAllUniques = false\n"
                            + "allowedCloudSkills = [\"tensura:great_sage\"]\n");
                } catch (java.io.IOException e) {
                    throw new UncheckedIOException(e);
                }
                return lines(after);
            }
        });
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8)) {
            Launcher.run(in, print);
        } catch (Exception e) {
            throw new IllegalStateException(out.toString(StandardCharsets.UTF_8), e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static InputStream lines(String[] lines) {
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
