/*
 * Starts and reloads the host with either no ShadowfallSkills.toml or a prefilled one under the
 * world's serverconfig folder, then reads the file back from disk. The checks cover the defaults
 * written at start and show that a badly typed file is not overwritten.
 */
package org.fenvadex.shadowfall.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.fenvadex.shadowfall.HostRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShadowfallSkillsConfigTest {

    @TempDir
    Path dir;

    @Test
    void serverStartWritesDefaultsAndReloadReadsTheFileAgain() throws Exception {
        Path file = dir.resolve("world/serverconfig/tensura-reincarnated/ShadowfallSkills.toml");
        String out = HostRun.run(dir, "# started", "reload");
        String written = Files.readString(file);
        assertTrue(written.contains("allowAllUniques = true"), written);
        assertTrue(written.contains("tensura:great_sage") && written.contains("tensura:survivor"), written);
        assertTrue(written.contains("shadowfall:damage/out_of_world"), written);
        assertTrue(out.contains("reloaded ShadowfallSkills.toml"), out);
    }

    @Test
    void aFileWithAWrongTypedValueIsLeftAsItIs() throws Exception {
        Path file = dir.resolve("world/serverconfig/tensura-reincarnated/ShadowfallSkills.toml");
        // allowAllUniques holds a string where the defaults write a boolean.
        String text = "[Uniques.Ego.Cloud]\nallowAllUniques = \"no\"\nallowedCloudSkills = [\"tensura:gluttony\"]\n";
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        HostRun.run(dir, "reload");
        // The file must match exactly, so reload rewrote neither the defaults nor a corrected
        // value.
        assertEquals(text, Files.readString(file));
    }
}
