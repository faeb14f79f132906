// Stand-in of the game client (stubs/): the one client object, with its screen holder, font and sounds.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.sounds.SoundManager;

public final class Minecraft {
    /** The GUI size of a 1280 x 720 window at GUI scale 3. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
