// Stand-in of the Fabric loader's API (stubs/): the running loader, its config folder and the mods' entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.Launcher;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Launcher.instance();
    }

    /** The config folder under the game folder. */
    Path getConfigDir();

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
