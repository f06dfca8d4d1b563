/*
 * Exercises the config store directly: persistence through the mod initializer, JSON export and
 * import, creating, renaming and deleting presets together with their server bindings, server-key
 * matching and normalization, and the clamping of imported and set values. Each test starts from
 * BASELINE, and the reset also asserts that the import succeeded. The config calls are static, so
 * without that reset a test would start from whatever presets and bindings the previous test left.
 * The file path is the same config/onlytheessentials.json under the working directory that the
 * other test classes use.
 */
package dev.galrelio.onlytheessentials.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.galrelio.onlytheessentials.OnlyTheEssentialsMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OnlyTheEssentialsConfigTest {
    static final Path FILE = Path.of("config", "onlytheessentials.json");
    /** Imported before each test: default settings, one DEFAULT preset and no bindings. */
    static final String BASELINE = "{\"enabled\":true,\"playerList\":[],\"userPresets\":{},\"autoPresetByServer\":{}}";

    @BeforeEach
    void reset() {
        assertTrue(OnlyTheEssentialsConfig.importFromJsonString(BASELINE));
    }

    @Test
    void modStartWritesDefaultsReadsThemBackAndGoesOnPastADamagedFile() throws Exception {
        // With the file gone, onInitialize must write defaults, and the written userPresets must
        // already hold DEFAULT.
        Files.delete(FILE);
        new OnlyTheEssentialsMod().onInitialize();
        assertTrue(JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().getAsJsonObject("userPresets").has("DEFAULT"));

        // Values are saved to the file and into DEFAULT, then changed only in memory; the second
        // onInitialize must bring back the saved ones, so it reads the file over the live state.
        OnlyTheEssentialsConfig.setEnabled(false);
        OnlyTheEssentialsConfig.setHitboxFill(true);
        OnlyTheEssentialsConfig.createOrUpdateUserPreset("DEFAULT");
        OnlyTheEssentialsConfig.save();
        OnlyTheEssentialsConfig.setEnabled(true);
        OnlyTheEssentialsConfig.setHitboxFill(false);
        new OnlyTheEssentialsMod().onInitialize();
        assertFalse(OnlyTheEssentialsConfig.isEnabled());
        assertTrue(OnlyTheEssentialsConfig.getHitboxFill());

        // A file that is not JSON does not stop the start: the active preset falls back to DEFAULT
        // and the damaged bytes are left as they were.
        Files.writeString(FILE, "{damaged");
        new OnlyTheEssentialsMod().onInitialize();
        assertEquals("DEFAULT", OnlyTheEssentialsConfig.getActivePresetName());
        assertEquals("{damaged", Files.readString(FILE));
    }

    @Test
    void exportThenImportKeepsSettingsAndPresets() {
        OnlyTheEssentialsConfig.setHitboxFill(true);
        OnlyTheEssentialsConfig.setPlayerList(List.of("Bob"));
        OnlyTheEssentialsConfig.createOrUpdateUserPreset("pvp");
        OnlyTheEssentialsConfig.setAutoPresetForServer("a.net", "pvp");
        String json = OnlyTheEssentialsConfig.exportJsonString();

        OnlyTheEssentialsConfig.importFromJsonString(BASELINE);
        assertTrue(OnlyTheEssentialsConfig.importFromJsonString(json));
        // The round trip is compared as parsed JSON trees, so key order and whitespace in the
        // export do not matter.
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(OnlyTheEssentialsConfig.exportJsonString()));

        // Blank, cut-off and non-object input must each return false and leave the state as
        // imported from json, which the next comparison checks.
        assertFalse(OnlyTheEssentialsConfig.importFromJsonString(" "));
        assertFalse(OnlyTheEssentialsConfig.importFromJsonString("{\"enabled\": "));
        assertFalse(OnlyTheEssentialsConfig.importFromJsonString("[]"));
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(OnlyTheEssentialsConfig.exportJsonString()));
    }

    @Test
    void presetsAreCreatedRenamedWithTheirBindingsAndNeverAllDeleted() {
        // The padded name " pvp " is stored trimmed, as the list of names shows.
        OnlyTheEssentialsConfig.createOrUpdateUserPreset(" pvp ");
        OnlyTheEssentialsConfig.setAutoPresetForServer("a.net", "pvp");
        assertTrue(OnlyTheEssentialsConfig.applyPresetByName("pvp"));
        assertEquals(List.of("DEFAULT", "pvp"), OnlyTheEssentialsConfig.getAvailablePresetNames());

        // Renaming carries both the active preset and the a.net binding to the new name; renaming
        // a name that does not exist returns false.
        assertTrue(OnlyTheEssentialsConfig.renameUserPreset("pvp", "arena"));
        assertEquals(List.of("DEFAULT", "arena"), OnlyTheEssentialsConfig.getAvailablePresetNames());
        assertEquals("arena", OnlyTheEssentialsConfig.getActivePresetName());
        assertEquals("arena", OnlyTheEssentialsConfig.getAutoPresetForServer("a.net"));
        assertFalse(OnlyTheEssentialsConfig.renameUserPreset("missing", "x"));

        // DEFAULT is refused even while another preset exists; deleting the active arena makes
        // DEFAULT active and drops arena's binding, leaving the map empty.
        assertFalse(OnlyTheEssentialsConfig.deleteUserPreset("DEFAULT"));
        assertTrue(OnlyTheEssentialsConfig.deleteUserPreset("arena"));
        assertEquals("DEFAULT", OnlyTheEssentialsConfig.getActivePresetName());
        assertEquals(Map.of(), OnlyTheEssentialsConfig.getAutoPresetByServer());

        // This import adds no DEFAULT, so solo is the only preset, and the last preset cannot be
        // deleted whatever its name.
        OnlyTheEssentialsConfig.importFromJsonString("{\"userPresets\":{\"solo\":{}}}");
        assertFalse(OnlyTheEssentialsConfig.deleteUserPreset("solo"));
        assertEquals(List.of("solo"), OnlyTheEssentialsConfig.getAvailablePresetNames());
    }

    @Test
    void aServerBoundByItsBareHostGetsItsPresetOnAnyPort() {
        OnlyTheEssentialsConfig.setHitboxFill(true);
        OnlyTheEssentialsConfig.createOrUpdateUserPreset("pvp");
        OnlyTheEssentialsConfig.applyPresetByName("DEFAULT");
        OnlyTheEssentialsConfig.setServersForPreset("pvp", List.of("play.example.net"));

        // Matching ignores case and port: "Play.Example.net:25565" finds the key play.example.net,
        // while an unbound host returns false and changes nothing.
        assertTrue(OnlyTheEssentialsConfig.applyAutoPresetForServer("Play.Example.net:25565"));
        assertEquals("pvp", OnlyTheEssentialsConfig.getActivePresetName());
        assertTrue(OnlyTheEssentialsConfig.getHitboxFill());
        assertFalse(OnlyTheEssentialsConfig.applyAutoPresetForServer("other.net:25565"));
    }

    @Test
    void valuesOutOfRangeAreClampedOrReplacedByTheirDefault() {
        // Worked case: distance -5 becomes -1, thickness 12 clamps to 8, length 0 rises to 1, red
        // 300 is replaced by its default 80 rather than clamped, and lower-case "whitelist" is
        // read as WHITELIST.
        OnlyTheEssentialsConfig.importFromJsonString("{\"simplifyDistance\": -5, \"hitboxLineThickness\": 12, "
                + "\"aimDirectionLineLength\": 0, \"hitboxColorR\": 300, \"playerListMode\": \"whitelist\"}");
        assertEquals(-1.0f, OnlyTheEssentialsConfig.getSimplifyDistance());
        assertEquals(8.0f, OnlyTheEssentialsConfig.getHitboxLineThickness());
        assertEquals(1.0f, OnlyTheEssentialsConfig.getAimDirectionLineLength());
        assertEquals(80, OnlyTheEssentialsConfig.getHitboxColorR());
        assertEquals("WHITELIST", OnlyTheEssentialsConfig.getPlayerListModeName());

        // The setters clamp where import replaces: red 300 becomes 255, not 80. NaN is followed by
        // 900, so only the clamp to 512 is checked. Thickness 0.1 rises to 0.5, and an unknown
        // mode name gives BLACKLIST.
        OnlyTheEssentialsConfig.setHitboxColorR(300);
        OnlyTheEssentialsConfig.setSimplifyDistance(Float.NaN);
        OnlyTheEssentialsConfig.setSimplifyDistance(900);
        OnlyTheEssentialsConfig.setAimDirectionLineThickness(0.1f);
        OnlyTheEssentialsConfig.setPlayerListModeName("nonsense");
        assertEquals(255, OnlyTheEssentialsConfig.getHitboxColorR());
        assertEquals(512.0f, OnlyTheEssentialsConfig.getSimplifyDistance());
        assertEquals(0.5f, OnlyTheEssentialsConfig.getAimDirectionLineThickness());
        assertEquals("BLACKLIST", OnlyTheEssentialsConfig.getPlayerListModeName());
    }

    @Test
    void theLegacyExcludedPlayersKeyIsReadOnlyWithoutAPlayerList() {
        // With no playerList the legacy key is read: [" Bob ", "bob", ""] is trimmed, lower-cased
        // and stripped of blanks and duplicates to ["bob"]. The mode is forced to BLACKLIST
        // although WHITELIST was given.
        OnlyTheEssentialsConfig.importFromJsonString("{\"playerListMode\": \"WHITELIST\", \"excludedPlayers\": [\" Bob \", \"bob\", \"\"]}");
        assertEquals(List.of("bob"), OnlyTheEssentialsConfig.getPlayerList());
        assertEquals("BLACKLIST", OnlyTheEssentialsConfig.getPlayerListModeName());

        // When playerList is present, excludedPlayers is ignored and the given mode is kept; "Amy"
        // is stored as "amy".
        OnlyTheEssentialsConfig.importFromJsonString("{\"playerListMode\": \"WHITELIST\", \"playerList\": [\"Amy\"], \"excludedPlayers\": [\"bob\"]}");
        assertEquals(List.of("amy"), OnlyTheEssentialsConfig.getPlayerList());
        assertEquals("WHITELIST", OnlyTheEssentialsConfig.getPlayerListModeName());
    }

    @Test
    void serverKeysAreNormalizedAndBlankOnesIgnored() {
        // The scheme, the case, the outer spaces and the trailing dot are stripped from the key,
        // and the preset name is trimmed; a blank key adds nothing.
        OnlyTheEssentialsConfig.setAutoPresetForServer(" HTTPS://Play.Example.NET. ", " pvp ");
        OnlyTheEssentialsConfig.setAutoPresetForServer("  ", "pvp");
        assertEquals(Map.of("play.example.net", "pvp"), OnlyTheEssentialsConfig.getAutoPresetByServer());
        // An empty preset name removes the binding, here reached through the same host written
        // with another scheme.
        OnlyTheEssentialsConfig.setAutoPresetForServer("http://play.example.net", "");
        assertEquals(Map.of(), OnlyTheEssentialsConfig.getAutoPresetByServer());
    }
}
