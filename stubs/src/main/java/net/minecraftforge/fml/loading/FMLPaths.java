// Stand-in for Forge's paths: not the real library, only what the mod calls.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The game folder (system property shadowfall.gameDir, default run) and the config folder
 * (shadowfall.configDir, default run/config); get() creates the folder when missing.
 */
public enum FMLPaths {
    GAMEDIR("shadowfall.gameDir", "run"),
    CONFIGDIR("shadowfall.configDir", "run/config");

    private final String property;
    private final String fallback;

    FMLPaths(String property, String fallback) {
        this.property = property;
        this.fallback = fallback;
    }

    public Path get() {
        Path path = Paths.get(System.getProperty(property, fallback)).toAbsolutePath().normalize();
        try {
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create " + path, e);
        }
        return path;
    }
}
