// Stand-in of the game client (stubs/): the one client object, with its current screen, font and sounds.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;

public final class Minecraft {
    /** The GUI size of a 1280 x 720 window at GUI scale 3. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    public final Font font = new Font();
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();

    /** Makes the screen current and (re)initialises it; null means no screen, back in the world. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
