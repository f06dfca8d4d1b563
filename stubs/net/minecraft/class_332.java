package net.minecraft;

/**
 * Stand-in for the game's draw context: it draws text only, into lines of plain text.
 */
public class class_332 {
    private final StringBuilder frame = new StringBuilder();
    private final StringBuilder line = new StringBuilder();

    /**
     * Adds the text to the line being drawn, a space after what is already on it.
     */
    public void drawString(String text) {
        if (text.isEmpty()) return;
        if (line.length() > 0) line.append(' ');
        line.append(text);
    }

    /**
     * Ends the line being drawn, with the prefix in front; returns false, and adds no line, when
     * nothing was drawn on it.
     */
    public boolean endLine(String prefix) {
        boolean drawn = line.length() > 0;
        if (drawn) frame.append(prefix).append(line).append('\n');
        line.setLength(0);
        return drawn;
    }

    @Override
    public String toString() {
        return frame.toString();
    }
}
