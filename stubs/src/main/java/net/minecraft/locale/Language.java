// Stand-in of the game client (stubs/): the en_us language table, read from assets/<mod id>/lang/en_us.json
// of each mod whose fabric.mod.json is on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static Map<String, String> table;

    /** The text for a key; an unknown key comes back as the key itself. */
    public static synchronized String getOrDefault(String key) {
        // The table is loaded once, on first use, in this stub; the game rebuilds its table
        // whenever the language or the resource packs change.
        if (table == null) {
            table = load();
        }
        return table.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        ClassLoader loader = Language.class.getClassLoader();
        Map<String, String> loaded = new HashMap<>();
        try {
            for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (InputStream in = modJson.openStream()) {
                    String id = readJson(in).get("id").getAsString();
                    InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                    if (lang == null) {
                        continue;
                    }
                    try (lang) {
                        for (Map.Entry<String, JsonElement> entry : readJson(lang).entrySet()) {
                            loaded.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return loaded;
    }

    public static JsonObject readJson(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private Language() {}
}
