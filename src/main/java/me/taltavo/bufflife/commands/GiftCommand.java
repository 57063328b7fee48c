/*
 * Moves lives from one player to another for a diamond fee. The command works in two steps: two
 * arguments run the checks and print a preview, and adding "confirm" as a third argument runs the
 * checks again and performs the transfer. Life counts are read from and written back to the
 * per-player JSON records that DataManager holds, and then buffs are reapplied to both players. If
 * a transfer leaves the giver at exactly zero lives, the giver becomes a spectator. Scheduled
 * tasks at 5, 15 and 50 ticks then strike lightning, restore fire spread, and move the giver's
 * belongings to the receiver. countDiamonds and removeDiamonds scan the same inventory slots, so
 * the check and the deduction count the same stacks.
 */
package me.taltavo.bufflife.commands;

import com.google.gson.JsonObject;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.sign.Side;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class GiftCommand implements CommandExecutor {

    private final BuffCraftLife plugin;
    private final DataManager dataManager;

    public GiftCommand(BuffCraftLife plugin, DataManager dataManager) {
        this.plugin = plugin;
        this.dataManager = dataManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Both settings are read on each call instead of being cached in fields. giftTax is the
        // diamond cost per life gifted and defaults to 1 when the key is absent.
        Boolean giftCommandEnabled = (Boolean) plugin.getConfig().get("giftCommandEnabled", true);
        Integer giftTax = (Integer) plugin.getConfig().get("giftTax", 1);

        if (!giftCommandEnabled) {
            sender.sendMessage(ChatColor.RED + "Gift command is disabled.");
            // This exit returns false, unlike the later exits that return true. Returning false
            // makes Bukkit also send the command's registered usage text.
            return false;
        }


        if (!(sender instanceof Player giver)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        // The first argument is the receiver and the second is the life count. A third argument is
        // optional and is only meaningful as "confirm".
        if (args.length < 2 || args.length > 3) {
            giver.sendMessage(ChatColor.RED + "Usage: /gift <playername> <lives> [confirm]");
            return true;
        }

        Player receiver = Bukkit.getPlayerExact(args[0]);
        if (receiver == null || !receiver.isOnline()) {
            giver.sendMessage(ChatColor.RED + "Target player is not online.");
            return true;
        }

        int livesToGift;
        try {
            livesToGift = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            giver.sendMessage(ChatColor.RED + "Invalid number of lives.");
            return true;
        }

        // Rejecting zero and negative counts stops a negative gift from moving lives from the
        // receiver back to the giver.
        if (livesToGift <= 0) {
            giver.sendMessage(ChatColor.RED + "You must gift at least 1 life.");
            return true;
        }

        // Both records must exist before either one is read, because the transfer writes to both.
        JsonObject giverData = dataManager.getData(giver.getUniqueId());
        JsonObject receiverData = dataManager.getData(receiver.getUniqueId());
        if (giverData == null || receiverData == null) {
            giver.sendMessage(ChatColor.RED + "Player data not found.");
            return true;
        }

        // Each record is expected to carry a numeric "lives" property.
        int giverLives = giverData.get("lives").getAsInt();
        int receiverLives = receiverData.get("lives").getAsInt();
        // For example, gifting 3 lives with giftTax 2 costs 6 diamonds.
        int diamondsRequired = livesToGift * giftTax;
        int diamondsAvailable = countDiamonds(giver);
        // For example, a giver with 2 lives who gifts 2 ends at 0, so wouldDie is true. A receiver
        // at 4 lives who gets 2 would reach 6, which is over the cap of 5. Getting 1 instead
        // brings them to exactly 5, which is allowed.
        boolean wouldDie = (giverLives - livesToGift) <= 0;
        boolean receiverOverflow = (receiverLives + livesToGift) > 5;

        // Preview path: the cost is shown first, and the checks that follow stop at the first
        // failure. wouldDie only prints a warning and never blocks the gift.
        if (args.length == 2) {
            giver.sendMessage(ChatColor.AQUA + "⚠ You are about to gift " + livesToGift + " lives to §b" + receiver.getName() + ".");
            giver.sendMessage(ChatColor.AQUA + "\uD83D\uDC8E Cost: " + diamondsRequired + " diamonds.");

            if (receiverLives <= 0) {
                giver.sendMessage(ChatColor.RED + "❌ " + receiver.getName() + " is already out of the realm of the living and cannot be gifted.");
                return true;
            }

            if (wouldDie) {
                giver.sendMessage(ChatColor.RED + "☠ By doing this action, you would give up your soul for §b" + receiver.getName() + ".");
            }

            if (receiverOverflow) {
                giver.sendMessage(ChatColor.RED + "❌ This would give " + receiver.getName() + " more than 5 lives. Gift denied.");
                return true;
            }

            if (giverLives < livesToGift) {
                giver.sendMessage(ChatColor.RED + "❌ You don't have enough lives to gift.");
                return true;
            }

            if (diamondsAvailable < diamondsRequired) {
                giver.sendMessage(ChatColor.RED + "❌ You need " + diamondsRequired + " diamonds, but only have " + diamondsAvailable + ".");
                return true;
            }

            if(giver.getName().equals(receiver.getName())) {
                giver.sendMessage(ChatColor.RED + "❌ You cannot gift yourself!");
                return true;
            }

            giver.sendMessage(ChatColor.YELLOW + "Type §e/gift " + receiver.getName() + " " + livesToGift + " confirm §7to proceed.");
            return true;
        }

        // Even with a wrong third argument, a dead receiver or a self-gift is reported before the
        // generic argument error.
        if (!args[2].equalsIgnoreCase("confirm")) {

            if (receiverLives <= 0) {
                giver.sendMessage(ChatColor.RED + "❌ " + receiver.getName() + " is already out of the realm of the living and cannot be gifted.");
                return true;
            }

            if(giver.getName().equals(receiver.getName())) {
                giver.sendMessage(ChatColor.RED + "❌ You cannot gift yourself!");
                return true;
            }

            giver.sendMessage(ChatColor.RED + "❌ Invalid third argument. Use 'confirm' to proceed.");
            return true;
        }

        // The confirm command can be typed without a preview, or after inventories or lives have
        // changed. For that reason every check is repeated here before anything is changed.
        if (giverLives < livesToGift) {
            giver.sendMessage(ChatColor.RED + "Y❌ ou don't have enough lives to gift. Required: " + livesToGift + ", Available: " + giverLives);
            return true;
        }

        if (receiverOverflow) {
            giver.sendMessage(ChatColor.RED + "❌ The receiver cannot accept more lives. They are at or above the maximum allowed.");
            return true;
        }

        if (diamondsAvailable < diamondsRequired) {
            giver.sendMessage(ChatColor.RED + "❌ You don't have enough diamonds to complete the gift. Required: " + diamondsRequired + ", Available: " + diamondsAvailable);
            return true;
        }

        if(giver.getName().equals(receiver.getName())) {
            giver.sendMessage(ChatColor.RED + "❌ You cannot gift yourself!");
            return true;
        }

        if (receiverLives <= 0) {
            giver.sendMessage(ChatColor.RED + "❌ " + receiver.getName() + " is already out of the realm of the living and cannot be gifted.");
            return true;
        }

        // Diamonds are taken before any life count changes. The checks above guarantee at least
        // diamondsRequired diamonds are present.
        removeDiamonds(giver, diamondsRequired);

        // addProperty replaces the existing "lives" value in each record.
        giverData.addProperty("lives", giverLives - livesToGift);
        receiverData.addProperty("lives", receiverLives + livesToGift);

        dataManager.setData(giver.getUniqueId(), giverData);
        dataManager.setData(receiver.getUniqueId(), receiverData);

        // Buffs are reapplied only after both new counts have been stored.
        dataManager.applyBuffs(giver, true);
        dataManager.applyBuffs(receiver, true);

        giver.playSound(giver.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.5f);
        receiver.playSound(receiver.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.5f);

        giver.sendTitle(ChatColor.DARK_RED + "❤", ChatColor.RED + "-" + livesToGift + " lives, given to " + ChatColor.GREEN + receiver.getName());
        receiver.sendTitle(ChatColor.DARK_RED + "❤", ChatColor.GREEN + "+" + livesToGift + " lives, given to you by " + ChatColor.DARK_GREEN + giver.getName());

        // The confirm checks guarantee giverLives is at least livesToGift. So this branch runs
        // exactly when wouldDie is true.
        if (giverLives - livesToGift == 0) {
            // Fire spread is turned off so the lightning below cannot start fires, and is set
            // back to its earlier value 15 ticks later.
            String fireTick = Bukkit.getWorlds().get(0).getGameRuleValue("doFireTick");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule doFireTick false");
            // After 5 ticks the receiver gets resistance with amplifier 255 for 2 seconds, with
            // particles hidden. Lightning is then summoned 5 blocks above the giver.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect give " + receiver.getName() + " minecraft:resistance 2 255 true");

                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + giver.getName() + " at @s run summon minecraft:lightning_bolt ~ ~5 ~");
            }, 5L);

            // The saved value comes from the first loaded world only. It is restored at 15 ticks,
            // which is 10 ticks after the lightning.
            Bukkit.getScheduler().runTaskLater(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule doFireTick " + fireTick), 15L);

            giver.setGameMode(GameMode.SPECTATOR);


            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // Title timings are in ticks: 15 to fade in, 125 to stay and 25 to fade out.
                onlinePlayer.sendTitle("§4" + giver.getName(), "gave up their soul for §b" + receiver.getName(), 15, 125, 25);
            }

            Bukkit.broadcastMessage(ChatColor.RED + "☠ " + giver.getName() + " gave up their soul for §b" + receiver.getName());

            // Runs 50 ticks later, after fire tick is set back, so any fire near the receiver
            // is cleared first.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {

                // Removes fire in a 7×7×7 cube centred on the receiver.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + receiver.getName() + " at @s run fill ~-3 ~-3 ~-3 ~3 ~3 ~3 air replace fire");

                // The drop point is the receiver's position when this task runs, 50 ticks after
                // the gift, not where they stood at the time of the gift.
                Location dropLocation = receiver.getLocation();

                for (ItemStack item : giver.getInventory().getContents()) {
                    if (item != null && item.getType() != Material.AIR) {
                        giver.getWorld().dropItemNaturally(dropLocation, item);
                    }
                }

                // The inventory is cleared only after every non-empty slot has been dropped at the
                // receiver's location.
                giver.getInventory().clear();

                // The chest goes one block north of the receiver's block, with the sign directly
                // above it. Whatever blocks were in those two spots are replaced.
                Block chestBlock = dropLocation.getBlock().getRelative(BlockFace.NORTH);
                Block signBlock = chestBlock.getRelative(BlockFace.UP);

                signBlock.setType(Material.DARK_OAK_SIGN);
                BlockState blockState = signBlock.getState();

                // The chest, ender chest transfer and receiver message all happen inside this
                // check. If the placed block's state is not a Sign, none of them run.
                if (blockState instanceof Sign sign) {
                    String nameLine = "" + ChatColor.BOLD + ChatColor.RED + giver.getName();
                    String causeLine = ChatColor.DARK_PURPLE + "Gave up their";
                    String messageLine = ChatColor.GOLD + "Soul for";
                    String shardLine = ChatColor.BLUE + receiver.getName();

                    sign.getSide(Side.FRONT).setLine(0, nameLine);
                    // The 30-character cut counts the colour-code characters too. The fixed text
                    // here is shorter than that, so it is written unchanged.
                    sign.getSide(Side.FRONT).setLine(1, causeLine.length() > 30 ? causeLine.substring(0, 30) : causeLine);
                    sign.getSide(Side.FRONT).setLine(2, messageLine);
                    sign.getSide(Side.FRONT).setLine(3, shardLine);
                    sign.setEditable(false);
                    sign.setGlowingText(true);
                    // The state is written back to the block only here. The line, editable and
                    // glow settings take effect at this point.
                    sign.update();

                    chestBlock.setType(Material.CHEST);
                    BlockData data = chestBlock.getBlockData();
                    // Because the chest sits north of the receiver, facing south turns its front
                    // toward them.
                    if (data instanceof Directional facing) {
                        facing.setFacing(BlockFace.SOUTH);
                        chestBlock.setBlockData(data);
                    }

                    Chest upperChest = (Chest) chestBlock.getState();

                    upperChest.setCustomName(giver.getName() + "'s Ender Belongings");

                    // A forced update with physics writes the custom name onto the placed chest
                    // block.
                    upperChest.update(true, true);

                    Inventory enderChestInv = upperChest.getInventory();

                    // Each non-empty ender chest slot is added to the placed chest, and the
                    // giver's head is added after those.
                    for (ItemStack item : giver.getEnderChest().getContents()) {
                        if (item != null && item.getType() != Material.AIR) {
                            enderChestInv.addItem(item);
                        }
                    }

                    enderChestInv.addItem(getPlayerHead(giver.getName()));

                    // The ender chest is cleared only after its contents have been copied into the
                    // placed chest.
                    giver.getEnderChest().clear();

                    receiver.sendMessage(ChatColor.GREEN + "You have recieved the remainder of " + giver.getName() + "'s belongings");
                }

            }, 50L);



        }

        // These messages are sent on every successful transfer. In the zero-lives case they go out
        // before any of the scheduled tasks run.
        giver.sendMessage(ChatColor.GREEN + "✅ You gifted " + livesToGift + " lives to " + receiver.getName() + ".");
        receiver.sendMessage(ChatColor.GOLD + giver.getName() + " gifted you " + livesToGift + " lives!");
        return true;
    }

    /**
     * Adds up the amounts of every stack whose type is DIAMOND. For example, stacks of 64 and 10
     * give 74. Other item types are not counted.
     */
    private int countDiamonds(Player player) {
        int count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == Material.DIAMOND) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Takes diamonds from slots in inventory order until the amount is met. For example, removing
     * 70 from stacks of 64 and 10 clears the first slot, leaving 6 to take, and reduces the second
     * stack to 4.
     */
    private void removeDiamonds(Player player, int amount) {
        int remaining = amount;
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack item = contents[i];
            if (item != null && item.getType() == Material.DIAMOND) {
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

    /**
     * Builds a player-head item whose owner is the OfflinePlayer looked up by name. The display
     * name starts with §r so it shows without the default item styling.
     */
    public ItemStack getPlayerHead(String playerName) {

        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta skullMeta = (SkullMeta) playerHead.getItemMeta();

        OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(playerName);

        skullMeta.setOwningPlayer(targetPlayer);
        skullMeta.setDisplayName("§r" + playerName + "'s Head");

        playerHead.setItemMeta(skullMeta);

        return playerHead;
    }
}
