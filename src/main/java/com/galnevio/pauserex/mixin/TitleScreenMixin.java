/*
 * Adds a button to the top-right corner of the title screen that opens a PauseRexScreen, and draws
 * a small sprite over it after each render. It uses the same layout and overlay as the pause menu
 * button, but only the enabled config flag controls it. Init stores the button and its position in
 * unique fields, and the render hook reads them afterwards.
 */
package com.galnevio.pauserex.mixin;

import com.galnevio.pauserex.PauseRexClient;
import com.galnevio.pauserex.client.PauseRexScreen;
import com.galnevio.pauserex.client.PauseRexSprites;
import com.galnevio.pauserex.client.ScreenNavigator;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
abstract class TitleScreenMixin extends Screen {
    @Unique
    private Button pauserex$titleButton;

    @Unique
    private int pauserex$buttonX;

    @Unique
    private int pauserex$buttonY;

    protected TitleScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void pauserex$addTitleButton(CallbackInfo callback) {
        // Unlike the pause menu, the separate pause-screen option is not checked here, so only the
        // global enabled flag hides this button.
        if (!PauseRexClient.config().enabled) {
            // A null field tells the render hook to skip drawing.
            this.pauserex$titleButton = null;
            return;
        }

        TitleScreen screen = (TitleScreen)(Object)this;
        // On a narrow 200-wide screen, 200 / 3 = 66 is raised to the 84 minimum, so x = 200 - 84 -
        // 6 = 110.
        int width = Math.min(104, Math.max(84, this.width / 3));
        this.pauserex$buttonX = this.width - width - 6;
        this.pauserex$buttonY = 6;
        // The title screen instance is handed to PauseRexScreen when the button is clicked.
        this.pauserex$titleButton = Button.builder(Component.translatable("pauserex.title_button"), button -> ScreenNavigator.setScreen(this.minecraft, new PauseRexScreen(screen)))
            .bounds(this.pauserex$buttonX, this.pauserex$buttonY, width, 20)
            .tooltip(Tooltip.create(Component.translatable("pauserex.title_button.tooltip")))
            .build();
        this.addRenderableWidget(this.pauserex$titleButton);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void pauserex$drawTitleButtonRex(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callback) {
        // Skips the overlay when init made no button or the button is hidden.
        if (this.pauserex$titleButton == null || !this.pauserex$titleButton.visible) {
            return;
        }

        // The matrix push and pop confine the offset and two-thirds scale to this sprite draw.
        graphics.pose().pushMatrix();
        graphics.pose().translate(this.pauserex$buttonX + 4, this.pauserex$buttonY + 2);
        graphics.pose().scale(0.6666667f, 0.6666667f);
        PauseRexSprites.draw(graphics, PauseRexSprites.REX_RUN_A, 0, 0, -1);
        graphics.pose().popMatrix();
    }
}
