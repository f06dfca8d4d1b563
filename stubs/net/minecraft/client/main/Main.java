package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.TextFieldListEntry;
import me.shedaniel.clothconfig2.gui.entries.TooltipListEntry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_642;

/**
 * Stand-in for the game client with Fabric Loader: it starts the mods' entrypoints, then takes
 * typed commands, one a line, in place of a player's mouse and keyboard, until quit or the end of
 * the input. After each command it draws the shown screen as text.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.print(frame());
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            System.out.print(run(line));
        }
    }

    /**
     * Creates every entrypoint that a fabric.mod.json names, and starts the main ones, then the
     * client ones.
     */
    public static void start() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    /**
     * Runs one command; returns what it reports, then the frame drawn after it.
     */
    public static String run(String command) {
        String[] words = command.strip().split(" ", 3);
        class_310 client = class_310.method_1551();
        String report = "";
        try {
            switch (words[0]) {
                case "join" -> {
                    // A bare join is a world that is no server.
                    client.setServer(words.length > 1 ? new class_642(words[1]) : null);
                    // Handler and sender are null here; Fabric API passes the live connection
                    // handler and packet sender.
                    ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
                }
                case "config" -> {
                    for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                        // Every modmenu entrypoint opens its screen in turn, so the last one stays
                        // shown; Mod Menu opens the screen of the one mod picked in its list.
                        client.method_1507(api.getModConfigScreenFactory().create(client.getScreen()));
                    }
                }
                case "set" -> {
                    String text = words.length > 2 ? words[2] : "";
                    try {
                        field(row(words[1])).type(text);
                    } catch (IllegalArgumentException e) {
                        report = "row " + words[1] + " refuses \"" + text + "\": " + e.getMessage() + "\n";
                    }
                }
                case "reset" -> {
                    if (!field(row(words[1])).reset()) report = "row " + words[1] + " has no default value\n";
                }
                case "press" -> {
                    report = "row " + words[1] + " has no button\n";
                    for (class_364 child : row(words[1]).method_25396()) {
                        if (child instanceof class_4185 button) {
                            button.onPress();
                            report = "";
                        }
                    }
                }
                case "save" -> screen().save();
                case "clipboard" -> report = client.field_1774.getClipboard() + "\n";
                default -> report = "unknown command: " + command.strip() + "\n";
            }
        } catch (IllegalStateException | ArrayIndexOutOfBoundsException e) {
            report = "cannot " + command.strip() + ": " + e.getMessage() + "\n";
        }
        return report + frame();
    }

    private static ClothConfigScreen screen() {
        if (class_310.method_1551().getScreen() instanceof ClothConfigScreen screen) return screen;
        throw new IllegalStateException("no config screen is shown");
    }

    private static TooltipListEntry<?> row(String number) {
        int n;
        try {
            n = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("no row " + number);
        }
        List<TooltipListEntry<?>> rows = screen().getShownRows();
        if (n < 1 || n > rows.size()) throw new IllegalStateException("no row " + number);
        return rows.get(n - 1);
    }

    private static TextFieldListEntry<?> field(TooltipListEntry<?> row) {
        if (row instanceof TextFieldListEntry<?> field) return field;
        throw new IllegalStateException("the row holds no value");
    }

    /**
     * Draws the shown screen until it stops changing, as a player sees it a moment later: a row
     * may change another row, or open another screen, while a frame is drawn.
     */
    private static String frame() {
        class_310 client = class_310.method_1551();
        String shown = null;
        String next = draw(client.getScreen());
        while (!next.equals(shown)) {
            shown = next;
            next = draw(client.getScreen());
        }
        return shown + "server: " + (client.method_1558() == null ? "none" : client.method_1558().field_3761) + "\n";
    }

    private static String draw(class_437 screen) {
        if (screen == null) return "no screen shown\n";
        class_332 graphics = new class_332();
        screen.method_25394(graphics, 0, 0, 0);
        return graphics.toString();
    }
}
