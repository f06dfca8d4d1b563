package net.minecraft;

/**
 * Stand-in for the game's screen element: a part of a screen that takes clicks and focus.
 */
public interface class_364 {
}
