package me.taltavo.bufflife.commands;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Operator-only command that settles each current Boogeyman, then counts down ten seconds, kicks
 * everyone and stops the server.
 */
public class EndSessionCommand implements CommandExecutor {
    public final BuffCraftLife plugin;
    public final DataManager dataManager;

    public EndSessionCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to use this command.");
            return true;
        }

        // Load each player's data and resolve the current Boogeyman
        for (Player player : Bukkit.getOnlinePlayers()) {
            JsonObject data = dataManager.getData(player.getUniqueId());
            if (data == null || !data.has("boogey")) continue;

            JsonObject boogey = data.getAsJsonObject("boogey");
            if (!boogey.get("isCurrent").getAsBoolean()) continue;

            // Get the latest negative effect (last entry)
            JsonArray negEffects = boogey.getAsJsonArray("negEffects");
            int totalEffects = negEffects.size();
            // Uses the newest recorded effect. A Boogeyman set by /setboogey may have none, and
            // then has nothing to keep.
            String effectName = totalEffects > 0 ? negEffects.get(totalEffects - 1).getAsString().split(":")[1] : null;
            // Looked up by its key (minecraft:slowness), which getByName's legacy names don't match.
            PotionEffectType type = effectName == null ? null : PotionEffectType.getByKey(NamespacedKey.minecraft(effectName));

            boolean stillHasEffect = type != null && player.hasPotionEffect(type);

            if (stillHasEffect) {
                player.removePotionEffect(type); // remove the current one

                // Add permanent version
                player.addPotionEffect(new PotionEffect(type, Integer.MAX_VALUE, 0, true, false));
                player.sendMessage(ChatColor.DARK_RED + "You failed as Boogeyman. " + effectName + " is now permanent.");
            } else {
                player.sendMessage(ChatColor.GREEN + "You succeeded as Boogeyman. No permanent effects applied.");
            }

            // Clear current status
            boogey.addProperty("isCurrent", false);

            // Store back
            data.add("boogey", boogey);
            dataManager.setData(player.getUniqueId(), data);
        }

        // Start shutdown countdown
        new BukkitRunnable() {
            private int countdown = 10;

            @Override
            public void run() {
                if (countdown > 0) {
                    // countOnce loops over all players, so each player gets the title once a second.
                    countOnce(countdown);
                    countdown--;
                } else {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        p.kickPlayer("" + ChatColor.YELLOW + ChatColor.BOLD + "Session has ended. Thanks for playing!");
                    }
                    // shutdown runs on the timer's own tick; cancel afterwards stops any further
                    // run.
                    Bukkit.getServer().shutdown();
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L); // run once per second

        sender.sendMessage(ChatColor.GREEN + "Boogey session ended. Server shutting down.");
        return true;
    }

    private void countOnce(Integer secondsLeft) {
        for (Player eachPlayer : Bukkit.getOnlinePlayers()) {
            eachPlayer.sendTitle(ChatColor.RED + "Server closing in", ChatColor.DARK_RED + Integer.toString(secondsLeft), 1, 18, 1);
            eachPlayer.playSound(eachPlayer.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, 1f, 0.9f);
        }
    }
}
