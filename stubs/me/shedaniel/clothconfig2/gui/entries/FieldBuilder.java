package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_2561;

/**
 * Stand-in for Cloth Config's field builders, one for every kind of field: each setter fills in the
 * entry that build() hands back.
 */
public class FieldBuilder<T, E extends TextFieldListEntry<T>> {
    private final E entry;

    public FieldBuilder(E entry) {
        this.entry = entry;
    }

    /**
     * The value that a reset of the field puts back.
     */
    public FieldBuilder<T, E> setDefaultValue(T value) {
        entry.defaultValue = value;
        return this;
    }

    public FieldBuilder<T, E> setTooltip(class_2561... tooltip) {
        entry.tooltipSupplier = () -> Optional.of(tooltip);
        return this;
    }

    public FieldBuilder<T, E> setSaveConsumer(Consumer<T> saveConsumer) {
        entry.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T, E> setMin(T min) {
        return require(v -> compare(v, min) >= 0, "it is below " + min);
    }

    public FieldBuilder<T, E> setMax(T max) {
        return require(v -> compare(v, max) <= 0, "it is above " + max);
    }

    public FieldBuilder<T, E> setSelections(List<T> selections) {
        List<T> copy = List.copyOf(selections);
        return require(copy::contains, "it is not one of " + copy);
    }

    public E build() {
        return entry;
    }

    /**
     * Makes the field refuse typed text whose value breaks the rule.
     */
    private FieldBuilder<T, E> require(Predicate<T> rule, String refusal) {
        Function<String, T> parse = entry.parser;
        entry.parser = text -> {
            T v = parse.apply(text);
            if (!rule.test(v)) throw new IllegalArgumentException(refusal);
            return v;
        };
        return this;
    }

    /**
     * Compares two values of a field with an order, such as a number field; NaN counts as above
     * every number.
     */
    @SuppressWarnings("unchecked")
    private static <T> int compare(T a, T b) {
        return ((Comparable<T>) a).compareTo(b);
    }
}
