package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Stand-in for the screen that Cloth Config builds: every category, one after the other, with its
 * rows; a row that draws nothing gets no number.
 */
public class ClothConfigScreen extends class_437 {
    private static final int ROW_WIDTH = 220;

    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final List<TooltipListEntry<?>> shownRows = new ArrayList<>();

    public ClothConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        shownRows.clear();
        int y = 0;
        for (ConfigCategory category : categories) {
            graphics.drawString("== " + category.getTitle().getString() + " ==");
            graphics.endLine("");
            for (TooltipListEntry<?> entry : category.getEntries()) {
                entry.render(graphics, shownRows.size(), y, 0, ROW_WIDTH, entry.getItemHeight(), mouseX, mouseY, false, delta);
                y += entry.getItemHeight();
                if (graphics.endLine((shownRows.size() + 1) + ". ")) shownRows.add(entry);
            }
        }
    }

    /**
     * The numbered rows of the last frame; row 1 is the first.
     */
    public List<TooltipListEntry<?>> getShownRows() {
        return shownRows;
    }

    /**
     * Hands every row's value to its save consumer, in order, runs the saving runnable, then shows
     * the parent screen again.
     */
    public void save() {
        for (ConfigCategory category : categories) {
            category.getEntries().forEach(TooltipListEntry::save);
        }
        savingRunnable.run();
        class_310.method_1551().method_1507(parent);
    }
}
