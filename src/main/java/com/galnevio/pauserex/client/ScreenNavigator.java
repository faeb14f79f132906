/*
 * Wraps Minecraft.setScreen in one static call, used here to open settings and return to parents.
 */
package com.galnevio.pauserex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenNavigator {
    public static void setScreen(final Minecraft minecraft, final Screen screen) {
        minecraft.setScreen(screen);
    }

    private ScreenNavigator() {}
}
