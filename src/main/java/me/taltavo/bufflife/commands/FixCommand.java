/*
 * Handles the fix command, which clears a player's effects and, half a second later, reapplies the
 * ones recorded in their BuffLife entry. Any player may fix themselves, but only operators may
 * name another player.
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

public class FixCommand implements CommandExecutor {
    private final DataManager dataManager;
    private final BuffCraftLife plugin;


    public FixCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.dataManager = dataManager;
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player target;

        // /fix [target]
        if (args.length == 0 && sender instanceof Player) {
            // Self-fix
            target = (Player) sender;
        } else if (args.length == 1 && sender.isOp()) {
            // Admin fixing someone else
            target = Bukkit.getPlayer(args[0]);
        } else {
            // Reached when a non-operator names a player, when the console gives no argument, or
            // when there is more than one argument.
            sender.sendMessage(ChatColor.RED + "Usage: /fix [player]");
            return true;
        }

        if (target == null || !target.isOnline()) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        JsonObject data = dataManager.getData(target.getUniqueId());
        // getData returns null only when the file is not valid JSON. A player without an entry
        // gets unsaved defaults, and those are applied instead.
        if (data == null) {
            sender.sendMessage(ChatColor.YELLOW + "No BuffLife data found for " + target.getName());
            return true;
        }
        // After a 10-tick delay (half a second), applyBuffs clears and reapplies the effects.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Reapply regular buffs
            dataManager.applyBuffs(target, true);

            sender.sendMessage(ChatColor.GREEN + "Buffs and permanent effects reapplied for " + target.getName());
        }, 10);

        return true;
    }

}
