// Stand-in of the game client (stubs/): a translatable text whose %s arguments, Components among them, are
// filled in when it is resolved.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    /** The stand-in prints text without its style, so the colour is not kept. */
    public MutableComponent withStyle(ChatFormatting style) {
        return this;
    }

    @Override
    public String getString() {
        if (key == null) {
            return "";
        }
        String template = Language.getOrDefault(key);
        Object[] resolved = Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg)
                .toArray();
        try {
            return String.format(template, resolved);
        } catch (IllegalFormatException exception) {
            return template;
        }
    }
}
