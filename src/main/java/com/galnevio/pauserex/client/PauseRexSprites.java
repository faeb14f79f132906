/*
 * Maps game sprites to pixel rectangles in two GUI textures and draws them through
 * GuiGraphicsExtractor.blit. Each Sprite gives a source rectangle; the public draw methods choose
 * the 256 px atlas or the 48 by 40 additions texture, and the private overloads pass the texture
 * size so blit can turn pixel coordinates into texture coordinates. Unscaled calls draw at the
 * sprite's own size, while scaled ones stretch the same source rectangle to a given width and
 * height. forObstacle turns a ground obstacle kind into its atlas sprite.
 */
package com.galnevio.pauserex.client;

import com.galnevio.pauserex.game.RunnerGame;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** Texture coordinates for the bundled runner atlas. */
public final class PauseRexSprites {
    public static final Identifier ATLAS =
            Identifier.fromNamespaceAndPath("pauserex", "textures/gui/atlas.png");
    public static final Identifier ADDITIONS =
            Identifier.fromNamespaceAndPath("pauserex", "textures/gui/runner_additions.png");
    /**
     * The atlas is square, so this value is passed as both texture width and height.
     */
    private static final int ATLAS_SIZE = 256;

    /**
     * u and v are the top-left pixel of the region in its texture; width and height are its size
     * in pixels.
     */
    public record Sprite(int u, int v, int width, int height) {}

    public static final Sprite REX_RUN_A = new Sprite(0, 0, 24, 24);
    public static final Sprite REX_RUN_B = new Sprite(24, 0, 24, 24);
    public static final Sprite REX_AIRBORNE = new Sprite(48, 0, 24, 24);
    public static final Sprite REX_CRASHED = new Sprite(72, 0, 24, 24);
    public static final Sprite REX_DUCK_A = new Sprite(0, 0, 24, 24);
    public static final Sprite REX_DUCK_B = new Sprite(24, 0, 24, 24);
    public static final Sprite FLY_A = new Sprite(0, 24, 24, 16);
    public static final Sprite FLY_B = new Sprite(24, 24, 24, 16);

    public static final Sprite STONE_SMALL = new Sprite(0, 26, 14, 16);
    public static final Sprite STONE_WIDE = new Sprite(16, 26, 20, 18);
    public static final Sprite STONE_CLUSTER = new Sprite(38, 26, 24, 18);
    public static final Sprite COPPER_PILLAR = new Sprite(66, 26, 12, 30);
    public static final Sprite COPPER_TOWER = new Sprite(80, 26, 16, 36);

    public static final Sprite CLOUD_LARGE = new Sprite(98, 26, 34, 13);
    public static final Sprite CLOUD_SMALL = new Sprite(134, 26, 22, 9);
    public static final Sprite BUSH = new Sprite(0, 64, 20, 13);
    public static final Sprite ROCK = new Sprite(22, 64, 16, 8);
    public static final Sprite SUN = new Sprite(40, 64, 16, 16);
    public static final Sprite MOON = new Sprite(58, 64, 16, 16);
    /**
     * Three small star variants in one array, so callers can pick among them by index.
     */
    public static final Sprite[] STARS = {
        new Sprite(76, 64, 3, 3), new Sprite(80, 64, 3, 3), new Sprite(84, 64, 3, 3)
    };
    public static final Sprite SPARKLE = new Sprite(108, 64, 5, 5);
    public static final Sprite RIDGE_FAR = new Sprite(0, 100, 128, 44);
    public static final Sprite RIDGE_NEAR = new Sprite(0, 146, 128, 28);
    public static final Sprite GROUND = new Sprite(0, 176, 128, 34);

    /**
     * Covers every ground obstacle kind; FLYING throws, as those sprites come from the additions
     * texture through drawAddition.
     */
    public static Sprite forObstacle(final RunnerGame.ObstacleKind kind) {
        return switch (kind) {
            case STONE_SMALL -> STONE_SMALL;
            case STONE_WIDE -> STONE_WIDE;
            case STONE_CLUSTER -> STONE_CLUSTER;
            case COPPER_PILLAR -> COPPER_PILLAR;
            case COPPER_TOWER -> COPPER_TOWER;
            case FLYING -> throw new IllegalArgumentException(
                    "Flying obstacles use the additions texture");
        };
    }

    public static void draw(
            final GuiGraphicsExtractor graphics,
            final Sprite sprite,
            final int x,
            final int y,
            final int tint) {
        draw(graphics, ATLAS, ATLAS_SIZE, ATLAS_SIZE, sprite, x, y, tint);
    }

    public static void drawAddition(
            final GuiGraphicsExtractor graphics,
            final Sprite sprite,
            final int x,
            final int y,
            final int tint) {
        // Passes 48 by 40 as the additions texture size; sprites drawn this way must lie inside
        // that area.
        draw(graphics, ADDITIONS, 48, 40, sprite, x, y, tint);
    }

    public static void drawScaled(
            final GuiGraphicsExtractor graphics,
            final Sprite sprite,
            final int x,
            final int y,
            final int width,
            final int height,
            final int tint) {
        draw(graphics, ATLAS, ATLAS_SIZE, ATLAS_SIZE, sprite, x, y, width, height, tint);
    }

    public static void drawAdditionScaled(
            final GuiGraphicsExtractor graphics,
            final Sprite sprite,
            final int x,
            final int y,
            final int width,
            final int height,
            final int tint) {
        draw(graphics, ADDITIONS, 48, 40, sprite, x, y, width, height, tint);
    }

    private static void draw(
            final GuiGraphicsExtractor graphics,
            final Identifier texture,
            final int textureWidth,
            final int textureHeight,
            final Sprite sprite,
            final int x,
            final int y,
            final int tint) {
        // Uses the sprite's own size as the on-screen size, so it is drawn one texture pixel per
        // GUI pixel.
        draw(
                graphics, texture, textureWidth, textureHeight,
                sprite, x, y, sprite.width(), sprite.height(), tint);
    }

    private static void draw(
            final GuiGraphicsExtractor graphics,
            final Identifier texture,
            final int textureWidth,
            final int textureHeight,
            final Sprite sprite,
            final int x,
            final int y,
            final int width,
            final int height,
            final int tint) {
        // Copies the sprite.width by sprite.height region at (u, v) into a width by height box at
        // (x, y), stretching when the sizes differ; tint is passed through to blit.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture,
                x,
                y,
                sprite.u(),
                sprite.v(),
                width,
                height,
                sprite.width(),
                sprite.height(),
                textureWidth,
                textureHeight,
                tint);
    }

    private PauseRexSprites() {}
}
