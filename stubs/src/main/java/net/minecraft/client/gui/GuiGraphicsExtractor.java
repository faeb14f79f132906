// Stand-in of the game client (stubs/): draws nothing on a screen. It records each text and sprite a frame draws,
// in screen coordinates after the pose transform, and reports a blit whose texture is missing from the class path
// or is not of the size given.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class GuiGraphicsExtractor {
    /** Each texture's "width x height", or "none" when it is not on the class path. */
    private static final Map<Identifier, String> TEXTURE_SIZES = new ConcurrentHashMap<>();

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<String> drawn() {
        return drawn;
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {}

    public void fillGradient(int x0, int y0, int x1, int y1, int colorTop, int colorBottom) {}

    public void text(Font font, Component text, int x, int y, int color) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add("text \"%s\" x=%d y=%d color=%08X".formatted(text.getString(), Math.round(at.x), Math.round(at.y), color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        Vector2f from = pose.transformPosition(x, y, new Vector2f());
        Vector2f to = pose.transformPosition(x + width, y + height, new Vector2f());
        drawn.add("sprite %s region u=%d v=%d w=%d h=%d at x=%d y=%d w=%d h=%d".formatted(texture, (int) u, (int) v,
                regionWidth, regionHeight, Math.round(from.x), Math.round(from.y),
                Math.round(to.x - from.x), Math.round(to.y - from.y)));
        String expected = textureWidth + "x" + textureHeight;
        String actual = TEXTURE_SIZES.computeIfAbsent(texture, GuiGraphicsExtractor::textureSize);
        if (!actual.equals(expected)) {
            drawn.add("missing texture %s (expected %s, found %s)".formatted(texture, expected, actual));
        }
    }

    private static String textureSize(Identifier texture) {
        String path = "assets/" + texture.namespace() + "/" + texture.path();
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            return image == null ? "none" : image.getWidth() + "x" + image.getHeight();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
