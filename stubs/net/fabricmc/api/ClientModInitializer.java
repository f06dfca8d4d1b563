package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint: started once, after every main entrypoint.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
