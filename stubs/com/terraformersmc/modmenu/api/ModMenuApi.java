package com.terraformersmc.modmenu.api;

/**
 * Stand-in for Mod Menu's entrypoint: a mod hands Mod Menu the factory of its config screen.
 */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
