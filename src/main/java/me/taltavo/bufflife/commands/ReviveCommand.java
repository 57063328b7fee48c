/*
 * Brings a player with no lives back to one life, paid for with tagged shard items from the
 * reviver's inventory. Like the gift command, it uses a preview step and a "confirm" step. Both
 * steps share the same checks: the command is enabled, the sender is a non-spectator player, the
 * target is online, has a record and has no lives, and the reviver holds enough shards. On
 * confirm, the shards are removed, the target is set to one life, buffs are reapplied, and the
 * target is teleported to the reviver and put into survival mode. Console commands then grant
 * protective effects, strike lightning, set fire tick, and play effects around every online
 * player. countReviveShards and removeReviveShards use the same item test, so the check and the
 * deduction agree.
 */
package me.taltavo.bufflife.commands;

import com.google.gson.JsonObject;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ReviveCommand implements CommandExecutor {

    private final DataManager dataManager;
    private final BuffCraftLife plugin;

    public ReviveCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // shardsRequiredToRevive defaults to 7 when the key is absent. Both settings are read on
        // each call.
        Integer shardsNeeded = (Integer) plugin.getConfig().get("shardsRequiredToRevive", 7);
        Boolean reviveCommandEnabled = (Boolean) plugin.getConfig().get("reviveCommandEnabled", true);

        if (!reviveCommandEnabled) {
            sender.sendMessage(ChatColor.RED + "Revive command is disabled.");
            return false;
        }

        if (!(sender instanceof Player reviver)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // Spectator is the mode GiftCommand sets when a giver reaches zero lives, so players in
        // that state cannot revive others.
        if (reviver.getGameMode() == GameMode.SPECTATOR) {
            sender.sendMessage(ChatColor.RED + "You can't use this command.");
            return true;
        }

        if (args.length < 1 || args.length > 2) {
            reviver.sendMessage(ChatColor.RED + "Usage: /revive <playername> [confirm]");
            return true;
        }

        Player target = plugin.getServer().getPlayerExact(args[0]);
        if (target == null || !target.isOnline()) {
            reviver.sendMessage(ChatColor.RED + "Target player is not online.");
            return true;
        }

        JsonObject targetData = dataManager.getData(target.getUniqueId());
        if (targetData == null) {
            reviver.sendMessage(ChatColor.RED + "Could not find data for " + target.getName());
            return true;
        }

        int targetLives = targetData.get("lives").getAsInt();

        // Only a target at zero or fewer lives can be revived.
        if (targetLives > 0) {
            reviver.sendMessage(ChatColor.RED + target.getName() + " is not fallen. They already have lives.");
            return true;
        }

        // Unlike the gift command, the cost is checked before the preview. The preview therefore
        // only appears when the reviver can pay.
        int shardsFound = countReviveShards(reviver);
        if (shardsFound < shardsNeeded) {
            reviver.sendMessage(ChatColor.RED + "You need " + shardsNeeded + " Catalyst Shards to revive someone. You have " + shardsFound + ".");
            return true;
        }

        if (args.length == 1) {
            reviver.sendMessage(ChatColor.GOLD + "⚠ You are about to revive " + target.getName() + ".");
            reviver.sendMessage(ChatColor.YELLOW + "This will consume " + shardsNeeded + " Catalysts Shards.");
            reviver.sendMessage(ChatColor.GRAY + "Type §e/revive " + target.getName() + " confirm §7to proceed.");
            return true;
        }

        if (!args[1].equalsIgnoreCase("confirm")) {
            reviver.sendMessage(ChatColor.RED + "Invalid second argument. Use 'confirm' to proceed.");
            return true;
        }

        // Shards are removed before the target's record changes. The count check above guarantees
        // enough shards are present.
        removeReviveShards(reviver, shardsNeeded);

        // The count is set to exactly 1 whatever the old value was, so a target at 0 or at -2 both
        // end at 1.
        targetData.addProperty("lives", 1);
        dataManager.setData(target.getUniqueId(), targetData);

        dataManager.applyBuffs(target, true);
        target.teleport(reviver.getLocation());
        target.setGameMode(GameMode.SURVIVAL);

        reviver.sendMessage(ChatColor.GOLD + "✅ You have revived " + target.getName() + "!");
        target.sendMessage(ChatColor.GREEN + "✨ You have been revived by " + reviver.getName() + "!");

        // Every player within 4 blocks of the reviver gets 10 seconds of resistance and 30 seconds
        // of fire resistance, both at amplifier 255. This protects them from the lightning
        // summoned at 7 ticks.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + sender.getName() + " at @s as @a[distance=..4] run effect give @s minecraft:resistance 10 255 true");

        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + sender.getName() + " at @s as @a[distance=..4] run effect give @s minecraft:fire_resistance 30 255 true");

        Bukkit.getScheduler().runTaskLater(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + sender.getName() + " at @s run summon minecraft:lightning_bolt ~ ~ ~"), 7L);

        // doFireTick is set to true here at 20 ticks, and again immediately at the end of the
        // method. The earlier value is not saved or restored.
        Bukkit.getScheduler().runTaskLater(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule doFireTick true"), 20L);

        target.playSound(target.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.5f);
        reviver.playSound(reviver.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.5f);

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            onlinePlayer.sendTitle("§4" + target.getName(), "§agot revived!", 15, 125, 25);
            onlinePlayer.sendMessage(ChatColor.GREEN + target.getName() + " has been revived!");
        }

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            onlinePlayer.sendTitle(ChatColor.AQUA + target.getName(), ChatColor.GREEN + "has been revived!", 15, 125, 25);
            // For each online player, a sound and five particle bursts play at that player's
            // position. Each burst uses 500 particles spread 2 by 1 by 2 around a point one block
            // above the player.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + onlinePlayer.getName() + " at @s run playsound minecraft:revive master @s ~ ~ ~ 10 1 1");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + onlinePlayer.getName() + " at @s run particle minecraft:enchanted_hit ~ ~1 ~ 2 1 2 0.5 500 force");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + onlinePlayer.getName() + " at @s run particle minecraft:wax_on ~ ~1 ~ 2 1 2 0.5 500 force");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + onlinePlayer.getName() + " at @s run particle minecraft:totem_of_undying ~ ~1 ~ 2 1 2 0.5 500 force");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + onlinePlayer.getName() + " at @s run particle minecraft:firework ~ ~1 ~ 2 1 2 0.5 500 force");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + onlinePlayer.getName() + " at @s run particle minecraft:dust{color:[1.0, 0.0, 0.0], scale:1.0} ~ ~1 ~ 2 1 2 0.5 500 force");
        }

        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule doFireTick true");

        return true;
    }


    /**
     * Counts only POPPED_CHORUS_FRUIT stacks that carry a STRING value under this plugin's
     * "revive" key. For example, a stack of 5 tagged fruit plus a stack of 10 untagged fruit
     * counts as 5.
     */
    private int countReviveShards(Player player) {
        int count = 0;

        NamespacedKey key = new NamespacedKey(plugin, "revive");

        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.POPPED_CHORUS_FRUIT) {
                ItemMeta meta = item.getItemMeta();
                if (meta != null &&
                        meta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
                    count += item.getAmount();
                }
            }
        }
        return count;
    }

    /**
     * Uses the same tag test as countReviveShards and takes shards from slots in order. For
     * example, removing 7 from tagged stacks of 5 and 4 clears the first stack and leaves 2 in the
     * second.
     */
    private void removeReviveShards(Player player, int amount) {
        int remaining = amount;
        NamespacedKey key = new NamespacedKey(plugin, "revive");

        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() != Material.POPPED_CHORUS_FRUIT)
                continue;

            ItemMeta meta = item.getItemMeta();
            if (meta == null ||
                    !meta.getPersistentDataContainer().has(key, PersistentDataType.STRING))
                continue;

            int stack = item.getAmount();
            if (stack <= remaining) {
                player.getInventory().clear(i);
                remaining -= stack;
            } else {
                item.setAmount(stack - remaining);
                remaining = 0;
            }
        }
    }
}
