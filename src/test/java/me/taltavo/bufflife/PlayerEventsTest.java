/*
 * Fires Bukkit events straight at the plugin's listeners and checks what they do. Covered are
 * lives lost on death and buffs added on respawn, and the grave and spectator mode after a final
 * death. Also covered are boogeyman kill credit, delayed buffs on join and after a totem,
 * fire-charge fireballs, and the enchanting table, TNT minecart, headgear and warden rules. fire
 * returns the event, so cancellation and changed damage can be read after the listeners ran. A
 * bare said() call sets a starting point, so the next call holds only what followed it.
 */
package me.taltavo.bufflife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDispenseArmorEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PlayerEventsTest extends PluginTest {

    /**
     * getTeam gives null for a team that does not exist, so the named life team must already be
     * there.
     */
    private boolean inTeam(Player player, String team) {
        return server.getScoreboardManager().getMainScoreboard().getTeam(team).hasEntry(player.getName());
    }

    @Test
    void eachDeathCostsALifeAndTheRespawnBringsOneMoreBuff() {
        Player alice = server.join("Alice", false);
        console("assign");
        // The life is taken at death, 5 to 4, before any respawn.
        fire(new PlayerDeathEvent(alice, "Alice died"));
        assertEquals(4, data(alice).get("lives").getAsInt());

        fire(new PlayerRespawnEvent(alice));
        // Respawn buffs arrive after 20 ticks. At 4 lives that gives 2 effects and team life_4.
        server.tick(19);
        assertEquals(1, alice.getActivePotionEffects().size());
        server.tick(1);
        assertTrue(said().contains("[title to Alice] - 1 life ❤ / + 1 buff ⚡"));
        assertEquals(2, alice.getActivePotionEffects().size());
        assertTrue(inTeam(alice, "life_4"));
    }

    @Test
    void aFinalDeathLeavesASpectatorAndAGraveOfTheirBelongings() {
        Player alice = server.join("Alice", false);
        console("assign");
        console("setlives Alice 1");
        console("give Alice minecraft:diamond 3");
        alice.getEnderChest().addItem(new ItemStack(Material.TOTEM_OF_UNDYING));
        console("gamerule doFireTick false");

        said();
        // Lives reach 0, so the player becomes a spectator, a broadcast goes out, and a fire-tick
        // gamerule command is run.
        fire(new PlayerDeathEvent(alice, "Alice was blown up by a Creeper"));
        String said = said();
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertTrue(said.contains("[broadcast] ☠ Alice ran out of lives!") && said.contains("/gamerule doFireTick false"));
        // The grave chest is two blocks above the player's block and appears after 60 ticks.
        Block chest = alice.getLocation().getBlock().getRelative(BlockFace.UP).getRelative(BlockFace.UP);
        server.tick(59);
        assertEquals(Material.AIR, chest.getType());
        server.tick(1);

        said = said();
        assertTrue(said.contains("summon minecraft:lightning_bolt"));
        // Lightning is summoned, yet the fire-tick rule must still read false.
        assertEquals("false", server.getWorld().getGameRuleValue("doFireTick"));
        // The inventory diamonds are dropped at the death spot, not stored in the chest.
        assertTrue(said.contains("[drop at world 0.0 64.0 0.0] 3 x DIAMOND"), said);
        String grave = ChatColor.stripColor(chest.describe());
        assertTrue(grave.startsWith("CHEST facing SOUTH named Alice's Ender Belongings"), grave);
        assertTrue(grave.contains("TOTEM_OF_UNDYING") && grave.contains("\"Alice's Head\" owner Alice"), grave);
        // The death message on the sign is cut short after Fell to:, as the expected text shows.
        assertEquals("DARK_OAK_SIGN lines [Alice, Fell to: Alice was blown u, May they rest in, Eternal Slumber], glowing",
                ChatColor.stripColor(chest.getRelative(BlockFace.UP).describe()));

        fire(new PlayerRespawnEvent(alice));
        server.tick(20);
        // Respawning with no lives left brings no life-lost title.
        assertFalse(said().contains("- 1 life"));
    }

    @Test
    void aKillByTheCurrentBoogeymanIsCreditedOnceWithAShardThatRevives() throws IOException {
        // Revive is set to cost 1 shard, so the single shard from the kill is enough to revive.
        enable("shardsRequiredToRevive: 1");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        Player carol = server.join("Carol", true);
        console("assign");
        JsonObject data = data(alice);
        JsonObject boogey = data.getAsJsonObject("boogey");
        boogey.addProperty("isCurrent", true);
        boogey.getAsJsonArray("negEffects").add("minecraft:weakness");
        boogey.getAsJsonArray("negEffects").add("minecraft:slowness");
        boogey.addProperty("numOfOldEffectsActive", 2);
        // Alice is made the current boogeyman with two negative effects by storing an edited
        // record through a second DataManager on the same folder. fix then applies them: 1 buff
        // plus 2 effects.
        new DataManager(plugin.getDataFolder()).setData(alice.getUniqueId(), data);
        console("fix Alice");
        server.tick(10);
        assertEquals(3, alice.getActivePotionEffects().size());

        bob.setKiller(alice);
        fire(new PlayerDeathEvent(bob, "Bob was slain by Alice"));
        // The kill gives a shard and ends the turn. The last-added negative effect, slowness, is
        // dropped and numOfOldEffectsActive falls from 2 to 1.
        assertTrue(said().contains("[title to Alice] Kill Confirmed! / +1 Catalyst Shard ⚡"));
        assertFalse(boogey(alice).get("isCurrent").getAsBoolean());
        JsonArray left = new JsonArray();
        left.add("minecraft:weakness");
        assertEquals(left, boogey(alice).get("negEffects"));
        assertEquals(1, boogey(alice).get("numOfOldEffectsActive").getAsInt());
        assertEquals(1, alice.getActivePotionEffects().size());
        run(carol, "shard");
        // The kill's shard must match the item the shard command creates.
        assertTrue(carol.getInventory().getItem(0).isSimilar(alice.getInventory().getItem(0)));

        carol.setKiller(alice);
        fire(new PlayerDeathEvent(carol, "Carol was slain by Alice"));
        // A later kill, after the turn ended, gets no credit and leaves negEffects as it was.
        assertFalse(said().contains("Kill Confirmed!"));
        assertEquals(left, boogey(alice).get("negEffects"));

        console("setlives Carol 0");
        assertTrue(run(alice, "revive Carol confirm").contains("You have revived Carol!"));
        // Reviving with the one shard uses it up.
        assertEquals(0, count(alice, Material.POPPED_CHORUS_FRUIT));
    }

    @Test
    void joiningGivesBuffsPermanentEffectsAndTeamFortyTicksLater() {
        Player alice = server.join("Alice", false);
        console("assign");
        JsonObject data = data(alice);
        data.addProperty("lives", 3);
        data.getAsJsonObject("boogey").getAsJsonArray("negEffects").add("minecraft:hunger");
        data.getAsJsonObject("boogey").addProperty("numOfOldEffectsActive", 1);
        // The record is stored at 3 lives with one permanent hunger effect, and effects are
        // cleared before the relog.
        new DataManager(plugin.getDataFolder()).setData(alice.getUniqueId(), data);
        console("effect clear Alice");
        alice.kickPlayer("relog");

        server.join("Alice", false);
        server.tick(39);
        assertEquals(0, alice.getActivePotionEffects().size());
        server.tick(1);
        // 40 ticks after joining, the 3 buffs plus hunger make 4 effects, and team life_3 is set.
        assertEquals(4, alice.getActivePotionEffects().size());
        assertTrue(alice.getActivePotionEffects().toString().contains("hunger"));
        assertTrue(inTeam(alice, "life_3"));
    }

    @Test
    void aRightClickWithAFireChargeThrowsAFireball() throws IOException {
        Player alice = server.join("Alice", false);
        console("give Alice minecraft:fire_charge 2");
        ItemStack charge = alice.getInventory().getItem(0);

        said();
        // A left click throws nothing; only a right click does.
        fire(new PlayerInteractEvent(alice, Action.LEFT_CLICK_AIR, charge));
        assertFalse(said().contains("FIREBALL"));
        fire(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, charge));
        String said = said();
        assertTrue(said.contains("[spawn at world 0.0 65.6 2.0] FIREBALL") && said.contains("[fireball] yield 5.0")
                && said.contains("[fireball] shooter Alice"), said);
        // One of the 2 charges is used up per throw.
        assertEquals(1, count(alice, Material.FIRE_CHARGE));

        enable("fireballsEnabled: false");
        // After re-enabling with fireballs off, Alice joins again and the right click spawns
        // nothing.
        alice = server.join("Alice", false);
        console("give Alice minecraft:fire_charge 1");
        said();
        fire(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, alice.getInventory().getItem(0)));
        assertFalse(said().contains("FIREBALL"));
    }

    @Test
    void enchantingTablesCannotBeCraftedPickedUpOrBroken() {
        Player alice = server.join("Alice", false);
        ItemStack table = new ItemStack(Material.ENCHANTING_TABLE);
        Block block = alice.getLocation().getBlock();
        block.setType(Material.ENCHANTING_TABLE);

        // Crafting, pickup and breaking are each cancelled, each with its own message.
        assertTrue(fire(new CraftItemEvent(() -> table, alice)).isCancelled());
        assertTrue(fire(new PlayerPickupItemEvent(alice, new Item(alice.getLocation(), table))).isCancelled());
        assertTrue(fire(new BlockBreakEvent(block, alice)).isCancelled());
        String said = said();
        assertTrue(said.contains("Enchanting tables are disabled in BuffLife.")
                && said.contains("Picking up enchantment tables is disabled in BuffLife.")
                && said.contains("You cannot break the only enchanting table!"), said);
        // Crafting other items is not cancelled.
        assertFalse(fire(new CraftItemEvent(() -> new ItemStack(Material.STONE), alice)).isCancelled());
    }

    @Test
    void aTntMinecartHitsHarderAndExplodesWhileOtherDamageStays() {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        said();
        Entity cart = alice.getWorld().spawnEntity(alice.getLocation(), EntityType.MINECART_TNT);
        // A TNT minecart hit is raised from 4 to 20 damage.
        EntityDamageByEntityEvent hit = fire(new EntityDamageByEntityEvent(cart, alice, 4));
        assertEquals(20, hit.getDamage());
        assertEquals(20, fire(new EntityDamageByEntityEvent(cart, bob, 4)).getDamage());
        String said = said();
        assertTrue(said.contains("[explosion at world 0.0 64.0 0.0] power 4.0") && said.contains("[removed at world 0.0 64.0 0.0] MINECART_TNT"), said);
        // Hitting two players with the same cart gives only one explosion of power 4, and the cart
        // is removed.
        assertEquals(1, said.split("explosion at", -1).length - 1, said);

        hit = fire(new EntityDamageByEntityEvent(alice.getWorld().spawnEntity(alice.getLocation(), EntityType.MINECART), alice, 4));
        // A plain minecart keeps its damage of 4 and causes no explosion.
        assertEquals(4, hit.getDamage());
        assertFalse(said().contains("explosion"));
    }

    @Test
    void aTotemPopReplenishesBuffsWithoutClearingEffects() {
        Player alice = server.join("Alice", false);
        console("assign");
        console("effect clear Alice");
        console("effect give Alice minecraft:hunger 100");

        fire(new EntityResurrectEvent(alice));
        server.tick(29);
        // The totem's buffs come 30 ticks later and add to hunger instead of replacing it: 1
        // effect at 29 ticks, 2 at 30.
        assertEquals(1, alice.getActivePotionEffects().size());
        server.tick(1);
        assertTrue(said().contains("[to Alice] Totem popped, buffs replenished!"));
        assertEquals(2, alice.getActivePotionEffects().size());
    }

    @Test
    void headgearCannotBeEquippedUnlessHelmetsAreAllowed() throws IOException {
        // Runs once with helmets forbidden and once allowed; each equip route must be cancelled
        // only when forbidden.
        for (boolean allowed : new boolean[] {false, true}) {
            enable("helmetsAllowed: " + allowed);
            Player alice = server.join("Alice", false);
            console("clear Alice");
            console("give Alice minecraft:iron_helmet 1");
            Inventory inventory = alice.getInventory();
            ItemStack helmet = inventory.getItem(0);

            // Equip routes tried are a right click, a cursor click into slot 39, a shift-click
            // from the quickbar, a hotbar-button swap into slot 39, and a dispenser.
            assertEquals(!allowed, fire(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, helmet)).isCancelled());
            assertEquals(!allowed, fire(new InventoryClickEvent(alice, inventory, 39, SlotType.ARMOR, helmet, -1, false)).isCancelled());
            assertEquals(!allowed, fire(new InventoryClickEvent(alice, inventory, 0, SlotType.QUICKBAR, null, -1, true)).isCancelled());
            assertEquals(!allowed, fire(new InventoryClickEvent(alice, inventory, 39, SlotType.ARMOR, null, 0, false)).isCancelled());
            assertEquals(!allowed, fire(new BlockDispenseArmorEvent(helmet, alice)).isCancelled());
            assertEquals(!allowed, said().contains("Equipping headgear is disabled in BuffLife."));
        }
    }

    @Test
    void killingAWardenGivesTheSilenceTrim() {
        Player alice = server.join("Alice", false);
        Warden warden = new Warden(alice.getLocation());
        warden.setKiller(alice);
        // A warden killed by a player gives that player one silence trim template and a message.
        fire(new EntityDeathEvent(warden));
        assertEquals(1, count(alice, Material.SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE));
        assertTrue(said().contains("You have claimed the Silence Trim from the Warden's corpse."));
    }
}
