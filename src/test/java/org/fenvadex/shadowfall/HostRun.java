package org.fenvadex.shadowfall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import host.Launcher;

/**
 * Starts the stand-in host with the mod (mixins applied) in a folder of the test's, feeds it
 * console lines and returns everything it printed.
 */
public final class HostRun {

    private HostRun() {
    }

    public static String run(Path dir, String... lines) {
        System.setProperty("shadowfall.worldDir", dir.resolve("world").toString());
        System.setProperty("shadowfall.configDir", dir.resolve("config").toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] input = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        try (PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8)) {
            Launcher.run(new ByteArrayInputStream(input), print);
        } catch (Exception e) {
            throw new IllegalStateException(out.toString(StandardCharsets.UTF_8), e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
