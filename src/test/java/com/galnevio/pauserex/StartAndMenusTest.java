/*
 * Checks how the mod first comes up. Start writes the default config, and the Play button appears
 * on the title screen and the pause menu with its tooltip, icon and position. Each button is left
 * out when the config turns it off, and Mod Menu's settings screen returns to the screen it was
 * opened over. Each test drives a fresh client process through StandInClient on its own temporary
 * game folder.
 */
package com.galnevio.pauserex;

import static com.galnevio.pauserex.StandInClient.BACK;
import static com.galnevio.pauserex.StandInClient.DONE;
import static com.galnevio.pauserex.StandInClient.MOD_BUTTON;
import static com.galnevio.pauserex.StandInClient.SETTINGS_SCREEN;
import static com.galnevio.pauserex.StandInClient.TITLE_SCREEN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1, 2, 3 and 8: start with the client, the title-screen and pause-menu buttons, and Mod Menu. */
class StartAndMenusTest {
    private static final String PAUSE_MENU = "screen net.minecraft.client.gui.screens.PauseScreen \"menu.game\"";
    private static final String GAME = "screen com.galnevio.pauserex.client.PauseRexScreen";
    private static final String MOD_WIDGET = "widget \"Play\"";

    @TempDir
    Path gameDir;

    @Test
    void startWritesTheDefaultConfigAndRegistersTheSounds() throws Exception {
        // Jumping once makes the jump sound appear in the first dump.
        StandInClient client = StandInClient.run(gameDir, MOD_BUTTON, "key space", "show");

        assertTrue(client.output.contains("Pause Rex initialized"), client.output);
        JsonObject config = StandInClient.readConfig(gameDir);
        // Compared as parsed JSON, so key order and spacing in the file don't matter, but every
        // key and value must match and no extra key may appear.
        assertEquals(JsonParser.parseString("""
                {"enabled": true, "showPauseScreenOption": true, "soundsEnabled": true,
                 "slowMode": false, "audioCuesEnabled": false, "highScore": 0}"""), config);
        assertTrue(client.shows.getFirst().contains(
                "sound pauserex:jump pitch=1.05 volume=0.32 file assets/pauserex/sounds/jump.ogg"), client.output);
    }

    @Test
    void titleScreenButtonOpensTheGameAndBackReturns() throws Exception {
        List<String> shows = StandInClient.run(gameDir, "show", MOD_BUTTON, "show", "key escape", "show").shows;

        assertTrue(shows.get(0).startsWith(TITLE_SCREEN), shows.get(0));
        assertTrue(shows.get(0).contains(MOD_WIDGET + " tooltip \"Play Pause Rex, a small endless runner\" "
                + "x=317 y=6 w=104 h=20 active"), shows.get(0));
        // The 16-pixel icon comes from the 24 by 24 region at the atlas's top-left corner. It is
        // drawn 4 right of and 2 below the button's corner: 321 is 317 plus 4, and 8 is 6 plus 2.
        assertTrue(shows.get(0).contains("sprite pauserex:textures/gui/atlas.png region u=0 v=0 w=24 h=24 "
                + "at x=321 y=8 w=16 h=16"), shows.get(0));
        assertTrue(shows.get(1).startsWith(GAME + " \"Pause Rex\""), shows.get(1));
        assertTrue(shows.get(2).startsWith(TITLE_SCREEN) && shows.get(2).contains(MOD_WIDGET), shows.get(2));
        for (String show : shows) {
            assertFalse(show.contains("missing texture") || show.contains("\"pauserex."), show);
        }
    }

    @Test
    void titleScreenHasNoButtonWhenTheModIsDisabled() throws Exception {
        // The title screen lists no widget, and a click where the button would be leaves that
        // screen in place.
        StandInClient.writeConfig(gameDir, "{\"enabled\": false}");

        List<String> shows = StandInClient.run(gameDir, "show", MOD_BUTTON, "show").shows;

        assertFalse(shows.get(0).contains("widget"), shows.get(0));
        assertTrue(shows.get(1).startsWith(TITLE_SCREEN), shows.get(1));
    }

    @Test
    void pauseMenuButtonOpensTheGameAndBackReturnsToThePauseMenu() throws Exception {
        // After the pause hidden command, the last dump must list no widget.
        List<String> shows = StandInClient.run(gameDir,
                "pause", "show", MOD_BUTTON, "show", BACK, "show", "pause hidden", "show").shows;

        assertTrue(shows.get(0).startsWith(PAUSE_MENU), shows.get(0));
        assertTrue(shows.get(0).contains(MOD_WIDGET + " tooltip \"Play Pause Rex while the game is paused\" "
                + "x=317 y=6 w=104 h=20 active"), shows.get(0));
        assertTrue(shows.get(1).startsWith(GAME), shows.get(1));
        assertTrue(shows.get(2).startsWith(PAUSE_MENU) && shows.get(2).contains(MOD_WIDGET), shows.get(2));
        assertFalse(shows.get(3).contains("widget"), shows.get(3));
    }

    @Test
    void pauseMenuHasNoButtonWhenItsOptionIsOff() throws Exception {
        // Only the first show is checked; the second is taken but unused.
        StandInClient.writeConfig(gameDir, "{\"showPauseScreenOption\": false}");

        List<String> shows = StandInClient.run(gameDir, "pause", "show", "show").shows;

        assertFalse(shows.get(0).contains("widget"), shows.get(0));
    }

    @Test
    void modMenuOpensTheSettingsOverTheCurrentScreen() throws Exception {
        // The settings open with mods over the pause menu, and Done must return to that same menu.
        List<String> shows = StandInClient.run(gameDir, "pause", "mods", "show", DONE, "show").shows;

        assertTrue(shows.get(0).startsWith(SETTINGS_SCREEN + " \"Pause Rex Settings\""), shows.get(0));
        // In a fresh folder, where the stored best is 0, the reset widget reads inactive.
        assertTrue(shows.get(0).contains("widget \"Reset high score\" tooltip \"Set the stored high score back to 0\" "
                + "x=108 y=170 w=210 h=20 inactive"), shows.get(0));
        assertTrue(shows.get(1).startsWith(PAUSE_MENU), shows.get(1));
    }
}
