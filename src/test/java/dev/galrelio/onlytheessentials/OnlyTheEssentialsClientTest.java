/*
 * Starts the game client once through Main.start and drives it with text commands to check the
 * mod's three entrypoints. After start a config file must exist, "config" must render the settings
 * screen, and "join <address>" must apply the preset bound to that server and save the config.
 * Before each test the config is reset by importing a baseline JSON and the open screen is
 * cleared, so tests do not see each other's presets or screens. The config file on disk is shared
 * across tests and is not restored by the reset.
 */
package dev.galrelio.onlytheessentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.galrelio.onlytheessentials.config.OnlyTheEssentialsConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The mod as the game starts it from fabric.mod.json, with the stand-in game client.
 */
class OnlyTheEssentialsClientTest {
    static final Path FILE = Path.of("config", "onlytheessentials.json");

    @BeforeAll
    static void startGame() throws Exception {
        // Deleting the file before the start means the first test's isRegularFile check proves
        // that startup itself wrote it.
        Files.deleteIfExists(FILE);
        Main.start();
    }

    @BeforeEach
    void reset() {
        OnlyTheEssentialsConfig.importFromJsonString("{\"enabled\":true,\"playerList\":[],\"userPresets\":{},\"autoPresetByServer\":{}}");
        class_310.method_1551().method_1507(null);
    }

    @Test
    void theStartCallsTheThreeEntrypointsOfFabricModJson() throws Exception {
        // main loaded the config, modmenu gives the config screen, client saves the config on a join.
        assertTrue(Files.isRegularFile(FILE));
        assertTrue(Main.run("config").startsWith("Only The Essentials\n== General =="));
        // With the file removed, the file that exists after the join can only have been written by
        // the join.
        Files.delete(FILE);
        Main.run("join a.net");
        assertTrue(Files.isRegularFile(FILE));
    }

    @Test
    void joiningABoundServerMakesItsPresetLiveActiveAndSaved() throws Exception {
        // Fill is on when pvp is stored, then DEFAULT is applied again, so a true fill after the
        // join can only come from pvp.
        OnlyTheEssentialsConfig.setHitboxFill(true);
        OnlyTheEssentialsConfig.createOrUpdateUserPreset("pvp");
        OnlyTheEssentialsConfig.applyPresetByName("DEFAULT");
        OnlyTheEssentialsConfig.setServersForPreset("pvp", List.of("play.example.net"));

        // The binding is the bare host, yet a join with host and port must pick it, so the port is
        // ignored in matching; the frame's last line echoes the address as typed.
        assertTrue(Main.run("join play.example.net:25565").endsWith("server: play.example.net:25565\n"));
        assertEquals("pvp", OnlyTheEssentialsConfig.getActivePresetName());
        assertTrue(OnlyTheEssentialsConfig.getHitboxFill());
        assertTrue(Files.readString(FILE).contains("\"activePreset\": \"pvp\""));
    }

    @Test
    void aJoinWithNoServerEntryChangesNothing() throws Exception {
        OnlyTheEssentialsConfig.createOrUpdateUserPreset("pvp");
        OnlyTheEssentialsConfig.setServersForPreset("pvp", List.of("a.net"));
        Files.delete(FILE);
        // A join with no address keeps DEFAULT active, and since the file was deleted just before,
        // its absence shows that nothing was saved.
        Main.run("join");
        assertEquals("DEFAULT", OnlyTheEssentialsConfig.getActivePresetName());
        assertFalse(Files.exists(FILE));
    }

    @Test
    void everyKeyOfTheConfigScreenHasATranslation() {
        String frame = Main.run("config");
        assertFalse(frame.contains("onlytheessentials."), frame);
        assertTrue(frame.contains("[Import now]"), frame);
    }
}
