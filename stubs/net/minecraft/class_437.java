package net.minecraft;

/**
 * Stand-in for the game's screen: a title, drawn on every frame.
 */
public class class_437 {
    protected final class_2561 title;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /**
     * The game's base screen draws its widgets here, not the title.
     */
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.drawString(title.getString());
        graphics.endLine("");
    }
}
