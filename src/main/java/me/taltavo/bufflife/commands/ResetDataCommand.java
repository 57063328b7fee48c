/*
 * Lets an operator wipe every player's stored record with a single resetAll call to the data
 * manager, with no confirmation step. Afterwards the data file reads {}.
 */
package me.taltavo.bufflife.commands;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Operator-only command that empties the player data file.
 */
public class ResetDataCommand implements CommandExecutor {
    private final DataManager dataManager;

    public ResetDataCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        // Arguments are never read, so anything typed after the command name still resets
        // everything.
        dataManager.resetAll();
        sender.sendMessage(ChatColor.GREEN + "All BuffLife data has been reset.");
        return true;
    }
}
