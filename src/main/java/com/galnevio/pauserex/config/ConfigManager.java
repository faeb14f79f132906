/*
 * Loads and stores a PauseRexConfig as pretty-printed UTF-8 JSON in pauserex.json inside the given
 * directory. load creates the file with defaults when it is absent, and falls back to defaults on
 * any read or parse error. When it does read the file, it sets missing toggle keys to true and
 * returns a validated copy. save validates, writes a temporary sibling file, then moves it over
 * the target, reporting success as a boolean instead of throwing.
 */
package com.galnevio.pauserex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;

public final class ConfigManager {
    public static final String FILE_NAME = "pauserex.json";

    private final Path path;
    private final Logger logger;
    /**
     * HTML escaping is off, so characters such as < and & are written literally.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public ConfigManager(Path configDirectory, Logger logger) {
        this.path = configDirectory.resolve(FILE_NAME);
        this.logger = logger;
    }

    public PauseRexConfig load() {
        // The defaults are returned even if seeding the file fails, because save only logs and
        // returns false.
        if (Files.notExists(this.path)) {
            PauseRexConfig defaults = new PauseRexConfig();
            save(defaults);
            return defaults;
        }

        try (Reader reader = Files.newBufferedReader(this.path, StandardCharsets.UTF_8)) {
            // Content that is not a JSON object throws here and ends in the catch below.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            PauseRexConfig parsed = gson.fromJson(json, PauseRexConfig.class);
            if (parsed == null) {
                logger.warn("Pause Rex config was empty; using defaults");
                return new PauseRexConfig();
            }
            // Absent keys are forced to true, so a file lacking these toggles keeps them on.
            if (!json.has("enabled")) {
                parsed.enabled = true;
            }
            if (!json.has("showPauseScreenOption")) {
                parsed.showPauseScreenOption = true;
            }
            if (!json.has("soundsEnabled")) {
                parsed.soundsEnabled = true;
            }
            return parsed.validated();
        } catch (Exception exception) {
            logger.warn("Could not read Pause Rex config; using defaults: {}", safeMessage(exception));
            return new PauseRexConfig();
        }
    }

    public boolean save(PauseRexConfig config) {
        // The temporary file shares the target's directory, so the move stays within one
        // directory.
        Path tempPath = this.path.resolveSibling(this.path.getFileName() + ".tmp");
        try {
            Files.createDirectories(this.path.getParent());
            try (Writer writer = Files.newBufferedWriter(tempPath, StandardCharsets.UTF_8)) {
                gson.toJson(config.validated(), writer);
            }
            try {
                Files.move(tempPath, this.path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // This is a non-atomic replacing move, used when the file system rejects
                // ATOMIC_MOVE.
                Files.move(tempPath, this.path, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException exception) {
            try {
                Files.deleteIfExists(tempPath);
            } catch (IOException ignored) {
            }
            logger.warn("Could not save Pause Rex config: {}", safeMessage(exception));
            return false;
        }
    }

    private static String safeMessage(Exception exception) {
        String message = exception.getMessage();
        // An empty or null message becomes the exception's simple class name.
        return message == null || message.isBlank() ? exception.getClass().getSimpleName() : message;
    }
}
