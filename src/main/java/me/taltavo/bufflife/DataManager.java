/*
 * Keeps every player's BuffLife state in one JSON file keyed by UUID string, and turns that state
 * into in-game effects and a name-tag team. Each entry holds lives, a buffs list and a boogey
 * object. Every access goes to disk: getData and hasData parse the whole file, setData parses it,
 * replaces one entry and rewrites it, and resetAll overwrites it with an empty object. applyBuffs
 * reads through getData, issues console effect commands and then calls updateNameTagColor, so data
 * must be saved with setData before it is applied.
 */
package me.taltavo.bufflife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class DataManager {
    private final File dataFile;
    private final Gson gson = new Gson();
    /**
     * Pool of default buffs. generateDefaultData shuffles this list in place, so its order changes
     * between calls, and it must keep at least five entries.
     */
    private final List<String> buffPool = Arrays.asList(
            "minecraft:strength",
            "minecraft:speed",
            "minecraft:jump_boost",
            "minecraft:fire_resistance",
            "minecraft:haste",
            "minecraft:conduit_power",
            "minecraft:dolphins_grace",
            "minecraft:water_breathing",
            "minecraft:resistance",
            "minecraft:hero_of_the_village",
            "minecraft:slow_falling",
            "minecraft:luck",
            "minecraft:night_vision"
    );

    public DataManager(File pluginFolder) {
        // Seeding a new file with {} lets the first reads parse it as an empty object rather than
        // as nothing.
        dataFile = new File(pluginFolder, "playerData.json");
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
                Files.write(dataFile.toPath(), "{}".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An unknown UUID gets a freshly generated default entry that is not saved, so repeated calls
     * can return different random buffs until setData stores one. A file that is not valid JSON
     * alerts online operators and yields null, while a read failure saves and returns defaults.
     */
    public JsonObject getData(UUID uuid) {
        try (Reader reader = new FileReader(dataFile)) {
            JsonObject allData = gson.fromJson(reader, JsonObject.class);
            return allData.has(uuid.toString()) ? allData.getAsJsonObject(uuid.toString()) : generateDefaultData();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            for (Player op : Bukkit.getOnlinePlayers()) {
                if (op.isOp()) {
                    op.sendMessage(ChatColor.RED + "--------------------------------------");
                    op.sendMessage(ChatColor.RED + "⚠️ WARNING: Data file is NOT valid JSON!");
                    op.sendMessage(ChatColor.RED + "File: " + dataFile.getName());
                    op.sendMessage(ChatColor.RED + "Error: " + e.getMessage());
                    op.sendMessage(ChatColor.RED + "File needs manual repair.");
                    op.sendMessage(ChatColor.RED + "--------------------------------------");

                    // Sound cue
                    op.playSound(op, Sound.BLOCK_NOTE_BLOCK_HARP, 1f, 0.5f);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Player player = Bukkit.getPlayer(uuid);
            // The IOException path writes new defaults to disk and returns the same object.
            JsonObject defaults = generateDefaultData();
            setData(uuid, defaults);
            for (Player op : Bukkit.getOnlinePlayers()) {
                if (op.isOp()) {
                    op.sendMessage(ChatColor.GREEN + "Default data configs have been generated for " + ChatColor.AQUA + (player != null ? player.getName() : uuid.toString()));
                    // Sound cue
                    op.playSound(op, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.5f);
                }
            }

            return defaults;
        }
        return null;
    }


    /**
     * True only when the file holds an entry for this UUID, where getData would give defaults.
     */
    public boolean hasData(UUID uuid) {
        try (Reader reader = new FileReader(dataFile)) {
            JsonObject allData = gson.fromJson(reader, JsonObject.class);
            return allData != null && allData.has(uuid.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Read-modify-write of the whole file: entries for other UUIDs are carried over unchanged, and
     * only this key is added or replaced. The local Gson pretty-prints, unlike the shared field
     * that resetAll uses.
     */
    public void setData(UUID uuid, JsonObject playerData) {
        try (Reader reader = new FileReader(dataFile)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();

            JsonObject allData = gson.fromJson(reader, JsonObject.class);
            if (allData == null) {
                allData = new JsonObject(); // Start fresh if file is empty
            }

            // Insert or update player data
            allData.add(uuid.toString(), playerData);

            // Write updated full data back to the file
            try (Writer writer = new FileWriter(dataFile)) {
                gson.toJson(allData, writer);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Resets the JSON file to an empty object
    public void resetAll() {
        JsonObject empty = new JsonObject(); // Empty JSON object
        try (Writer writer = new FileWriter(dataFile)) {
            gson.toJson(empty, writer); // Writes "{}" into the file
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the default entry: 5 lives, five distinct buffs taken from the front of the shuffled
     * pool, and a boogey object that is not current and has no recorded negative effects. These
     * are the keys applyBuffs and the commands read.
     */
    public JsonObject generateDefaultData() {
        JsonObject data = new JsonObject();
        data.addProperty("lives", 5);

        JsonArray buffs = new JsonArray();
        Collections.shuffle(buffPool);
        for (int i = 0; i < 5; i++) buffs.add(buffPool.get(i));
        data.add("buffs", buffs);

        JsonObject boogey = new JsonObject();
        boogey.addProperty("isCurrent", false);
        boogey.add("negEffects", new JsonArray());
        boogey.addProperty("numOfOldEffectsActive", 0);
        data.add("boogey", boogey);

        return data;
    }

    public void applyBuffs(Player player, Boolean reset) {
        JsonObject data = getData(player.getUniqueId());
        if (data == null) return;

        // A reset first clears every effect through the console, so afterwards only the stored
        // effects remain.
        if (reset) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect clear " + player.getName());
        }

        // Buffs
        int lives = data.get("lives").getAsInt();
        // Buffs unlock as lives are lost. With 5 lives, 6 - 5 gives 1 buff, 3 lives give 3, and 1
        // life gives 5. At 0 lives the sum is 6, capped at 5, and above 6 lives the count goes
        // negative, so none are given. The loop also stops at the length of the stored list.
        int activeCount = Math.min(6 - lives, 5);
        JsonArray buffs = data.has("buffs") ? data.getAsJsonArray("buffs") : new JsonArray();

        for (int i = 0; i < activeCount && i < buffs.size(); i++) {
            // Stored ids must contain a colon, as in minecraft:speed, because the part after it is
            // prefixed again with minecraft:. The command gives level I (amplifier 0) with
            // infinite duration and hidden particles.
            String effectName = buffs.get(i).getAsString().split(":")[1];
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    "effect give " + player.getName() + " minecraft:" + effectName + " infinite 0 true");
        }

        // Old permanent boogey effects
        JsonObject boogey = data.getAsJsonObject("boogey");
        JsonArray negEffects = boogey.getAsJsonArray("negEffects");
        // numOfOldEffectsActive limits how many recorded negative effects, counted from the start
        // of the list, are reapplied.
        int negCount = boogey.get("numOfOldEffectsActive").getAsInt();

        for (int i = 0; i < negCount && i < negEffects.size(); i++) {
            String effectName = negEffects.get(i).getAsString().split(":")[1];
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    "effect give " + player.getName() + " minecraft:" + effectName + " infinite 0 true");
        }

        // Current boogey effect (only apply if isCurrent = true and one is recorded; /setboogey
        // can make a Boogeyman who has none)
        if (boogey.has("isCurrent") && boogey.get("isCurrent").getAsBoolean() && !negEffects.isEmpty()) {
            System.out.println("still the boogey");
            // Reapplies the first recorded negative effect, not the latest one.
            String effectName = negEffects.get(0).getAsString().split(":")[1];
            System.out.println("effect "+effectName);
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    "effect give " + player.getName() + " minecraft:" + effectName + " infinite 0 true");
            System.out.println("done");
        }


        // Uses the stored life count even when no buffs were given.
        updateNameTagColor(player, lives);
    }


    /**
     * Puts the player in a team named after the life count, for example life_3 in yellow; counts
     * outside 1 to 5 get gray. A team's colour is set only when this method creates the team. The
     * player is first removed from every team on the main scoreboard, including teams made
     * elsewhere, so they end up in exactly one.
     */
    public void updateNameTagColor(Player player, int lives) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        String teamName = "life_" + lives;
        ChatColor color = switch (lives) {
            case 1 -> ChatColor.DARK_RED;
            case 2 -> ChatColor.GOLD;
            case 3 -> ChatColor.YELLOW;
            case 4 -> ChatColor.GREEN;
            case 5 -> ChatColor.DARK_GREEN;
            default -> ChatColor.GRAY;
        };
        Team team = board.getTeam(teamName);
        if (team == null) {
            team = board.registerNewTeam(teamName);
            team.setColor(color);
        }
        for (Team t : board.getTeams()) {
            t.removeEntry(player.getName());
        }
        team.addEntry(player.getName());
    }



}
