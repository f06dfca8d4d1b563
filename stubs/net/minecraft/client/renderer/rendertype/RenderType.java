package net.minecraft.client.renderer.rendertype;

/**
 * Stand-in for the game's render type: only what one is made with, its name, the shapes it draws
 * and whether it blends what it draws with what lies behind.
 */
public final class RenderType {
    public enum Mode {
        LINES,
        QUADS
    }

    private final String name;
    private final Mode mode;
    private final boolean translucent;

    public RenderType(String name, Mode mode, boolean translucent) {
        this.name = name;
        this.mode = mode;
        this.translucent = translucent;
    }
}
