package com.galnevio.pauserex.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Mod Menu integration that opens the config screen. */
public final class PauseRexModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Each open builds a new screen, and with it a fresh draft from the live config.
        return PauseRexConfigScreen::new;
    }
}
