package dev.galrelio.onlytheessentials.integration;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_6379;

/**
 * Config list entry that holds no value and draws nothing; on every frame it reads the supplier and
 * hands the value to the consumer, so the screen can react to a pick before it is saved. The
 * consumer gets the same value again on every frame and must skip it itself.
 */
@Environment(EnvType.CLIENT)
public class OnChangeWatcherListEntry extends TooltipListEntry<Void> {
    private final Supplier<String> source;
    private final Consumer<String> onValue;

    public OnChangeWatcherListEntry(Supplier<String> source, Consumer<String> onValue) {
        // Empty field name and no tooltip, because the row shows nothing.
        super(class_2561.method_43473(), () -> Optional.empty(), false);
        this.source = source;
        this.onValue = onValue;
    }

    @Override
    public Void getValue() {
        // The only value a Void entry can hold, so there is nothing to save.
        return null;
    }

    @Override
    public Optional<Void> getDefaultValue() {
        return Optional.empty();
    }

    @Override
    public int getItemHeight() {
        // It takes no room in the list.
        return 0;
    }

    @Override
    public void render(class_332 graphics, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean isHovered, float delta) {
        // Only the screen's drawing drives this, so a new pick reaches the consumer no sooner than
        // the next frame.
        onValue.accept(source.get());
    }

    @Override
    public List<? extends class_364> method_25396() {
        return List.of();
    }

    @Override
    public List<? extends class_6379> narratables() {
        // Nothing to narrate, as the row shows nothing.
        return List.of();
    }
}
