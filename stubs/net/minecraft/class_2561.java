package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for the game's text: a literal string, or a translation key that is looked up in the
 * English lang file of every mod, assets/MODID/lang/en_us.json on the classpath. A key with no
 * translation shows as itself.
 */
public final class class_2561 {
    private static Map<String, String> language;

    private final String text;
    private final boolean translatable;

    private class_2561(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, false);
    }

    public static class_2561 method_43473() {
        return new class_2561("", false);
    }

    public String getString() {
        return translatable ? language().getOrDefault(text, text) : text;
    }

    /**
     * Each mod's en_us.json is read once, on first use, and only English is loaded, unlike the
     * game, which uses the player's chosen language from its resource packs and falls back to
     * English.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        ClassLoader loader = class_2561.class.getClassLoader();
        for (String id : FabricLoader.getInstance().getModIds()) {
            try {
                for (URL url : Collections.list(loader.getResources("assets/" + id + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            language.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read the lang file of " + id, e);
            }
        }
        return language;
    }
}
