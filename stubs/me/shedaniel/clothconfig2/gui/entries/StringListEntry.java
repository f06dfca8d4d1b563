package me.shedaniel.clothconfig2.gui.entries;

import net.minecraft.class_2561;

/**
 * Stand-in for Cloth Config's text field: the typed text is the value.
 */
public class StringListEntry extends TextFieldListEntry<String> {
    public StringListEntry(class_2561 fieldName, String value) {
        super(fieldName, value, text -> text, text -> text);
    }
}
