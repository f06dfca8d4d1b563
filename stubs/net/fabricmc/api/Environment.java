package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's marker of a class that only exists on one side of the game.
 */
public @interface Environment {
    EnvType value();
}
