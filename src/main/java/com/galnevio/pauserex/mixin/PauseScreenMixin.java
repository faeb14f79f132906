/*
 * Adds a button to the top-right corner of the pause menu that opens a PauseRexScreen, then draws
 * a small sprite over the button each frame. The init hook builds the button and stores it and its
 * position in unique fields. The render hook reads those fields after vanilla rendering, so it
 * draws nothing until init has produced a button. When the menu is not shown or the config turns
 * the feature off, the field is cleared and the render hook skips drawing.
 */
package com.galnevio.pauserex.mixin;

import com.galnevio.pauserex.PauseRexClient;
import com.galnevio.pauserex.client.PauseRexScreen;
import com.galnevio.pauserex.client.PauseRexSprites;
import com.galnevio.pauserex.client.ScreenNavigator;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
abstract class PauseScreenMixin extends Screen {
    @Unique
    private Button pauserex$pauseButton;

    @Unique
    private int pauserex$buttonX;

    @Unique
    private int pauserex$buttonY;

    protected PauseScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void pauserex$addPauseRexButton(CallbackInfo callback) {
        PauseScreen screen = (PauseScreen)(Object)this;
        if (!screen.showsPauseMenu() || !PauseRexClient.config().enabled || !PauseRexClient.config().showPauseScreenOption) {
            // Clearing the field stops the render hook from drawing a sprite for a button left
            // from an earlier init.
            this.pauserex$pauseButton = null;
            return;
        }
        // Width is a third of the screen, clamped to 84..104; a 480-wide screen gives 160, clamped
        // to 104, so x = 480 - 104 - 6 = 370, leaving a 6-pixel right margin.
        int width = Math.min(104, Math.max(84, this.width / 3));
        this.pauserex$buttonX = this.width - width - 6;
        this.pauserex$buttonY = 6;
        // The current pause screen is handed to PauseRexScreen when the button is clicked.
        this.pauserex$pauseButton = Button.builder(Component.translatable("pauserex.pause_button"), button -> ScreenNavigator.setScreen(this.minecraft, new PauseRexScreen(screen))).bounds(this.pauserex$buttonX, this.pauserex$buttonY, width, 20).tooltip(Tooltip.create(Component.translatable("pauserex.pause_button.tooltip"))).build();
        this.addRenderableWidget(this.pauserex$pauseButton);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void pauserex$drawPauseButtonRex(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callback) {
        // A hidden button gets no sprite, so the overlay follows the widget's visibility.
        if (this.pauserex$pauseButton == null || !this.pauserex$pauseButton.visible) {
            return;
        }
        // Push and pop keep the translate and scale from affecting anything drawn after this hook.
        graphics.pose().pushMatrix();
        // The sprite sits 4 pixels in and 2 down from the button's corner and is drawn at
        // two-thirds size, on the button's left side.
        graphics.pose().translate(this.pauserex$buttonX + 4, this.pauserex$buttonY + 2);
        graphics.pose().scale(0.6666667f, 0.6666667f);
        PauseRexSprites.draw(graphics, PauseRexSprites.REX_RUN_A, 0, 0, -1);
        graphics.pose().popMatrix();
    }
}
