/*
 * Handles the operator-only assign command, which gives BuffLife data to one named online player
 * or, with no argument, to every online player. For each target it skips anyone whose UUID already
 * has a saved entry. Otherwise it builds a default entry with buffs drawn from the posEffects
 * config list, saves it through DataManager and then applies it. Saving must come first, because
 * applyBuffs reads the entry back from the file.
 */
package me.taltavo.bufflife.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;
import me.taltavo.bufflife.events.PlayerEvents;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AssignCommand implements CommandExecutor {
    private final DataManager dataManager;
    private final PlayerEvents playerEvents;
    private final BuffCraftLife plugin;


    public AssignCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
        this.playerEvents = new PlayerEvents(plugin, dataManager);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        // With no argument every online player is processed in turn, and each player who already
        // has data just produces a yellow notice.
        if (args.length == 0) {
            for (Player target : Bukkit.getOnlinePlayers()) {
                assignPlayer(sender, target);
            }
            return true;
        }

        // Assign single player or by input name
        Player target = Bukkit.getPlayer(args[0]);
        if (target != null && target.isOnline()) {
            assignPlayer(sender, target);
            return true;
        }

        sender.sendMessage(ChatColor.RED + "Player not found or not online.");
        // Returning true even on failure keeps Bukkit from printing the command's usage text.
        return true;
    }

    /**
     * Assigns default BuffLife data to the player:
     * - 5 lives
     * - 5 random buffs
     * - No boogey status
     */
    private void assignPlayer(CommandSender sender, Player target) {
        // Check if player already has data; getData would fill in defaults for an unknown UUID
        if (dataManager.hasData(target.getUniqueId())) {
            sender.sendMessage(ChatColor.YELLOW + target.getName() + " already has BuffLife data.");
            return;
        }

        // Create new default data
        JsonObject data = new JsonObject();
        data.addProperty("lives", 5);

        // Load available buff effects from config
        JsonArray buffs = new JsonArray();
        List<String> defaultEffects = Arrays.asList(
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


        // If config.yml holds a posEffects list, it replaces this default pool. Whichever list is
        // used must hold at least five entries for the loop below, and it is shuffled in place.
        List<String> effects = (List<String>) plugin.getConfig().get("posEffects", defaultEffects);
        Collections.shuffle(effects);

        // Add 5 random buffs
        for (int i = 0; i < 5; i++) buffs.add(effects.get(i));
        data.add("buffs", buffs);

        // Create default boogeyman status
        JsonObject boogeyData = new JsonObject();
        boogeyData.addProperty("isCurrent", false);
        boogeyData.add("negEffects", new JsonArray());
        boogeyData.addProperty("numOfOldEffectsActive", 0);
        data.add("boogey", boogeyData);

        // Save data and apply buffs
        dataManager.setData(target.getUniqueId(), data);

        // Apply buffs and clear existing effects
        dataManager.applyBuffs(target, true);

        // Notify admin and player
        sender.sendMessage(ChatColor.GREEN + "Assigned BuffLife data to " + target.getName());
        // With 5 lives, applyBuffs has given only the first of the five stored buffs (6 - 5 = 1)
        // and put the player in the life_5 team.
        target.sendMessage(ChatColor.AQUA + "You have been assigned to BuffLife. Lives: 5. Buffs selected.");
    }
}
