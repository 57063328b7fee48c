/*
 * Handles an op-only command that takes a player name and a true or false value, writes that value
 * into the player's stored "boogey" object, saves it through DataManager, and then reapplies that
 * player's buffs. The checks run in a fixed order: op status, exactly two arguments, an online
 * target, and an existing boogey entry. Each failed check sends a message and returns true, so
 * Bukkit does not also print the command's usage text.
 */
package me.taltavo.bufflife.commands;

import com.google.gson.JsonObject;

import java.util.UUID;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Op-only command that sets whether a player is the current Boogeyman (the "boogey" entry's
 * isCurrent) and then reapplies their buffs.
 */
public class SetBoogeyCommand implements CommandExecutor {
    private final DataManager dataManager;
    private final BuffCraftLife plugin;

    public SetBoogeyCommand(BuffCraftLife plugin, DataManager dataManager)
    {
        this.dataManager = dataManager;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {

        if(!sender.isOp())
        {
            sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }


        // Both arguments are required, even though the usage text shows the second one in
        // brackets.
        if(args.length != 2)
        {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /setboogey <player> [true|false]");
            return true;
        }

        // getPlayer only searches online players, so an offline name gives null and stops at the
        // check below.
        Player target = Bukkit.getPlayer(args[0]);

        if(target == null)
        {
            sender.sendMessage(ChatColor.RED + "Target player not found.");
            return true;
        }

        boolean isBoogey;
        try {
            // Any text other than "true", in any case, parses to false; for example "yes" or "1"
            // clears the flag.
            isBoogey = Boolean.parseBoolean(args[1]);
        }
        catch (Exception e)
        {
            sender.sendMessage(ChatColor.RED + "Second argument must be true or false.");
            return true;
        }

        UUID uuid = target.getUniqueId();
        JsonObject data = dataManager.getData(uuid);

        if(data == null || !data.has("boogey")) {
            sender.sendMessage(ChatColor.RED + "Boogey data not found for player.");
            return true;
        }

        // Only isCurrent changes; the recorded "negEffects" stay.
        data.getAsJsonObject("boogey").addProperty("isCurrent", isBoogey);
        // The record is stored before applyBuffs is called, so applyBuffs runs with the updated
        // record already in place.
        dataManager.setData(uuid, data);
        dataManager.applyBuffs(target, true);

        sender.sendMessage(ChatColor.GREEN + "Set " + target.getName() + " boogey status to " + isBoogey + ".");
        target.sendMessage(ChatColor.RED + "Your boogey status has been set to " + isBoogey + ".");
        return true;
    }
}
