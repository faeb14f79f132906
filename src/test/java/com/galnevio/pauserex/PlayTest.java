/*
 * Drives whole runs of the game screen through StandInClient. Each test sends one script of
 * clicks, keys and waits to a fresh client process over its own temporary game folder. It then
 * checks the show dumps in the order they were taken and, where needed, the saved config file.
 * Scores are read with StandInClient.number, so every asserted prefix must appear in a quoted text
 * followed by digits.
 */
package com.galnevio.pauserex;

import static com.galnevio.pauserex.StandInClient.MOD_BUTTON;
import static com.galnevio.pauserex.StandInClient.RESET_HIGH_SCORE;
import static com.galnevio.pauserex.StandInClient.SETTINGS_BUTTON;
import static com.galnevio.pauserex.StandInClient.number;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4, 5, 7, 9 and 10: a run, the high score, its reset, the sounds and slow mode, on the game screen. */
class PlayTest {
    /**
     * The same bounds must read active during a run and inactive on the ready and game-over
     * screens. Matching the whole line pins the position as well as the state.
     */
    private static final String PAUSE_ACTIVE = "x=86 y=3 w=76 h=20 active";
    private static final String PAUSE_INACTIVE = "x=86 y=3 w=76 h=20 inactive";
    private static final String TOGGLE_SLOW_MODE = "click 200 124";

    @TempDir
    Path gameDir;

    @Test
    void aRunStartsPausesScoresCrashesAndRestarts() throws Exception {
        // The five shows are: ready, a running show one second after the jump, paused, over after
        // seven more seconds, and restarted after key r. The first key p comes before any jump, so
        // the ready show also checks that pausing is refused there; the second key p resumes.
        List<String> shows = StandInClient.run(gameDir, MOD_BUTTON, "key p", "show",
                "key space", "wait 1", "show", "key p", "show", "click 200 150 right", "wait 7", "show",
                "key r", "show").shows;
        String ready = shows.get(0);
        String running = shows.get(1);
        String paused = shows.get(2);
        String over = shows.get(3);
        String restarted = shows.get(4);

        assertTrue(ready.contains("text \"READY\"") && ready.contains("jump, hold for higher"), ready);
        assertFalse(ready.contains("PAUSED"), ready);
        assertTrue(ready.contains(PAUSE_INACTIVE), ready);
        assertTrue(number(running, "SCORE ") > 0, running);
        assertTrue(running.contains(PAUSE_ACTIVE) && !running.contains("READY"), running);
        assertTrue(paused.contains("text \"PAUSED\"") && paused.contains("widget \"Resume\""), paused);
        assertTrue(over.contains("text \"GAME OVER\""), over);
        // The big SCORE counter and the game-over Score line must agree. The regex in number is
        // case-sensitive, so the two prefixes never match each other's text.
        assertEquals(number(over, "SCORE "), number(over, "Score "));
        assertTrue(number(over, "SCORE ") > number(running, "SCORE "), over);
        assertTrue(over.contains(PAUSE_INACTIVE), over);
        assertFalse(over.contains("pitch=0.58"), over);
        assertEquals(0, number(restarted, "SCORE "));
        assertTrue(restarted.contains(PAUSE_ACTIVE) && !restarted.contains("GAME OVER"), restarted);
    }

    @Test
    void theBestIsStoredWhenTheScreenClosesAndOnACrashAndALowerScoreLeavesIt() throws Exception {
        // Scores for one second, leaves with escape and reopens the game, so the first show's HI
        // is what closing the screen stored. It then runs seven seconds to a crash.
        List<String> shows = StandInClient.run(gameDir, MOD_BUTTON, "key space", "wait 1", "key escape",
                MOD_BUTTON, "show", "key space", "wait 7", "show").shows;
        int closed = number(shows.get(0), "HI ");
        int crashed = number(shows.get(1), "Score ");

        assertTrue(closed > 0 && crashed > closed, shows.toString());
        assertTrue(shows.get(1).contains("NEW RECORD!"), shows.get(1));
        assertEquals(crashed, storedHighScore());

        // A second process on the same folder. Its first show, taken before the short run, must
        // read the stored best, and the half-second run after it must leave that best unchanged.
        List<String> restarted = StandInClient.run(gameDir, MOD_BUTTON, "show", "key space", "wait 0.5",
                "key escape").shows;

        assertEquals(crashed, number(restarted.getFirst(), "HI "));
        assertEquals(crashed, storedHighScore());
    }

    @Test
    void resetFromTheGameSettingsClearsTheBestUntilANewRun() throws Exception {
        StandInClient.writeConfig(gameDir, "{\"highScore\": 500}");

        // The settings open over the crashed game, and reset clears the best. Escape then returns
        // to the game-over screen, where HI must read 0. Enter starts a run whose score becomes
        // the new HI.
        List<String> shows = StandInClient.run(gameDir, MOD_BUTTON, "key space", "wait 7", SETTINGS_BUTTON, "show",
                RESET_HIGH_SCORE, "key escape", "show", "wait 0.5", "show", "key enter", "wait 1", "show").shows;

        assertTrue(shows.get(0).contains("widget \"Reset high score\"") && shows.get(0).contains("High score: 00500"),
                shows.get(0));
        assertTrue(shows.get(1).contains("GAME OVER") && number(shows.get(1), "Score ") > 0, shows.get(1));
        assertEquals(0, number(shows.get(1), "HI "));
        assertEquals(0, number(shows.get(2), "HI "));
        assertTrue(number(shows.get(3), "HI ") > 0, shows.get(3));
        assertEquals(number(shows.get(3), "SCORE "), number(shows.get(3), "HI "));
        assertEquals(0, storedHighScore());
    }

    @Test
    void jumpCueAndCrashPlayTheirSoundsOnlyWhileSoundsAreOn() throws Exception {
        // Only the cue key is given; the rest take their defaults, which include sounds on.
        StandInClient.writeConfig(gameDir, "{\"audioCuesEnabled\": true}");

        String over = StandInClient.run(gameDir, MOD_BUTTON, "key space", "wait 8", "show").shows.getFirst();

        assertTrue(over.contains("GAME OVER"), over);
        assertTrue(over.contains("sound pauserex:jump pitch=1.05 volume=0.32 file assets/pauserex/sounds/jump.ogg\n"
                + "sound pauserex:jump pitch=0.58 volume=0.18 file assets/pauserex/sounds/jump.ogg\n"
                + "sound pauserex:bump pitch=0.82 volume=0.45 file assets/pauserex/sounds/bump.ogg\n"), over);

        // Replaces the whole file, so audio cues are back to off too.
        StandInClient.writeConfig(gameDir, "{\"soundsEnabled\": false}");
        String silent = StandInClient.run(gameDir, MOD_BUTTON, "key space", "wait 0.5", "show").shows.getFirst();

        assertFalse(silent.contains("sound "), silent);
    }

    @Test
    void slowModeSwitchedMidRunKeepsTheScoreAndRunsSlower() throws Exception {
        List<String> shows = StandInClient.run(gameDir, MOD_BUTTON, "key space", "wait 2", "show",
                SETTINGS_BUTTON, TOGGLE_SLOW_MODE, "key escape", "show", "wait 2", "show").shows;
        int normal = number(shows.get(0), "SCORE ");
        int switched = number(shows.get(1), "SCORE ");
        int slow = number(shows.get(2), "SCORE ") - switched;

        // Opening and closing the settings may add at most two points: with normal 40, switched
        // may be 40, 41 or 42.
        assertTrue(switched >= normal && switched < normal + 3, shows.toString());
        // The slow gain must be under 85% of the gain over the same two seconds: with normal 40,
        // slow must be 1 to 33.
        assertTrue(slow > 0 && slow < normal * 0.85, normal + " then " + slow);
    }

    private int storedHighScore() throws Exception {
        return StandInClient.readConfig(gameDir).get("highScore").getAsInt();
    }
}
