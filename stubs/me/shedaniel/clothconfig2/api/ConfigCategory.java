package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;

import net.minecraft.class_2561;

/**
 * Stand-in for Cloth Config's category: a titled part of the config screen, its rows in the order
 * they were added.
 */
public class ConfigCategory {
    private final class_2561 title;
    private final List<TooltipListEntry<?>> entries = new ArrayList<>();

    ConfigCategory(class_2561 title) {
        this.title = title;
    }

    public ConfigCategory addEntry(TooltipListEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public class_2561 getTitle() {
        return title;
    }

    public List<TooltipListEntry<?>> getEntries() {
        return entries;
    }
}
