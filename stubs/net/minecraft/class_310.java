package net.minecraft;

/**
 * Stand-in for the game client: the server it is on, the screen it shows and its keyboard. Members
 * that the mod does not call have plain names.
 */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public final class_309 field_1774 = new class_309();
    private class_642 server;
    private class_437 screen;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /**
     * The entry of the server the client is on, or null when it is on none.
     */
    public class_642 method_1558() {
        return server;
    }

    public void setServer(class_642 server) {
        this.server = server;
    }

    /**
     * Shows the screen; null shows none.
     */
    public void method_1507(class_437 screen) {
        // Only stored; the game also removes the old screen and initializes the new one.
        this.screen = screen;
    }

    public class_437 getScreen() {
        return screen;
    }
}
