/*
 * Simulates a side-scrolling runner game with a fixed time step. A caller feeds wall-clock time to
 * advance and drives play through jump, endJump, setDucking, togglePause and retry. advance slices
 * time into 1/120 s steps. Each step runs jump physics in 1/60 s frames, scrolls and culls
 * obstacles, spawns the next group once the newest obstacle's gap is on screen, raises warnings,
 * tests box collisions, and then grows score and speed. Slow mode and audio cues swap tuning
 * values that are read on every call, so switching them mid-run takes effect at once. A seeded
 * Random drives every spawn choice, so the same seed, inputs and timings replay the same course.
 */
package com.galnevio.pauserex.game;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

public final class RunnerGame
{
    /**
     * Play starts in READY and moves to RUNNING on the first jump(). togglePause switches between
     * RUNNING and PAUSED, and step sets GAME_OVER on a collision. retry or restart go back to
     * RUNNING. Nothing returns to READY.
     */
    public enum State
    {
        READY,
        RUNNING,
        PAUSED,
        GAME_OVER
    }

    /**
     * A drawable variant of a family. visualSize multiplies only the width, and only the stone
     * kinds map to a group size. For LARGE groups of two or three, kind().width() stays one unit,
     * while Obstacle.width() holds the real group width.
     */
    public enum ObstacleKind
    {
        STONE_SMALL(ObstacleFamily.SMALL, 1),
        STONE_WIDE(ObstacleFamily.SMALL, 2),
        STONE_CLUSTER(ObstacleFamily.SMALL, 3),
        COPPER_PILLAR(ObstacleFamily.LARGE, 1),
        COPPER_TOWER(ObstacleFamily.LARGE, 1),
        FLYING(ObstacleFamily.FLYING, 1);

        private final ObstacleFamily family;
        private final int visualSize;

        ObstacleKind(final ObstacleFamily family, final int visualSize)
        {
            this.family = family;
            this.visualSize = visualSize;
        }

        /**
         * Example: STONE_WIDE is 17 * 0.468 * 2 ≈ 15.92 world units.
         */
        public double width()
        {
            return this.family.width() * WORLD_SCALE * this.visualSize;
        }

        /**
         * Height comes from the family alone and is not multiplied by visualSize, e.g. 35 * 0.468
         * ≈ 16.38 for the stones.
         */
        public double height()
        {
            return this.family.height() * WORLD_SCALE;
        }

        /**
         * This is the raw family threshold in speed units. The slow-mode halving is applied by the
         * caller in nextFamily, not here.
         */
        public double minimumSpeed()
        {
            return this.family.minimumSpeed();
        }

        public boolean flying()
        {
            return this == FLYING;
        }

        private ObstacleFamily family()
        {
            return this.family;
        }
    }

    /**
     * Positions are world units with y growing downward, so a standing player's top edge is
     * GROUND_Y - PLAYER_HEIGHT = 124 and upward velocities are negative. setWorldWidth clamps the
     * width to the MIN..MAX range.
     */
    public static final double DEFAULT_WORLD_WIDTH = 320.0D;
    public static final double MIN_WORLD_WIDTH = 320.0D;
    public static final double MAX_WORLD_WIDTH = 560.0D;
    public static final double WORLD_HEIGHT = 180.0D;
    public static final double GROUND_Y = 146.0D;
    public static final double PLAYER_X = 46.0D;
    public static final double PLAYER_HEIGHT = 22.0D;
    public static final double PLAYER_WIDTH = 20.595744680851062D;

    /**
     * Physics steps run at 120 per second while jump frames run at 60, so each jump frame spans
     * two steps.
     */
    private static final double FIXED_STEP = 1.0D / 120.0D;
    private static final double JUMP_FRAME = 1.0D / 60.0D;

    /**
     * Raw box, size, gap and jump-velocity figures are multiplied by WORLD_SCALE to reach world
     * units. SPEED_TO_WORLD equals 60 * WORLD_SCALE, so speed 6 moves the world about 168.5 units
     * per second.
     */
    private static final double WORLD_SCALE = 0.46808510638297873D;
    private static final double SPEED_TO_WORLD = 28.085106382978722D;

    /**
     * Gravity and the jump velocities are raw units per 1/60 s jump frame. Gravity is added once
     * per frame in updateJumpFrame.
     */
    private static final double NORMAL_GRAVITY = 0.6D;
    private static final double SLOW_GRAVITY = 0.25D;
    private static final double NORMAL_JUMP_VELOCITY = -10.0D;
    private static final double SLOW_JUMP_VELOCITY = -20.0D;
    /**
     * A faster run gives a stronger jump: at speed 6 the launch velocity is -10 - 0.6 = -10.6.
     */
    private static final double SPEED_JUMP_COEFFICIENT = 0.1D;
    /**
     * These heights are in world units measured above the standing position. endJump only cuts a
     * jump short after the minimum is passed, and passing the trigger height ends the jump
     * automatically.
     */
    private static final double NORMAL_MIN_JUMP_HEIGHT = 14.042553191489361D;
    private static final double SLOW_MIN_JUMP_HEIGHT = 21.06382978723404D;
    private static final double NORMAL_MAX_JUMP_TRIGGER = 29.48936170212766D;
    private static final double SLOW_MAX_JUMP_TRIGGER = 20.127659574468087D;
    private static final double RELEASED_JUMP_VELOCITY = -5.0D;
    /**
     * A positive value means falling. updateJumpFrame triples the movement while fastDropping is
     * set.
     */
    private static final double FAST_DROP_VELOCITY = 1.0D;

    /**
     * Speed rises linearly per second up to the cap. Normal mode goes from 6 to 13 in about 116.7
     * s, and slow mode from 4.2 to 9 in 160 s.
     */
    private static final double START_SPEED = 6.0D;
    private static final double MAX_SPEED = 13.0D;
    private static final double SPEED_ACCELERATION = 0.06D;
    private static final double SLOW_START_SPEED = 4.2D;
    private static final double SLOW_MAX_SPEED = 9.0D;
    private static final double SLOW_SPEED_ACCELERATION = 0.03D;
    /**
     * No obstacle spawns until runningTime reaches this. runningTime is reset to zero when the
     * intro pause ends.
     */
    private static final double OBSTACLE_CLEAR_SECONDS = 3.0D;
    private static final double AUDIO_OBSTACLE_CLEAR_SECONDS = 3.6D;
    /**
     * gameOverTime only grows inside advance, so retry needs at least 1.2 s of advanced time after
     * the crash.
     */
    private static final double RETRY_DELAY_SECONDS = 1.2D;
    private static final double INTRO_SECONDS = 0.4D;

    private static final double GAP_COEFFICIENT = 0.6D;
    private static final double MAX_GAP_COEFFICIENT = 1.5D;
    /**
     * This is the length of obstacleHistory. A family that filled every slot in a row is excluded
     * from the next pick.
     */
    private static final int MAX_OBSTACLE_DUPLICATION = 2;

    /**
     * Offsets are relative to the player's top-left corner at (PLAYER_X, playerY). Several narrow
     * boxes follow the standing outline, while ducking uses one wide, low box.
     */
    private static final Box[] STANDING_PLAYER_BOXES = {
        scaledBox(22.0D, 0.0D, 17.0D, 16.0D),
        scaledBox(1.0D, 18.0D, 30.0D, 9.0D),
        scaledBox(10.0D, 35.0D, 14.0D, 8.0D),
        scaledBox(1.0D, 24.0D, 29.0D, 5.0D),
        scaledBox(5.0D, 30.0D, 21.0D, 4.0D),
        scaledBox(9.0D, 34.0D, 15.0D, 4.0D)
    };
    private static final Box[] DUCKING_PLAYER_BOXES = {scaledBox(1.0D, 18.0D, 55.0D, 25.0D)};

    /**
     * Used for family choice, group size, large kind, flying height and speed offset, and gap
     * length. The draw order therefore decides the course produced by a seed.
     */
    private final Random random;
    /**
     * Kept in spawn order, so getLast() is the newest group that decides when the next one spawns.
     */
    private final List<Obstacle> obstacles = new ArrayList<>();
    /**
     * Newest family first, trimmed to MAX_OBSTACLE_DUPLICATION entries by remember.
     */
    private final Deque<ObstacleFamily> obstacleHistory = new ArrayDeque<>();

    private State state = State.READY;
    private double worldWidth = DEFAULT_WORLD_WIDTH;
    /**
     * This is the top edge of the player, and it equals the floor value used in updateJumpFrame
     * while on the ground.
     */
    private double playerY = GROUND_Y - PLAYER_HEIGHT;
    /**
     * Raw units per jump frame; playerVelocity() converts it to world units per second.
     */
    private double playerVelocity;
    private double currentSpeed;
    private double travelled;
    private double scoreDistance;
    private double runningTime;
    private double gameOverTime;
    /**
     * Holds unspent seconds between advance calls. jumpAccumulator does the same for the 1/60 s
     * jump frames inside steps.
     */
    private double accumulator;
    private double jumpAccumulator;
    /**
     * introRemaining counts down a 0.4 s pause after the first landing. introPlayed stays false
     * until that landing, and restart sets it to true.
     */
    private double introRemaining;
    private boolean introPlayed;
    private boolean jumping;
    private boolean reachedMinJumpHeight;
    private boolean duckHeld;
    private boolean fastDropping;
    private boolean obstacleWarning;
    private boolean slowMode;
    private boolean audioCues;
    private long nextObstacleGroupId;
    private int score;

    public RunnerGame()
    {
        this(System.nanoTime(), false);
    }

    public RunnerGame(final long seed)
    {
        this(seed, false);
    }

    /**
     * slowMode must be assigned before startSpeed() is called, because that helper reads it to
     * pick 4.2 or 6.
     */
    public RunnerGame(final long seed, final boolean slowMode)
    {
        this.random = new Random(seed);
        this.slowMode = slowMode;
        this.currentSpeed = startSpeed();
    }

    /**
     * Returns true if any step in this call ended in a collision. Elapsed time is capped at 0.25
     * s, so a long stall runs at most 30 steps. Example: 0.02 s runs two 1/120 s steps (0.01667 s)
     * and keeps 0.00333 s for the next call. The loop stops as soon as a step ends the game.
     */
    public boolean advance(final double elapsedSeconds)
    {
        if (!Double.isFinite(elapsedSeconds) || elapsedSeconds <= 0.0D)
        {
            return false;
        }

        if (this.state == State.GAME_OVER)
        {
            this.gameOverTime += Math.min(elapsedSeconds, 0.25D);
            return false;
        }

        if (this.state != State.RUNNING)
        {
            return false;
        }

        this.accumulator += Math.min(elapsedSeconds, 0.25D);
        boolean collided = false;

        while (this.accumulator >= FIXED_STEP && this.state == State.RUNNING)
        {
            collided |= this.step(FIXED_STEP);
            this.accumulator -= FIXED_STEP;
        }
        return collided;
    }

    /**
     * From READY, a single call starts the run and jumps at once. Calls while PAUSED, while duck
     * is held or while already airborne return false without jumping.
     */
    public boolean jump()
    {
        if (this.state == State.GAME_OVER)
        {
            return false;
        }

        if (this.state == State.READY)
        {
            this.state = State.RUNNING;
        }
        if (this.state != State.RUNNING || this.duckHeld)
        {
            return false;
        }
        if (this.jumping)
        {
            return false;
        }
        this.startJump();
        return true;
    }

    /**
     * Releasing jump early gives a short hop. Example: a rising velocity of -8 is cut to -5, but
     * only after the minimum height is reached. updateJumpFrame also calls this when the trigger
     * height is passed.
     */
    public void endJump()
    {
        if (this.state == State.RUNNING && this.reachedMinJumpHeight && this.playerVelocity < RELEASED_JUMP_VELOCITY)
        {
            this.playerVelocity = RELEASED_JUMP_VELOCITY;
        }
    }

    /**
     * The held state is stored in every game state, so holding duck before landing makes ducking()
     * true on touchdown. Pressing duck mid-air forces a fast drop even while rising. Releasing it
     * stops the tripling, but the current velocity and gravity carry on.
     */
    public void setDucking(final boolean ducking)
    {
        this.duckHeld = ducking;
        if (ducking && this.state == State.RUNNING && this.jumping)
        {
            this.fastDropping = true;
            this.playerVelocity = FAST_DROP_VELOCITY;
        }
        else if (!ducking && this.jumping)
        {
            this.fastDropping = false;
        }
    }

    /**
     * Keeps the same relative position between start and max speed. Example: normal speed 9.5 is
     * progress (9.5 - 6) / 7 = 0.5, which becomes 4.2 + 0.5 * 4.8 = 6.6 in slow mode. Gravity and
     * jump values switch at the next frame, even mid-jump.
     */
    public void setSlowMode(final boolean enabled)
    {
        if (this.slowMode == enabled)
        {
            return;
        }

        final double oldProgress = (this.currentSpeed - startSpeed())
            / Math.max(1.0D, maxSpeed() - startSpeed());
        this.slowMode = enabled;
        this.currentSpeed = startSpeed()
            + Math.max(0.0D, Math.min(1.0D, oldProgress)) * (maxSpeed() - startSpeed());
    }

    public void setAudioCues(final boolean enabled)
    {
        this.audioCues = enabled;
    }

    /**
     * Read-and-clear flag. updateObstacleWarning sets it at most once per step, so a caller
     * polling after advance sees each new warning once.
     */
    public boolean consumeObstacleWarning()
    {
        final boolean warning = this.obstacleWarning;
        this.obstacleWarning = false;
        return warning;
    }

    /**
     * Resets a run straight into RUNNING with no intro pause. It keeps slowMode, audioCues, world
     * width, the Random sequence and the group id counter.
     */
    public void restart()
    {
        this.obstacles.clear();
        this.obstacleHistory.clear();
        this.state = State.RUNNING;
        this.playerY = GROUND_Y - PLAYER_HEIGHT;
        this.playerVelocity = 0.0D;
        this.currentSpeed = startSpeed();
        this.travelled = 0.0D;
        this.scoreDistance = 0.0D;
        this.runningTime = 0.0D;
        this.gameOverTime = 0.0D;
        this.accumulator = 0.0D;
        this.jumpAccumulator = 0.0D;
        this.introRemaining = 0.0D;
        this.introPlayed = true;
        this.jumping = false;
        this.reachedMinJumpHeight = false;
        this.duckHeld = false;
        this.fastDropping = false;
        this.obstacleWarning = false;
        this.score = 0;
    }

    public boolean retry()
    {
        if (this.state != State.GAME_OVER || this.gameOverTime < RETRY_DELAY_SECONDS)
        {
            return false;
        }
        this.restart();
        return true;
    }

    /**
     * Pausing throws away the leftover accumulator fraction, so resuming never replays time from
     * before the pause. READY and GAME_OVER are left unchanged.
     */
    public void togglePause()
    {
        if (this.state == State.RUNNING)
        {
            this.state = State.PAUSED;
            this.accumulator = 0.0D;
        }
        else if (this.state == State.PAUSED)
        {
            this.state = State.RUNNING;
        }
    }

    /**
     * NaN and infinite values are ignored, and other values are clamped. Example: 1000 becomes 560
     * and 100 becomes 320.
     */
    public void setWorldWidth(final double value)
    {
        if (Double.isFinite(value))
        {
            this.worldWidth = Math.max(MIN_WORLD_WIDTH, Math.min(MAX_WORLD_WIDTH, value));
        }
    }

    public double worldWidth()
    {
        return this.worldWidth;
    }

    public State state()
    {
        return this.state;
    }

    public double playerY()
    {
        return this.playerY;
    }

    /**
     * Converts raw units per 1/60 s frame to world units per second. Example: -10.6 becomes about
     * -297.7.
     */
    public double playerVelocity()
    {
        return this.playerVelocity * 60.0D * WORLD_SCALE;
    }

    public double speed()
    {
        return this.currentSpeed * SPEED_TO_WORLD;
    }

    public int score()
    {
        return this.score;
    }

    public double travelled()
    {
        return this.travelled;
    }

    public boolean ducking()
    {
        return this.duckHeld && !this.jumping;
    }

    public boolean fastDropping()
    {
        return this.fastDropping;
    }

    public boolean slowMode()
    {
        return this.slowMode;
    }

    /**
     * The returned list cannot be changed, but it holds the live Obstacle objects, so their x
     * values keep moving after later steps.
     */
    public List<Obstacle> obstacles()
    {
        return List.copyOf(this.obstacles);
    }

    public boolean onGround()
    {
        return !this.jumping;
    }

    /**
     * Called only from jump(), which has already checked that the player is on the ground. It
     * resets the frame clock so the first jump frame lands two steps later.
     */
    private void startJump()
    {
        this.fastDropping = false;
        this.jumping = true;
        this.reachedMinJumpHeight = false;
        this.jumpAccumulator = 0.0D;
        this.playerVelocity = this.initialJumpVelocity() - this.currentSpeed * SPEED_JUMP_COEFFICIENT;
    }

    /**
     * Order matters: jump physics, then scrolling or intro, culling, spawning, warning and
     * collision, and finally score and speed. Score and speed do not advance on the colliding
     * step. introWasActive is captured before the jump frames, because a landing in this step
     * starts the intro. That first step then skips scrolling but does not count the intro down.
     */
    private boolean step(final double seconds)
    {
        final boolean introWasActive = this.introRemaining > 0.0D;
        if (this.jumping)
        {
            this.jumpAccumulator += seconds;
            // The small tolerance stops floating-point rounding of two 1/120 s steps from falling
            // just short of 1/60 s and skipping a frame.
            while (this.jumpAccumulator + 1.0E-7D >= JUMP_FRAME && this.jumping)
            {
                this.updateJumpFrame();
                this.jumpAccumulator -= JUMP_FRAME;
            }
        }

        final double movement = this.currentSpeed * SPEED_TO_WORLD * seconds;
        this.runningTime += seconds;
        final boolean introActive = this.introRemaining > 0.0D;
        // During the intro the world stands still while score and speed keep growing. When it
        // ends, runningTime restarts from zero, which delays the first spawn by the obstacle clear
        // time.
        if (introActive)
        {
            if (introWasActive)
            {
                this.introRemaining = Math.max(0.0D, this.introRemaining - seconds);
            }
            if (this.introRemaining == 0.0D)
            {
                this.runningTime = 0.0D;
            }
        }
        else
        {
            this.travelled += movement;
            for (final Obstacle obstacle : this.obstacles)
            {
                // Flying obstacles add ±0.8 speed units, about ±22.5 world units per second,
                // relative to the ground.
                final double obstacleMovement = movement + obstacle.speedOffset() * SPEED_TO_WORLD * seconds;
                obstacle.move(-obstacleMovement);
            }
        }
        // Drops obstacles whose right edge has passed the left side of the view.
        this.obstacles.removeIf(obstacle -> obstacle.x() + obstacle.width() <= 0.0D);
        if (this.runningTime >= this.obstacleClearSeconds())
        {
            this.updateObstacleSpawning();
        }
        this.updateObstacleWarning();

        if (this.obstacles.stream().anyMatch(this::collides))
        {
            this.state = State.GAME_OVER;
            this.playerVelocity = 0.0D;
            this.gameOverTime = 0.0D;
            return true;
        }

        // The score distance is raw units: speed times 60 per second. Example: speed 6 for 10 s
        // gives 3600, and the score is round(3600 * 0.025) = 90.
        this.scoreDistance += this.currentSpeed * 60.0D * seconds;
        this.score = (int)Math.round(Math.ceil(this.scoreDistance) * 0.025D);
        this.currentSpeed = Math.min(this.maxSpeed(), this.currentSpeed + this.acceleration() * seconds);
        return false;
    }

    /**
     * Movement is rounded to whole raw units before scaling, so playerY moves in steps of
     * WORLD_SCALE. Position changes before gravity is added. Example at speed 6: -10.6 rounds to
     * -11, the player rises about 5.15, and the velocity becomes -10.0. Crossing below the floor
     * snaps the player back and ends the jump. The very first landing starts the intro.
     */
    private void updateJumpFrame()
    {
        final double movement = this.playerVelocity * (this.fastDropping ? 3.0D : 1.0D);
        this.playerY += Math.round(movement) * WORLD_SCALE;
        this.playerVelocity += this.gravity();
        final double floor = GROUND_Y - PLAYER_HEIGHT;
        final double jumpHeight = floor - this.playerY;
        if (jumpHeight > this.minJumpHeight() || this.fastDropping)
        {
            this.reachedMinJumpHeight = true;
        }
        if (jumpHeight > this.maxJumpTrigger() || this.fastDropping)
        {
            this.endJump();
        }
        if (this.playerY > floor)
        {
            this.playerY = floor;
            this.playerVelocity = 0.0D;
            this.jumping = false;
            this.fastDropping = false;
            this.reachedMinJumpHeight = false;
            this.jumpAccumulator = 0.0D;
            if (!this.introPlayed)
            {
                this.introPlayed = true;
                this.introRemaining = INTRO_SECONDS;
            }
        }
    }

    /**
     * An empty list spawns at once. Otherwise the newest obstacle triggers one follower once its
     * right edge plus its gap is inside the world width. The flag keeps each obstacle from
     * triggering twice.
     */
    private void updateObstacleSpawning()
    {
        if (this.obstacles.isEmpty())
        {
            this.spawnObstacleGroup();
            return;
        }

        final Obstacle last = this.obstacles.getLast();
        if (!last.followingObstacleCreated()
            && last.x() + last.width() > 0.0D
            && last.x() + last.width() + last.gap() < this.worldWidth)
        {
            last.markFollowingObstacleCreated();
            this.spawnObstacleGroup();
        }
    }

    /**
     * A group of one to three units is a single Obstacle whose width and collision boxes span the
     * whole group. It starts one family width beyond the right edge.
     */
    private void spawnObstacleGroup()
    {
        final ObstacleFamily family = this.nextFamily();
        final int count = this.groupSize(family);
        final ObstacleKind kind = this.kindFor(family, count);
        final long groupId = this.nextObstacleGroupId++;
        final double width = family.width() * WORLD_SCALE * count;
        final double x = this.worldWidth + family.width() * WORLD_SCALE;
        final double y = family == ObstacleFamily.FLYING
            ? this.flyingY()
            : GROUND_Y - family.height() * WORLD_SCALE;
        final double speedOffset = family == ObstacleFamily.FLYING
            ? (this.random.nextBoolean() ? 0.8D : -0.8D)
            : 0.0D;

        this.obstacles.add(new Obstacle(x, y, kind, family, groupId, speedOffset, count, width, family.collisionBoxes(count, width)));
        this.remember(family);

        final double referenceGap = family.minimumGap() * (this.slowMode ? 1.5D : 1.0D);
        // Example for a single small stone at speed 6: 7.96 * 6 + 120 * 0.6 * 0.468 ≈ 47.74 +
        // 33.70 = 81.45. Slow mode raises the reference gap by 1.5, and audio cues double the
        // total.
        double minimumGap = width * this.currentSpeed + referenceGap * GAP_COEFFICIENT * WORLD_SCALE;
        if (this.audioCues)
        {
            minimumGap *= 2.0D;
        }
        // Random gap between the minimum and MAX_GAP_COEFFICIENT times the minimum.
        final double gap = minimumGap * (1.0D + this.random.nextDouble() * 0.5D);
        this.obstacles.getLast().setGap(gap);
    }

    /**
     * Families below their minimum speed (halved in slow mode) or just repeated too often are left
     * out. The rest are equally likely. Flying needs speed 8.5, or 4.25 in slow mode, which is
     * about 1.7 s after a 4.2 start.
     */
    private ObstacleFamily nextFamily()
    {
        final List<ObstacleFamily> available = new ArrayList<>();
        for (final ObstacleFamily family : ObstacleFamily.values())
        {
            final double minimumSpeed = family.minimumSpeed() * (this.slowMode ? 0.5D : 1.0D);
            if (this.currentSpeed >= minimumSpeed && !this.isDuplicate(family))
            {
                available.add(family);
            }
        }
        if (available.isEmpty())
        {
            return ObstacleFamily.SMALL;
        }
        return available.get(this.random.nextInt(available.size()));
    }

    /**
     * Returns true only when the history is full and every entry is this family. Example: [SMALL,
     * SMALL] excludes SMALL, while [SMALL, LARGE] excludes nothing.
     */
    private boolean isDuplicate(final ObstacleFamily family)
    {
        if (this.obstacleHistory.size() < MAX_OBSTACLE_DUPLICATION)
        {
            return false;
        }
        return this.obstacleHistory.stream().allMatch(previous -> previous == family);
    }

    private void remember(final ObstacleFamily family)
    {
        this.obstacleHistory.addFirst(family);
        while (this.obstacleHistory.size() > MAX_OBSTACLE_DUPLICATION)
        {
            this.obstacleHistory.removeLast();
        }
    }

    /**
     * Groups of two or three need the family's multiple speed, halved in slow mode: 4 for small, 7
     * for large and 999 for flying. Flying obstacles therefore come singly at any reachable speed.
     */
    private int groupSize(final ObstacleFamily family)
    {
        final double multipleSpeed = family.multipleSpeed() * (this.slowMode ? 0.5D : 1.0D);
        if (this.currentSpeed < multipleSpeed)
        {
            return 1;
        }
        return 1 + this.random.nextInt(3);
    }

    /**
     * Stone kinds follow the group size. Large groups take a random pillar or tower look of any
     * size, which uses one extra random draw.
     */
    private ObstacleKind kindFor(final ObstacleFamily family, final int size)
    {
        return switch (family)
        {
            case SMALL -> switch (size)
            {
                case 2 -> ObstacleKind.STONE_WIDE;
                case 3 -> ObstacleKind.STONE_CLUSTER;
                default -> ObstacleKind.STONE_SMALL;
            };
            case LARGE -> this.random.nextBoolean() ? ObstacleKind.COPPER_PILLAR : ObstacleKind.COPPER_TOWER;
            case FLYING -> ObstacleKind.FLYING;
        };
    }

    /**
     * Levels 0 to 2 lift the obstacle by 25 raw units each. Level 0 sits at about 146 - 18.72 =
     * 127.28. Slow mode always uses the lowest level and makes no random draw.
     */
    private double flyingY()
    {
        final int level = this.slowMode ? 0 : this.random.nextInt(3);
        return GROUND_Y - ObstacleKind.FLYING.height() - level * 25.0D * WORLD_SCALE;
    }

    /**
     * The look-ahead grows with the log of the speed ratio. At start speed in normal mode it is
     * (190 - 50) * 0.468 ≈ 65.5 world units past PLAYER_X, and at speed 13 it is about 95.4. Only
     * the first unwarned obstacle whose left edge is in range is flagged per step, together with
     * its group.
     */
    private void updateObstacleWarning()
    {
        final double threshold = (this.slowMode ? 170.0D : 190.0D)
            * (1.0D + Math.log10(this.currentSpeed / this.startSpeed()));
        final double warningDistance = (threshold - 50.0D) * WORLD_SCALE;
        for (final Obstacle obstacle : this.obstacles)
        {
            if (!obstacle.warned() && obstacle.x() > PLAYER_X && obstacle.x() < PLAYER_X + warningDistance)
            {
                obstacle.warn();
                for (final Obstacle groupMember : this.obstacles)
                {
                    if (groupMember.groupId == obstacle.groupId)
                    {
                        groupMember.warn();
                    }
                }
                this.obstacleWarning = true;
                return;
            }
        }
    }

    /**
     * Ducking boxes apply only on the ground, because ducking() is false mid-jump. Every player
     * box is tested against every obstacle box after both are moved to world positions.
     */
    private boolean collides(final Obstacle obstacle)
    {
        final Box[] playerBoxes = this.ducking() ? DUCKING_PLAYER_BOXES : STANDING_PLAYER_BOXES;
        for (final Box playerBox : playerBoxes)
        {
            final Box positionedPlayer = playerBox.moved(PLAYER_X, this.playerY);
            for (final Box obstacleBox : obstacle.collisionBoxes())
            {
                if (positionedPlayer.intersects(obstacleBox.moved(obstacle.x(), obstacle.y())))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * These tuning helpers are read on every call, so a mode switch affects the very next step or
     * frame.
     */
    private double startSpeed()
    {
        return this.slowMode ? SLOW_START_SPEED : START_SPEED;
    }

    private double maxSpeed()
    {
        return this.slowMode ? SLOW_MAX_SPEED : MAX_SPEED;
    }

    private double acceleration()
    {
        return this.slowMode ? SLOW_SPEED_ACCELERATION : SPEED_ACCELERATION;
    }

    private double obstacleClearSeconds()
    {
        return this.audioCues ? AUDIO_OBSTACLE_CLEAR_SECONDS : OBSTACLE_CLEAR_SECONDS;
    }

    private double gravity()
    {
        return this.slowMode ? SLOW_GRAVITY : NORMAL_GRAVITY;
    }

    private double initialJumpVelocity()
    {
        return this.slowMode ? SLOW_JUMP_VELOCITY : NORMAL_JUMP_VELOCITY;
    }

    private double minJumpHeight()
    {
        return this.slowMode ? SLOW_MIN_JUMP_HEIGHT : NORMAL_MIN_JUMP_HEIGHT;
    }

    private double maxJumpTrigger()
    {
        return this.slowMode ? SLOW_MAX_JUMP_TRIGGER : NORMAL_MAX_JUMP_TRIGGER;
    }

    /**
     * A spawned obstacle group. Position, gap and flags change only through private methods called
     * by the game, so callers can only read it.
     */
    public static final class Obstacle
    {
        private double x;
        private final double y;
        private final ObstacleKind kind;
        private final ObstacleFamily family;
        private final long groupId;
        private final double speedOffset;
        private final int size;
        private final double width;
        private final Box[] collisionBoxes;
        /**
         * gap is the free space after the right edge before the next group may spawn.
         * followingObstacleCreated records that the next group has been spawned.
         */
        private double gap;
        private boolean followingObstacleCreated;
        private boolean warned;

        private Obstacle(
            final double x,
            final double y,
            final ObstacleKind kind,
            final ObstacleFamily family,
            final long groupId,
            final double speedOffset,
            final int size,
            final double width,
            final Box[] collisionBoxes)
        {
            this.x = x;
            this.y = y;
            this.kind = kind;
            this.family = family;
            this.groupId = groupId;
            this.speedOffset = speedOffset;
            this.size = size;
            this.width = width;
            this.collisionBoxes = collisionBoxes;
        }

        public double x()
        {
            return this.x;
        }

        public double y()
        {
            return this.y;
        }

        public ObstacleKind kind()
        {
            return this.kind;
        }

        public double width()
        {
            return this.width;
        }

        public double height()
        {
            return this.family.height() * WORLD_SCALE;
        }

        public int size()
        {
            return this.size;
        }

        public boolean warned()
        {
            return this.warned;
        }

        private double speedOffset()
        {
            return this.speedOffset;
        }

        private Box[] collisionBoxes()
        {
            return this.collisionBoxes;
        }

        double gap()
        {
            return this.gap;
        }

        private void setGap(final double gap)
        {
            this.gap = gap;
        }

        private boolean followingObstacleCreated()
        {
            return this.followingObstacleCreated;
        }

        private void markFollowingObstacleCreated()
        {
            this.followingObstacleCreated = true;
        }

        private void move(final double amount)
        {
            this.x += amount;
        }

        private void warn()
        {
            this.warned = true;
        }
    }

    /**
     * The columns are raw width, raw height, raw reference gap, minimum speed and multiple-group
     * speed, and all raw sizes are scaled by WORLD_SCALE at use.
     */
    private enum ObstacleFamily
    {
        SMALL(17.0D, 35.0D, 120.0D, 0.0D, 4.0D),
        LARGE(25.0D, 50.0D, 120.0D, 0.0D, 7.0D),
        FLYING(46.0D, 40.0D, 150.0D, 8.5D, 999.0D);

        private final double width;
        private final double height;
        private final double minimumGap;
        private final double minimumSpeed;
        private final double multipleSpeed;

        ObstacleFamily(
            final double width,
            final double height,
            final double minimumGap,
            final double minimumSpeed,
            final double multipleSpeed)
        {
            this.width = width;
            this.height = height;
            this.minimumGap = minimumGap;
            this.minimumSpeed = minimumSpeed;
            this.multipleSpeed = multipleSpeed;
        }

        private double minimumGap()
        {
            return this.minimumGap;
        }

        private double minimumSpeed()
        {
            return this.minimumSpeed;
        }

        private double multipleSpeed()
        {
            return this.multipleSpeed;
        }

        private double width()
        {
            return this.width;
        }

        private double height()
        {
            return this.height;
        }

        /**
         * Each call builds a fresh array, so stretching never alters another group's boxes.
         * Example for three small stones: the total width is 23.87, so the middle box widens to
         * 23.87 - 2.34 - 3.28 = 18.26 and the last box moves to x = 20.60.
         */
        private Box[] collisionBoxes(final int size, final double totalWidth)
        {
            final Box[] boxes = switch (this)
            {
                case SMALL -> new Box[] {
                    scaledBox(0.0D, 7.0D, 5.0D, 27.0D),
                    scaledBox(4.0D, 0.0D, 6.0D, 34.0D),
                    scaledBox(10.0D, 4.0D, 7.0D, 14.0D)
                };
                case LARGE -> new Box[] {
                    scaledBox(0.0D, 12.0D, 7.0D, 38.0D),
                    scaledBox(8.0D, 0.0D, 7.0D, 49.0D),
                    scaledBox(13.0D, 10.0D, 10.0D, 38.0D)
                };
                case FLYING -> new Box[] {
                    scaledBox(15.0D, 15.0D, 16.0D, 5.0D),
                    scaledBox(18.0D, 21.0D, 24.0D, 6.0D),
                    scaledBox(2.0D, 14.0D, 4.0D, 3.0D),
                    scaledBox(6.0D, 10.0D, 4.0D, 7.0D),
                    scaledBox(10.0D, 8.0D, 6.0D, 9.0D)
                };
            };
            // Stretch the middle box and shift the last one so the boxes cover the whole group.
            if (size > 1)
            {
                boxes[1] = new Box(boxes[1].x(), boxes[1].y(), totalWidth - boxes[0].width() - boxes[2].width(), boxes[1].height());
                boxes[2] = new Box(totalWidth - boxes[2].width(), boxes[2].y(), boxes[2].width(), boxes[2].height());
            }
            return boxes;
        }
    }

    /**
     * Coordinates are relative to the owner's top-left corner until moved() adds its position.
     */
    private record Box(double x, double y, double width, double height)
    {
        private Box moved(final double offsetX, final double offsetY)
        {
            return new Box(this.x + offsetX, this.y + offsetY, this.width, this.height);
        }

        /**
         * The inequalities are strict, so boxes that only share an edge do not count as a hit.
         */
        private boolean intersects(final Box other)
        {
            return this.x < other.x + other.width
                && this.x + this.width > other.x
                && this.y < other.y + other.height
                && this.y + this.height > other.y;
        }
    }

    /**
     * Scales position and size alike, turning raw outline numbers into world units.
     */
    private static Box scaledBox(
        final double x,
        final double y,
        final double width,
        final double height)
    {
        return new Box(x * WORLD_SCALE, y * WORLD_SCALE, width * WORLD_SCALE, height * WORLD_SCALE);
    }
}
