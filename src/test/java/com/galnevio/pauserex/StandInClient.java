package com.galnevio.pauserex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the mod as the README's start command does, through the stand-in loader in a process of its own, and
 * types commands into the stand-in client.
 */
final class StandInClient {
    static final String TITLE_SCREEN = "screen net.minecraft.client.gui.screens.TitleScreen";
    static final String SETTINGS_SCREEN = "screen com.galnevio.pauserex.client.PauseRexConfigScreen";
    /**
     * Falls inside the Play widget at x=317 y=6 w=104 h=20: 360 lies in 317 to 421 and 16 in 6 to
     * 26.
     */
    static final String MOD_BUTTON = "click 360 16";
    static final String BACK = "click 20 13";
    static final String SETTINGS_BUTTON = "click 280 13";
    static final String TOGGLE_ENABLED = "click 200 52";
    static final String TOGGLE_SOUNDS = "click 200 100";
    static final String RESET_HIGH_SCORE = "click 200 180";
    static final String DONE = "click 200 224";

    /** The whole output, log lines included. */
    final String output;
    /** What each `show` printed, from its screen line to its end line. */
    final List<String> shows = new ArrayList<>();

    /**
     * A block runs from a line starting with "screen " through the next "end" line. Log lines
     * outside a block are dropped, a new screen line restarts the block, and a block never closed
     * by end is never added.
     */
    private StandInClient(String output) {
        this.output = output;
        StringBuilder show = null;
        for (String line : output.split("\n")) {
            if (line.startsWith("screen ")) {
                show = new StringBuilder();
            }
            if (show != null) {
                show.append(line).append('\n');
                if (line.equals("end")) {
                    shows.add(show.toString());
                    show = null;
                }
            }
        }
    }

    static StandInClient run(Path gameDir, String... commands) throws IOException, InterruptedException {
        // Uses the test JVM's own java executable; orElseThrow fails when the platform can't
        // report it.
        Process process = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(),
                "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.Launcher", "--gameDir", gameDir.toString())
                .redirectErrorStream(true)
                .start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", commands) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        // Standard error is merged into this stream, so log lines are included; readAllBytes
        // blocks until the process closes its output.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return new StandInClient(output);
    }

    static void writeConfig(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/pauserex.json"), json);
    }

    static JsonObject readConfig(Path gameDir) throws IOException {
        return JsonParser.parseString(Files.readString(gameDir.resolve("config/pauserex.json"))).getAsJsonObject();
    }

    /** The number in the first text of a show that starts with the prefix, such as "SCORE " or "HI ". */
    static int number(String show, String prefix) {
        // Matches a quoted text made of the prefix and digits only: prefix "SCORE " finds 17 in
        // text "SCORE 17". The prefix is quoted, so its characters match literally, and find takes
        // the first match in the show.
        Matcher matcher = Pattern.compile("text \"" + Pattern.quote(prefix) + "(\\d+)\"").matcher(show);
        if (!matcher.find()) {
            throw new AssertionError("No \"" + prefix + "\" text in:\n" + show);
        }
        return Integer.parseInt(matcher.group(1));
    }
}
