// Stand-in of the game client (stubs/): the two chat colours the mod styles its ON and OFF words with.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    RED
}
