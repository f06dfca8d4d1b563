package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's side of the game that a class belongs to.
 */
public enum EnvType {
    /**
     * Only CLIENT here; Fabric Loader also has SERVER.
     */
    CLIENT
}
