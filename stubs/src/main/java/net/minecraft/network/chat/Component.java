// Stand-in of the game client (stubs/): a piece of text, resolved through the language table.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent empty() {
        return new MutableComponent(null, new Object[0]);
    }
}
