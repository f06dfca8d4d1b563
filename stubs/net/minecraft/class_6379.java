package net.minecraft;

/**
 * Stand-in for the game's narratable: a part of a screen that narration reads out.
 */
public interface class_6379 {
}
