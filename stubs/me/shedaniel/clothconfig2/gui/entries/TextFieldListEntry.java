package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_6379;

/**
 * Stand-in for Cloth Config's field entries, one class for every kind of field: the value is typed
 * as text and parsed, and a value that the field's rules refuse changes nothing. A row with no
 * parser only shows its label, as a text description does.
 */
public class TextFieldListEntry<T> extends TooltipListEntry<T> {
    Function<String, T> parser;
    private final Function<T, String> formatter;
    private T value;
    T defaultValue;
    Consumer<T> saveConsumer;

    public TextFieldListEntry(class_2561 fieldName, T value, Function<String, T> parser, Function<T, String> formatter) {
        super(fieldName, Optional::empty, false);
        this.value = value;
        this.parser = parser;
        this.formatter = formatter;
    }

    @Override
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public Optional<T> getDefaultValue() {
        return Optional.ofNullable(defaultValue);
    }

    /**
     * Takes typed text as the new value; throws IllegalArgumentException, keeping the value, when
     * the text is refused.
     */
    public void type(String text) {
        if (parser == null) throw new IllegalArgumentException("it takes no text");
        value = parser.apply(text);
    }

    /**
     * Puts the default value back; returns false when the field has none.
     */
    public boolean reset() {
        getDefaultValue().ifPresent(this::setValue);
        return defaultValue != null;
    }

    @Override
    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }

    @Override
    public void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isHovered, float delta) {
        graphics.drawString(parser == null ? fieldName.getString() : fieldName.getString() + ": " + formatter.apply(value));
        super.render(graphics, index, y, x, entryWidth, entryHeight, mouseX, mouseY, isHovered, delta);
    }

    @Override
    public List<? extends class_364> method_25396() {
        // No children here, so a press finds no button on this row; Cloth Config's field row holds
        // its text box and its reset button.
        return List.of();
    }

    @Override
    public List<? extends class_6379> narratables() {
        return List.of();
    }
}
