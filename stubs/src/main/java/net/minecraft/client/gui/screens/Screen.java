// Stand-in of the game client (stubs/): a GUI screen with its widgets and the client's input handling.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public List<Button> widgets() {
        return List.copyOf(widgets);
    }

    /** Called each time the screen is shown: clears the widgets, sets the size, then runs init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        widgets.clear();
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button widget : widgets) {
            if (widget.visible) {
                widget.extractRenderState(graphics, font);
            }
        }
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes the screen in this stub; the game's screen first asks
        // shouldCloseOnEsc() and keeps the screen open when it returns false.
        if (event.isEscape()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean keyReleased(KeyEvent event) {
        return false;
    }

    /** A left click goes to the visible, active button under the point. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only left clicks reach a button in this stub; the game hands every button to the child
        // under the point, and that widget decides which buttons it accepts.
        if (event.button() != 0) {
            return false;
        }
        for (Button widget : widgets()) {
            if (widget.visible && widget.active && widget.isMouseOver(event.x(), event.y())) {
                widget.onPress();
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
