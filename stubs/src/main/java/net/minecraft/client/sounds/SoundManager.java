// Stand-in of the game client (stubs/): plays nothing. It records each play and resolves its event through
// assets/<namespace>/sounds.json as the client does, to the sound file or to a warning.
package net.minecraft.client.sounds;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;

public final class SoundManager {
    private final List<String> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add("sound %s pitch=%.2f volume=%.2f %s".formatted(sound.location(), sound.pitch(), sound.volume(),
                resolve(sound.location())));
    }

    /** The plays recorded since the last call. */
    public List<String> takePlayed() {
        List<String> taken = List.copyOf(played);
        played.clear();
        return taken;
    }

    private static String resolve(Identifier event) {
        if (BuiltInRegistries.SOUND_EVENT.get(event) == null) {
            return "warning: the event is not registered";
        }
        ClassLoader loader = SoundManager.class.getClassLoader();
        String definitions = "assets/" + event.namespace() + "/sounds.json";
        try (InputStream in = loader.getResourceAsStream(definitions)) {
            JsonObject entry = in == null ? null : Language.readJson(in).getAsJsonObject(event.path());
            JsonArray sounds = entry == null ? null : entry.getAsJsonArray("sounds");
            if (sounds == null || sounds.isEmpty()) {
                return "warning: no entry in " + definitions;
            }
            JsonElement first = sounds.get(0);
            // Only the first listed sound is checked in this stub; the game picks among all of an
            // event's entries by weight each time it plays.
            String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
            int colon = name.indexOf(':');
            String file = "assets/" + (colon < 0 ? event.namespace() : name.substring(0, colon)) + "/sounds/"
                    + name.substring(colon + 1) + ".ogg";
            return loader.getResource(file) == null ? "warning: missing sound file " + file : "file " + file;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
