package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's main entrypoint: started once, on client and server alike.
 */
public interface ModInitializer {
    void onInitialize();
}
