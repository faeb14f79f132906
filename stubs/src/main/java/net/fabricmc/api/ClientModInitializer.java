// Stand-in of the Fabric loader's API (stubs/): a mod's client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
