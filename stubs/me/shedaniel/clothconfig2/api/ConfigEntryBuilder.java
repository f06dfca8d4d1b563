package me.shedaniel.clothconfig2.api;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import me.shedaniel.clothconfig2.gui.entries.FieldBuilder;
import me.shedaniel.clothconfig2.gui.entries.StringListEntry;
import me.shedaniel.clothconfig2.gui.entries.TextFieldListEntry;

import net.minecraft.class_2561;

/**
 * Stand-in for Cloth Config's entry builder: starts one builder a field, with the rules that turn
 * typed text into that kind of value.
 */
public class ConfigEntryBuilder {
    /**
     * Takes true or false.
     */
    public FieldBuilder<Boolean, TextFieldListEntry<Boolean>> startBooleanToggle(class_2561 fieldName, boolean value) {
        return new FieldBuilder<>(new TextFieldListEntry<>(fieldName, value, text -> switch (text) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new IllegalArgumentException("it is not true or false");
        }, String::valueOf));
    }

    /**
     * Takes a selection, which toObject makes of the typed text.
     */
    public <T> FieldBuilder<T, DropdownBoxEntry<T>> startDropdownMenu(class_2561 fieldName, T value, Function<String, T> toObject) {
        return new FieldBuilder<>(new DropdownBoxEntry<>(fieldName, value, toObject));
    }

    public FieldBuilder<Float, TextFieldListEntry<Float>> startFloatField(class_2561 fieldName, float value) {
        return new FieldBuilder<>(new TextFieldListEntry<>(fieldName, value, Float::valueOf, String::valueOf));
    }

    /**
     * Takes the name of a constant of the enum.
     */
    public <E extends Enum<E>> FieldBuilder<E, TextFieldListEntry<E>> startEnumSelector(class_2561 fieldName, Class<E> type, E value) {
        return new FieldBuilder<>(new TextFieldListEntry<>(fieldName, value, text -> Enum.valueOf(type, text), Enum::name));
    }

    /**
     * Takes a comma-separated list; blank items are dropped.
     */
    public FieldBuilder<List<String>, TextFieldListEntry<List<String>>> startStrList(class_2561 fieldName, List<String> value) {
        return new FieldBuilder<>(new TextFieldListEntry<>(fieldName, value,
                text -> Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList(),
                list -> String.join(", ", list)));
    }

    /**
     * A row that only shows the text and takes none.
     */
    public FieldBuilder<Void, TextFieldListEntry<Void>> startTextDescription(class_2561 text) {
        return new FieldBuilder<>(new TextFieldListEntry<>(text, null, null, v -> ""));
    }

    public FieldBuilder<String, StringListEntry> startStrField(class_2561 fieldName, String value) {
        return new FieldBuilder<>(new StringListEntry(fieldName, value));
    }

    /**
     * Takes a colour with alpha as #AARRGGBB.
     */
    public FieldBuilder<Integer, TextFieldListEntry<Integer>> startAlphaColorField(class_2561 fieldName, int value) {
        return new FieldBuilder<>(new TextFieldListEntry<>(fieldName, value, text -> {
            if (!text.matches("#[0-9a-fA-F]{8}")) throw new IllegalArgumentException("it is not #AARRGGBB");
            return Integer.parseUnsignedInt(text.substring(1), 16);
        }, argb -> String.format("#%08X", argb)));
    }
}
