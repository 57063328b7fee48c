/*
 * Listens for the game events that drive the BuffLife rules, keeping each player's record in
 * DataManager. Every player death takes one life; at zero lives the player becomes a spectator
 * and, after a delay, their items are dropped and their ender chest contents are moved into a
 * chest under a sign at the death spot. A killer whose boogey flag is set gets a shard and loses
 * one recorded debuff. Respawn, join and totem use reapply buffs after a delay, while the other
 * handlers block enchanting tables and, when configured, headgear; they also boost TNT minecart
 * blasts, throw fireballs and reward Warden kills. The constructor registers the listener itself,
 * so building it twice makes every handler run twice.
 */
package me.taltavo.bufflife.events;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.taltavo.bufflife.BuffCraftLife;
import me.taltavo.bufflife.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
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
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseArmorEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

public class PlayerEvents implements Listener {
    private final BuffCraftLife plugin;
    private final DataManager dataManager;
    /**
     * This field is static and read from config only in the constructor, so a config reload has no
     * effect until a new instance is built, and all instances share the latest value.
     */
    private static boolean helmetsAllowed;

    public PlayerEvents(BuffCraftLife plugin, DataManager dataManager)
    {
        this.plugin = plugin;
        this.dataManager = dataManager;
        helmetsAllowed = plugin.getConfig().getBoolean("helmetsAllowed");
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Runs two independent parts: first the victim's life loss and final-death handling, then the
     * boogey reward for a player killer. The killer part runs whether or not the victim still had
     * lives.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event)
    {
        UUID uuid = event.getEntity().getUniqueId();
        Player player = Bukkit.getPlayer(uuid);
        if (player == null || !player.isOnline())
            return;

        JsonObject data = dataManager.getData(uuid);
        if (data == null) return;

        // The location is captured now, because the player is made a spectator and can move before
        // onFinalDeath uses it 60 ticks later.
        Location oldLoc = player.getLocation();


        // The record must hold a numeric "lives" entry. Example: 3 becomes 2 and is saved; 1
        // becomes 0, which starts the final-death branch below.
        int newLivesCount = data.get("lives").getAsInt() - 1;
        data.addProperty("lives", newLivesCount);
        dataManager.setData(uuid, data);

        // Zero or below counts as out, so a death at zero lives drops the count to -1 and runs
        // this branch again.
        if(newLivesCount <= 0)
        {
            // Fire tick is turned off before the lightning (5 ticks later) and set back to its
            // earlier value at 20 ticks, so the strike sets no fires.
            String fireTick = Bukkit.getWorlds().get(0).getGameRuleValue("doFireTick");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule doFireTick false");
            // The console runs the command as the player so that ~ ~5 ~ places the bolt 5 blocks
            // above them.
            Bukkit.getScheduler().runTaskLater(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + player.getName() + " at @s run summon minecraft:lightning_bolt ~ ~5 ~"), 5L);
            Bukkit.getScheduler().runTaskLater(plugin, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "gamerule doFireTick " + fireTick), 20L);

            player.setGameMode(GameMode.SPECTATOR);

            for(Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // Title times are in ticks: 15 to fade in, 125 to stay and 25 to fade out.
                onlinePlayer.sendTitle("§4" + player.getName(), "§eran out of lives!", 15, 125, 25);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "execute as " + onlinePlayer.getName() + " at @s run playsound minecraft:wasted master @s ~ ~ ~ 10 1 1");
            }
            Bukkit.broadcastMessage(ChatColor.RED + "☠ " + player.getName() + " ran out of lives!");

            // onFinalDeath waits another 40 ticks itself, so the items move 60 ticks after the
            // death.
            Bukkit.getScheduler().runTaskLater(plugin, ()-> onFinalDeath(event, oldLoc), 20L);

            dataManager.applyBuffs(player, true);
        }



        // getKiller is set only when a player caused the death, so mob and environment deaths end
        // here.
        Player killer = event.getEntity().getKiller();
        if (killer == null) return;

        UUID killerUUID = killer.getUniqueId();
        JsonObject killerData = dataManager.getData(killerUUID);
        if(killerData == null) return;
        // The boogey kill is credited only when "boogey" is an object.
        if(!killerData.has("boogey") || !killerData.get("boogey").isJsonObject()) return;

        JsonObject boogey = killerData.getAsJsonObject("boogey");
        // A missing or false isCurrent means no reward; the flag is cleared first, so one boogey
        // status gives one reward.
        if(boogey.has("isCurrent") && boogey.get("isCurrent").getAsBoolean())
        {
            System.out.println("Boogeyman is active!");
            boogey.addProperty("isCurrent", false);
            killerData.add("boogey", boogey);
            JsonArray negEffects = boogey.getAsJsonArray("negEffects");


            int activeCount = boogey.get("numOfOldEffectsActive").getAsInt();

            // Removes the last active entry of negEffects. Example: a count of 3 with 4 entries
            // removes index 2 and stores a count of 2; a count of 0 removes nothing.
            if (activeCount > 0 && negEffects.size() >= activeCount)
            {
                negEffects.remove(activeCount - 1);
                boogey.add("negEffects", negEffects);
                boogey.addProperty("numOfOldEffectsActive", activeCount - 1);
            }

            killer.playSound(killer.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.5f);
            // All edits were made on the boogey object held inside killerData, so this single save
            // stores them.
            dataManager.setData(killerUUID, killerData);

            killer.sendMessage(ChatColor.GREEN + "You have recieved your boogey kill! Your debuff has been removed, and you have recieved one Golden Catalyst.");

            // Only these four effects are cleared, by console command, one per effect; any other
            // effects stay.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect clear " + killer.getName() + " minecraft:slowness");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect clear " + killer.getName() + " minecraft:weakness");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect clear " + killer.getName() + " minecraft:mining_fatigue");
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "effect clear " + killer.getName() + " minecraft:hunger");


            killer.sendTitle(ChatColor.DARK_RED + "Kill Confirmed!", ChatColor.GREEN + "+1 Catalyst Shard ⚡",15,125,25);
            // Built the same way as the ShardCommand item but with an amount of 1, so matching
            // meta lets these shards stack with those.
            ItemStack catalyst = new ItemStack(Material.POPPED_CHORUS_FRUIT);
            ItemMeta meta = catalyst.getItemMeta();

            meta.setDisplayName("" + ChatColor.RESET + ChatColor.GOLD + "Catalyst Shard");
            meta.setCustomModelData(1);
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.YELLOW + "Powerful shard used to revive players");
            meta.setLore(lore);
            meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "revive"), PersistentDataType.STRING, "true");
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            catalyst.setItemMeta(meta);
            catalyst.addUnsafeEnchantment(Enchantment.LUCK, 1);

            killer.getInventory().addItem(catalyst);
        }


    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event)
    {
        UUID uuid = event.getPlayer().getUniqueId();
        // Waits 20 ticks, then looks the player up again by UUID, since they may have left during
        // the wait. A player at zero lives gets no title and no buffs here.
        Bukkit.getScheduler().runTaskLater(plugin, ()-> {
            Player player = Bukkit.getPlayer(uuid);
            if(player == null || !player.isOnline()) return;
            JsonObject data = dataManager.getData(uuid);
            if(data == null) return;

            if (data.get("lives").getAsInt() > 0 ) {
                player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1.5f);
                player.sendTitle(ChatColor.DARK_RED + "- 1 life ❤", ChatColor.GREEN + "+ 1 buff ⚡");
                dataManager.applyBuffs(player, true);
            }
        }, 20L);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        Player player = event.getPlayer();
        JsonObject data = dataManager.getData(player.getUniqueId());
        // Only players with a stored record are handled, 40 ticks after joining; this uses the
        // captured Player object rather than looking the player up again.
        if(data != null) Bukkit.getScheduler().runTaskLater(plugin, () -> {dataManager.applyBuffs(player, true);}, 40L);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event)
    {

        if(event.getItem() != null && event.getItem().getType() == Material.FIRE_CHARGE)
        {
            // fireballsEnabled defaults to true when the key is missing; when it is false, the
            // click goes on as plain vanilla use.
            if(plugin.getConfig().getBoolean("fireballsEnabled", true)) {
                // The name test matches both RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK.
                if(!event.getAction().name().contains("RIGHT_CLICK")) return;
                Location eyeLocation = event.getPlayer().getEyeLocation();
                Vector direction = eyeLocation.getDirection();
                // Both add and multiply change their objects in place. The fireball starts 2
                // blocks ahead of the eyes, and direction has length 2 when it is passed to
                // setDirection.
                Location spawnLocation = eyeLocation.add(direction.multiply(2));
                Fireball fireball = (Fireball) spawnLocation.getWorld().spawnEntity(spawnLocation, EntityType.FIREBALL);
                fireball.setDirection(direction);
                fireball.setYield(5f);
                fireball.setShooter(event.getPlayer());
                // One charge is removed by console command. The event is not cancelled, so vanilla
                // fire charge use on a block still happens as well.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "clear " + event.getPlayer().getName() + " minecraft:fire_charge 1");
            }
        }
    }

    @EventHandler
    public void onCraftEnchantingTable(CraftItemEvent event)
    {
        if(event.getRecipe() == null) return;

        // The check is on the recipe result, so every recipe that makes an enchanting table is
        // blocked.
        if(event.getRecipe().getResult().getType() == Material.ENCHANTING_TABLE)
        {
            event.setCancelled(true);
            if(event.getWhoClicked() instanceof Player)
            {
                Player player = (Player) event.getWhoClicked();
                player.sendMessage(ChatColor.RED + "Enchanting tables are disabled in BuffLife.");
            }
        }
    }

    @EventHandler
    public void onEnchantmentTablePickup(PlayerPickupItemEvent event)
    {
        Item item = event.getItem();
        if(item.getItemStack().getType() == Material.ENCHANTING_TABLE)
        {
            event.setCancelled(true);
            Player player = event.getPlayer();
            player.sendMessage(ChatColor.RED + "Picking up enchantment tables is disabled in BuffLife.");
        }
    }

    @EventHandler
    public void onTNTMinecartDamage(EntityDamageByEntityEvent event)
    {
        if(!(event.getDamager() instanceof Minecart)) return;

        Minecart minecart = (Minecart) event.getDamager();

        if(minecart.getType() != EntityType.MINECART_TNT) return;

        // The keys are read exactly as written, with defaults of 5 and 4. Example: 6 damage from
        // the cart becomes 30.
        int damage = plugin.getConfig().getInt("tntMinecartDamageMultiplier", 5);
        int explosion = plugin.getConfig().getInt("tntMinecartExposionMultiplier", 4);

        event.setDamage(event.getDamage() * damage);
        // Each entity the cart's blast hits brings its own event; removing the cart marks the
        // extra explosion as made, so only the first event makes it.
        if(minecart.isDead()) return;
        // The two true flags make the explosion set fires and break blocks.
        minecart.getWorld().createExplosion(minecart.getLocation(), explosion, true, true);
        minecart.remove();
    }

    @EventHandler
    public void onTotemPop(EntityResurrectEvent event)
    {
        if(!(event.getEntity() instanceof Player)) return;
        Player player = (Player)event.getEntity();
        // A resurrect event already cancelled, such as a death with no totem held, is ignored.
        if(event.isCancelled()) return;
        // Buffs are reapplied 30 ticks after the totem, with false passed, where the death and
        // join paths pass true.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            player.sendMessage(ChatColor.GOLD + "Totem popped, buffs replenished!");
            dataManager.applyBuffs(player, false);
            player.playSound(player, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1.5f);
        }, 30L);
    }

    /**
     * The name test already matches every *_HELMET type; the explicit checks add the carved
     * pumpkin and the listed skulls and mob heads. PLAYER_HEAD is not among them.
     */
    private boolean isHeadgear(Material type) {
        return type.name().endsWith("_HELMET") ||
                type == Material.CARVED_PUMPKIN ||
                type == Material.SKELETON_SKULL ||
                type == Material.ZOMBIE_HEAD ||
                type == Material.CREEPER_HEAD ||
                type == Material.WITHER_SKELETON_SKULL ||
                type == Material.DRAGON_HEAD ||
                type == Material.PIGLIN_HEAD ||
                type == Material.LEATHER_HELMET ||
                type == Material.IRON_HELMET ||
                type == Material.CHAINMAIL_HELMET ||
                type == Material.DIAMOND_HELMET ||
                type == Material.NETHERITE_HELMET ||
                type == Material.TURTLE_HELMET;
    }

    @EventHandler
    public void onHelmetEquip(PlayerInteractEvent event)
    {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        if(item == null) return;

        // Any interaction while holding headgear is cancelled, not only right-click equipping, so
        // placing a carved pumpkin or a mob head is blocked too.
        if(isHeadgear(item.getType()) && !helmetsAllowed)
        {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "Equipping headgear is disabled in BuffLife.");
        }
    }

    @EventHandler
    public void onHelmetInventoryClick(InventoryClickEvent event)
    {
        if(!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player)event.getWhoClicked();
        ItemStack cursor = event.getCursor();
        ItemStack current = event.getCurrentItem();

        //Return if helmets are allowed
        if(helmetsAllowed) return;

        //Slot check
        if(event.getSlotType() == InventoryType.SlotType.ARMOR && event.getSlot() == 39)
        {
            boolean cursorIsHead = cursor != null && isHeadgear(cursor.getType());
            // getHotbarButton is -1 unless a number key was pressed, so that check is skipped for
            // plain clicks.
            boolean hotbarIsHead = event.getHotbarButton() >= 0 && player.getInventory().getItem(event.getHotbarButton()) != null
                    && isHeadgear(player.getInventory().getItem(event.getHotbarButton()).getType());

            if(cursorIsHead || hotbarIsHead)
            {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "Equipping headgear is disabled in BuffLife.");
                return;
            }
        }

        //Shift click with helmet
        if(event.isShiftClick() && current != null && isHeadgear(current.getType()) && event.getClickedInventory() != null && event.getClickedInventory().equals(player.getInventory()))
        {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "Equipping headgear is disabled in BuffLife.");
            return;
        }

        //Hotbar swap
        if(event.getHotbarButton() >= 0 && event.getSlotType() == InventoryType.SlotType.ARMOR)
        {
            ItemStack hotbarItem = player.getInventory().getItem(event.getHotbarButton());
            if(hotbarItem != null && isHeadgear(hotbarItem.getType()))
            {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "Equipping headgear is disabled in BuffLife.");
            }
        }
    }

    @EventHandler
    public void onDispenserEquip(BlockDispenseArmorEvent event)
    {
        if(!(event.getTargetEntity() instanceof Player)) return;

        Player player = (Player)event.getTargetEntity();
        ItemStack item = event.getItem();
        if(item == null) return;

        if(isHeadgear(item.getType()) && !helmetsAllowed)
        {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "Dispensers cannot equip headgear in BuffLife.");
        }
    }

    @EventHandler
    public void onBreakEnchantmentTable(BlockBreakEvent event)
    {
        // Every enchanting table is protected for every player, op or not.
        if(event.getBlock().getType() == Material.ENCHANTING_TABLE)
        {
            event.setCancelled(true);
            Player player = event.getPlayer();
            player.sendMessage(ChatColor.RED + "You cannot break the only enchanting table!");
        }
    }

    @EventHandler
    public void onWardenDeath(EntityDeathEvent event)
    {
        if(!(event.getEntity() instanceof Warden)) return;
        Player killer = event.getEntity().getKiller();
        if(killer == null) return;

        // The killer must be a player; the template is given by console command.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "give " + killer.getName() + " minecraft:silence_armor_trim_smithing_template 1");
        killer.sendMessage(ChatColor.DARK_PURPLE + "You have claimed the Silence Trim from the Warden's corpse.");
    }

    /**
     * Called from onPlayerDeath 20 ticks after the death. The death event is kept for its player
     * and its death message, and the real work waits another 40 ticks.
     */
    public void onFinalDeath(PlayerDeathEvent event, Location loc)
    {
        Player finalDeathPlayer = event.getEntity().getPlayer();

        JsonObject data = dataManager.getData(finalDeathPlayer.getUniqueId());
        if(data == null)
        {
            System.out.println("onFinalDeath() returned null data!");
            return;
        }

        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Drop inventory contents
            for (ItemStack item : finalDeathPlayer.getInventory().getContents()) {
                if (item != null && item.getType() != Material.AIR) {
                    finalDeathPlayer.getWorld().dropItemNaturally(loc, item);
                }
            }
            finalDeathPlayer.getInventory().clear();

            // Blocks stack upward from the death location: origBlock is one above it, the chest
            // two above and the sign three above. Whatever stood in the chest and sign blocks is
            // replaced.
            Block origBlock = loc.getBlock().getRelative(BlockFace.UP);
            Block chestBlock = origBlock.getRelative(BlockFace.UP);
            Block signBlock = origBlock.getRelative(BlockFace.UP).getRelative(BlockFace.UP);

            //Create sign
            signBlock.setType(Material.DARK_OAK_SIGN);
            BlockState blockState = signBlock.getState();
            if(blockState instanceof Sign)
            {
                Sign sign = (Sign) blockState;

                String nameLine = "" + ChatColor.BOLD + ChatColor.RED + finalDeathPlayer.getName();
                // The line is cut to 30 characters, colour codes included: the prefix uses 13 (2 +
                // 9 + 2), which leaves 17 for the death message.
                String causeLine = ChatColor.DARK_PURPLE + "Fell to: " + ChatColor.RESET + event.getDeathMessage();
                String messageLine = ChatColor.GOLD + "May they rest in";
                String shardLine = ChatColor.BLUE + "Eternal Slumber";

                sign.getSide(Side.FRONT).setLine(0, nameLine);
                sign.getSide(Side.FRONT).setLine(1, causeLine.length() > 30 ? causeLine.substring(0,30) : causeLine);
                sign.getSide(Side.FRONT).setLine(2, messageLine);
                sign.getSide(Side.FRONT).setLine(3, shardLine);

                sign.setEditable(false);
                sign.setGlowingText(true);

                // The lines, lock and glow reach the world only through update; the chest below is
                // built only when the sign state was a Sign.
                sign.update();


                //Create chest
                chestBlock.setType(Material.CHEST);
                BlockData chestBlockData = chestBlock.getBlockData();
                if(chestBlockData instanceof Directional)
                {
                    ((Directional) chestBlockData).setFacing(BlockFace.SOUTH);
                    chestBlock.setBlockData(chestBlockData);
                }
                // The chest's facing is set before its state is read, so the name is written onto
                // a chest that already faces south.
                Chest upperChest = (Chest) chestBlock.getState();

                upperChest.setCustomName(finalDeathPlayer.getName() + "'s Ender Belongings");
                // A forced update writes the custom name even if the block's type no longer
                // matches the state.
                upperChest.update(true, true);

                Inventory enderChestInv = upperChest.getInventory();

                for(ItemStack item : finalDeathPlayer.getEnderChest().getContents())
                {
                    if(item != null && item.getType() != Material.AIR)
                    {
                        enderChestInv.addItem(item);
                    }
                }
                enderChestInv.addItem(getPlayerHead(finalDeathPlayer.getName()));

                // The ender chest is cleared only after its items were copied into the placed
                // chest.
                finalDeathPlayer.getEnderChest().clear();
            }
        }, 40L);
    }

    /**
     * Looks up the owner by name through getOfflinePlayer; the "§r" reset code keeps the display
     * name from showing in italics.
     */
    public ItemStack getPlayerHead(String playerName) {
        // Create a new player head ItemStack
        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);

        // Get the SkullMeta from the player head ItemStack
        SkullMeta skullMeta = (SkullMeta) playerHead.getItemMeta();

        // Set the owning player of the skull
        // This will work for both online and offline players
        OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(playerName);
        skullMeta.setOwningPlayer(targetPlayer);

        // Set a custom display name
        skullMeta.setDisplayName("§r" + playerName + "'s Head");

        // Apply the SkullMeta back to the ItemStack
        playerHead.setItemMeta(skullMeta);

        return playerHead;
    }
}
