// Stand-in of the game client (stubs/): a named render pipeline; nothing is rendered.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
