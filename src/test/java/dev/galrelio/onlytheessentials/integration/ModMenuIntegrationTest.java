/*
 * Opens the config screen through the started client's text commands and works it row by row. "set
 * N value" types into numbered row N, "press N" presses a button row, "save" runs the screen's
 * save, and "config" renders the screen again; each command returns the frame. The checks cover
 * what Save writes to the file and into the active preset, switching and managing presets from the
 * screen, binding servers, and export and import. Every test first imports the same baseline JSON
 * and clears the open screen. run returns only the frame of its last command.
 */
package dev.galrelio.onlytheessentials.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.galrelio.onlytheessentials.config.OnlyTheEssentialsConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The config screen as it is opened through the modmenu entrypoint and used as a player would. Its
 * rows: 1 enabled, 2 simplify other players, 3 active preset, 4 simplify distance, 5 player list
 * mode, 6 player list, 7 preset names, 8 new preset name, 9 create, 10 rename target, 11 rename,
 * 12 delete, 13 preset to bind, 14 its servers, 15 help, 16 hitbox fill, 17 hitbox thickness,
 * 18 hitbox colour, 19 its colour in reach, 20 aim line, 21 length, 22 thickness, 23 colour,
 * 24 colour in reach, 25 export, 26 import text, 27 copy export, 28 import now.
 */
class ModMenuIntegrationTest {
    static final Path FILE = Path.of("config", "onlytheessentials.json");

    @BeforeAll
    static void startGame() {
        Main.start();
    }

    @BeforeEach
    void openScreen() {
        OnlyTheEssentialsConfig.importFromJsonString("{\"enabled\":true,\"playerList\":[],\"userPresets\":{},\"autoPresetByServer\":{}}");
        class_310.method_1551().method_1507(null);
    }

    static String run(String... commands) {
        String frame = "";
        for (String command : commands) frame = Main.run(command);
        return frame;
    }

    static class_437 shown() {
        return class_310.method_1551().getScreen();
    }

    @Test
    void saveWritesEveryChangedFieldAndStoresItInTheActivePreset() throws Exception {
        // Colours typed as #AARRGGBB are stored as separate channels: #FF102030 gives A 255, R 16,
        // G 32, B 48, and #40506070 gives 64, 80, 96, 112. "Amy, bob" is split on the comma and
        // stored lower-cased as amy and bob.
        run("config", "set 1 false", "set 2 false", "set 4 12.5", "set 5 WHITELIST", "set 6 Amy, bob",
                "set 16 true", "set 17 3", "set 18 #FF102030", "set 19 #40506070",
                "set 20 true", "set 21 20", "set 22 4", "set 23 #01020304", "set 24 #05060708", "save");
        JsonObject file = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        JsonObject expected = JsonParser.parseString("{\"enabled\": false, \"simplifyOtherPlayers\": false, "
                + "\"simplifyDistance\": 12.5, \"playerListMode\": \"WHITELIST\", \"playerList\": [\"amy\", \"bob\"], "
                + "\"hitboxFill\": true, \"hitboxLineThickness\": 3.0, \"hitboxColorA\": 255, \"hitboxColorR\": 16, "
                + "\"hitboxColorG\": 32, \"hitboxColorB\": 48, \"hitboxCanHitColorA\": 64, \"hitboxCanHitColorR\": 80, "
                + "\"hitboxCanHitColorG\": 96, \"hitboxCanHitColorB\": 112, \"aimDirectionLineEnabled\": true, "
                + "\"aimDirectionLineLength\": 20.0, \"aimDirectionLineThickness\": 4.0, \"aimDirectionLineColorA\": 1, "
                + "\"aimDirectionLineColorR\": 2, \"aimDirectionLineColorG\": 3, \"aimDirectionLineColorB\": 4, "
                + "\"aimDirectionLineCanHitColorA\": 5, \"aimDirectionLineCanHitColorR\": 6, "
                + "\"aimDirectionLineCanHitColorG\": 7, \"aimDirectionLineCanHitColorB\": 8}").getAsJsonObject();
        // DEFAULT is the preset checked because it is the active one after the baseline import.
        JsonObject preset = file.getAsJsonObject("userPresets").getAsJsonObject("DEFAULT");
        for (String key : expected.keySet()) {
            assertEquals(expected.get(key), file.get(key), key);
            // Only the two switches of the General category are not part of a preset.
            if (!key.equals("enabled") && !key.equals("simplifyOtherPlayers")) assertEquals(expected.get(key), preset.get(key), key);
        }
        // Reopening shows the saved colour in the same #AARRGGBB form it was typed in.
        assertTrue(run("config").contains("18. Hitbox colour: #FF102030"));
    }

    @Test
    void pickingAnotherActivePresetAppliesItAndReopensTheScreen() {
        OnlyTheEssentialsConfig.setHitboxFill(true);
        OnlyTheEssentialsConfig.createOrUpdateUserPreset("pvp");
        OnlyTheEssentialsConfig.applyPresetByName("DEFAULT");
        run("config");
        class_437 before = shown();
        // Picking pvp in row 3, with no Save, applies the preset at once and puts a new screen
        // object in place, whose frame shows pvp's fill.
        String frame = run("set 3 pvp");
        assertNotSame(before, shown());
        assertEquals("pvp", OnlyTheEssentialsConfig.getActivePresetName());
        assertTrue(OnlyTheEssentialsConfig.getHitboxFill());
        assertTrue(frame.contains("3. Active preset: pvp") && frame.contains("16. Fill hitbox: true"), frame);
    }

    @Test
    void presetsAreCreatedRenamedAndDeletedFromTheScreen() {
        // Create with the name field still empty adds nothing.
        run("config", "press 9");
        assertEquals(List.of("DEFAULT"), OnlyTheEssentialsConfig.getAvailablePresetNames());
        run("set 8 pvp", "press 9");
        assertEquals(List.of("DEFAULT", "pvp"), OnlyTheEssentialsConfig.getAvailablePresetNames());
        // A newly created preset becomes the active one.
        assertEquals("pvp", OnlyTheEssentialsConfig.getActivePresetName());
        // Fill is switched on and saved into pvp, so that later steps can tell pvp's settings
        // apart from DEFAULT's.
        run("set 16 true", "save", "config");

        class_437 before = shown();
        // Rename with an empty target does nothing and keeps the same screen; with a target it
        // renames the active preset and rebuilds the screen.
        run("press 11");
        assertSame(before, shown());
        run("set 10 arena", "press 11");
        assertNotSame(before, shown());
        assertEquals("arena", OnlyTheEssentialsConfig.getActivePresetName());
        assertEquals(List.of("DEFAULT", "arena"), OnlyTheEssentialsConfig.getAvailablePresetNames());

        // Deleting the active preset brings back DEFAULT's settings, which Save then keeps.
        run("press 12", "press 12", "save");
        assertEquals(List.of("DEFAULT"), OnlyTheEssentialsConfig.getAvailablePresetNames());
        assertFalse(OnlyTheEssentialsConfig.getHitboxFill());
    }

    @Test
    void serversTypedForThePickedPresetAreBoundOnSave() {
        OnlyTheEssentialsConfig.createOrUpdateUserPreset("pvp");
        // Worked case: "a.net, b.net;a.net" is bound as a.net and b.net, so the semicolon also
        // separates entries and the repeated a.net is dropped.
        run("config", "set 13 pvp", "set 14 a.net, b.net;a.net", "save");
        assertEquals(List.of("a.net", "b.net"), OnlyTheEssentialsConfig.getServersBoundToPreset("pvp"));
        // Row 14 follows whichever preset row 13 names, with no save in between: it is empty for
        // DEFAULT and lists the bound servers for pvp.
        assertTrue(run("config", "set 13 DEFAULT").contains("14. Servers for this preset:  ("));
        assertTrue(run("set 13 pvp").contains("14. Servers for this preset: a.net, b.net ("));
    }

    @Test
    void theExportIsShownAndCopiedToTheClipboard() {
        OnlyTheEssentialsConfig.setHitboxFill(true);
        String json = OnlyTheEssentialsConfig.exportJsonString();
        // Row 25 shows exactly the text exportJsonString gives, as one full line.
        assertTrue(run("config").contains("25. " + json + "\n"));
        run("press 27");
        // After row 27 is pressed, the clipboard command's output begins with that same export.
        assertTrue(run("clipboard").startsWith(json + "\n"));
    }

    @Test
    void importNowAppliesSavesAndShowsThePastedSettings() throws Exception {
        run("config");
        class_437 before = shown();
        // Import now with an empty text field keeps the same screen, so nothing was applied.
        run("press 28");
        assertSame(before, shown());
        // A partial JSON is applied, written to the file and shown in the new frame at once; its
        // player name is stored lower-cased.
        String frame = run("set 26 {\"enabled\": false, \"playerList\": [\"Amy\"]}", "press 28");
        assertFalse(OnlyTheEssentialsConfig.isEnabled());
        assertTrue(Files.readString(FILE).contains("\"enabled\": false"));
        assertTrue(frame.contains("1. Enabled: false") && frame.contains("6. Player list: amy"), frame);
    }
}
