/*
 * Unit-tests RunnerGame on its own: jumping, ducking, when obstacles first come, the retry delay,
 * pausing, restart, slow mode and the clamping of world width and time steps. Each game has a
 * fixed seed and moves only through advance, so runs repeat exactly. play steps the game in 10 ms
 * frames and stops early on a state change, which crashed uses to run to GAME_OVER.
 */
package com.galnevio.pauserex.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RunnerGameTest {
    /**
     * speed() and playerVelocity() turn per-frame units into world units a second by this one factor, 60 frames
     * times the world scale.
     */
    private static final double UNIT = new RunnerGame(1L).speed() / 6.0;

    private static RunnerGame running() {
        RunnerGame game = new RunnerGame(7L);
        game.restart();
        return game;
    }

    /** Advances in 10 ms frames, up to the given time or until the state changes. */
    private static void play(RunnerGame game, double seconds) {
        RunnerGame.State state = game.state();
        // Math.round turns seconds into frames, so 2.95 s is 295 frames. The loop also ends as
        // soon as the state differs from the one at the start.
        for (int frame = 0; frame < Math.round(seconds * 100) && game.state() == state; frame++) {
            game.advance(0.01);
        }
    }

    private static RunnerGame crashed() {
        RunnerGame game = running();
        play(game, 20.0);
        assertEquals(RunnerGame.State.GAME_OVER, game.state());
        return game;
    }

    @Test
    void jumpIsRefusedWhileDuckingInTheAirAndAfterACrash() {
        RunnerGame game = running();
        // A jump is refused while ducking. Once ducking stops, one jump succeeds and a repeat
        // right after it is refused.
        game.setDucking(true);
        assertFalse(game.jump());
        game.setDucking(false);
        assertTrue(game.jump());
        assertFalse(game.jump());
        assertFalse(crashed().jump());
    }

    @Test
    void endJumpCutsOnlyARisePastTheMinimumHeight() {
        RunnerGame game = running();
        game.jump();
        game.endJump();
        // Right after take-off, endJump leaves the full -10.6 (negative rises); after 0.1 s of
        // rising, it cuts this to -5.
        assertEquals(-10.6 * UNIT, game.playerVelocity(), 1e-9);
        play(game, 0.1);
        game.endJump();
        assertEquals(-5.0 * UNIT, game.playerVelocity(), 1e-9);
    }

    @Test
    void duckingInTheAirDropsFast() {
        RunnerGame game = running();
        game.jump();
        play(game, 0.05);
        game.setDucking(true);
        assertTrue(game.fastDropping());
        // Ducking 0.05 s into a jump sets the velocity to +1 and turns on fast dropping, while
        // ducking() stays false in the air.
        assertEquals(1.0 * UNIT, game.playerVelocity(), 1e-9);
        assertFalse(game.ducking());
    }

    @Test
    void noObstacleBeforeThreeSecondsOrLaterWithAudioCues() {
        RunnerGame game = running();
        // No obstacle comes by 295 frames, but one comes once 3 s pass. With audio cues the first
        // obstacle comes between 3.55 and 3.65 s.
        play(game, 2.95);
        assertTrue(game.obstacles().isEmpty());
        play(game, 0.1);
        assertFalse(game.obstacles().isEmpty());

        RunnerGame cued = running();
        cued.setAudioCues(true);
        play(cued, 3.55);
        assertTrue(cued.obstacles().isEmpty());
        play(cued, 0.1);
        assertFalse(cued.obstacles().isEmpty());
    }

    @Test
    void retryIsRefusedBeforeTheDelayAndAcceptedAfter() {
        RunnerGame game = crashed();
        assertFalse(game.retry());
        // Four 0.25 s steps make one second after the crash, still too soon. A fifth step reaches
        // 1.25 s, and retry succeeds.
        for (int i = 0; i < 4; i++) {
            game.advance(0.25);
        }
        assertFalse(game.retry());
        game.advance(0.25);
        assertTrue(game.retry());
        assertEquals(RunnerGame.State.RUNNING, game.state());
    }

    @Test
    void pauseWorksOnlyFromARunAndResumes() {
        RunnerGame ready = new RunnerGame(7L);
        ready.togglePause();
        assertEquals(RunnerGame.State.READY, ready.state());

        RunnerGame game = running();
        play(game, 0.5);
        game.togglePause();
        assertEquals(RunnerGame.State.PAUSED, game.state());
        int score = game.score();
        game.advance(0.25);
        assertEquals(score, game.score());
        game.togglePause();
        assertEquals(RunnerGame.State.RUNNING, game.state());

        RunnerGame over = crashed();
        over.togglePause();
        assertEquals(RunnerGame.State.GAME_OVER, over.state());
    }

    @Test
    void restartClearsTheRun() {
        RunnerGame game = crashed();
        game.restart();
        assertEquals(RunnerGame.State.RUNNING, game.state());
        assertEquals(0, game.score());
        assertEquals(0.0, game.travelled());
        assertTrue(game.obstacles().isEmpty());
        assertTrue(game.onGround());
        assertEquals(6.0 * UNIT, game.speed(), 1e-9);
    }

    @Test
    void switchingSlowModeKeepsTheShareOfSpeedProgress() {
        RunnerGame game = running();
        play(game, 2.5);
        // The share of the normal 6 to 13 speed range already covered: speed 9.5 gives (9.5 - 6) /
        // 7 = 0.5.
        double progress = (game.speed() / UNIT - 6.0) / 7.0;
        assertTrue(progress > 0.0);
        game.setSlowMode(true);
        // Slow mode maps the same share onto 4.2 to 9.0, so 0.5 gives 4.2 + 0.5 times 4.8 = 6.6.
        // Switching back gives 6 + 0.5 times 7 = 9.5 again.
        assertEquals((4.2 + progress * 4.8) * UNIT, game.speed(), 1e-9);
        game.setSlowMode(false);
        assertEquals((6.0 + progress * 7.0) * UNIT, game.speed(), 1e-9);
    }

    @Test
    void worldWidthIsClampedAndNonFiniteIgnored() {
        RunnerGame game = new RunnerGame(7L);
        game.setWorldWidth(100.0);
        assertEquals(320.0, game.worldWidth());
        game.setWorldWidth(1000.0);
        assertEquals(560.0, game.worldWidth());
        game.setWorldWidth(Double.NaN);
        assertEquals(560.0, game.worldWidth());
    }

    @Test
    void advanceIgnoresNonFiniteAndNonPositiveTimes() {
        RunnerGame game = running();
        // NaN, infinity, zero and negative steps each return false and leave distance and score at
        // 0.
        for (double seconds : new double[] {Double.NaN, Double.POSITIVE_INFINITY, 0.0, -1.0}) {
            assertFalse(game.advance(seconds));
        }
        assertEquals(0.0, game.travelled());
        assertEquals(0, game.score());
    }
}
