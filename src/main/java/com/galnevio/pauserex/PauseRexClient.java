/*
 * Holds the client's live configuration in a static field and registers two sound events when the
 * client starts. Startup replaces the default config with whatever the config manager loads.
 * `save` and `saveHighScore` send every change through validation and a write before they swap the
 * live instance, so both depend on `onInitializeClient` having created the manager first.
 */
package com.galnevio.pauserex;

import com.galnevio.pauserex.config.ConfigManager;
import com.galnevio.pauserex.config.PauseRexConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entry point. Holds the live configuration and registers the mod's sound events during
 * client initialization.
 */
public final class PauseRexClient implements ClientModInitializer {
    public static final String MOD_ID = "pauserex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final SoundEvent JUMP_SOUND = sound("jump");
    public static final SoundEvent BUMP_SOUND = sound("bump");

    /**
     * Starts as a default instance so `config()` returns an object even before startup, and is
     * replaced by the loaded one.
     */
    private static PauseRexConfig config = new PauseRexConfig();
    private static ConfigManager configManager;

    @Override
    public void onInitializeClient() {
        configManager = new ConfigManager(FabricLoader.getInstance().getConfigDir(), LOGGER);
        config = configManager.load();

        register(JUMP_SOUND);
        register(BUMP_SOUND);

        LOGGER.info("Pause Rex initialized");
    }

    public static PauseRexConfig config() {
        return config;
    }

    /** Validates and saves the config. Live state changes only after the save succeeds. */
    public static boolean save(PauseRexConfig replacement) {
        PauseRexConfig validated = replacement.validated();
        if (!configManager.save(validated)) return false;
        // Assigning only after the write succeeded keeps the live config and the stored file in
        // step.
        config = validated;
        return true;
    }

    /** Saves only when the score beats the stored high score. */
    public static boolean saveHighScore(int highScore) {
        // A score equal to or below the stored one counts as success without writing; for example,
        // 120 against a stored 150 returns true and leaves the file untouched.
        if (highScore <= config.highScore) return true;
        // Edits a copy, so the live config changes only if `save` succeeds.
        PauseRexConfig replacement = config.copy();
        replacement.highScore = highScore;
        return save(replacement);
    }

    private static SoundEvent sound(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, path));
    }

    private static void register(SoundEvent event) {
        Registry.register(BuiltInRegistries.SOUND_EVENT, event.location(), event);
    }
}
