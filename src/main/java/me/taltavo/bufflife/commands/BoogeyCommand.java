/*
 * Handles the operator-only boogey command, which secretly picks one online player as Boogeyman
 * and reveals the result with titles. Candidates are players not in spectator mode whose boogey
 * entry is not already current. The winner's entry gets a random negative effect appended and is
 * saved at once, but the effect itself is given only when the reveal runs three seconds later. One
 * onlinePlayers snapshot feeds the eligibility check, the suspense titles and the delayed reveal.
 */
package me.taltavo.bufflife.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;
import me.taltavo.bufflife.util.ThreadSafeRandomGenerator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BoogeyCommand implements CommandExecutor {
    private final DataManager dataManager;
    private final BuffCraftLife plugin;

    public BoogeyCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.dataManager = dataManager;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        // Copied into a list so the delayed task works on the same set of players as the suspense
        // phase.
        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (onlinePlayers.isEmpty()) {
            sender.sendMessage(ChatColor.RED + "No players online to assign as Boogeyman.");
            return true;
        }

        // Filter to non-boogeyman players who are not in spectator mode
        List<Player> eligiblePlayers = new ArrayList<>();
        for (Player p : onlinePlayers) {
            if (p.getGameMode() == GameMode.SPECTATOR) continue;
            // getData returns defaults for players without a saved entry, so they qualify too, and
            // the save below stores those defaults for the winner. A file that is not valid JSON
            // makes getData return null, which excludes the player.
            JsonObject data = dataManager.getData(p.getUniqueId());
            if (data != null && data.has("boogey")) {
                JsonObject boogey = data.getAsJsonObject("boogey");
                if (!boogey.get("isCurrent").getAsBoolean()) {
                    eligiblePlayers.add(p);
                }
            }
        }

        if (eligiblePlayers.isEmpty()) {
            sender.sendMessage(ChatColor.RED + "All players are already Boogeymen.");
            return true;
        }

        Player chosen = eligiblePlayers.get(ThreadSafeRandomGenerator.getSecureRandomIndex(eligiblePlayers.size()));
        JsonObject data = dataManager.getData(chosen.getUniqueId());
        if (data == null) {
            sender.sendMessage(ChatColor.RED + "Failed to retrieve data for " + chosen.getName());
            return true;
        }

        // Pick single random negative effect from config
        List<String> defaultNegEffects = List.of("minecraft:weakness", "minecraft:slowness", "minecraft:mining_fatigue", "minecraft:hunger");
        // Configuration lists come back as List, like the default.
        List<String> possibleNegEffects = (List<String>) plugin.getConfig().get("negEffects", defaultNegEffects);
        // Entries must contain a colon, as in minecraft:hunger, since only the part after it is
        // used as the effect name.
        String selectedEffect = possibleNegEffects.get(new Random().nextInt(possibleNegEffects.size()));
        String effectName = selectedEffect.split(":")[1];

        // Update Boogey Data
        JsonObject boogey = data.getAsJsonObject("boogey");
        boogey.addProperty("isCurrent", true);
        JsonArray negEffects = boogey.getAsJsonArray("negEffects");
        negEffects.add(selectedEffect);
        boogey.add("negEffects", negEffects);
        // Setting the count to the list length makes applyBuffs reapply every recorded effect,
        // this one included; after a second selection, for example, both entries are given
        // whenever buffs are reapplied.
        boogey.addProperty("numOfOldEffectsActive", negEffects.size());
        data.add("boogey", boogey);
        dataManager.setData(chosen.getUniqueId(), data);

        // --- Flashy Title Reveal ---

        // Step 1: Suspense Phase
        for (Player player : onlinePlayers) {
            // Titles fade in over 10 ticks, stay for 60 and fade out over 10.
            player.sendTitle("§eYou are...", "", 10, 60, 10);
            // Dramatic intro sound
            player.playSound(player, Sound.ENTITY_CREEPER_PRIMED, 1f, 1.5f);
        }

        // Drumroll for the YES/NO part
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            for (Player each : onlinePlayers) {
                if (each.equals(chosen)) {
                    each.sendTitle("§c§lTHE BOOGEYMAN!", "", 10, 80, 10);
                    each.playSound(each, Sound.ENTITY_ENDER_DRAGON_AMBIENT, 1f, 0.4f); // deep threat
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect give " + chosen.getName() + " minecraft:" + effectName + " infinite 0 true");
                    // Only the chosen player matches, so the broadcast is sent once.
                    Bukkit.broadcastMessage(ChatColor.DARK_PURPLE + "A Boogeyman has been chosen...");
                } else {
                    each.sendTitle("§aNOT the Boogeyman", "", 10, 80, 10);
                    each.playSound(each, Sound.ENTITY_VILLAGER_YES, 1f, 1.1f); // safe relief
                }
            }
        }, 60L); // 60 ticks = 3 seconds delay

        return true;
    }



    /**
     * Returns an index from 0 up to bound - 1; bound must be positive, or SecureRandom.nextInt
     * throws IllegalArgumentException.
     */
    public static int getSecureRandomIndex(int bound) {
        return new SecureRandom().nextInt(bound);
    }
}
