/*
 * Checks the settings screen opened with the mods command. Done or escape saves its toggles to
 * config/pauserex.json, and they change the title screen at once. When the config folder can't be
 * created, the screen stays open with an error line and keeps the unsaved toggle.
 */
package com.galnevio.pauserex;

import static com.galnevio.pauserex.StandInClient.DONE;
import static com.galnevio.pauserex.StandInClient.SETTINGS_SCREEN;
import static com.galnevio.pauserex.StandInClient.TITLE_SCREEN;
import static com.galnevio.pauserex.StandInClient.TOGGLE_ENABLED;
import static com.galnevio.pauserex.StandInClient.TOGGLE_SOUNDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: the settings screen saves its toggles, or keeps its draft and says so when the save fails. */
class SettingsTest {
    /**
     * The error line must show after a failed save and must not show before one.
     */
    private static final String SAVE_FAILED = "text \"Could not save the settings; see the log\"";

    @TempDir
    Path gameDir;

    @Test
    void doneAndEscapeSaveTheTogglesWhichTakeEffectAtOnce() throws Exception {
        // Sounds are turned off and saved with Done; then the enabled toggle is turned off and
        // saved with escape. After that the title screen lists no widget, so the button is gone
        // without a restart.
        List<String> shows = StandInClient.run(gameDir, "mods", TOGGLE_SOUNDS, DONE, "show",
                "mods", TOGGLE_ENABLED, "show", "key escape", "show").shows;

        assertTrue(shows.get(0).startsWith(TITLE_SCREEN), shows.get(0));
        assertTrue(shows.get(1).contains("widget \"Mod enabled: OFF\"") && shows.get(1).contains("Sounds: OFF"),
                shows.get(1));
        assertTrue(shows.get(2).startsWith(TITLE_SCREEN), shows.get(2));
        assertFalse(shows.get(2).contains("widget"), shows.get(2));
        JsonObject config = StandInClient.readConfig(gameDir);
        assertFalse(config.get("enabled").getAsBoolean());
        assertFalse(config.get("soundsEnabled").getAsBoolean());
        assertTrue(config.get("showPauseScreenOption").getAsBoolean());
    }

    @Test
    void aFailedSaveShowsTheErrorKeepsTheDraftAndTheRunningSettings() throws Exception {
        // A regular file named config stands where the folder must go, so the save can't create
        // it.
        Files.writeString(gameDir.resolve("config"), "a file where the config folder should be");

        // Done and escape are both tried, and neither may leave the screen. The later pause
        // command shows the Play widget, so the running settings stay enabled while the draft says
        // off.
        List<String> shows = StandInClient.run(gameDir, "mods", "show", TOGGLE_ENABLED, DONE, "show", "key escape",
                "show", "pause", "show").shows;

        assertFalse(shows.get(0).contains(SAVE_FAILED), shows.get(0));
        for (String stayed : List.of(shows.get(1), shows.get(2))) {
            assertTrue(stayed.startsWith(SETTINGS_SCREEN) && stayed.contains(SAVE_FAILED), stayed);
            assertTrue(stayed.contains("widget \"Mod enabled: OFF\""), stayed);
        }
        assertTrue(shows.get(3).contains("widget \"Play\""), shows.get(3));
        assertEquals("a file where the config folder should be", Files.readString(gameDir.resolve("config")));
    }
}
