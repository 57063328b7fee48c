/*
 * Shows an operator one online player's stored BuffLife record. It checks, in order, operator
 * status, exactly one argument, that the name matches an online player, and that a record exists.
 * Each failed check sends its own message. Lives is read as an integer, while buffs and boogey are
 * printed as raw JSON text. Every path returns true, so Bukkit never adds its own usage reply.
 */
package me.taltavo.bufflife.commands;

import com.google.gson.JsonObject;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Operator-only command that shows an online player's BuffLife data: lives, buffs and boogey.
 */
public class GetDataCommand implements CommandExecutor {
    /**
     * Holds each player's JSON record keyed by UUID; every call reads it fresh.
     */
    private final DataManager dataManager;

    public GetDataCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        // Checked before the lookup so that args[0] exists.
        if (args.length != 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /getData <player>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        JsonObject data = dataManager.getData(target.getUniqueId());
        // An online player who was never assigned has no record, so the reply is a yellow notice
        // and the field reads below are skipped.
        if (data == null) {
            sender.sendMessage(ChatColor.YELLOW + "No BuffLife data found for " + target.getName());
            return true;
        }

        sender.sendMessage(ChatColor.AQUA + "BuffLife data for " + target.getName() + ":");
        sender.sendMessage(ChatColor.GREEN + "Lives: " + data.get("lives").getAsInt());
        // JsonElement.toString prints, for example, Boogey:
        // {"isCurrent":false,"negEffects":[],"numOfOldEffectsActive":0}.
        sender.sendMessage(ChatColor.GREEN + "Buffs: " + data.get("buffs"));
        sender.sendMessage(ChatColor.GREEN + "Boogey: " + data.get("boogey"));
        return true;
    }
}
