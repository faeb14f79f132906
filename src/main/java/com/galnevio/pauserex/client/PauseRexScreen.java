/*
 * Runs an endless-runner minigame inside a Minecraft screen and draws its interface over it. Each
 * frame, extractRenderState advances the RunnerGame by the clamped real time since the last frame,
 * lets PauseRexScene draw the world, then paints the top bar, the scores and a state card before
 * the buttons. Key and mouse handlers turn input into jump, duck, pause, restart and retry calls,
 * and each of these refreshes the pause button. A session high score is carried across runs and
 * saved through PauseRexClient when a run crashes and when the screen closes.
 */
package com.galnevio.pauserex.client;

import com.galnevio.pauserex.PauseRexClient;
import com.galnevio.pauserex.game.RunnerGame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import org.lwjgl.glfw.GLFW;

public final class PauseRexScreen extends Screen {
    private static final int TOP_BAR_HEIGHT = 26;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 4;
    private static final int MARGIN = 6;

    private final Screen parent;
    /**
     * Seeded from the clock, so each opened screen gets a different run, and started in the
     * configured slow mode, which updateGame then re-reads every frame.
     */
    private final RunnerGame game =
            new RunnerGame(System.nanoTime(), PauseRexClient.config().slowMode);
    private final PauseRexScene scene = new PauseRexScene(game);
    /**
     * Timestamp of the last game step; the actions that change state reset it so the next delta
     * does not cover time spent before the change.
     */
    private long lastFrameNanos;

    private Button pauseButton;
    /**
     * Starts at the saved high score and is raised by the live score unless the flag below is set.
     */
    private int sessionHighScore;
    /**
     * Set in init and read by drawStats to decide whether the stats fit beside the buttons.
     */
    private int buttonsRight;
    private boolean newRecord;
    /**
     * Set by resetHighScore when it runs on a finished run, so that run's score is not folded back
     * into the freshly reset best. Cleared when a new run starts through restart, a successful
     * retry, or a jump that leaves game over.
     */
    private boolean excludeFinishedRunFromHighScore;

    public PauseRexScreen(final Screen parent) {
        super(Component.translatable("pauserex.title"));
        this.parent = parent;
        sessionHighScore = PauseRexClient.config().highScore;
    }

    @Override
    protected void init() {
        // Screen.init runs each time the screen is shown or resized, so returning from settings
        // restarts the frame clock instead of producing a large delta.
        lastFrameNanos = System.nanoTime();
        scene.resize(width, height);

        final int top = 3;
        final int usable = width - MARGIN * 2 - 12;
        // Example: a 400 px screen gives usable 376 and 376 / 4 = 94, clamped to 76. A 200 px
        // screen gives 176 / 4 = 44.
        final int buttonWidth = Math.max(38, Math.min(76, usable / 4));

        addRenderableWidget(Button.builder(Component.translatable("pauserex.back"), button -> onClose())
                .bounds(MARGIN, top, buttonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.back.tooltip")))
                .build());
        // Created without a label; refreshPauseButton at the end of init sets it to pause or
        // resume.
        pauseButton = addRenderableWidget(Button.builder(Component.empty(), button -> togglePause())
                .bounds(MARGIN + buttonWidth + BUTTON_GAP, top, buttonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.pause.tooltip")))
                .build());
        addRenderableWidget(Button.builder(Component.translatable("pauserex.restart"), button -> restart())
                .bounds(MARGIN + (buttonWidth + BUTTON_GAP) * 2, top, buttonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.restart.tooltip")))
                .build());
        // Passes this screen as the settings screen's parent so closing settings can come back
        // here with the run intact.
        addRenderableWidget(Button.builder(Component.translatable("pauserex.settings"),
                        button -> ScreenNavigator.setScreen(minecraft, new PauseRexConfigScreen(this)))
                .bounds(MARGIN + (buttonWidth + BUTTON_GAP) * 3, top, buttonWidth, BUTTON_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.settings.tooltip")))
                .build());
        // Right edge of the fourth button, which drawStats needs. With buttonWidth 76: 6 + 304 +
        // 12 = 322.
        buttonsRight = MARGIN + buttonWidth * 4 + BUTTON_GAP * 3;
        refreshPauseButton();
    }

    @Override
    public void extractRenderState(
            final GuiGraphicsExtractor graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick) {
        // The game steps before anything is drawn so the frame shows current state; the chrome
        // goes over the scene, and super draws the buttons last, on top.
        updateGame();
        scene.render(graphics);
        drawChrome(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void updateGame() {
        // Config is read every frame so changes made in the settings screen apply at once.
        game.setSlowMode(PauseRexClient.config().slowMode);
        game.setAudioCues(PauseRexClient.config().audioCuesEnabled);
        final long now = System.nanoTime();
        // Converts nanoseconds to seconds, clamped to 0 to 0.25: a 16,666,667 ns frame gives about
        // 0.0167 s, while a 2 s stall is cut to 0.25 so the game never jumps far ahead.
        final double seconds = Math.min(0.25, Math.max(0.0, (now - lastFrameNanos) / 1_000_000_000.0));
        lastFrameNanos = now;

        final boolean collided = game.advance(seconds);
        // Called every frame whether or not audio cues are on; the warning sound plays only when
        // cues are enabled, at pitch 0.58 and volume 0.18.
        final boolean obstacleWarning = game.consumeObstacleWarning();
        if (PauseRexClient.config().audioCuesEnabled && obstacleWarning) {
            play(PauseRexClient.JUMP_SOUND, 0.58F, 0.18F);
        }
        if (!excludeFinishedRunFromHighScore) {
            sessionHighScore = Math.max(sessionHighScore, game.score());
        }
        scene.update(seconds);

        if (collided) {
            // Compared against the saved high score before saveHighScore runs below, so a crash
            // that beats the old record lights the record colour and the new record line.
            newRecord = game.score() > PauseRexClient.config().highScore;
            scene.crash();
            play(PauseRexClient.BUMP_SOUND, 0.82F, 0.45F);
            PauseRexClient.saveHighScore(sessionHighScore);
            refreshPauseButton();
        }
    }

    private void drawChrome(final GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, width, TOP_BAR_HEIGHT, 0xC4070C11);
        graphics.fill(0, TOP_BAR_HEIGHT - 1, width, TOP_BAR_HEIGHT, 0x3DFFD36A);
        graphics.fillGradient(0, TOP_BAR_HEIGHT, width, TOP_BAR_HEIGHT + 8, 0x66070C11, 0x00070C11);
        graphics.fillGradient(0, height - 20, width, height, 0x00000000, 0x59000000);
        drawStats(graphics);
        drawStateCard(graphics);
    }

    private void drawStats(final GuiGraphicsExtractor graphics) {
        // Once a finished run is excluded, its score no longer lifts the displayed best.
        final int best = excludeFinishedRunFromHighScore
                ? sessionHighScore
                : Math.max(sessionHighScore, game.score());
        final Component bestText = Component.translatable("pauserex.high_score", padded(best));
        final Component scoreText = Component.translatable("pauserex.score", padded(game.score()));
        final int bestWidth = font.width(bestText);
        final int scoreWidth = font.width(scoreText);
        final int total = bestWidth + 12 + scoreWidth;
        int x = width - MARGIN - total;
        int y;
        // The stats stay in the top bar only when they would start at least 10 px right of the
        // fourth button.
        if (x >= buttonsRight + 10) {
            // Centres text vertically in the 26 px bar; with a 9 px line height this gives y = 8 +
            // 1 = 9.
            y = (TOP_BAR_HEIGHT - font.lineHeight) / 2 + 1;
        } else {
            // Not enough room beside the buttons: draw the stats on a panel below the top bar.
            x = Math.max(MARGIN, width - MARGIN - total);
            y = TOP_BAR_HEIGHT + 6;
            roundedFill(graphics, x - 5, y - 4, width - MARGIN + 3, y + font.lineHeight + 3, 0x9E070C11);
        }

        graphics.text(font, bestText, x, y, newRecord ? 0xFFFFD36A : 0xFFAFC3CA);
        graphics.text(
                font,
                scoreText,
                x + bestWidth + 12,
                y,
                scene.scoreFlashing() ? 0xFFFFFFFF : 0xFFF3E4BD);
    }

    private void drawStateCard(final GuiGraphicsExtractor graphics) {
        final Component heading;
        final Component hint;
        final List<Component> details = new ArrayList<>();
        // No card is drawn while running; the other three states each pick a heading, a hint and
        // optional detail lines.
        switch (game.state()) {
            case RUNNING -> {
                return;
            }
            case READY -> {
                heading = Component.translatable("pauserex.ready");
                hint = Component.translatable("pauserex.ready_hint");
                details.add(Component.translatable("pauserex.legend.jump"));
                details.add(Component.translatable("pauserex.legend.duck"));
            }
            case PAUSED -> {
                heading = Component.translatable("pauserex.paused");
                hint = Component.translatable("pauserex.paused_hint");
            }
            case GAME_OVER -> {
                heading = Component.translatable("pauserex.game_over");
                hint = Component.translatable("pauserex.game_over_hint");
                details.add(Component.translatable("pauserex.final_score", padded(game.score())));
                if (newRecord) {
                    details.add(Component.translatable("pauserex.new_record"));
                } else {
                    details.add(Component.translatable("pauserex.high_score", padded(sessionHighScore)));
                }
            }
            default -> throw new IllegalStateException("Unexpected game state");
        }

        final int lineHeight = font.lineHeight + 3;
        // The heading is drawn at 1.5 times its size further down, so its measured width is scaled
        // to match.
        int contentWidth = Math.round(font.width(heading) * 1.5F);
        contentWidth = Math.max(contentWidth, font.width(hint));
        for (final Component detail : details) {
            contentWidth = Math.max(contentWidth, font.width(detail));
        }
        // The card is 20 px wider than its content on each side, but never wider than the screen
        // minus 12.
        final int cardWidth = Math.min(width - 12, contentWidth + 40);
        // Sums 14 px top padding, 15 for the scaled heading, a 6 px gap, the hint line, the detail
        // block and 12 px bottom padding. With a 9 px font and two details: 14 + 15 + 6 + 9 + 6 +
        // 24 + 12 = 86.
        final int cardHeight = 14 + 15 + 6 + font.lineHeight
                + (details.isEmpty() ? 0 : 6 + details.size() * lineHeight)
                + 12;
        final int x0 = (width - cardWidth) / 2;
        // Centred vertically but never above y = 36, which keeps it clear of the 26 px top bar.
        final int y0 = Math.max(34 + 2, (height - cardHeight) / 2);
        final int centerX = width / 2;

        // Draws a shadow offset by 3 and 4 px, then an outer border, an inner fill one pixel in,
        // and thin lines along the top and bottom inner edges.
        roundedFill(graphics, x0 + 3, y0 + 4, x0 + cardWidth + 3, y0 + cardHeight + 4, 0x5A000000);
        roundedFill(graphics, x0, y0, x0 + cardWidth, y0 + cardHeight, 0xF2101A20);
        roundedFill(graphics, x0 + 1, y0 + 1, x0 + cardWidth - 1, y0 + cardHeight - 1, 0xF21D2E35);
        graphics.fill(x0 + 2, y0 + 1, x0 + cardWidth - 2, y0 + 2, 0x59FFD36A);
        graphics.fill(x0 + 2, y0 + cardHeight - 2, x0 + cardWidth - 2, y0 + cardHeight - 1, 0x4D000000);

        // Translating to the heading's centre before scaling keeps the scaled text centred on
        // centerX; push and pop confine the transform to the heading.
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, y0 + 14.0F);
        graphics.pose().scale(1.5F, 1.5F);
        graphics.centeredText(font, heading, 0, 0, 0xFFFFD36A);
        graphics.pose().popMatrix();

        int y = y0 + 14 + 15 + 6;
        // Truncates animation time times 1.8 and tests parity, so the hint changes colour about
        // every 0.56 s: time 0.5 gives 0 (bright), time 1.0 gives 1 (dim).
        final boolean blink = (int) (scene.animationTime() * 1.8) % 2 == 0;
        graphics.centeredText(font, hint, centerX, y, blink ? 0xFFE6F1EC : 0xFF9FB2B6);
        y += font.lineHeight + 6;
        for (final Component detail : details) {
            graphics.centeredText(font, detail, centerX, y, 0xFFA9BCC1);
            y += lineHeight;
        }
    }

    /**
     * Overlaps one rectangle inset 1 px horizontally with one inset 1 px vertically, leaving the
     * four corner pixels unpainted so the box looks rounded.
     */
    private static void roundedFill(
            final GuiGraphicsExtractor graphics,
            final int x0,
            final int y0,
            final int x1,
            final int y1,
            final int color) {
        graphics.fill(x0 + 1, y0, x1 - 1, y1, color);
        graphics.fill(x0, y0 + 1, x1, y1 - 1, color);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        // Escape goes through onClose so the high score is saved before leaving.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        return switch (event.key()) {
            case GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_W -> {
                jump();
                yield true;
            }
            case GLFW.GLFW_KEY_DOWN -> {
                game.setDucking(true);
                yield true;
            }
            // Enter is consumed on press so default handling does not act on it; the restart
            // happens on release.
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> true;
            case GLFW.GLFW_KEY_P -> {
                togglePause();
                yield true;
            }
            case GLFW.GLFW_KEY_R -> {
                restart();
                yield true;
            }
            default -> super.keyPressed(event);
        };
    }

    @Override
    public boolean keyReleased(final KeyEvent event) {
        // Jump keys end a jump on release, or retry a finished run; Enter restarts only after game
        // over.
        return switch (event.key()) {
            case GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_W -> {
                if (game.state() == RunnerGame.State.GAME_OVER) {
                    retry();
                } else {
                    game.endJump();
                }
                yield true;
            }
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                if (game.state() == RunnerGame.State.GAME_OVER) {
                    restart();
                }
                yield true;
            }
            case GLFW.GLFW_KEY_DOWN -> {
                game.setDucking(false);
                yield true;
            }
            default -> super.keyReleased(event);
        };
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Buttons get the click first, so clicking one does not also make the runner jump.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (event.button() == 0) {
            // On game over the press only returns true; the release below restarts.
            if (game.state() != RunnerGame.State.GAME_OVER) {
                jump();
            }
            return true;
        }
        if (event.button() == 1) {
            togglePause();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        if (event.button() == 0) {
            if (game.state() == RunnerGame.State.GAME_OVER) {
                restart();
            } else {
                game.endJump();
            }
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        // Folds in the live score unless the finished run was excluded, then saves and returns to
        // the parent screen.
        if (!excludeFinishedRunFromHighScore) {
            sessionHighScore = Math.max(sessionHighScore, game.score());
        }
        PauseRexClient.saveHighScore(sessionHighScore);
        ScreenNavigator.setScreen(minecraft, parent);
    }

    private void jump() {
        // Captured before game.jump, since a jump from game over can start a new run; that change
        // is what triggers the reset of run effects.
        final boolean wasOver = game.state() == RunnerGame.State.GAME_OVER;
        if (game.jump()) {
            play(PauseRexClient.JUMP_SOUND, 1.05F, 0.32F);
        }
        if (wasOver && game.state() != RunnerGame.State.GAME_OVER) {
            excludeFinishedRunFromHighScore = false;
            resetRunEffects();
        }
        refreshPauseButton();
    }

    private void togglePause() {
        game.togglePause();
        lastFrameNanos = System.nanoTime();
        refreshPauseButton();
    }

    private void restart() {
        game.restart();
        excludeFinishedRunFromHighScore = false;
        lastFrameNanos = System.nanoTime();
        resetRunEffects();
        refreshPauseButton();
    }

    private void retry() {
        // If the game refuses the retry, flags, clock and effects are left as they are.
        if (!game.retry()) {
            return;
        }
        excludeFinishedRunFromHighScore = false;
        lastFrameNanos = System.nanoTime();
        resetRunEffects();
        refreshPauseButton();
    }

    private void resetRunEffects() {
        scene.reset();
        newRecord = false;
    }

    /**
     * Reloads the best score from config. On a finished run it excludes that run and clears the
     * record marker; otherwise it folds in the live score at once.
     */
    void resetHighScore() {
        sessionHighScore = PauseRexClient.config().highScore;
        excludeFinishedRunFromHighScore = game.state() == RunnerGame.State.GAME_OVER;
        if (excludeFinishedRunFromHighScore) {
            newRecord = false;
        }
        if (!excludeFinishedRunFromHighScore) {
            sessionHighScore = Math.max(sessionHighScore, game.score());
        }
    }

    private void refreshPauseButton() {
        // Null until init has run.
        if (pauseButton != null) {
            pauseButton.setMessage(Component.translatable(
                    game.state() == RunnerGame.State.PAUSED ? "pauserex.resume" : "pauserex.pause"));
            // Pausing is only offered while a run is running or paused, not in ready or game over.
            pauseButton.active = game.state() == RunnerGame.State.RUNNING
                    || game.state() == RunnerGame.State.PAUSED;
        }
    }

    private void play(
            final SoundEvent sound,
            final float pitch,
            final float volume) {
        // Every sound in this screen is skipped when sounds are disabled in config.
        if (PauseRexClient.config().soundsEnabled) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
        }
    }

    private static String padded(final int value) {
        // Negative values show as zero and the width is a minimum: 42 gives 00042, while 123456
        // keeps all six digits.
        return "%05d".formatted(Math.max(0, value));
    }
}
