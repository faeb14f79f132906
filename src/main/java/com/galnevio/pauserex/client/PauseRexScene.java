/*
 * Draws a side-scrolling runner scene from the state held by RunnerGame, and keeps the purely
 * visual effects that the game does not track. The scene is laid out in world units. resize turns
 * the viewport into a scale and a vertical offset, and passes the clamped world width back to the
 * game. update advances the effect timers and particles and watches the game's state to trigger
 * dust, flashes and sparkles. render paints the sky gradient in screen space, then draws every
 * world layer back to front inside one pushed pose. crash and reset are hooks the caller invokes
 * on death and on a new run; they share the particle list and timers with update.
 */
package com.galnevio.pauserex.client;

import com.galnevio.pauserex.game.RunnerGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Paints the runner's world: palettes, a day/night cycle, parallax ridges, drifting clouds,
 * dust particles, screen shake and score flashes.
 *
 * <p>Everything is rendered inside one scaled matrix transform, so the scene always fills the
 * width of the screen while the logical height stays fixed.
 */
final class PauseRexScene {
    /** Logical scene height. */
    private static final int WORLD_HEIGHT = 180;
    /**
     * World y of the ground surface: ground tiles start here, ridges and decor end here, particles
     * are clamped one unit below it, and render's horizon is derived from it.
     */
    private static final int GROUND_Y = 146;
    /** Narrowest logical world width. */
    private static final int MIN_WORLD_WIDTH = 320;
    /** Widest logical world width. */
    private static final int MAX_WORLD_WIDTH = 560;
    /** Logical units per full day/night loop. */
    private static final double DAY_LENGTH = 6200.0;
    /** Score milestone granularity for the celebratory flash. */
    private static final int MILESTONE = 100;
    /** Cap on simultaneous particles. */
    private static final int MAX_PARTICLES = 90;
    /** Tile width of the seamlessly repeating ground and ridge textures. */
    private static final int TILE = 128;
    /** Cloud layout. Values are normalized over the scene width so clouds re-spread on resize. */
    private static final double[] CLOUD_OFFSET = {0.05, 0.28, 0.47, 0.68, 0.88};
    /**
     * World y for each cloud, paired by index with CLOUD_OFFSET; drawClouds loops over
     * CLOUD_OFFSET's length, so both arrays must stay the same length.
     */
    private static final int[] CLOUD_HEIGHT = {20, 38, 14, 50, 30};
    /** Sparse foothill details scrolled with the ground. */
    private static final double[] DECOR_OFFSET = {40, 175, 296, 421, 505, 640, 733, 848};

    private final RunnerGame game;
    /**
     * Shared by dust, crash debris and sparkles; each spawner stops adding once MAX_PARTICLES is
     * reached, so extra specks are dropped rather than older ones replaced.
     */
    private final List<Particle> particles = new ArrayList<>();
    /**
     * Unseeded, so effect specks differ between runs, unlike the star field, which uses its own
     * seeded generator.
     */
    private final Random random = new Random();
    private final Star[] stars = Star.field(48);

    /** Scaled-pixel viewport width. */
    private int viewportWidth = 1;
    /**
     * Logical width in world units, clamped to 320..560 by resize; it keeps this default until
     * resize is first called.
     */
    private int worldWidth = MIN_WORLD_WIDTH;
    /** Scaled pixels per world unit. */
    private float scale = 1.0F;
    /** Scaled y of world y = 0. */
    private float sceneY;
    /**
     * Seconds accumulated across all states; it drives frame flipping, star twinkle and shake
     * oscillation, and reset does not clear it.
     */
    private double animationTime;
    /**
     * Countdown to the next single dust puff while the runner stays grounded.
     */
    private double dustTimer;
    private double shakeTime;
    private double flashTime;
    /**
     * Highest score/MILESTONE bucket already celebrated, so each bucket flashes once per run.
     */
    private int lastMilestone;
    /**
     * Ground state from the previous update; starting true means the first frame never counts as a
     * landing.
     */
    private boolean wasOnGround = true;

    PauseRexScene(RunnerGame game) {
        this.game = game;
    }

    /** Recomputes the scene transform for the current viewport. */
    void resize(int width, int height) {
        // Both dimensions are forced to at least 1, so every division below has a positive
        // divisor.
        int safeWidth = Math.max(1, width);
        int safeHeight = Math.max(1, height);
        float verticalScale = safeHeight / (float) WORLD_HEIGHT;
        // World width that would keep the full 180-unit height visible. Example: a 400x360
        // viewport gives vertical scale 2 and desired 200, which clamps to 320; scale becomes 1.25
        // and sceneY = 360 - 225 = 135.
        int desired = Math.round(safeWidth / Math.max(0.0001F, verticalScale));
        viewportWidth = safeWidth;
        worldWidth = Math.max(MIN_WORLD_WIDTH, Math.min(MAX_WORLD_WIDTH, desired));
        // Derive the scale from the rounded width so the viewport is exactly covered.
        scale = safeWidth / (float) worldWidth;
        // Anchor the scene to the bottom edge; any slack goes above the sky.
        sceneY = safeHeight - WORLD_HEIGHT * scale;
        // Runs on every resize, so the game always holds the same clamped width the scene draws
        // with.
        game.setWorldWidth(worldWidth);
    }

    void update(double seconds) {
        animationTime += seconds;
        // Both timers count down and stop at zero, which render and scoreFlashing read as no
        // effect.
        shakeTime = Math.max(0.0, shakeTime - seconds);
        flashTime = Math.max(0.0, flashTime - seconds);
        updateParticles(seconds);

        if (game.state() == RunnerGame.State.RUNNING) {
            trackFootfalls(seconds);
            // Integer division buckets the score. Going from 199 to 205 moves the bucket from 1 to
            // 2, and one flash fires; a jump over several buckets in one frame still fires only
            // once.
            if (game.score() / MILESTONE > lastMilestone) {
                lastMilestone = game.score() / MILESTONE;
                flashTime = 0.9;
                spawnSparkles();
            }
        }
        // Recorded after trackFootfalls and in every state, so the next landing is compared
        // against this frame.
        wasOnGround = game.onGround();
    }

    void render(GuiGraphicsExtractor graphics) {
        Palette palette = Palette.forCycle(dayCycle());
        int horizon = Math.max(1, Math.round(sceneY + GROUND_Y * scale));
        // The sky is painted in screen space across the full viewport, down to the screen y of the
        // ground line, so it also fills any slack above the scaled scene.
        graphics.fillGradient(0, 0, viewportWidth, horizon, palette.skyTop(), palette.skyHorizon());

        float shakeX = 0.0F;
        float shakeY = 0.0F;
        if (shakeTime > 0.0) {
            // Amplitude falls linearly from 3 units at the crash to 0 when shakeTime runs out; the
            // two different frequencies make the motion jitter instead of tracing a line, and the
            // vertical part is damped to 60%.
            float strength = (float) (shakeTime / 0.35) * 3.0F;
            shakeX = (float) Math.sin(animationTime * 84.0) * strength;
            shakeY = (float) Math.cos(animationTime * 61.0) * strength * 0.6F;
        }

        // The world transform is pushed and popped around drawWorld so the shake and scale do not
        // leak into anything drawn later.
        graphics.pose().pushMatrix();
        graphics.pose().translate(shakeX, sceneY + shakeY);
        graphics.pose().scale(scale, scale);
        drawWorld(graphics, palette);
        graphics.pose().popMatrix();
    }

    /** Triggers the impact shake and debris burst when the runner dies. */
    void crash() {
        shakeTime = 0.35;
        spawnCrashBurst();
    }

    /** Clears transient effects for a fresh run. */
    void reset() {
        // animationTime, dustTimer and wasOnGround are kept as they are; only run-scoped effects
        // are cleared.
        particles.clear();
        lastMilestone = 0;
        flashTime = 0.0;
        shakeTime = 0.0;
    }

    double animationTime() {
        return animationTime;
    }

    boolean scoreFlashing() {
        // Blinks for the flash duration at 12 half-steps per second: flashTime 0.9 gives 10 (even,
        // visible), and 0.8 gives 9 (odd, hidden).
        return flashTime > 0.0 && ((int) (flashTime * 12.0) & 1) == 0;
    }

    private void trackFootfalls(double seconds) {
        boolean onGround = game.onGround();
        // A landing throws a wider burst of seven puffs and zeroes the timer, so the trickle of
        // single puffs resumes on the next grounded update, one every 0.09 seconds.
        if (onGround && !wasOnGround) {
            spawnDust(7, 42.0);
            dustTimer = 0.0;
        } else if (onGround) {
            dustTimer -= seconds;
            if (dustTimer <= 0.0) {
                dustTimer = 0.09;
                spawnDust(1, 18.0);
            }
        }
    }

    /**
     * 0..1 position in the day/night loop, driven by distance travelled.
     */
    private double dayCycle() {
        // Java's % keeps the dividend's sign, so negative travel is folded back into 0..1.
        // Example: travelled 9300 gives 1.5 % 1 = 0.5.
        double cycle = (game.travelled() / DAY_LENGTH) % 1.0;
        return cycle < 0.0 ? cycle + 1.0 : cycle;
    }

    private void drawWorld(GuiGraphicsExtractor graphics, Palette palette) {
        // Layers are drawn far to near; each later call paints over the earlier ones, so this
        // order is the depth order.
        drawStars(graphics, palette);
        drawCelestialBody(graphics);
        drawClouds(graphics, palette);
        drawRidges(graphics, palette);
        // A soft horizon haze glues the layers together and adds depth.
        graphics.fillGradient(0, 122, worldWidth, GROUND_Y,
                withAlpha(palette.haze(), 0), withAlpha(palette.haze(), 96));
        drawDecor(graphics, palette);
        drawGround(graphics, palette);
        drawObstacles(graphics, palette);
        drawParticles(graphics);
        drawRunner(graphics, palette);
    }

    private void drawStars(GuiGraphicsExtractor graphics, Palette palette) {
        if (palette.starAlpha() <= 0.02F) {
            return;
        }
        for (Star star : stars) {
            // Twinkle swings between 0.44 and 1.0 of the palette's star alpha.
            double twinkle = 0.72 + 0.28 * Math.sin(animationTime * star.speed() + star.phase());
            int alpha = (int) Math.round(255.0F * palette.starAlpha() * twinkle);
            if (alpha > 4) {
                // Star x is a fraction of the width, so stars re-spread on resize, while y stays
                // in world units.
                int x = (int) Math.round(star.x() * worldWidth);
                PauseRexSprites.draw(graphics, PauseRexSprites.STARS[star.variant()], x, star.y(),
                        withAlpha(0xFFFFFF, alpha));
            }
        }
    }

    private void drawCelestialBody(GuiGraphicsExtractor graphics) {
        double cycle = dayCycle();
        // Sun during the day half, moon during the night half.
        boolean daytime = cycle < 0.5;
        // Each half of the cycle is remapped to 0..1. Example: cycle 0.25 gives progress 0.5, so
        // the sun sits at mid-width minus 8 and at its peak y = 132 - 104 = 28.
        double progress = daytime ? cycle / 0.5 : (cycle - 0.5) / 0.5;
        int x = (int) Math.round((-0.06 + 1.12 * progress) * worldWidth) - 8;
        int y = (int) Math.round(132.0 - Math.sin(Math.PI * progress) * 104.0);
        PauseRexSprites.draw(graphics, daytime ? PauseRexSprites.SUN : PauseRexSprites.MOON, x, y, 0xFFFFFFFF);
    }

    private void drawClouds(GuiGraphicsExtractor graphics, Palette palette) {
        // The wrap span is 120 units wider than the world and x is shifted by -60, so a cloud
        // wraps while it is off screen. With worldWidth 320, x ranges over -60..379.
        double span = worldWidth + 120.0;
        double scroll = game.travelled() * 0.05;
        int tint = multiply(palette.tint(), 0xFFF2F7FA);
        for (int i = 0; i < CLOUD_OFFSET.length; i++) {
            int x = (int) Math.round(wrap(CLOUD_OFFSET[i] * span - scroll, span)) - 60;
            PauseRexSprites.Sprite sprite = (i & 1) == 0 ? PauseRexSprites.CLOUD_LARGE : PauseRexSprites.CLOUD_SMALL;
            PauseRexSprites.draw(graphics, sprite, x, CLOUD_HEIGHT[i], tint);
        }
    }

    private void drawRidges(GuiGraphicsExtractor graphics, Palette palette) {
        int farTint = multiply(palette.tint(), 0xFFEDF3F7);
        // The far ridge scrolls at 10% of ground speed and the near ridge at 24%. Loops start one
        // tile left of the wrapped offset to cover the left edge; travelled 300 gives offset 98,
        // so far tiles start at x = -30.
        int farOffset = wrapped(-game.travelled() * 0.10, TILE);
        for (int x = farOffset - TILE; x < worldWidth; x += TILE) {
            PauseRexSprites.draw(graphics, PauseRexSprites.RIDGE_FAR,
                    x, GROUND_Y - PauseRexSprites.RIDGE_FAR.height(), farTint);
        }
        int nearTint = multiply(palette.tint(), 0xFFCBD8DE);
        int nearOffset = wrapped(-game.travelled() * 0.24, TILE);
        for (int x = nearOffset - TILE; x < worldWidth; x += TILE) {
            PauseRexSprites.draw(graphics, PauseRexSprites.RIDGE_NEAR,
                    x, GROUND_Y - PauseRexSprites.RIDGE_NEAR.height(), nearTint);
        }
    }

    private void drawDecor(GuiGraphicsExtractor graphics, Palette palette) {
        // Decor wraps on a fixed 900-unit span regardless of width, and sprites outside
        // -40..worldWidth+8 are skipped. Indices 0, 3 and 6 draw rocks; the rest draw bushes.
        double span = 900.0;
        double scroll = game.travelled() * 0.55;
        int tint = multiply(palette.tint(), 0xFFC6D2D6);
        for (int i = 0; i < DECOR_OFFSET.length; i++) {
            int x = (int) Math.round(wrap(DECOR_OFFSET[i] - scroll, span)) - 40;
            if (x < -40 || x > worldWidth + 8) {
                continue;
            }
            PauseRexSprites.Sprite sprite = i % 3 == 0 ? PauseRexSprites.ROCK : PauseRexSprites.BUSH;
            // The +1 sinks each sprite one unit into the ground line.
            PauseRexSprites.draw(graphics, sprite, x, GROUND_Y - sprite.height() + 1, tint);
        }
    }

    private void drawGround(GuiGraphicsExtractor graphics, Palette palette) {
        int tint = palette.tint();
        // Ground tiles move one-to-one with travelled distance, which makes them the fastest
        // scrolling layer apart from obstacles.
        int offset = wrapped(-game.travelled(), TILE);
        for (int x = offset - TILE; x < worldWidth; x += TILE) {
            PauseRexSprites.draw(graphics, PauseRexSprites.GROUND, x, GROUND_Y, tint);
        }
        // A crisp edge under the dirt so the ground reads as a surface.
        graphics.fill(0, GROUND_Y, worldWidth, GROUND_Y + 1, withAlpha(0xE7B87A, 90));
    }

    private void drawObstacles(GuiGraphicsExtractor graphics, Palette palette) {
        int tint = palette.tint();
        for (RunnerGame.Obstacle obstacle : game.obstacles()) {
            int x = (int) Math.round(obstacle.x());
            int obstacleWidth = (int) Math.round(obstacle.width());
            int obstacleHeight = (int) Math.round(obstacle.height());
            int y = (int) Math.round(obstacle.y());
            // Flyers alternate two frames six times per second and get no ground shadow.
            if (obstacle.kind().flying()) {
                PauseRexSprites.Sprite sprite = ((int) (animationTime * 6.0) & 1) == 0
                        ? PauseRexSprites.FLY_A : PauseRexSprites.FLY_B;
                PauseRexSprites.drawAdditionScaled(graphics, sprite, x, y, obstacleWidth, obstacleHeight, tint);
                continue;
            }
            // Contact shadow on the ground.
            graphics.fill(x - 1, GROUND_Y, x + obstacleWidth + 1, GROUND_Y + 2, withAlpha(0, 70));
            if (obstacle.kind() == RunnerGame.ObstacleKind.COPPER_PILLAR
                    || obstacle.kind() == RunnerGame.ObstacleKind.COPPER_TOWER) {
                for (int i = 0; i < obstacle.size(); i++) {
                    // Slice edges come from cumulative rounding, so the slices abut without gaps.
                    // Example: width 25, size 3 gives edges 0, 8, 17, 25, so slice widths are 8, 9
                    // and 8.
                    int left = x + (int) Math.round((double) (obstacleWidth * i) / obstacle.size());
                    int right = x + (int) Math.round((double) (obstacleWidth * (i + 1)) / obstacle.size());
                    PauseRexSprites.drawScaled(graphics, PauseRexSprites.forObstacle(obstacle.kind()),
                            left, y, right - left, obstacleHeight, tint);
                }
            } else {
                PauseRexSprites.drawScaled(graphics, PauseRexSprites.forObstacle(obstacle.kind()),
                        x, y, obstacleWidth, obstacleHeight, tint);
            }
        }
    }

    private void drawRunner(GuiGraphicsExtractor graphics, Palette palette) {
        int x = (int) Math.round(RunnerGame.PLAYER_X);
        int y = (int) Math.round(game.playerY());
        // Ground shadow that tightens and fades with altitude.
        double altitude = 124.0 - game.playerY();
        // The inset caps at 5, narrowing the shadow from 46..66 to 51..61. Example: altitude 55
        // gives inset 5 and alpha 90 - 60 = 30.
        int shadowInset = (int) Math.round(Math.min(5.0, altitude / 11.0));
        int shadowAlpha = (int) Math.round(90.0 - Math.min(60.0, altitude * 1.1));
        graphics.fill(46 + shadowInset, GROUND_Y,
                66 - shadowInset, GROUND_Y + 2, withAlpha(0, Math.max(18, shadowAlpha)));

        PauseRexSprites.Sprite trex;
        boolean ducking = false;
        // Checks run in priority order: crashed, then airborne, then ducking, then running; any
        // other state shows the first run frame. Run frames flip 12 times a second and duck frames
        // 8 times.
        if (game.state() == RunnerGame.State.GAME_OVER) {
            trex = PauseRexSprites.REX_CRASHED;
        } else if (!game.onGround()) {
            trex = PauseRexSprites.REX_AIRBORNE;
        } else if (game.ducking()) {
            trex = ((int) (animationTime * 8.0) & 1) == 0 ? PauseRexSprites.REX_DUCK_A : PauseRexSprites.REX_DUCK_B;
            ducking = true;
        } else if (game.state() == RunnerGame.State.RUNNING) {
            trex = ((int) (animationTime * 12.0) & 1) == 0 ? PauseRexSprites.REX_RUN_A : PauseRexSprites.REX_RUN_B;
        } else {
            trex = PauseRexSprites.REX_RUN_A;
        }
        if (ducking) {
            // Ducking is drawn 28 units wide through the addition draw call, while the standing
            // poses use the game's player width; both are 22 units tall.
            int duckWidth = (int) Math.round(27.617021276595743);
            PauseRexSprites.drawAdditionScaled(graphics, trex, x, y, duckWidth, 22, palette.tint());
        } else {
            int standingWidth = (int) Math.round(RunnerGame.PLAYER_WIDTH);
            PauseRexSprites.drawScaled(graphics, trex, x, y, standingWidth, 22, palette.tint());
        }
    }

    private void updateParticles(double seconds) {
        // Only while the game is running are particles pushed left, at 35% of game speed inside
        // advance; otherwise they settle in place. Spent particles are removed in the same pass.
        double drift = game.state() == RunnerGame.State.RUNNING ? -game.speed() : 0.0;
        particles.removeIf(particle -> !particle.advance(seconds, drift));
    }

    private void drawParticles(GuiGraphicsExtractor graphics) {
        for (Particle particle : particles) {
            // Opacity falls linearly with remaining life.
            int alpha = (int) Math.round(255.0 * Math.max(0.0, particle.life / particle.maxLife));
            int x = (int) Math.round(particle.x);
            int y = (int) Math.round(particle.y);
            graphics.fill(x, y, x + particle.size, y + particle.size, withAlpha(particle.color, alpha));
        }
    }

    /**
     * Puffs start near the runner's feet at x 48..57 and y 143..144, move backward at 0.3..1.3
     * times spread and upward at up to 26 units per second, and live 0.26..0.54 seconds.
     */
    private void spawnDust(int count, double spread) {
        for (int i = 0; i < count && particles.size() < MAX_PARTICLES; i++) {
            particles.add(new Particle(
                    48.0 + random.nextInt(10),
                    GROUND_Y - 2 - random.nextInt(2),
                    -spread * (0.3 + random.nextDouble()),
                    -random.nextDouble() * 26.0,
                    0.26 + random.nextDouble() * 0.28,
                    random.nextBoolean() ? 0xC7A473 : 0x8E7550,
                    1));
        }
    }

    private void spawnCrashBurst() {
        int[] colors = {0x33998A, 0x5CC3A9, 0xC7A473, 0xA85F35};
        // Sixteen specks with horizontal speed from -31.5 to 58.5, biased forward, rising at
        // 30..120 units per second; size is 1 or 2.
        for (int i = 0; i < 16 && particles.size() < MAX_PARTICLES; i++) {
            particles.add(new Particle(
                    50.0 + random.nextInt(10),
                    game.playerY() + 4.0 + random.nextInt(14),
                    (random.nextDouble() - 0.35) * 90.0,
                    -30.0 - random.nextDouble() * 90.0,
                    0.45 + random.nextDouble() * 0.4,
                    colors[random.nextInt(colors.length)],
                    1 + random.nextInt(2)));
        }
    }

    private void spawnSparkles() {
        for (int i = 0; i < 8 && particles.size() < MAX_PARTICLES; i++) {
            // Eight specks spawned above the runner at x 44..63, drifting sideways by up to ±15
            // units per second.
            particles.add(new Particle(
                    46.0 + random.nextInt(20) - 2.0,
                    game.playerY() - 6.0 - random.nextInt(10),
                    (random.nextDouble() - 0.5) * 30.0,
                    -20.0 - random.nextDouble() * 30.0,
                    0.5 + random.nextDouble() * 0.4,
                    random.nextBoolean() ? 0xFFD36A : 0xFFF3D2,
                    1));
        }
    }

    /**
     * Day/night palette keyframes blended around the cycle.
     */
    private record Palette(int skyTop, int skyHorizon, int haze, int tint, float starAlpha) {
        /**
         * Keyframe positions along the cycle, parallel to KEYS; the first and last keys are equal,
         * so the palette loops without a seam at 0/1.
         */
        private static final double[] STOPS = {0.0, 0.38, 0.55, 0.88, 1.0};
        private static final Palette[] KEYS = {
                new Palette(0xFF2F76B4, 0xFFBFDFEC, 0xFFDDEEF4, 0xFFFFFFFF, 0.0F),
                new Palette(0xFF3A3170, 0xFFF2925C, 0xFFE9A878, 0xFFDBAB8D, 0.22F),
                new Palette(0xFF080D1F, 0xFF1F2E4C, 0xFF2B3B59, 0xFF6E7FA2, 1.0F),
                new Palette(0xFF23477C, 0xFFF0BE8C, 0xFFE7CBAA, 0xFFC8BFB8, 0.24F),
                new Palette(0xFF2F76B4, 0xFFBFDFEC, 0xFFDDEEF4, 0xFFFFFFFF, 0.0F)
        };

        /**
         * Blends across the first segment whose end is at or past the cycle. Example: 0.7 falls in
         * 0.55..0.88 with amount 0.15 / 0.33 ≈ 0.45; any value above 1 returns the last key.
         */
        static Palette forCycle(double cycle) {
            for (int i = 0; i < STOPS.length - 1; i++) {
                if (cycle <= STOPS[i + 1]) {
                    double amount = (cycle - STOPS[i]) / (STOPS[i + 1] - STOPS[i]);
                    return blend(KEYS[i], KEYS[i + 1], amount);
                }
            }
            return KEYS[KEYS.length - 1];
        }

        /**
         * Colours are interpolated per channel with the amount clamped by lerpColor; starAlpha
         * applies the same clamp inline.
         */
        private static Palette blend(Palette a, Palette b, double amount) {
            return new Palette(
                    lerpColor(a.skyTop, b.skyTop, amount),
                    lerpColor(a.skyHorizon, b.skyHorizon, amount),
                    lerpColor(a.haze, b.haze, amount),
                    lerpColor(a.tint, b.tint, amount),
                    (float) (a.starAlpha + (b.starAlpha - a.starAlpha) * Math.max(0.0, Math.min(1.0, amount))));
        }
    }

    /** A twinkling background star with its own twinkle phase. */
    private record Star(double x, int y, int variant, double speed, double phase) {
        /**
         * The fixed seed gives the same sky on every launch: y in 4..95, a valid STARS index,
         * twinkle speed 1.4..4.0 and phase 0..2π.
         */
        static Star[] field(int count) {
            Random random = new Random(20260804L);
            Star[] stars = new Star[count];
            for (int i = 0; i < count; i++) {
                stars[i] = new Star(
                        random.nextDouble(),
                        4 + random.nextInt(92),
                        random.nextInt(PauseRexSprites.STARS.length),
                        1.4 + random.nextDouble() * 2.6,
                        random.nextDouble() * Math.PI * 2.0);
            }
            return stars;
        }
    }

    /** A gravity-affected dust / debris speck. */
    private static final class Particle {
        private double x;
        private double y;
        private double velocityX;
        private double velocityY;
        private double life;
        /**
         * Initial life, kept so drawParticles can fade by life / maxLife.
         */
        private final double maxLife;
        private final int color;
        private final int size;

        private Particle(double x, double y, double velocityX, double velocityY,
                         double life, int color, int size) {
            this.x = x;
            this.y = y;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.life = life;
            this.maxLife = life;
            this.color = color;
            this.size = size;
        }

        /** Returns false once the particle is spent. */
        private boolean advance(double seconds, double drift) {
            life -= seconds;
            if (life <= 0.0) {
                return false;
            }
            velocityY += 210.0 * seconds;
            // While running, particles are carried back along with the scrolling world.
            x += (velocityX + drift * 0.35) * seconds;
            y += velocityY * seconds;
            if (y > GROUND_Y + 1) {
                y = GROUND_Y + 1;
                velocityY = 0.0;
                velocityX *= 0.6;
            }
            return x > -8.0;
        }
    }

    private static int wrapped(double value, int modulus) {
        // Values are floored before the remainder, and a negative remainder is shifted up so the
        // result lies in 0..modulus-1. Example: -30 with 128 gives 98.
        int result = (int) Math.floor(value) % modulus;
        return result < 0 ? result + modulus : result;
    }

    private static double wrap(double value, double modulus) {
        double result = value % modulus;
        // Double counterpart of wrapped, giving a result in [0, modulus) for use with fractional
        // spans.
        return result < 0.0 ? result + modulus : result;
    }

    private static int withAlpha(int rgb, int alpha) {
        // Alpha is clamped to 0..255 and replaces whatever top byte rgb carried.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    private static int multiply(int a, int b) {
        // Each channel is multiplied and divided by 255 with truncation, so 0xFF leaves the other
        // channel unchanged. Example: 128 × 203 / 255 = 101.
        int aa = (a >>> 24) * (b >>> 24) / 255;
        int ar = ((a >> 16) & 0xFF) * ((b >> 16) & 0xFF) / 255;
        int ag = ((a >> 8) & 0xFF) * ((b >> 8) & 0xFF) / 255;
        int ab = (a & 0xFF) * (b & 0xFF) / 255;
        return (aa << 24) | (ar << 16) | (ag << 8) | ab;
    }

    private static int lerpColor(int a, int b, double amount) {
        // Alpha uses an unsigned shift so opaque colours stay positive. Example: halfway between 0
        // and 255 gives 127.5, which rounds to 128.
        double clamped = Math.max(0.0, Math.min(1.0, amount));
        int aa = (int) Math.round((a >>> 24) + (((b >>> 24) - (a >>> 24)) * clamped));
        int ar = (int) Math.round(((a >> 16) & 0xFF) + ((((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * clamped));
        int ag = (int) Math.round(((a >> 8) & 0xFF) + ((((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * clamped));
        int ab = (int) Math.round((a & 0xFF) + (((b & 0xFF) - (a & 0xFF)) * clamped));
        return (aa << 24) | (ar << 16) | (ag << 8) | ab;
    }
}
