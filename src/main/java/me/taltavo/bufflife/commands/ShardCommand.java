/*
 * Gives an op player one stack of 64 Catalyst Shards. Each shard is popped chorus fruit with a
 * gold name, custom model data 1, one lore line, a "revive" string tag in its persistent data
 * under this plugin's namespace, and a Luck enchantment whose listing is hidden so only the glint
 * shows. Non-players and non-op players get a message instead. PlayerEvents builds the same item,
 * one at a time, as the boogey kill reward, so both copies must keep identical meta if they are to
 * stack.
 */
package me.taltavo.bufflife.commands;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class ShardCommand implements CommandExecutor {
    private final Plugin plugin;

    public ShardCommand(Plugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // The pattern variable binds the sender as a Player, and the op check runs only on that
        // path, so the console always gets the players-only message.
        if (sender instanceof Player player) {

            if(!sender.isOp())
            {
                player.sendMessage(ChatColor.RED + "You lack the power to summon a Catalyst Shard.");
                return true;
            }

            ItemStack catalyst = new ItemStack(Material.POPPED_CHORUS_FRUIT);
            catalyst.setAmount(64);
            ItemMeta meta = catalyst.getItemMeta();
            // RESET comes first so the client does not show the renamed item in its default
            // italics.
            meta.setDisplayName("" + ChatColor.RESET + ChatColor.GOLD + "Catalyst Shard");
            meta.setCustomModelData(1);
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.YELLOW + "Powerful shard used to revive players");
            meta.setLore(lore);
            NamespacedKey key = new NamespacedKey(plugin, "revive");
            // The tag value is the string "true", not a boolean, so any reader must use
            // PersistentDataType.STRING with this same key.
            meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, "true");
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            catalyst.setItemMeta(meta);
            // The enchantment is added after setItemMeta, because the meta object was taken before
            // the enchantment existed and would overwrite it; the unsafe variant skips the check
            // of whether Luck fits this item.
            catalyst.addUnsafeEnchantment(Enchantment.LUCK, 1);
            player.getInventory().addItem(catalyst);
            player.sendMessage(ChatColor.GREEN + "You have received 64 Catalyst Shards.");
        } else {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
        }
        return true;
    }
}
