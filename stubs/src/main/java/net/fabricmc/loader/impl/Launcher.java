// Stand-in of the Fabric loader (stubs/), the host's part of loading the mod and nothing more: it reads the mod's
// fabric.mod.json, applies its mixin configs through the Mixin library as game classes load, runs the client
// entrypoints and then starts the stand-in client. Start: Launcher [--gameDir DIR].
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher implements FabricLoader {
    private static Launcher instance;

    private final Path gameDir;
    private final JsonObject entrypoints;
    private final ClassLoader gameLoader;

    private Launcher(Path gameDir, JsonObject entrypoints, ClassLoader gameLoader) {
        this.gameDir = gameDir;
        this.entrypoints = entrypoints;
        this.gameLoader = gameLoader;
    }

    public static FabricLoader instance() {
        return instance;
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        JsonObject mod;
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("No fabric.mod.json on the class path");
            }
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        // The Mixin jar also names services of other launchers; this selects the stand-in's own.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (mod.has("mixins")) {
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
        }
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.enterDefaultPhase();

        ClassLoader gameLoader = new GameClassLoader(Launcher.class.getClassLoader(), service.createTransformer());
        JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
        instance = new Launcher(gameDir.toAbsolutePath(), entrypoints, gameLoader);
        Thread.currentThread().setContextClassLoader(gameLoader);

        for (ClientModInitializer initializer : instance.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
        gameLoader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class)
                .invoke(null, (Object) args);
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** A new instance of each entrypoint class listed under the key, loaded as a game class. */
    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> created = new ArrayList<>();
        if (entrypoints.has(key)) {
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                try {
                    created.add(type.cast(Class.forName(name.getAsString(), true, gameLoader)
                            .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Could not create entrypoint " + name, exception);
                }
            }
        }
        return created;
    }
}
