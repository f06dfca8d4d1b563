/*
 * Builds the Mod Menu config screen with Cloth Config and binds each entry to a getter and setter
 * of OnlyTheEssentialsConfig. Most entries write back through save consumers when the screen is
 * saved. The preset, import and active-preset actions act at once: they change the config, save it
 * and replace the screen with a newly built one, so every field is read back from the config. The
 * static strings prefill text fields and dropdowns on each build. The saving runnable finishes a
 * save by storing the active preset and the server list for the preset chosen in the binding
 * dropdown.
 */
package dev.galrelio.onlytheessentials.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.galrelio.onlytheessentials.config.OnlyTheEssentialsConfig;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.DropdownBoxEntry;
import me.shedaniel.clothconfig2.gui.entries.StringListEntry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {
    /**
     * These fields are static, so they outlive each built screen. Save consumers store null as an
     * empty string, which keeps later isBlank and contains checks free of null.
     */
    private static String importBuffer = "";
    private static String selectedPreset = "";
    private static String createPresetName = "";
    private static String renameTargetName = "";
    private static String bindPresetName = "";
    private static String bindServersBuffer = "";

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ModMenuIntegration::createConfigScreen;
    }

    /**
     * Builds a complete screen on every call. Rebuilds pass the same parent, so closing a rebuilt
     * screen still returns to the screen that first opened the config.
     */
    private static class_437 createConfigScreen(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("onlytheessentials.config.title"));

        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43471("onlytheessentials.config.category"));
        ConfigCategory players = builder.getOrCreateCategory(class_2561.method_43471("onlytheessentials.config.category.filters"));
        ConfigCategory presets = builder.getOrCreateCategory(class_2561.method_43471("onlytheessentials.config.category.presets"));
        ConfigCategory hitbox = builder.getOrCreateCategory(class_2561.method_43471("onlytheessentials.config.category.hitbox"));
        ConfigCategory aim = builder.getOrCreateCategory(class_2561.method_43471("onlytheessentials.config.category.aim"));
        ConfigCategory io = builder.getOrCreateCategory(class_2561.method_43471("onlytheessentials.config.category.io"));

        List<String> available = OnlyTheEssentialsConfig.getAvailablePresetNames();
        // Start from the active preset; if it is no longer listed, fall back to the first name
        // listed. The create, rename and delete buttons make their pick active before the rebuild.
        selectedPreset = OnlyTheEssentialsConfig.getActivePresetName();
        if (!available.contains(selectedPreset) && !available.isEmpty()) selectedPreset = available.get(0);
        // The binding dropdown keeps its previous pick while that preset still exists; otherwise
        // it follows the selected preset. Its servers field is then loaded from the config, so
        // servers a and b show as "a, b".
        if (bindPresetName.isBlank() || !available.contains(bindPresetName)) bindPresetName = selectedPreset;
        bindServersBuffer = joinServers(OnlyTheEssentialsConfig.getServersBoundToPreset(bindPresetName));

        general.addEntry(builder.entryBuilder()
                .startBooleanToggle(class_2561.method_43471("onlytheessentials.config.enabled"), OnlyTheEssentialsConfig.isEnabled())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.enabled.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setEnabled)
                .build());

        general.addEntry(builder.entryBuilder()
                .startBooleanToggle(class_2561.method_43471("onlytheessentials.config.simplify_other_players"), OnlyTheEssentialsConfig.getSimplifyOtherPlayers())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.simplify_other_players.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setSimplifyOtherPlayers)
                .build());

        // The save consumer only updates selectedPreset. Applying a preset is done by the watcher
        // below, and storing it is done by the saving runnable.
        DropdownBoxEntry<String> activePresetEntry = builder.entryBuilder()
                .startDropdownMenu(class_2561.method_43471("onlytheessentials.config.active_preset"), selectedPreset, s -> s)
                .setSelections(available)
                .setDefaultValue(selectedPreset)
                .setSaveConsumer(v -> selectedPreset = v == null ? "" : v)
                .build();
        general.addEntry(activePresetEntry);

        // apply the chosen preset right away and reopen the screen with its values
        general.addEntry(new OnChangeWatcherListEntry(
                () -> safe(activePresetEntry.getValue()),
                next -> {
                    // If the dropdown still shows the active preset, nothing is applied and the
                    // screen is not rebuilt; a blank value is skipped too.
                    if (next.isBlank() || next.equals(OnlyTheEssentialsConfig.getActivePresetName())) return;
                    OnlyTheEssentialsConfig.applyPresetByName(next);
                    OnlyTheEssentialsConfig.save();
                    // The old screen is replaced, so unsaved edits in its other fields are lost
                    // and the new screen reads every value from the config.
                    class_310.method_1551().method_1507(createConfigScreen(parent));
                }
        ));

        players.addEntry(builder.entryBuilder()
                .startFloatField(class_2561.method_43471("onlytheessentials.config.simplify_distance"), OnlyTheEssentialsConfig.getSimplifyDistance())
                .setMin(-1.0f).setMax(512.0f)
                .setDefaultValue(-1.0f)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.simplify_distance.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setSimplifyDistance)
                .build());

        // valueOf throws IllegalArgumentException when the stored mode name matches no
        // PlayerListMode constant, and the screen is then not built.
        players.addEntry(builder.entryBuilder()
                .startEnumSelector(class_2561.method_43471("onlytheessentials.config.player_list_mode"), OnlyTheEssentialsConfig.PlayerListMode.class,
                        OnlyTheEssentialsConfig.PlayerListMode.valueOf(OnlyTheEssentialsConfig.getPlayerListModeName()))
                .setDefaultValue(OnlyTheEssentialsConfig.PlayerListMode.BLACKLIST)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.player_list_mode.tooltip"))
                .setSaveConsumer(v -> OnlyTheEssentialsConfig.setPlayerListModeName(v.name()))
                .build());

        // The widget edits its own ArrayList, not the list returned by getPlayerList; changes
        // reach the config only through setPlayerList when the screen is saved.
        players.addEntry(builder.entryBuilder()
                .startStrList(class_2561.method_43471("onlytheessentials.config.player_list"), new ArrayList<>(OnlyTheEssentialsConfig.getPlayerList()))
                .setDefaultValue(new ArrayList<>())
                .setTooltip(class_2561.method_43471("onlytheessentials.config.player_list.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setPlayerList)
                .build());

        // Read-only line listing every preset name, comma-separated, as it stood when this screen
        // was built.
        presets.addEntry(builder.entryBuilder()
                .startTextDescription(class_2561.method_43470(String.join(", ", available)))
                .build());

        StringListEntry createPresetNameEntry = builder.entryBuilder()
                .startStrField(class_2561.method_43471("onlytheessentials.config.preset_create_name"), createPresetName)
                .setDefaultValue("")
                .setSaveConsumer(v -> createPresetName = v == null ? "" : v)
                .build();
        presets.addEntry(createPresetNameEntry);
        presets.addEntry(new ActionButtonListEntry(
                class_2561.method_43471("onlytheessentials.config.preset_button_create"),
                () -> {
                    // The button reads the field's live text, because createPresetName is written
                    // only by the save consumer when the screen is saved.
                    String presetName = safe(createPresetNameEntry.getValue());
                    if (!presetName.isBlank()) {
                        // The preset is created or updated before applyPresetByName, so the name
                        // exists by the time it is applied.
                        OnlyTheEssentialsConfig.createOrUpdateUserPreset(presetName);
                        OnlyTheEssentialsConfig.applyPresetByName(presetName);
                        OnlyTheEssentialsConfig.save();
                        class_310.method_1551().method_1507(createConfigScreen(parent));
                    }
                }
        ));

        StringListEntry renameTargetNameEntry = builder.entryBuilder()
                .startStrField(class_2561.method_43471("onlytheessentials.config.preset_rename_target"), renameTargetName)
                .setDefaultValue("")
                .setSaveConsumer(v -> renameTargetName = v == null ? "" : v)
                .build();
        presets.addEntry(renameTargetNameEntry);
        presets.addEntry(new ActionButtonListEntry(
                class_2561.method_43471("onlytheessentials.config.preset_button_rename"),
                () -> {
                    // The source name is whatever the active-preset dropdown shows at click time,
                    // and the target is the text in the rename field.
                    String selected = safe(activePresetEntry.getValue());
                    String target = safe(renameTargetNameEntry.getValue());
                    // The screen is rebuilt only when the rename reports success; an active preset
                    // stays active under its new name.
                    if (!selected.isBlank() && !target.isBlank() && OnlyTheEssentialsConfig.renameUserPreset(selected, target)) {
                        OnlyTheEssentialsConfig.save();
                        class_310.method_1551().method_1507(createConfigScreen(parent));
                    }
                }
        ));

        presets.addEntry(new ActionButtonListEntry(
                class_2561.method_43471("onlytheessentials.config.preset_button_delete"),
                () -> {
                    String selected = safe(activePresetEntry.getValue());
                    if (!selected.isBlank()) {
                        boolean deleted = OnlyTheEssentialsConfig.deleteUserPreset(selected);
                        List<String> names = OnlyTheEssentialsConfig.getAvailablePresetNames();
                        // With no presets left, the selection falls back to the name DEFAULT. The
                        // pick is applied, so the deleted preset's settings are not kept under it;
                        // a refused delete picks nothing and leaves the selection as it is.
                        if (deleted) OnlyTheEssentialsConfig.applyPresetByName(names.isEmpty() ? "DEFAULT" : names.get(0));
                        // Save and rebuild run even when the delete is refused, so the screen
                        // reloads from the config either way.
                        OnlyTheEssentialsConfig.save();
                        class_310.method_1551().method_1507(createConfigScreen(parent));
                    }
                }
        ));

        // Its default is selectedPreset, not the bound preset, so resetting this dropdown points
        // the servers field at the active preset once the watcher below reloads it.
        DropdownBoxEntry<String> bindPresetEntry = builder.entryBuilder()
                .startDropdownMenu(class_2561.method_43471("onlytheessentials.config.auto_preset"), bindPresetName, s -> s)
                .setSelections(available)
                .setDefaultValue(selectedPreset)
                .setSaveConsumer(v -> bindPresetName = v == null ? "" : v)
                .build();
        presets.addEntry(bindPresetEntry);

        StringListEntry bindServersEntry = builder.entryBuilder()
                .startStrField(class_2561.method_43471("onlytheessentials.config.auto_servers_for_preset"), bindServersBuffer)
                .setDefaultValue("")
                .setTooltip(class_2561.method_43471("onlytheessentials.config.auto_servers_for_preset.tooltip"))
                .setSaveConsumer(v -> bindServersBuffer = v == null ? "" : v)
                .build();
        presets.addEntry(bindServersEntry);

        // reload the servers field when the preset to bind changes
        presets.addEntry(new OnChangeWatcherListEntry(
                () -> safe(bindPresetEntry.getValue()),
                next -> {
                    // Only a real change reloads. Setting bindPresetName first means the next
                    // check sees no change.
                    if (next.equals(bindPresetName)) return;
                    bindPresetName = next;
                    bindServersBuffer = joinServers(OnlyTheEssentialsConfig.getServersBoundToPreset(bindPresetName));
                    // Text typed into the servers field for the previous preset is replaced here
                    // and never stored, because the saving runnable stores servers only for the
                    // preset chosen when saving.
                    bindServersEntry.setValue(bindServersBuffer);
                }
        ));

        presets.addEntry(builder.entryBuilder()
                .startTextDescription(class_2561.method_43471("onlytheessentials.config.auto_bind_list_help"))
                .build());

        hitbox.addEntry(builder.entryBuilder()
                .startBooleanToggle(class_2561.method_43471("onlytheessentials.config.hitbox_fill"), OnlyTheEssentialsConfig.getHitboxFill())
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.hitbox_fill.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setHitboxFill)
                .build());

        hitbox.addEntry(builder.entryBuilder()
                .startFloatField(class_2561.method_43471("onlytheessentials.config.hitbox_line_thickness"), OnlyTheEssentialsConfig.getHitboxLineThickness())
                .setMin(0.5f).setMax(8.0f)
                .setDefaultValue(2.0f)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.hitbox_line_thickness.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setHitboxLineThickness)
                .build());

        // The four stored channels are packed into one ARGB int for the widget and split back by
        // the save consumer. No default value is set for these color fields.
        hitbox.addEntry(builder.entryBuilder()
                .startAlphaColorField(class_2561.method_43471("onlytheessentials.config.hitbox_color"), toColor(
                        OnlyTheEssentialsConfig.getHitboxColorA(),
                        OnlyTheEssentialsConfig.getHitboxColorR(),
                        OnlyTheEssentialsConfig.getHitboxColorG(),
                        OnlyTheEssentialsConfig.getHitboxColorB()))
                .setSaveConsumer(ModMenuIntegration::setHitboxColorFromArgb)
                .build());

        hitbox.addEntry(builder.entryBuilder()
                .startAlphaColorField(class_2561.method_43471("onlytheessentials.config.hitbox_can_hit_color"), toColor(
                        OnlyTheEssentialsConfig.getHitboxCanHitColorA(),
                        OnlyTheEssentialsConfig.getHitboxCanHitColorR(),
                        OnlyTheEssentialsConfig.getHitboxCanHitColorG(),
                        OnlyTheEssentialsConfig.getHitboxCanHitColorB()))
                .setSaveConsumer(ModMenuIntegration::setHitboxCanHitColorFromArgb)
                .build());

        aim.addEntry(builder.entryBuilder()
                .startBooleanToggle(class_2561.method_43471("onlytheessentials.config.aim_direction_line_enabled"), OnlyTheEssentialsConfig.getAimDirectionLineEnabled())
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.aim_direction_line_enabled.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setAimDirectionLineEnabled)
                .build());

        aim.addEntry(builder.entryBuilder()
                .startFloatField(class_2561.method_43471("onlytheessentials.config.aim_direction_line_length"), OnlyTheEssentialsConfig.getAimDirectionLineLength())
                .setMin(1.0f).setMax(64.0f)
                .setDefaultValue(10.0f)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.aim_direction_line_length.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setAimDirectionLineLength)
                .build());

        aim.addEntry(builder.entryBuilder()
                .startFloatField(class_2561.method_43471("onlytheessentials.config.aim_direction_line_thickness"), OnlyTheEssentialsConfig.getAimDirectionLineThickness())
                .setMin(0.5f).setMax(8.0f)
                .setDefaultValue(2.0f)
                .setTooltip(class_2561.method_43471("onlytheessentials.config.aim_direction_line_thickness.tooltip"))
                .setSaveConsumer(OnlyTheEssentialsConfig::setAimDirectionLineThickness)
                .build());

        aim.addEntry(builder.entryBuilder()
                .startAlphaColorField(class_2561.method_43471("onlytheessentials.config.aim_direction_line_color"), toColor(
                        OnlyTheEssentialsConfig.getAimDirectionLineColorA(),
                        OnlyTheEssentialsConfig.getAimDirectionLineColorR(),
                        OnlyTheEssentialsConfig.getAimDirectionLineColorG(),
                        OnlyTheEssentialsConfig.getAimDirectionLineColorB()))
                .setSaveConsumer(ModMenuIntegration::setAimColorFromArgb)
                .build());

        aim.addEntry(builder.entryBuilder()
                .startAlphaColorField(class_2561.method_43471("onlytheessentials.config.aim_direction_line_can_hit_color"), toColor(
                        OnlyTheEssentialsConfig.getAimDirectionLineCanHitColorA(),
                        OnlyTheEssentialsConfig.getAimDirectionLineCanHitColorR(),
                        OnlyTheEssentialsConfig.getAimDirectionLineCanHitColorG(),
                        OnlyTheEssentialsConfig.getAimDirectionLineCanHitColorB()))
                .setSaveConsumer(ModMenuIntegration::setAimCanHitColorFromArgb)
                .build());

        // Shows the export JSON as it was when the screen was built; an import rebuilds the screen
        // and so refreshes it.
        io.addEntry(builder.entryBuilder()
                .startTextDescription(class_2561.method_43470(OnlyTheEssentialsConfig.exportJsonString()))
                .build());

        StringListEntry importJsonEntry = builder.entryBuilder()
                .startStrField(class_2561.method_43471("onlytheessentials.config.import_json"), importBuffer)
                .setDefaultValue("")
                .setTooltip(class_2561.method_43471("onlytheessentials.config.import_json.tooltip"))
                .setSaveConsumer(v -> importBuffer = v == null ? "" : v)
                .build();
        io.addEntry(importJsonEntry);

        // exportJsonString is called again on each click, so the clipboard gets the config as it
        // is at that moment.
        io.addEntry(new ActionButtonListEntry(
                class_2561.method_43471("onlytheessentials.config.io_copy_export"),
                () -> class_310.method_1551().field_1774.method_1455(OnlyTheEssentialsConfig.exportJsonString())
        ));

        io.addEntry(new ActionButtonListEntry(
                class_2561.method_43471("onlytheessentials.config.io_import_now"),
                () -> {
                    // The button reads the field's live text. Clearing importBuffer before the
                    // rebuild leaves the new screen's import field empty.
                    String json = safe(importJsonEntry.getValue());
                    if (!json.isBlank()) {
                        OnlyTheEssentialsConfig.importFromJsonString(json);
                        importBuffer = "";
                        OnlyTheEssentialsConfig.save();
                        class_310.method_1551().method_1507(createConfigScreen(parent));
                    }
                }
        ));

        // The active-preset dropdown's value becomes the selection name and is passed to
        // createOrUpdateUserPreset; a null value is passed as an empty name. bindServersBuffer is
        // read here, so it holds the typed server list only after its save consumer has run or
        // after the watcher has refreshed it.
        builder.setSavingRunnable(() -> {
            String active = safe(activePresetEntry.getValue());
            OnlyTheEssentialsConfig.setActivePresetSelectionName(active);
            OnlyTheEssentialsConfig.createOrUpdateUserPreset(active);
            // Bindings are written only for the preset shown in the binding dropdown; other
            // presets keep their stored servers.
            OnlyTheEssentialsConfig.setServersForPreset(safe(bindPresetEntry.getValue()), parseServers(bindServersBuffer));
            OnlyTheEssentialsConfig.save();
        });

        return builder.build();
    }

    /**
     * Each channel is masked to 8 bits and packed as alpha, red, green, blue from the high byte
     * down. For example, a=255, r=16, g=32, b=48 gives 0xFF102030, and r=300 is cut to 300 & 0xFF
     * = 44.
     */
    private static int toColor(int a, int r, int g, int b) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /**
     * Maps null to an empty string, so dropdown and field values can be used with isBlank and
     * equals without null checks.
     */
    private static String safe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Joins the names with a comma and a space, a form that parseServers reads back; an empty list
     * gives an empty string.
     */
    private static String joinServers(List<String> servers) {
        return String.join(", ", servers);
    }

    /**
     * Splits on any run of commas, semicolons, newlines, carriage returns, tabs or spaces, then
     * trims each part. Empty parts are dropped and only the first of each duplicate is kept, in
     * order, so "a.net, b.net;a.net" gives [a.net, b.net]. A leading separator yields an empty
     * first part, which the isEmpty check drops. Null or blank input gives an empty list.
     */
    private static List<String> parseServers(String raw) {
        List<String> out = new ArrayList<>();
        if (raw == null || raw.isBlank()) return out;
        String[] parts = raw.split("[,;\\n\\r\\t ]+");
        for (String p : parts) {
            String s = p == null ? "" : p.trim();
            if (!s.isEmpty() && !out.contains(s)) out.add(s);
        }
        return out;
    }

    /**
     * Unsigned shifts and masks split the widget's ARGB int back into four 0 to 255 channels, the
     * reverse of toColor. For example, 0x80FF0000 gives A=128, R=255, G=0, B=0.
     */
    private static void setHitboxColorFromArgb(int argb) {
        OnlyTheEssentialsConfig.setHitboxColorA((argb >>> 24) & 0xFF);
        OnlyTheEssentialsConfig.setHitboxColorR((argb >>> 16) & 0xFF);
        OnlyTheEssentialsConfig.setHitboxColorG((argb >>> 8) & 0xFF);
        OnlyTheEssentialsConfig.setHitboxColorB(argb & 0xFF);
    }

    /**
     * Same split as setHitboxColorFromArgb, written to the can-hit hitbox color setters.
     */
    private static void setHitboxCanHitColorFromArgb(int argb) {
        OnlyTheEssentialsConfig.setHitboxCanHitColorA((argb >>> 24) & 0xFF);
        OnlyTheEssentialsConfig.setHitboxCanHitColorR((argb >>> 16) & 0xFF);
        OnlyTheEssentialsConfig.setHitboxCanHitColorG((argb >>> 8) & 0xFF);
        OnlyTheEssentialsConfig.setHitboxCanHitColorB(argb & 0xFF);
    }

    /**
     * Same split, written to the aim direction line color setters.
     */
    private static void setAimColorFromArgb(int argb) {
        OnlyTheEssentialsConfig.setAimDirectionLineColorA((argb >>> 24) & 0xFF);
        OnlyTheEssentialsConfig.setAimDirectionLineColorR((argb >>> 16) & 0xFF);
        OnlyTheEssentialsConfig.setAimDirectionLineColorG((argb >>> 8) & 0xFF);
        OnlyTheEssentialsConfig.setAimDirectionLineColorB(argb & 0xFF);
    }

    /**
     * Same split, written to the aim direction line can-hit color setters.
     */
    private static void setAimCanHitColorFromArgb(int argb) {
        OnlyTheEssentialsConfig.setAimDirectionLineCanHitColorA((argb >>> 24) & 0xFF);
        OnlyTheEssentialsConfig.setAimDirectionLineCanHitColorR((argb >>> 16) & 0xFF);
        OnlyTheEssentialsConfig.setAimDirectionLineCanHitColorG((argb >>> 8) & 0xFF);
        OnlyTheEssentialsConfig.setAimDirectionLineCanHitColorB(argb & 0xFF);
    }
}
