package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Function;

import net.minecraft.class_2561;

/**
 * Stand-in for Cloth Config's dropdown: a field whose typed text is turned into one of its
 * selections.
 */
public class DropdownBoxEntry<T> extends TextFieldListEntry<T> {
    public DropdownBoxEntry(class_2561 fieldName, T value, Function<String, T> toObject) {
        super(fieldName, value, toObject, String::valueOf);
    }
}
