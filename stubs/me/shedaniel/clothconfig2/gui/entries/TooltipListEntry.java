package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_6379;

/**
 * Stand-in for Cloth Config's list entry with a tooltip: one row of a config screen. The stand-in
 * shows the tooltip at all times, after what the row draws itself, and asks no restart.
 */
public abstract class TooltipListEntry<T> {
    protected final class_2561 fieldName;
    Supplier<Optional<class_2561[]>> tooltipSupplier;

    protected TooltipListEntry(class_2561 fieldName, Supplier<Optional<class_2561[]>> tooltipSupplier, boolean requiresRestart) {
        this.fieldName = fieldName;
        this.tooltipSupplier = tooltipSupplier;
    }

    public abstract T getValue();

    public abstract Optional<T> getDefaultValue();

    /**
     * Whether the row holds an unsaved edit. The stand-in screen has no save prompt that asks it.
     */
    public boolean isEdited() {
        return false;
    }

    /**
     * Hands the row's value to its save consumer; a row with no value has nothing to save.
     */
    public void save() {
    }

    public int getItemHeight() {
        return 24;
    }

    public void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isHovered, float delta) {
        for (class_2561 line : tooltipSupplier.get().orElse(new class_2561[0])) {
            graphics.drawString("(" + line.getString() + ")");
        }
    }

    public abstract List<? extends class_364> method_25396();

    public abstract List<? extends class_6379> narratables();
}
