// Stand-in of the game client (stubs/): a mouse press or release at a GUI point; button 0 is left, 1 right.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
