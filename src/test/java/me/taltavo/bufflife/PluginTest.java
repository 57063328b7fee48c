package me.taltavo.bufflife;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder and enables the plugin from target/classes,
 * with its own plugin.yml, as a server enables it from the jar.
 */
abstract class PluginTest {
    /**
     * JUnit gives each test a new empty folder, so no config or plugin data outlives a test.
     */
    @TempDir
    Path folder;
    Server server;
    BuffCraftLife plugin;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws IOException {
        enable();
    }

    /** Starts a new server, with these lines as the data folder's config.yml when there are any. */
    void enable(String... configLines) throws IOException {
        // The file has to exist before loadPlugin, which enables the plugin at once.
        if (configLines.length > 0) {
            Path config = folder.resolve("plugins/BuffCraftLife/config.yml");
            Files.createDirectories(config.getParent());
            Files.write(config, List.of(configLines));
        }
        // A later call builds a new server, which Bukkit's static calls then reach; output stays
        // in the same buffer.
        server = new Server(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        // Gives null rather than throwing when loading fails; the error is then in said().
        plugin = (BuffCraftLife) server.loadPlugin(new File("target/classes"));
    }

    /** What the server printed since the last call. */
    String said() {
        String text = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return text;
    }

    /** Runs a command line as the sender and returns what the server printed for it. */
    String run(CommandSender sender, String line) {
        // Drops earlier output so only this command's lines come back.
        said();
        server.dispatchCommand(sender, line);
        return said();
    }

    String console(String line) {
        return run(server.getConsoleSender(), line);
    }

    <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    JsonObject data(Player player) {
        return new DataManager(plugin.getDataFolder()).getData(player.getUniqueId());
    }

    JsonObject boogey(Player player) {
        return data(player).getAsJsonObject("boogey");
    }

    int count(Player player, Material type) {
        // Empty slots are null; all stacks of the type are summed, so stacks of 3 and 5 give 8.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(item -> item.getType() == type).mapToInt(item -> item.getAmount()).sum();
    }
}
