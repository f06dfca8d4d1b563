package net.minecraft;

/**
 * Stand-in for the game's keyboard handler; its clipboard is kept in memory.
 */
public class class_309 {
    private String clipboard = "";

    public void method_1455(String text) {
        // Kept in this object only; the game writes the system clipboard.
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
