/*
 * A Cloth Config list entry that holds no value and shows one button, which runs the given action
 * when pressed. It reports itself as never edited and has no value or default, so saving the
 * screen stores nothing for it. render places and sizes the button for the row each frame. The
 * button is returned from both method_25396 and narratables, which lets it take input and
 * narration.
 */
package dev.galrelio.onlytheessentials.integration;

import java.util.List;
import java.util.Optional;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_6379;

@Environment(EnvType.CLIENT)
public class ActionButtonListEntry extends TooltipListEntry<Void> {
    private final class_4185 button;

    public ActionButtonListEntry(class_2561 label, Runnable action) {
        // The entry gets an empty label and a tooltip supplier that always returns empty, so the
        // only visible text is the button's own label.
        super(class_2561.method_43473(), () -> Optional.empty(), true);
        this.button = class_4185.method_46430(label, b -> action.run())
                .method_46434(0, 0, 180, 20)
                .method_46431();
    }

    @Override
    public boolean isEdited() {
        return false;
    }

    @Override
    public Void getValue() {
        return null;
    }

    @Override
    public Optional<Void> getDefaultValue() {
        return Optional.empty();
    }

    @Override
    public int getItemHeight() {
        return 24;
    }

    @Override
    public void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isHovered, float delta) {
        super.render(graphics, index, y, x, entryWidth, entryHeight, mouseX, mouseY, isHovered, delta);
        // The width is the row width less 6 on each side, with a floor of 80. For example,
        // entryWidth 300 gives 288 and entryWidth 50 gives 80.
        int width = Math.max(80, entryWidth - 12);
        this.button.method_48229(x + 6, y + 2);
        this.button.method_25358(width);
        this.button.method_53533(20);
        this.button.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public List<? extends class_364> method_25396() {
        return List.of(this.button);
    }

    @Override
    public List<? extends class_6379> narratables() {
        return List.of(this.button);
    }
}
