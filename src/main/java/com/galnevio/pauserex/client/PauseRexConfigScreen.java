/*
 * Edits a copy of the live configuration through five toggle buttons and a high-score reset, then
 * hands the copy to `PauseRexClient.save` when Done is pressed or the screen is closed. `init`
 * lays out the buttons inside a fixed-height card, and `refreshLabels` rewrites their labels from
 * the draft after every change. `extractRenderState` draws the card, the zero-padded high score
 * and any save error beneath the widgets. A failed save keeps the screen open and shows an error,
 * while a lowered high score is passed to a parent game screen before returning to it.
 */
package com.galnevio.pauserex.client;

import com.galnevio.pauserex.PauseRexClient;
import com.galnevio.pauserex.config.PauseRexConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * User configuration editor. Changes stay in a copy until the screen is closed and the copy is
 * saved successfully, so a failed write leaves the running settings unchanged.
 */
public final class PauseRexConfigScreen extends Screen {
    private static final int ROW_WIDTH = 210;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_GAP = 4;

    private final Screen parent;
    private final PauseRexConfig draft;
    /**
     * Captured at construction so `saveAndClose` can tell whether the reset button lowered the
     * score.
     */
    private final int originalHighScore;

    private Button enabledButton;
    private Button pauseOptionButton;
    private Button soundsButton;
    private Button slowModeButton;
    private Button audioCuesButton;
    private Button resetButton;
    /**
     * Stays empty until a save fails; rendering checks its text to decide whether to draw the
     * error line.
     */
    private Component saveError = Component.empty();
    private int cardTop;
    private int cardBottom;
    private int cardWidth;

    public PauseRexConfigScreen(Screen parent) {
        super(Component.translatable("pauserex.config.title"));
        this.parent = parent;
        this.draft = PauseRexClient.config().copy();
        this.originalHighScore = draft.highScore;
    }

    @Override
    protected void init() {
        // Rows shrink on narrow windows to keep a 20-pixel margin on each side; for example, a
        // width of 200 gives 160-wide rows and a 188-wide card.
        int rowWidth = Math.min(ROW_WIDTH, this.width - 40);
        cardWidth = rowWidth + 28;
        int cardHeight = 234;
        // Centers the 234-pixel card but clamps its top to 8; for example, a height of 200 gives
        // -17, which becomes 8, so the card runs past the bottom rather than the top.
        cardTop = Math.max(8, (this.height - cardHeight) / 2);
        cardBottom = cardTop + cardHeight;

        int left = (this.width - rowWidth) / 2;
        // Rows start 34 pixels below the card top, leaving room for the title, and step 24 apart:
        // 20 high plus the 4-pixel gap.
        int top = cardTop + 34;
        enabledButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            draft.enabled = !draft.enabled;
            refreshLabels();
        }).bounds(left, top, rowWidth, ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.config.enabled.tooltip")))
                .build());

        pauseOptionButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            draft.showPauseScreenOption = !draft.showPauseScreenOption;
            refreshLabels();
        }).bounds(left, top + 24, rowWidth, ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.config.pause_option.tooltip")))
                .build());

        soundsButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            draft.soundsEnabled = !draft.soundsEnabled;
            refreshLabels();
        }).bounds(left, top + 48, rowWidth, ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.config.sounds.tooltip")))
                .build());

        slowModeButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            draft.slowMode = !draft.slowMode;
            refreshLabels();
        }).bounds(left, top + 72, rowWidth, ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.config.slow_mode.tooltip")))
                .build());

        audioCuesButton = addRenderableWidget(Button.builder(Component.empty(), button -> {
            draft.audioCuesEnabled = !draft.audioCuesEnabled;
            refreshLabels();
        }).bounds(left, top + 96, rowWidth, ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.config.audio_cues.tooltip")))
                .build());

        // Reset sits two extra gaps below the toggles, at top+128; it only zeroes the draft, so
        // the stored score survives until the draft is saved.
        resetButton = addRenderableWidget(Button.builder(Component.translatable("pauserex.config.reset_high_score"), button -> {
            draft.highScore = 0;
            refreshLabels();
        }).bounds(left, top + 120 + ROW_GAP * 2, rowWidth, ROW_HEIGHT)
                .tooltip(Tooltip.create(Component.translatable("pauserex.config.reset_high_score.tooltip")))
                .build());

        // Done lands at top+172, leaving space for the high-score line drawn at top+156, and ends
        // 8 pixels above the card bottom.
        addRenderableWidget(Button.builder(Component.translatable("pauserex.config.done"), button -> saveAndClose())
                .bounds(left, top + 144 + ROW_GAP * 7, rowWidth, ROW_HEIGHT)
                .build());
        // Buttons were built with empty labels, so this sets their first text from the draft.
        refreshLabels();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dim everything behind the card.
        graphics.fill(0, 0, this.width, this.height, 0xE00A1015);

        int x0 = (this.width - cardWidth) / 2;
        int x1 = x0 + cardWidth;
        // Layers a shadow offset by 3 and 4 pixels, a dark outer body, a lighter inset body and a
        // one-pixel highlight along the top edge.
        card(graphics, x0 + 3, cardTop + 4, x1 + 3, cardBottom + 4, 0x5A000000);
        card(graphics, x0, cardTop, x1, cardBottom, 0xF2101A20);
        card(graphics, x0 + 1, cardTop + 1, x1 - 1, cardBottom - 1, 0xF21D2E35);
        graphics.fill(x0 + 2, cardTop + 1, x1 - 2, cardTop + 2, 0x59FFD36A);

        graphics.centeredText(this.font, this.title, this.width / 2, cardTop + 13, 0xFFFFD36A);
        graphics.centeredText(this.font,
                Component.translatable("pauserex.config.high_score", String.format("%05d", Math.max(0, draft.highScore))),
                this.width / 2, cardTop + 34 + 144 + 12, 0xFFAFC3CA);
        if (!saveError.getString().isEmpty()) {
            // The error line is drawn 8 pixels below the card, outside it.
            graphics.centeredText(this.font, saveError, this.width / 2, cardBottom + 8, 0xFFFF6B6B);
        }

        // Runs after the card is drawn so the buttons appear on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Closing goes through the same save as Done, so edits are kept rather than discarded.
        saveAndClose();
    }

    /** A clipped rectangle that reads as rounded: two fills leave only unpainted corner pixels. */
    private static void card(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1, int color) {
        // Each fill leaves out one pixel at opposite ends; for x0=0, y0=0, x1=10, y1=10, only
        // (0,0), (9,0), (0,9) and (9,9) stay unpainted.
        graphics.fill(x0 + 1, y0, x1 - 1, y1, color);
        graphics.fill(x0, y0 + 1, x1, y1 - 1, color);
    }

    private void refreshLabels() {
        enabledButton.setMessage(toggleLabel("pauserex.config.enabled", draft.enabled));
        pauseOptionButton.setMessage(toggleLabel("pauserex.config.pause_option", draft.showPauseScreenOption));
        soundsButton.setMessage(toggleLabel("pauserex.config.sounds", draft.soundsEnabled));
        slowModeButton.setMessage(toggleLabel("pauserex.config.slow_mode", draft.slowMode));
        audioCuesButton.setMessage(toggleLabel("pauserex.config.audio_cues", draft.audioCuesEnabled));
        // Reset is disabled while the draft score is 0, including right after it has been pressed.
        resetButton.active = draft.highScore > 0;
    }

    private static Component toggleLabel(String key, boolean enabled) {
        return Component.translatable(key, Component.translatable(enabled ? "pauserex.config.on" : "pauserex.config.off")
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    private void saveAndClose() {
        if (PauseRexClient.save(draft)) {
            // Runs only after a successful save and only when the reset lowered the score, the one
            // edit to the score this screen allows.
            if (draft.highScore < originalHighScore && parent instanceof PauseRexScreen pauseRexScreen) {
                pauseRexScreen.resetHighScore();
            }
            ScreenNavigator.setScreen(this.minecraft, parent);
        } else {
            // The screen stays open with the draft intact, so pressing Done again retries the
            // save.
            saveError = Component.translatable("pauserex.config.save_failed");
        }
    }
}
