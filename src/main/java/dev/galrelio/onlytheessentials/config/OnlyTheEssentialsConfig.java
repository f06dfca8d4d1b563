/*
 * Holds the mod's settings as static state, reads and writes them as pretty-printed JSON in the
 * loader's config directory, and manages named presets and per-server preset bindings. Settings
 * fall into two groups: global ones (enabled, simplifyOtherPlayers, active preset, presets, server
 * bindings) and preset-scoped ones (hitbox and aim-line look, simplify distance, player list and
 * mode). A preset is a PresetSettings snapshot of the preset-scoped group, and applying one
 * overwrites those fields. load() must run before the getters return file values. Every path into
 * the state runs values through the clamp and normalize helpers, so stored values stay within
 * their ranges.
 */
package dev.galrelio.onlytheessentials.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.galrelio.onlytheessentials.OnlyTheEssentialsMod;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Static-only holder: the private constructor blocks instances, and all state lives in static
 * fields shared by every caller. Nothing here synchronizes access.
 */
public final class OnlyTheEssentialsConfig {
    /**
     * Stored and serialized as the constant's name string, not as the enum, so the list-mode field
     * is always "BLACKLIST" or "WHITELIST" after normalizeMode.
     */
    public enum PlayerListMode {
        BLACKLIST,
        WHITELIST
    }

    /**
     * Used both to write the whole config and to turn each userPresets JSON object into a
     * PresetSettings.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class initializes, so the loader must already be running by the time
     * this class is first touched.
     */
    private static final Path PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("onlytheessentials.json");
    /**
     * Name used when a preset name is blank, when no presets exist, and as the fallback after
     * deleting the active preset; deleteUserPreset refuses to delete this name.
     */
    private static final String DEFAULT_PRESET_NAME = "DEFAULT";
    private static final float DEFAULT_HITBOX_LINE_THICKNESS = 2.0f;
    private static final float DEFAULT_AIM_LINE_LENGTH = 1.0f;
    private static final float DEFAULT_AIM_LINE_THICKNESS = 2.0f;
    /**
     * Negative sentinel: clampDistance maps any NaN or negative input to this value, so it is the
     * only negative distance that can be stored.
     */
    private static final float DEFAULT_SIMPLIFY_DISTANCE = -1.0f;

    /**
     * Global flag; it is not part of any preset, and a config file without this key leaves the
     * current value in place.
     */
    private static boolean enabled = true;
    private static boolean simplifyOtherPlayers = true;
    private static float simplifyDistance = DEFAULT_SIMPLIFY_DISTANCE;
    /**
     * Held as the enum name rather than the enum so it can be written straight into JSON and
     * PresetSettings.
     */
    private static String playerListMode = PlayerListMode.BLACKLIST.name();
    /**
     * Entries are trimmed, lower-cased with the root locale and deduplicated by every writer, so
     * lookups can use the same normalization.
     */
    private static List<String> playerList = new ArrayList<>();
    /**
     * Name of the preset last applied or selected; ensureRequiredPresetState re-points it to an
     * existing preset when the named one is missing.
     */
    private static String activePreset = DEFAULT_PRESET_NAME;
    /**
     * Named snapshots of the preset-scoped fields; keys are trimmed names, and after load or
     * import at least one entry always exists.
     */
    private static Map<String, PresetSettings> userPresets = new HashMap<>();
    /**
     * Maps a normalized server key (lower-case, no http/https prefix, no trailing dot) to a preset
     * name; getAutoPresetForServer reads it.
     */
    private static Map<String, String> autoPresetByServer = new HashMap<>();

    /**
     * Preset-scoped fields start here; snapshotCurrentSettings copies them out and applySnapshot
     * overwrites them.
     */
    private static boolean hitboxFill = false;
    private static float hitboxLineThickness = DEFAULT_HITBOX_LINE_THICKNESS;
    /**
     * Starts true here, but applyFromJsonObject sets it to false when the key is absent, and
     * PresetSettings starts it false.
     */
    private static boolean aimDirectionLineEnabled = true;
    private static float aimDirectionLineLength = DEFAULT_AIM_LINE_LENGTH;
    private static float aimDirectionLineThickness = DEFAULT_AIM_LINE_THICKNESS;
    /**
     * Colour channels in 0..255; these literals are repeated as fallbacks in applyFromJsonObject
     * and PresetSettings.normalized.
     */
    private static int hitboxColorR = 80, hitboxColorG = 200, hitboxColorB = 255, hitboxColorA = 200;
    private static int hitboxCanHitColorR = 255, hitboxCanHitColorG = 230, hitboxCanHitColorB = 80, hitboxCanHitColorA = 220;
    private static int aimDirectionLineColorR = 255, aimDirectionLineColorG = 255, aimDirectionLineColorB = 255, aimDirectionLineColorA = 220;
    private static int aimDirectionLineCanHitColorR = 255, aimDirectionLineCanHitColorG = 230, aimDirectionLineCanHitColorB = 80, aimDirectionLineCanHitColorA = 255;

    private OnlyTheEssentialsConfig() {}

    /**
     * Reads the file into the static fields, then makes the active preset's values the live ones.
     * Because applyPresetByName runs last, preset-scoped values from the active preset win over
     * the same keys at the top level of the file.
     */
    public static void load() {
        // First run with no file: the in-memory defaults become the DEFAULT preset, which is
        // applied and then written out so later starts take the file path.
        if (!Files.isRegularFile(PATH)) {
            ensureRequiredPresetState();
            applyPresetByName(activePreset);
            save();
            return;
        }
        // Any read, parse or type failure lands in the catch below; fields that
        // applyFromJsonObject set before the failing key keep their new values.
        try (Reader reader = Files.newBufferedReader(PATH)) {
            JsonObject o = JsonParser.parseReader(reader).getAsJsonObject();
            applyFromJsonObject(o);
        } catch (Exception e) {
            OnlyTheEssentialsMod.LOGGER.warn("Failed to load config from {}", PATH, e);
        }
        // Runs even after a failed parse so that a usable preset exists and activePreset names one
        // of them.
        ensureRequiredPresetState();
        applyPresetByName(activePreset);
    }

    /**
     * Writes the whole current state, creating the config directory first so a fresh install can
     * save.
     */
    public static void save() {
        try {
            // Without this, writeString would fail when the config directory does not yet exist.
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, exportJsonString());
        } catch (IOException e) {
            OnlyTheEssentialsMod.LOGGER.warn("Failed to save config to {}", PATH, e);
        }
    }

    /**
     * Builds a Data holder from the live fields and serializes it right away. The field names of
     * Data and PresetSettings become the JSON keys that applyFromJsonObject reads back, so
     * renaming a field changes the file format.
     */
    public static String exportJsonString() {
        return GSON.toJson(new Data(
                enabled,
                simplifyOtherPlayers,
                simplifyDistance,
                playerListMode,
                playerList,
                activePreset,
                userPresets,
                autoPresetByServer,
                hitboxFill,
                aimDirectionLineEnabled,
                aimDirectionLineLength,
                aimDirectionLineThickness,
                hitboxLineThickness,
                hitboxColorR, hitboxColorG, hitboxColorB, hitboxColorA,
                hitboxCanHitColorR, hitboxCanHitColorG, hitboxCanHitColorB, hitboxCanHitColorA,
                aimDirectionLineColorR, aimDirectionLineColorG, aimDirectionLineColorB, aimDirectionLineColorA,
                aimDirectionLineCanHitColorR, aimDirectionLineCanHitColorG, aimDirectionLineCanHitColorB, aimDirectionLineCanHitColorA
        ));
    }

    /**
     * Replaces the current settings from a JSON string and saves them on success. Unlike load, it
     * does not reapply the active preset afterwards, so the top-level values from the string stay
     * live until a preset is applied. Returns false for null, blank or unparsable input; a failure
     * halfway through may leave some fields changed but unsaved.
     */
    public static boolean importFromJsonString(String json) {
        if (json == null || json.isBlank()) {
            return false;
        }
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            applyFromJsonObject(o);
            save();
            return true;
        } catch (Exception e) {
            OnlyTheEssentialsMod.LOGGER.warn("Failed to import config from JSON string", e);
            return false;
        }
    }

    /**
     * Shared by load and import. Keys absent from the object handle in two ways: enabled,
     * playerList, userPresets, autoPresetByServer and activePreset keep their current values,
     * while every other field falls back to its default. A key holding the wrong JSON type makes a
     * Gson accessor throw, which aborts the rest of the method.
     */
    private static void applyFromJsonObject(JsonObject o) {
        if (o.has("enabled")) {
            enabled = o.get("enabled").getAsBoolean();
        }
        // Absent key means true; present key uses its boolean value.
        simplifyOtherPlayers = !o.has("simplifyOtherPlayers") || o.get("simplifyOtherPlayers").getAsBoolean();
        // Out-of-range numbers are clamped, not rejected: 900 becomes 512 and -3 becomes the -1
        // sentinel.
        simplifyDistance = o.has("simplifyDistance")
                ? clampDistance(o.get("simplifyDistance").getAsFloat())
                : DEFAULT_SIMPLIFY_DISTANCE;
        // Unknown text falls back to BLACKLIST, so "whitelist" gives "WHITELIST" but "grey" gives
        // "BLACKLIST".
        playerListMode = o.has("playerListMode")
                ? normalizeMode(o.get("playerListMode").getAsString())
                : PlayerListMode.BLACKLIST.name();
        // A non-array value is ignored and the current list is kept; non-primitive elements are
        // skipped, and names such as " Bob " and "bob" collapse into one entry "bob".
        if (o.has("playerList") && o.get("playerList").isJsonArray()) {
            List<String> list = new ArrayList<>();
            JsonArray arr = o.getAsJsonArray("playerList");
            for (JsonElement e : arr) {
                if (e.isJsonPrimitive()) {
                    String v = normalizePlayerName(e.getAsString());
                    if (!v.isEmpty() && !list.contains(v)) {
                        list.add(v);
                    }
                }
            }
            playerList = list;
        }
        // The whole map is replaced only when the key holds an object; non-object entries and
        // blank names are dropped, and two keys that trim to the same name keep the later one
        // iterated.
        if (o.has("userPresets") && o.get("userPresets").isJsonObject()) {
            Map<String, PresetSettings> map = new HashMap<>();
            JsonObject root = o.getAsJsonObject("userPresets");
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }
                String key = normalizePresetName(entry.getKey());
                if (key.isEmpty()) {
                    continue;
                }
                // Gson fills only the keys present; the rest keep PresetSettings' field
                // initializers, and normalized() then clamps the result.
                PresetSettings ps = GSON.fromJson(entry.getValue(), PresetSettings.class);
                if (ps != null) {
                    map.put(key, ps.normalized());
                }
            }
            userPresets = map;
        }
        // Keys are normalized as server addresses and values as preset names; entries where either
        // becomes empty are dropped. Bindings to preset names that do not exist are kept as they
        // are.
        if (o.has("autoPresetByServer") && o.get("autoPresetByServer").isJsonObject()) {
            Map<String, String> map = new HashMap<>();
            JsonObject root = o.getAsJsonObject("autoPresetByServer");
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                if (!entry.getValue().isJsonPrimitive()) {
                    continue;
                }
                String server = normalizeServerKey(entry.getKey());
                String preset = normalizePresetName(entry.getValue().getAsString());
                if (!server.isEmpty() && !preset.isEmpty()) {
                    map.put(server, preset);
                }
            }
            autoPresetByServer = map;
        }
        // Stored as read even if no such preset exists; the closing ensureRequiredPresetState call
        // corrects it.
        if (o.has("activePreset")) {
            activePreset = normalizePresetName(o.get("activePreset").getAsString());
        }
        // Both booleans become false when their key is absent, regardless of the field's earlier
        // value.
        hitboxFill = o.has("hitboxFill") && o.get("hitboxFill").getAsBoolean();
        aimDirectionLineEnabled = o.has("aimDirectionLineEnabled") && o.get("aimDirectionLineEnabled").getAsBoolean();
        aimDirectionLineLength = o.has("aimDirectionLineLength")
                ? clampAimLength(o.get("aimDirectionLineLength").getAsFloat())
                : DEFAULT_AIM_LINE_LENGTH;
        aimDirectionLineThickness = o.has("aimDirectionLineThickness")
                ? clampThickness(o.get("aimDirectionLineThickness").getAsFloat())
                : DEFAULT_AIM_LINE_THICKNESS;
        hitboxLineThickness = o.has("hitboxLineThickness")
                ? clampThickness(o.get("hitboxLineThickness").getAsFloat())
                : DEFAULT_HITBOX_LINE_THICKNESS;
        // clamp255 replaces an out-of-range value with the channel's default instead of the
        // nearest bound: a stored 300 for hitboxColorR becomes 80, not 255.
        hitboxColorR = o.has("hitboxColorR") ? clamp255(o.get("hitboxColorR").getAsInt(), 80) : 80;
        hitboxColorG = o.has("hitboxColorG") ? clamp255(o.get("hitboxColorG").getAsInt(), 200) : 200;
        hitboxColorB = o.has("hitboxColorB") ? clamp255(o.get("hitboxColorB").getAsInt(), 255) : 255;
        hitboxColorA = o.has("hitboxColorA") ? clamp255(o.get("hitboxColorA").getAsInt(), 200) : 200;
        hitboxCanHitColorR = o.has("hitboxCanHitColorR") ? clamp255(o.get("hitboxCanHitColorR").getAsInt(), 255) : 255;
        hitboxCanHitColorG = o.has("hitboxCanHitColorG") ? clamp255(o.get("hitboxCanHitColorG").getAsInt(), 230) : 230;
        hitboxCanHitColorB = o.has("hitboxCanHitColorB") ? clamp255(o.get("hitboxCanHitColorB").getAsInt(), 80) : 80;
        hitboxCanHitColorA = o.has("hitboxCanHitColorA") ? clamp255(o.get("hitboxCanHitColorA").getAsInt(), 220) : 220;
        aimDirectionLineColorR = o.has("aimDirectionLineColorR") ? clamp255(o.get("aimDirectionLineColorR").getAsInt(), 255) : 255;
        aimDirectionLineColorG = o.has("aimDirectionLineColorG") ? clamp255(o.get("aimDirectionLineColorG").getAsInt(), 255) : 255;
        aimDirectionLineColorB = o.has("aimDirectionLineColorB") ? clamp255(o.get("aimDirectionLineColorB").getAsInt(), 255) : 255;
        aimDirectionLineColorA = o.has("aimDirectionLineColorA") ? clamp255(o.get("aimDirectionLineColorA").getAsInt(), 220) : 220;
        aimDirectionLineCanHitColorR = o.has("aimDirectionLineCanHitColorR") ? clamp255(o.get("aimDirectionLineCanHitColorR").getAsInt(), 255) : 255;
        aimDirectionLineCanHitColorG = o.has("aimDirectionLineCanHitColorG") ? clamp255(o.get("aimDirectionLineCanHitColorG").getAsInt(), 230) : 230;
        aimDirectionLineCanHitColorB = o.has("aimDirectionLineCanHitColorB") ? clamp255(o.get("aimDirectionLineCanHitColorB").getAsInt(), 80) : 80;
        aimDirectionLineCanHitColorA = o.has("aimDirectionLineCanHitColorA") ? clamp255(o.get("aimDirectionLineCanHitColorA").getAsInt(), 255) : 255;

        // Read only when playerList is absent, so a file with both keys uses playerList. Names are
        // normalized and deduplicated the same way, and the mode is forced to BLACKLIST.
        if (o.has("excludedPlayers") && !o.has("playerList") && o.get("excludedPlayers").isJsonArray()) {
            List<String> list = new ArrayList<>();
            JsonArray arr = o.getAsJsonArray("excludedPlayers");
            for (JsonElement e : arr) {
                if (e.isJsonPrimitive()) {
                    String v = normalizePlayerName(e.getAsString());
                    if (!v.isEmpty() && !list.contains(v)) {
                        list.add(v);
                    }
                }
            }
            playerList = list;
            playerListMode = PlayerListMode.BLACKLIST.name();
        }
        // Ensures a preset exists before load applies one; with no presets in the object, the
        // just-read top-level values become the DEFAULT preset.
        ensureRequiredPresetState();
    }

    /**
     * Returns v unchanged when it is in 0..255, otherwise def; for example (-1, 200) gives 200.
     * The public colour setters instead clamp to the nearest bound.
     */
    private static int clamp255(int v, int def) {
        if (v < 0 || v > 255) {
            return def;
        }
        return v;
    }

    /**
     * Keeps thickness within 0.5..8; NaN and small values give 0.5 (0.2 becomes 0.5) and 10
     * becomes 8.
     */
    private static float clampThickness(float v) {
        if (Float.isNaN(v) || v < 0.5f) {
            return 0.5f;
        }
        if (v > 8.0f) {
            return 8.0f;
        }
        return v;
    }

    /**
     * Keeps length within 1..64; NaN and values below 1 give 1, 100 gives 64.
     */
    private static float clampAimLength(float v) {
        if (Float.isNaN(v) || v < 1.0f) {
            return 1.0f;
        }
        if (v > 64.0f) {
            return 64.0f;
        }
        return v;
    }

    /**
     * NaN and any negative value give the -1 sentinel, values above 512 give 512, and 0..512 pass
     * through; -1 itself maps to -1, so the result is stable when applied twice.
     */
    private static float clampDistance(float v) {
        if (Float.isNaN(v)) {
            return DEFAULT_SIMPLIFY_DISTANCE;
        }
        if (v < 0.0f) {
            return DEFAULT_SIMPLIFY_DISTANCE;
        }
        if (v > 512.0f) {
            return 512.0f;
        }
        return v;
    }

    /**
     * Null becomes empty, which every caller treats as "skip"; "  Alex " becomes "alex".
     */
    private static String normalizePlayerName(String s) {
        if (s == null) {
            return "";
        }
        return s.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Only trims, so preset names stay case-sensitive: "Main" and "main" are different presets.
     */
    private static String normalizePresetName(String s) {
        if (s == null) {
            return "";
        }
        return s.trim();
    }

    private static String normalizeServerKey(String s) {
        if (s == null) {
            return "";
        }
        String v = s.trim().toLowerCase(Locale.ROOT);
        if (v.startsWith("https://")) {
            v = v.substring("https://".length());
        } else if (v.startsWith("http://")) {
            v = v.substring("http://".length());
        }
        if (v.endsWith(".")) {
            v = v.substring(0, v.length() - 1);
        }
        return v;
    }

    /**
     * Case-insensitive match on the enum name; null input throws inside the try and, like any
     * unknown text, yields BLACKLIST.
     */
    private static String normalizeMode(String s) {
        try {
            return PlayerListMode.valueOf(s.toUpperCase(Locale.ROOT)).name();
        } catch (Exception ignored) {
            return PlayerListMode.BLACKLIST.name();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * True only when both the global switch and this option are on; the plain getter below ignores
     * the global switch.
     */
    public static boolean shouldSimplifyOtherPlayers() {
        return enabled && simplifyOtherPlayers;
    }

    public static boolean getSimplifyOtherPlayers() {
        return simplifyOtherPlayers;
    }

    public static void setSimplifyOtherPlayers(boolean value) {
        simplifyOtherPlayers = value;
    }

    public static float getSimplifyDistance() {
        return simplifyDistance;
    }

    public static void setSimplifyDistance(float value) {
        simplifyDistance = clampDistance(value);
    }

    public static String getPlayerListModeName() {
        return playerListMode;
    }

    public static void setPlayerListModeName(String value) {
        playerListMode = normalizeMode(value);
    }

    /**
     * Returns a copy, so edits to the result do not reach the stored list.
     */
    public static List<String> getPlayerList() {
        return new ArrayList<>(playerList);
    }

    /**
     * Builds a fresh list with the same trim, lower-case and dedupe rules as loading, then
     * replaces the stored one; the caller's list is not kept.
     */
    public static void setPlayerList(List<String> values) {
        List<String> clean = new ArrayList<>();
        for (String v : values) {
            String t = normalizePlayerName(v);
            if (!t.isEmpty() && !clean.contains(t)) {
                clean.add(t);
            }
        }
        playerList = clean;
    }

    public static String getActivePresetName() {
        return activePreset;
    }

    /**
     * Records the name and applies that preset's values when it exists; for an unknown name
     * applyPresetByName changes nothing but activePreset still holds the new name. Blank input
     * only sets DEFAULT without applying anything.
     */
    public static void setActivePresetName(String value) {
        String normalized = normalizePresetName(value);
        if (normalized.isEmpty()) {
            activePreset = DEFAULT_PRESET_NAME;
            return;
        }
        activePreset = normalized;
        applyPresetByName(normalized);
    }

    /**
     * Same name handling as setActivePresetName but never applies the preset, so the live values
     * stay as they are until applyPresetByName is called.
     */
    public static void setActivePresetSelectionName(String value) {
        String normalized = normalizePresetName(value);
        if (normalized.isEmpty()) {
            activePreset = DEFAULT_PRESET_NAME;
            return;
        }
        activePreset = normalized;
    }

    /**
     * Names sorted by String order; DEFAULT is listed when there are no presets so callers always
     * get at least one entry.
     */
    public static List<String> getAvailablePresetNames() {
        List<String> names = new ArrayList<>(userPresets.keySet().stream().sorted().toList());
        if (names.isEmpty()) {
            names.add(DEFAULT_PRESET_NAME);
        }
        return names;
    }

    /**
     * Saves the current preset-scoped values under the trimmed name, overwriting any preset
     * already using it; blank names are ignored.
     */
    public static void createOrUpdateUserPreset(String name) {
        String n = normalizePresetName(name);
        if (n.isEmpty()) {
            return;
        }
        userPresets.put(n, snapshotCurrentSettings());
    }

    /**
     * Moves the snapshot to the new name and re-points server bindings and the active name that
     * used the old one. If the new name already exists, its preset is replaced by the moved one.
     */
    public static boolean renameUserPreset(String oldName, String newName) {
        String o = normalizePresetName(oldName);
        String n = normalizePresetName(newName);
        if (o.isEmpty() || n.isEmpty() || !userPresets.containsKey(o)) {
            return false;
        }
        // Remove before put so that renaming to the same name keeps the entry.
        PresetSettings v = userPresets.remove(o);
        userPresets.put(n, v);
        // Setting values through the entry set updates the map in place during iteration without
        // changing keys.
        for (Map.Entry<String, String> e : autoPresetByServer.entrySet()) {
            if (e.getValue().equals(o)) {
                e.setValue(n);
            }
        }
        if (activePreset.equals(o)) {
            activePreset = n;
        }
        return true;
    }

    /**
     * Refuses blank names, the DEFAULT name, and the last remaining preset, so a deletion never
     * leaves the map empty. On success, server bindings to the deleted name are removed and an
     * active selection of it falls back to the DEFAULT name.
     */
    public static boolean deleteUserPreset(String name) {
        String n = normalizePresetName(name);
        if (n.isEmpty()) {
            return false;
        }
        if (n.equals(DEFAULT_PRESET_NAME)) {
            return false;
        }
        // Checked before looking the name up, so with one preset even an unknown name returns
        // false here.
        if (userPresets.size() <= 1) {
            return false;
        }
        if (userPresets.remove(n) != null) {
            autoPresetByServer.values().removeIf(v -> v.equals(n));
            if (activePreset.equals(n)) {
                // The DEFAULT name may not be in the map at this point; the next load's
                // ensureRequiredPresetState picks the first sorted preset in that case.
                activePreset = DEFAULT_PRESET_NAME;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns a copy; edits must go through the setters to be stored.
     */
    public static Map<String, String> getAutoPresetByServer() {
        return new HashMap<>(autoPresetByServer);
    }

    /**
     * Replaces the whole binding map with a normalized copy, dropping entries whose key or value
     * normalizes to empty; when two keys normalize alike, the later one iterated wins.
     */
    public static void setAutoPresetByServer(Map<String, String> map) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = normalizeServerKey(e.getKey());
            String v = normalizePresetName(e.getValue());
            if (!k.isEmpty() && !v.isEmpty()) {
                out.put(k, v);
            }
        }
        autoPresetByServer = out;
    }

    /**
     * A blank preset name removes the binding for that server instead of storing an empty value; a
     * blank server is ignored.
     */
    public static void setAutoPresetForServer(String server, String presetName) {
        String k = normalizeServerKey(server);
        String v = normalizePresetName(presetName);
        if (k.isEmpty()) {
            return;
        }
        if (v.isEmpty()) {
            autoPresetByServer.remove(k);
        } else {
            autoPresetByServer.put(k, v);
        }
    }

    /**
     * Looks up the normalized address first, then the host part before the last colon. For
     * "Foo.Bar:25565" it tries "foo.bar:25565" and then "foo.bar". Returns an empty string when
     * neither has a binding.
     */
    public static String getAutoPresetForServer(String server) {
        String n = normalizeServerKey(server);
        if (n.isEmpty()) {
            return "";
        }
        String exact = autoPresetByServer.get(n);
        if (exact != null && !exact.isEmpty()) {
            return exact;
        }
        int colon = n.lastIndexOf(':');
        // colon > 0 skips a key that starts with ':' so an empty host is never looked up.
        if (colon > 0) {
            String hostOnly = n.substring(0, colon);
            String byHost = autoPresetByServer.get(hostOnly);
            if (byHost != null && !byHost.isEmpty()) {
                return byHost;
            }
        }
        return "";
    }

    /**
     * Returns false when there is no binding or when the bound name is not an existing preset; on
     * success the preset's values are live and it becomes the active one.
     */
    public static boolean applyAutoPresetForServer(String server) {
        String name = getAutoPresetForServer(server);
        if (name.isEmpty()) {
            return false;
        }
        return applyPresetByName(name);
    }

    /**
     * Returns the server keys bound to the trimmed name, sorted by String order, or an empty list
     * for a blank name.
     */
    public static List<String> getServersBoundToPreset(String presetName) {
        String n = normalizePresetName(presetName);
        if (n.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : autoPresetByServer.entrySet()) {
            if (n.equals(e.getValue())) {
                out.add(e.getKey());
            }
        }
        out.sort(String::compareTo);
        return out;
    }

    /**
     * Replaces every binding to this preset with the given servers after normalizing and
     * deduplicating them. A listed server already bound to another preset is moved to this one,
     * because put overwrites its previous value.
     */
    public static void setServersForPreset(String presetName, List<String> servers) {
        String n = normalizePresetName(presetName);
        if (n.isEmpty()) {
            return;
        }
        List<String> clean = new ArrayList<>();
        for (String s : servers) {
            String key = normalizeServerKey(s);
            if (!key.isEmpty() && !clean.contains(key)) {
                clean.add(key);
            }
        }
        // Clears the old bindings first so servers left out of the new list stop using this
        // preset.
        autoPresetByServer.entrySet().removeIf(e -> n.equals(e.getValue()));
        for (String key : clean) {
            autoPresetByServer.put(key, n);
        }
    }

    /**
     * Only presets stored in userPresets can be applied; applying one copies its normalized values
     * into the live fields and makes it active. An unknown or blank name returns false and changes
     * nothing.
     */
    public static boolean applyPresetByName(String name) {
        String n = normalizePresetName(name);
        if (n.isEmpty()) {
            return false;
        }
        PresetSettings user = userPresets.get(n);
        if (user != null) {
            applySnapshot(user);
            activePreset = n;
            return true;
        }
        return false;
    }

    /**
     * Keeps two rules after load or import: the preset map holds at least one entry, and
     * activePreset names an entry in it.
     */
    private static void ensureRequiredPresetState() {
        if (userPresets == null) {
            userPresets = new HashMap<>();
        }
        // With no presets, the current live values become the DEFAULT preset and it is made
        // active.
        if (userPresets.isEmpty()) {
            userPresets.put(DEFAULT_PRESET_NAME, snapshotCurrentSettings());
            activePreset = DEFAULT_PRESET_NAME;
            return;
        }
        // For a missing active name the alphabetically first preset is chosen: presets "b" and "a"
        // with active "x" give "a".
        if (!userPresets.containsKey(activePreset)) {
            activePreset = userPresets.keySet().stream().sorted().findFirst().orElse(DEFAULT_PRESET_NAME);
        }
    }

    /**
     * Copies only the preset-scoped fields; enabled and simplifyOtherPlayers are global and never
     * stored in a preset. The player list is copied so later edits to the live list do not alter
     * the snapshot.
     */
    private static PresetSettings snapshotCurrentSettings() {
        PresetSettings ps = new PresetSettings();
        ps.hitboxFill = hitboxFill;
        ps.hitboxLineThickness = hitboxLineThickness;
        ps.hitboxColorR = hitboxColorR;
        ps.hitboxColorG = hitboxColorG;
        ps.hitboxColorB = hitboxColorB;
        ps.hitboxColorA = hitboxColorA;
        ps.hitboxCanHitColorR = hitboxCanHitColorR;
        ps.hitboxCanHitColorG = hitboxCanHitColorG;
        ps.hitboxCanHitColorB = hitboxCanHitColorB;
        ps.hitboxCanHitColorA = hitboxCanHitColorA;
        ps.aimDirectionLineEnabled = aimDirectionLineEnabled;
        ps.aimDirectionLineLength = aimDirectionLineLength;
        ps.aimDirectionLineThickness = aimDirectionLineThickness;
        ps.aimDirectionLineColorR = aimDirectionLineColorR;
        ps.aimDirectionLineColorG = aimDirectionLineColorG;
        ps.aimDirectionLineColorB = aimDirectionLineColorB;
        ps.aimDirectionLineColorA = aimDirectionLineColorA;
        ps.aimDirectionLineCanHitColorR = aimDirectionLineCanHitColorR;
        ps.aimDirectionLineCanHitColorG = aimDirectionLineCanHitColorG;
        ps.aimDirectionLineCanHitColorB = aimDirectionLineCanHitColorB;
        ps.aimDirectionLineCanHitColorA = aimDirectionLineCanHitColorA;
        ps.simplifyDistance = simplifyDistance;
        ps.playerListMode = playerListMode;
        ps.playerList = new ArrayList<>(playerList);
        return ps.normalized();
    }

    /**
     * Normalizes a copy first, so an unclamped or hand-edited PresetSettings can never put
     * out-of-range values into the live fields; the player list is copied again so the live list
     * is not shared with the preset.
     */
    private static void applySnapshot(PresetSettings ps) {
        PresetSettings p = ps.normalized();
        hitboxFill = p.hitboxFill;
        hitboxLineThickness = p.hitboxLineThickness;
        hitboxColorR = p.hitboxColorR;
        hitboxColorG = p.hitboxColorG;
        hitboxColorB = p.hitboxColorB;
        hitboxColorA = p.hitboxColorA;
        hitboxCanHitColorR = p.hitboxCanHitColorR;
        hitboxCanHitColorG = p.hitboxCanHitColorG;
        hitboxCanHitColorB = p.hitboxCanHitColorB;
        hitboxCanHitColorA = p.hitboxCanHitColorA;
        aimDirectionLineEnabled = p.aimDirectionLineEnabled;
        aimDirectionLineLength = p.aimDirectionLineLength;
        aimDirectionLineThickness = p.aimDirectionLineThickness;
        aimDirectionLineColorR = p.aimDirectionLineColorR;
        aimDirectionLineColorG = p.aimDirectionLineColorG;
        aimDirectionLineColorB = p.aimDirectionLineColorB;
        aimDirectionLineColorA = p.aimDirectionLineColorA;
        aimDirectionLineCanHitColorR = p.aimDirectionLineCanHitColorR;
        aimDirectionLineCanHitColorG = p.aimDirectionLineCanHitColorG;
        aimDirectionLineCanHitColorB = p.aimDirectionLineCanHitColorB;
        aimDirectionLineCanHitColorA = p.aimDirectionLineCanHitColorA;
        simplifyDistance = p.simplifyDistance;
        playerListMode = p.playerListMode;
        playerList = new ArrayList<>(p.playerList);
    }

    public static boolean getAimDirectionLineEnabled() {
        return aimDirectionLineEnabled;
    }

    public static void setAimDirectionLineEnabled(boolean value) {
        aimDirectionLineEnabled = value;
    }

    public static float getAimDirectionLineLength() {
        return aimDirectionLineLength;
    }

    public static void setAimDirectionLineLength(float value) {
        aimDirectionLineLength = clampAimLength(value);
    }

    public static float getAimDirectionLineThickness() {
        return aimDirectionLineThickness;
    }

    public static void setAimDirectionLineThickness(float value) {
        aimDirectionLineThickness = clampThickness(value);
    }

    public static int getAimDirectionLineColorR() {
        return aimDirectionLineColorR;
    }

    public static void setAimDirectionLineColorR(int value) {
        // The colour setters clamp to the nearest bound, so 300 becomes 255 and -5 becomes 0,
        // unlike clamp255 used on load.
        aimDirectionLineColorR = Math.max(0, Math.min(255, value));
    }

    public static int getAimDirectionLineColorG() {
        return aimDirectionLineColorG;
    }

    public static void setAimDirectionLineColorG(int value) {
        aimDirectionLineColorG = Math.max(0, Math.min(255, value));
    }

    public static int getAimDirectionLineColorB() {
        return aimDirectionLineColorB;
    }

    public static void setAimDirectionLineColorB(int value) {
        aimDirectionLineColorB = Math.max(0, Math.min(255, value));
    }

    public static int getAimDirectionLineColorA() {
        return aimDirectionLineColorA;
    }

    public static void setAimDirectionLineColorA(int value) {
        aimDirectionLineColorA = Math.max(0, Math.min(255, value));
    }

    public static int getAimDirectionLineCanHitColorR() {
        return aimDirectionLineCanHitColorR;
    }

    public static void setAimDirectionLineCanHitColorR(int value) {
        aimDirectionLineCanHitColorR = Math.max(0, Math.min(255, value));
    }

    public static int getAimDirectionLineCanHitColorG() {
        return aimDirectionLineCanHitColorG;
    }

    public static void setAimDirectionLineCanHitColorG(int value) {
        aimDirectionLineCanHitColorG = Math.max(0, Math.min(255, value));
    }

    public static int getAimDirectionLineCanHitColorB() {
        return aimDirectionLineCanHitColorB;
    }

    public static void setAimDirectionLineCanHitColorB(int value) {
        aimDirectionLineCanHitColorB = Math.max(0, Math.min(255, value));
    }

    public static int getAimDirectionLineCanHitColorA() {
        return aimDirectionLineCanHitColorA;
    }

    public static void setAimDirectionLineCanHitColorA(int value) {
        aimDirectionLineCanHitColorA = Math.max(0, Math.min(255, value));
    }

    public static boolean getHitboxFill() {
        return hitboxFill;
    }

    public static void setHitboxFill(boolean value) {
        hitboxFill = value;
    }

    public static float getHitboxLineThickness() {
        return hitboxLineThickness;
    }

    public static void setHitboxLineThickness(float value) {
        hitboxLineThickness = clampThickness(value);
    }

    public static int getHitboxColorR() {
        return hitboxColorR;
    }

    /**
     * The qualified class name is needed because the parameter shadows the static field.
     */
    public static void setHitboxColorR(int hitboxColorR) {
        OnlyTheEssentialsConfig.hitboxColorR = Math.max(0, Math.min(255, hitboxColorR));
    }

    public static int getHitboxColorG() {
        return hitboxColorG;
    }

    public static void setHitboxColorG(int hitboxColorG) {
        OnlyTheEssentialsConfig.hitboxColorG = Math.max(0, Math.min(255, hitboxColorG));
    }

    public static int getHitboxColorB() {
        return hitboxColorB;
    }

    public static void setHitboxColorB(int hitboxColorB) {
        OnlyTheEssentialsConfig.hitboxColorB = Math.max(0, Math.min(255, hitboxColorB));
    }

    public static int getHitboxColorA() {
        return hitboxColorA;
    }

    public static void setHitboxColorA(int hitboxColorA) {
        OnlyTheEssentialsConfig.hitboxColorA = Math.max(0, Math.min(255, hitboxColorA));
    }

    public static int getHitboxCanHitColorR() {
        return hitboxCanHitColorR;
    }

    public static void setHitboxCanHitColorR(int v) {
        hitboxCanHitColorR = Math.max(0, Math.min(255, v));
    }

    public static int getHitboxCanHitColorG() {
        return hitboxCanHitColorG;
    }

    public static void setHitboxCanHitColorG(int v) {
        hitboxCanHitColorG = Math.max(0, Math.min(255, v));
    }

    public static int getHitboxCanHitColorB() {
        return hitboxCanHitColorB;
    }

    public static void setHitboxCanHitColorB(int v) {
        hitboxCanHitColorB = Math.max(0, Math.min(255, v));
    }

    public static int getHitboxCanHitColorA() {
        return hitboxCanHitColorA;
    }

    public static void setHitboxCanHitColorA(int v) {
        hitboxCanHitColorA = Math.max(0, Math.min(255, v));
    }

    /**
     * Serialization-only mirror of the config file layout; Gson writes its field names as the
     * top-level JSON keys. It holds references to the live collections, so it must be serialized
     * right after it is built.
     */
    private static final class Data {
        final boolean enabled;
        final boolean simplifyOtherPlayers;
        final float simplifyDistance;
        final String playerListMode;
        final List<String> playerList;
        final String activePreset;
        final Map<String, PresetSettings> userPresets;
        final Map<String, String> autoPresetByServer;
        final boolean hitboxFill;
        final boolean aimDirectionLineEnabled;
        final float aimDirectionLineLength;
        final float aimDirectionLineThickness;
        final float hitboxLineThickness;
        final int hitboxColorR, hitboxColorG, hitboxColorB, hitboxColorA;
        final int hitboxCanHitColorR, hitboxCanHitColorG, hitboxCanHitColorB, hitboxCanHitColorA;
        final int aimDirectionLineColorR, aimDirectionLineColorG, aimDirectionLineColorB, aimDirectionLineColorA;
        final int aimDirectionLineCanHitColorR, aimDirectionLineCanHitColorG, aimDirectionLineCanHitColorB, aimDirectionLineCanHitColorA;

        Data(boolean enabled, boolean simplifyOtherPlayers, float simplifyDistance, String playerListMode, List<String> playerList, String activePreset, Map<String, PresetSettings> userPresets, Map<String, String> autoPresetByServer, boolean hitboxFill, boolean aimDirectionLineEnabled, float aimDirectionLineLength, float aimDirectionLineThickness, float hitboxLineThickness, int hitboxColorR, int hitboxColorG, int hitboxColorB, int hitboxColorA, int hitboxCanHitColorR, int hitboxCanHitColorG, int hitboxCanHitColorB, int hitboxCanHitColorA, int aimDirectionLineColorR, int aimDirectionLineColorG, int aimDirectionLineColorB, int aimDirectionLineColorA, int aimDirectionLineCanHitColorR, int aimDirectionLineCanHitColorG, int aimDirectionLineCanHitColorB, int aimDirectionLineCanHitColorA) {
            this.enabled = enabled;
            this.simplifyOtherPlayers = simplifyOtherPlayers;
            this.simplifyDistance = simplifyDistance;
            this.playerListMode = playerListMode;
            this.playerList = playerList;
            this.activePreset = activePreset;
            this.userPresets = userPresets;
            this.autoPresetByServer = autoPresetByServer;
            this.hitboxFill = hitboxFill;
            this.aimDirectionLineEnabled = aimDirectionLineEnabled;
            this.aimDirectionLineLength = aimDirectionLineLength;
            this.aimDirectionLineThickness = aimDirectionLineThickness;
            this.hitboxLineThickness = hitboxLineThickness;
            this.hitboxColorR = hitboxColorR;
            this.hitboxColorG = hitboxColorG;
            this.hitboxColorB = hitboxColorB;
            this.hitboxColorA = hitboxColorA;
            this.hitboxCanHitColorR = hitboxCanHitColorR;
            this.hitboxCanHitColorG = hitboxCanHitColorG;
            this.hitboxCanHitColorB = hitboxCanHitColorB;
            this.hitboxCanHitColorA = hitboxCanHitColorA;
            this.aimDirectionLineColorR = aimDirectionLineColorR;
            this.aimDirectionLineColorG = aimDirectionLineColorG;
            this.aimDirectionLineColorB = aimDirectionLineColorB;
            this.aimDirectionLineColorA = aimDirectionLineColorA;
            this.aimDirectionLineCanHitColorR = aimDirectionLineCanHitColorR;
            this.aimDirectionLineCanHitColorG = aimDirectionLineCanHitColorG;
            this.aimDirectionLineCanHitColorB = aimDirectionLineCanHitColorB;
            this.aimDirectionLineCanHitColorA = aimDirectionLineCanHitColorA;
        }
    }

    /**
     * Preset snapshot that Gson both writes and reads by its public field names. Field
     * initializers act as the defaults for keys missing from a stored preset.
     */
    public static final class PresetSettings {
        public boolean hitboxFill;
        public float hitboxLineThickness = DEFAULT_HITBOX_LINE_THICKNESS;
        public int hitboxColorR = 80, hitboxColorG = 200, hitboxColorB = 255, hitboxColorA = 200;
        public int hitboxCanHitColorR = 255, hitboxCanHitColorG = 230, hitboxCanHitColorB = 80, hitboxCanHitColorA = 220;
        /**
         * Starts false here while the top-level field starts true, so a stored preset without this
         * key turns the aim line off.
         */
        public boolean aimDirectionLineEnabled = false;
        public float aimDirectionLineLength = DEFAULT_AIM_LINE_LENGTH;
        public float aimDirectionLineThickness = DEFAULT_AIM_LINE_THICKNESS;
        public int aimDirectionLineColorR = 255, aimDirectionLineColorG = 255, aimDirectionLineColorB = 255, aimDirectionLineColorA = 220;
        public int aimDirectionLineCanHitColorR = 255, aimDirectionLineCanHitColorG = 230, aimDirectionLineCanHitColorB = 80, aimDirectionLineCanHitColorA = 255;
        public float simplifyDistance = DEFAULT_SIMPLIFY_DISTANCE;
        public String playerListMode = PlayerListMode.BLACKLIST.name();
        public List<String> playerList = new ArrayList<>();

        /**
         * Returns a new clamped copy and leaves this instance untouched. Colours use clamp255's
         * default-on-out-of-range rule, sizes and distance use the same clamps as the top-level
         * fields, and the player list is trimmed, lower-cased and deduplicated.
         */
        public PresetSettings normalized() {
            PresetSettings n = new PresetSettings();
            n.hitboxFill = hitboxFill;
            n.hitboxLineThickness = clampThickness(hitboxLineThickness);
            n.hitboxColorR = clamp255(hitboxColorR, 80);
            n.hitboxColorG = clamp255(hitboxColorG, 200);
            n.hitboxColorB = clamp255(hitboxColorB, 255);
            n.hitboxColorA = clamp255(hitboxColorA, 200);
            n.hitboxCanHitColorR = clamp255(hitboxCanHitColorR, 255);
            n.hitboxCanHitColorG = clamp255(hitboxCanHitColorG, 230);
            n.hitboxCanHitColorB = clamp255(hitboxCanHitColorB, 80);
            n.hitboxCanHitColorA = clamp255(hitboxCanHitColorA, 220);
            n.aimDirectionLineEnabled = aimDirectionLineEnabled;
            n.aimDirectionLineLength = clampAimLength(aimDirectionLineLength);
            n.aimDirectionLineThickness = clampThickness(aimDirectionLineThickness);
            n.aimDirectionLineColorR = clamp255(aimDirectionLineColorR, 255);
            n.aimDirectionLineColorG = clamp255(aimDirectionLineColorG, 255);
            n.aimDirectionLineColorB = clamp255(aimDirectionLineColorB, 255);
            n.aimDirectionLineColorA = clamp255(aimDirectionLineColorA, 220);
            n.aimDirectionLineCanHitColorR = clamp255(aimDirectionLineCanHitColorR, 255);
            n.aimDirectionLineCanHitColorG = clamp255(aimDirectionLineCanHitColorG, 230);
            n.aimDirectionLineCanHitColorB = clamp255(aimDirectionLineCanHitColorB, 80);
            n.aimDirectionLineCanHitColorA = clamp255(aimDirectionLineCanHitColorA, 255);
            n.simplifyDistance = clampDistance(simplifyDistance);
            n.playerListMode = normalizeMode(playerListMode);
            List<String> clean = new ArrayList<>();
            // A preset read from JSON with "playerList": null leaves the field null, so it is
            // treated as an empty list here.
            for (String s : playerList == null ? Collections.<String>emptyList() : playerList) {
                String t = normalizePlayerName(s);
                if (!t.isEmpty() && !clean.contains(t)) {
                    clean.add(t);
                }
            }
            n.playerList = clean;
            return n;
        }
    }
}
