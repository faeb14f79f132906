/*
 * Tests ConfigManager directly against a temporary folder. load turns unusable files into defaults
 * and fills in missing keys. save reports a failure by returning false and leaves no temp file
 * behind.
 */
package com.galnevio.pauserex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class ConfigManagerTest {
    private static final Gson GSON = new Gson();

    @TempDir
    Path configDir;

    private PauseRexConfig load(String json) throws Exception {
        Files.writeString(configDir.resolve(ConfigManager.FILE_NAME), json);
        return new ConfigManager(configDir, LoggerFactory.getLogger("test")).load();
    }

    @Test
    void brokenEmptyAndNonObjectFilesGiveDefaults() throws Exception {
        // Both sides go through the same Gson, so equal JSON text means equal field values.
        String defaults = GSON.toJson(new PauseRexConfig());
        for (String json : new String[] {"{\"enabled\": fals", "", "[1, 2]"}) {
            assertEquals(defaults, GSON.toJson(load(json)), json);
        }
    }

    @Test
    void missingKeysTakeTheDefaultsAndANegativeHighScoreBecomesZero() throws Exception {
        // Only slowMode and highScore are given; the other four fields keep their defaults, and -5
        // becomes 0.
        PauseRexConfig config = load("{\"slowMode\": true, \"highScore\": -5}");
        assertTrue(config.enabled && config.showPauseScreenOption && config.soundsEnabled && config.slowMode);
        assertFalse(config.audioCuesEnabled);
        assertEquals(0, config.highScore);
    }

    @Test
    void aFailedSaveReturnsFalseAndLeavesNoTempFile() throws Exception {
        Path target = configDir.resolve(ConfigManager.FILE_NAME);
        // A folder that isn't empty stands at the file's name, so the saved file can't replace it.
        Files.createDirectories(target);
        Files.writeString(target.resolve("keep"), "so the folder cannot be replaced");

        assertFalse(new ConfigManager(configDir, LoggerFactory.getLogger("test")).save(new PauseRexConfig()));
        // The temp file's name is the file name plus .tmp.
        assertFalse(Files.exists(configDir.resolve(ConfigManager.FILE_NAME + ".tmp")));
        assertTrue(Files.isDirectory(target));
    }
}
