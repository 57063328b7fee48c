/*
 * Lets an operator overwrite an online player's lives count. Op, argument-count, online-player and
 * integer checks come first. Then the lives field of the existing record is replaced, the record
 * is written back, and buffs are reapplied with clearing on. Both the operator and the target get
 * a confirmation.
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
 * Operator-only command that stores a player's lives and reapplies their buffs to match.
 */
public class SetLivesCommand implements CommandExecutor {
    private final DataManager dataManager;

    public SetLivesCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        if (args.length != 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /setlives <player> <lives>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        int lives;
        try {
            // Any int passes here, including 0, which the tests use to make a player fallen. Only
            // non-numeric text such as two is refused.
            lives = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "Invalid number of lives.");
            return true;
        }

        JsonObject data = dataManager.getData(target.getUniqueId());
        // Lives are only set on an existing record, so a player needs assign first.
        if (data == null) {
            sender.sendMessage(ChatColor.YELLOW + "No BuffLife data found for " + target.getName());
            return true;
        }

        data.addProperty("lives", lives);
        // The record is stored before buffs are reapplied; for 2 lives the tests then expect 4
        // active effects and team life_2.
        dataManager.setData(target.getUniqueId(), data);
        // Clears all effects, then gives the buffs for the new lives count.
        dataManager.applyBuffs(target, true);

        sender.sendMessage(ChatColor.GREEN + "Set " + target.getName() + "'s lives to " + lives + ".");
        target.sendMessage(ChatColor.AQUA + "Your lives have been set to " + lives + ".");
        return true;
    }
}
