package net.minecraft;

/**
 * Stand-in for the game's button: a label drawn in brackets, a place and size on the screen, and
 * an action that a press runs. Members that the mod does not call have plain names.
 */
public class class_4185 implements class_364, class_6379 {
    private final class_2561 message;
    private final PressAction onPress;
    /**
     * These stay zero until set; the game's button builder starts at 150 by 20.
     */
    private int x;
    private int y;
    private int width;
    private int height;

    private class_4185(class_2561 message, PressAction onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(new class_4185(message, onPress));
    }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public void method_53533(int height) {
        this.height = height;
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.drawString("[" + message.getString() + "]");
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static final class Builder {
        private final class_4185 button;

        private Builder(class_4185 button) {
            this.button = button;
        }

        /**
         * Sets the place and size.
         */
        public Builder method_46434(int x, int y, int width, int height) {
            button.method_48229(x, y);
            button.method_25358(width);
            button.method_53533(height);
            return this;
        }

        public class_4185 method_46431() {
            return button;
        }
    }
}
