package org.fenvadex.shadowfall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        return feed(dir, lines(lines));
    }

    /**
     * Like {@link #run}, but writes {@code text} to {@code file} once the host has read every line
     * of {@code before}, as a person editing a file by hand while the server runs.
     */
    public static String runEditing(Path dir, String[] before, Path file, String text, String... after) {
        InputStream rest = new InputStream() {
            private InputStream lines;

            @Override
            public int read() throws IOException {
                if (this.lines == null) {
                    Files.writeString(file, text);
                    this.lines = lines(after);
                }
                return this.lines.read();
            }
        };
        return feed(dir, new SequenceInputStream(lines(before), rest));
    }

    private static InputStream lines(String[] lines) {
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String feed(Path dir, InputStream in) {
        System.setProperty("shadowfall.worldDir", dir.resolve("world").toString());
        System.setProperty("shadowfall.configDir", dir.resolve("config").toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8)) {
            Launcher.run(in, print);
        } catch (Exception e) {
            throw new IllegalStateException(out.toString(StandardCharsets.UTF_8), e);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
