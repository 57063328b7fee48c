/*
 * Runs each BuffLife command end to end through the PluginTest harness. Commands are typed by the
 * console or by a joined player, and the returned text is searched for expected replies. Stored
 * JSON records, item counts, active potion effects, game modes, blocks and tick-delayed results
 * are then checked. Most tests begin with console assign, which gives each online player a record
 * of 5 lives. Players joined with true are the ones these tests let run operator-only commands.
 */
package me.taltavo.bufflife;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest {

    /**
     * Reads the lives count from the player's stored record through the harness data helper.
     */
    private int lives(Player player) {
        return data(player).get("lives").getAsInt();
    }

    @Test
    void assignStoresStartingDataOnlyForPlayersWithoutAnEntry() throws IOException {
        // Exactly five positive effects are configured, so the assigned buff list must be those
        // five, compared as a set so order does not matter.
        enable("posEffects: [minecraft:speed, minecraft:luck, minecraft:haste, minecraft:strength, minecraft:jump_boost]");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);

        String said = console("assign");
        assertTrue(said.contains("Assigned BuffLife data to Alice") && said.contains("Assigned BuffLife data to Bob"));
        JsonObject data = data(alice);
        assertEquals(5, data.get("lives").getAsInt());
        assertEquals(Set.of("minecraft:speed", "minecraft:luck", "minecraft:haste", "minecraft:strength", "minecraft:jump_boost"),
                Set.copyOf(data.getAsJsonArray("buffs").asList().stream().map(buff -> buff.getAsString()).toList()));
        assertFalse(data.getAsJsonObject("boogey").get("isCurrent").getAsBoolean());
        // Only one effect is active at 5 lives. Across these tests, active buffs equal 6 minus
        // lives: 4 lives give 2, 3 give 3, 2 give 4 and 1 gives 5.
        assertEquals(1, alice.getActivePotionEffects().size());

        // A repeated assign must leave the whole existing JSON object unchanged.
        assertTrue(console("assign Alice").contains("Alice already has BuffLife data."));
        assertEquals(data, data(alice));
        assertTrue(console("assign Nobody").contains("Player not found or not online."));
    }

    @Test
    void operatorCommandsRefuseOtherPlayers() throws IOException {
        Player bob = server.join("Bob", false);
        // Each operator-only line run by a non-operator must get the permission reply, and the
        // line itself is the failure message.
        for (String line : new String[] {"assign", "getData Bob", "resetdata", "setlives Bob 1", "boogey", "endsession",
                "setboogey Bob true"}) {
            assertTrue(run(bob, line).contains("permission to use this command."), line);
        }
        // shard has its own refusal text and must hand out no shards.
        assertTrue(run(bob, "shard").contains("You lack the power to summon a Catalyst Shard."));
        assertEquals(0, count(bob, Material.POPPED_CHORUS_FRUIT));
        // The data file stays {} because every refused command wrote nothing.
        assertEquals("{}", Files.readString(plugin.getDataFolder().toPath().resolve("playerData.json")));
    }

    @Test
    void giftMovesLivesForDiamondsAfterAPreview() {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        console("assign");
        console("setlives Bob 3");
        // Alice at 5 lives with 5 diamonds gifts 2 to Bob at 3. Bob reaches the cap of 5 and she
        // spends one diamond per life, ending at 3 lives and 3 diamonds.
        console("give Alice minecraft:diamond 5");

        // Without confirm the command only previews, so Alice still has 5 lives afterwards.
        assertTrue(run(alice, "gift Bob 2").contains("Type /gift Bob 2 confirm to proceed."));
        assertEquals(5, lives(alice));
        assertTrue(run(alice, "gift Bob 2 confirm").contains("You gifted 2 lives to Bob."));
        assertEquals(3, lives(alice));
        assertEquals(5, lives(bob));
        assertEquals(3, count(alice, Material.DIAMOND));
        // At 3 lives Alice has 3 buffs, and Bob at 5 has 1.
        assertEquals(3, alice.getActivePotionEffects().size());
        assertEquals(1, bob.getActivePotionEffects().size());
    }

    @Test
    void giftRefusesWhatItsChecksForbid() {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        console("assign");
        console("setlives Bob 4");
        console("give Alice minecraft:diamond 1");

        // Bob at 4 plus 2 would exceed 5, and the preview and the confirmed gift refuse with
        // different messages.
        assertTrue(run(alice, "gift Bob 2").contains("This would give Bob more than 5 lives. Gift denied."));
        assertTrue(run(alice, "gift Bob 2 confirm").contains("The receiver cannot accept more lives."));
        console("setlives Bob 2");
        // With Bob at 2, gifting 2 needs 2 diamonds but Alice holds 1.
        assertTrue(run(alice, "gift Bob 2").contains("You need 2 diamonds, but only have 1."));
        assertTrue(run(alice, "gift Bob 2 confirm").contains("You don't have enough diamonds to complete the gift."));
        console("setlives Alice 1");
        // Alice at 1 life cannot give 2.
        assertTrue(run(alice, "gift Bob 2").contains("You don't have enough lives to gift."));
        assertTrue(run(alice, "gift Bob x").contains("Invalid number of lives."));
        assertTrue(run(alice, "gift Bob 0").contains("You must gift at least 1 life."));
        assertTrue(run(alice, "gift Nobody 1").contains("Target player is not online."));
        console("setlives Alice 3");
        // The self check is only reached once Alice has lives and diamonds again.
        assertTrue(run(alice, "gift Alice 1 confirm").contains("You cannot gift yourself!"));
        console("setlives Bob 0");
        // A receiver at 0 lives is treated as fallen.
        assertTrue(run(alice, "gift Bob 1 confirm").contains("is already out of the realm of the living"));
        assertTrue(console("gift Bob 1").contains("Only players can use this command."));

        // None of the refused attempts moved anything. Alice keeps the 3 lives set last, Bob the
        // 0, and her single diamond stays.
        assertEquals(3, lives(alice));
        assertEquals(0, lives(bob));
        assertEquals(1, count(alice, Material.DIAMOND));
    }

    @Test
    void giftAndReviveAnswerDisabledWhenConfigTurnsThemOff() throws IOException {
        enable("giftCommandEnabled: false", "reviveCommandEnabled: false");
        Player alice = server.join("Alice", false);
        String said = run(alice, "gift Bob 1");
        // The disabled reply also carries the command's usage line.
        assertTrue(said.contains("Gift command is disabled.") && said.contains("/gift <player> <lives> [confirm]"));
        assertTrue(run(alice, "revive Bob").contains("Revive command is disabled."));
    }

    @Test
    void aGiftOfTheLastLifeLeavesTheGiverFallenAndTheirBelongingsWithTheReceiver() {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        console("assign");
        console("setlives Alice 1");
        // Alice gives her last life to Bob, who has room for it at 4, paying 1 diamond.
        console("setlives Bob 4");
        console("give Alice minecraft:diamond 1");
        console("give Alice minecraft:stone 2");
        alice.getEnderChest().addItem(new ItemStack(Material.TOTEM_OF_UNDYING));
        // Fire ticks are off beforehand, and the rule must still read false once the grave exists.
        console("gamerule doFireTick false");

        run(alice, "gift Bob 1 confirm");
        assertEquals(GameMode.SPECTATOR, alice.getGameMode());
        assertEquals(0, lives(alice));
        // The grave chest is expected one block north of the receiver, not at the giver.
        Block chest = bob.getLocation().getBlock().getRelative(BlockFace.NORTH);
        // The grave is placed after 50 ticks: still air at 49, checked again after the 50th tick.
        server.tick(49);
        assertEquals(Material.AIR, chest.getType());
        server.tick(1);

        // Inventory items such as the 2 stone are dropped into the world. The ender chest contents
        // and Alice's head go into the chest.
        assertTrue(said().contains("[drop at world 10.0 64.0 0.0] 2 x STONE"));
        assertEquals(0, count(alice, Material.STONE));
        assertEquals("false", server.getWorld().getGameRuleValue("doFireTick"));
        String grave = ChatColor.stripColor(chest.describe());
        assertTrue(grave.startsWith("CHEST facing SOUTH named Alice's Ender Belongings"), grave);
        assertTrue(grave.contains("TOTEM_OF_UNDYING") && grave.contains("\"Alice's Head\" owner Alice"), grave);
        // For a gifted last life, the glowing sign names the giver and the receiver.
        assertEquals("DARK_OAK_SIGN lines [Alice, Gave up their, Soul for, Bob], glowing",
                ChatColor.stripColor(chest.getRelative(BlockFace.UP).describe()));
        // The ender chest is emptied once its contents are moved to the grave.
        assertEquals("[]", alice.getEnderChest().toString());
    }

    @Test
    void fixReappliesBuffsTenTicksLater() {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", true);
        console("assign");
        // Hunger is added next to the single buff, so the count drops from 2 to 1 only when fix
        // clears and reapplies, 10 ticks later.
        console("effect give Alice minecraft:hunger 100");

        run(alice, "fix");
        server.tick(9);
        assertEquals(2, alice.getActivePotionEffects().size());
        server.tick(1);
        assertEquals(1, alice.getActivePotionEffects().size());
        assertTrue(said().contains("[to Alice] Buffs and permanent effects reapplied for Alice"));

        // An operator may fix another player, and the confirmation goes to the one who ran it.
        run(bob, "fix Alice");
        server.tick(10);
        assertTrue(said().contains("[to Bob] Buffs and permanent effects reapplied for Alice"));
        // A non-operator naming someone else only gets the usage text.
        assertTrue(run(alice, "fix Bob").contains("Usage: /fix [player]"));
    }

    @Test
    void getDataShowsAnOnlinePlayersData() {
        server.join("Alice", false);
        console("assign");
        String said = console("getData Alice");
        // Buffs appear as a JSON array and boogey as its full JSON object with all three fields.
        assertTrue(said.contains("Lives: 5") && said.contains("Buffs: [\"minecraft:")
                && said.contains("Boogey: {\"isCurrent\":false,\"negEffects\":[],\"numOfOldEffectsActive\":0}"), said);
        assertTrue(console("getData Nobody").contains("Player not found or not online."));
    }

    @Test
    void resetDataEmptiesTheDataFile() throws IOException {
        server.join("Alice", false);
        console("assign");
        assertTrue(console("resetdata").contains("All BuffLife data has been reset."));
        // After reset the file holds the empty object again.
        assertEquals("{}", Files.readString(plugin.getDataFolder().toPath().resolve("playerData.json")));
    }

    @Test
    void setLivesStoresLivesAndReappliesBuffs() {
        Player alice = server.join("Alice", false);
        console("assign");
        String said = console("setlives Alice 2");
        assertTrue(said.contains("Set Alice's lives to 2.") && said.contains("[to Alice] Your lives have been set to 2."));
        assertEquals(2, lives(alice));
        assertEquals(4, alice.getActivePotionEffects().size());
        // The scoreboard team name follows the lives count, life_2 for 2 lives.
        assertTrue(server.getScoreboardManager().getMainScoreboard().getTeam("life_2").hasEntry("Alice"));

        // Refused input leaves the earlier value of 2 in place.
        assertTrue(console("setlives Alice two").contains("Invalid number of lives."));
        assertTrue(console("setlives Nobody 2").contains("Player not found or not online."));
        assertEquals(2, lives(alice));
    }

    @Test
    void boogeyPicksAnEligiblePlayerAndGivesAConfiguredEffectLater() throws IOException {
        // Only weakness is configured, so the chosen player's negEffects must be exactly that.
        enable("negEffects: [minecraft:weakness]");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        console("assign");
        // As a spectator Bob is not eligible, leaving Alice as the only choice. The 40 ticks let
        // the delayed join effects land first.
        bob.setGameMode(GameMode.SPECTATOR);
        server.tick(40);

        console("boogey");
        JsonObject boogey = boogey(alice);
        assertTrue(boogey.get("isCurrent").getAsBoolean());
        assertEquals("[\"minecraft:weakness\"]", boogey.get("negEffects").toString());
        // The effect and the title arrive 60 ticks after the command: 1 effect at 59 ticks, 2 at
        // 60.
        server.tick(59);
        assertEquals(1, alice.getActivePotionEffects().size());
        server.tick(1);
        assertTrue(said().contains("[title to Alice] THE BOOGEYMAN!"));
        assertEquals(2, alice.getActivePotionEffects().size());
        assertFalse(boogey(bob).get("isCurrent").getAsBoolean());

        // With Alice already current and Bob ineligible, a second boogey finds nobody and gives
        // this reply.
        assertTrue(console("boogey").contains("All players are already Boogeymen."));
    }

    @Test
    void setBoogeyMakesAnyPlayerTheCurrentBoogeymanAndKeepsTheirData() {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        console("assign");

        String said = console("setboogey Alice true");
        // No [error] line may appear in the output.
        assertFalse(said.contains("[error]"), said);
        assertTrue(boogey(alice).get("isCurrent").getAsBoolean());
        // setboogey marks the player current without picking a negative effect, so negEffects is
        // empty and only the single buff stays.
        assertEquals(new JsonArray(), boogey(alice).get("negEffects"));
        assertEquals(1, alice.getActivePotionEffects().size());

        console("boogey");
        // With Alice already current, boogey picks Bob.
        assertTrue(boogey(bob).get("isCurrent").getAsBoolean());
        console("setboogey Alice false");
        assertFalse(boogey(alice).get("isCurrent").getAsBoolean());
    }

    @Test
    void endSessionSettlesEachBoogeymanThenCountsDownAndShutsDown() throws IOException {
        enable("negEffects: [minecraft:slowness]");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        console("assign");
        bob.setGameMode(GameMode.SPECTATOR);
        console("boogey");
        server.tick(60);
        // Alice became boogeyman with slowness via boogey; Bob is then made current by hand with
        // no effect.
        console("setboogey Bob true");

        String said = console("endsession");
        // Each current boogeyman is settled with a message, and both leave the session no longer
        // current.
        assertTrue(said.contains("[to Alice] You failed as Boogeyman. slowness is now permanent."), said);
        assertTrue(said.contains("[to Bob] You succeeded as Boogeyman. No permanent effects applied."), said);
        assertFalse(boogey(alice).get("isCurrent").getAsBoolean() || boogey(bob).get("isCurrent").getAsBoolean());

        server.tick(1);
        // One tick after endsession, exactly one closing-countdown title has gone to Alice.
        assertEquals(1, said().split("title to Alice\\] Server closing in", -1).length - 1);
        // By 200 more ticks both players are kicked and the server is stopped.
        server.tick(200);
        said = said();
        assertTrue(said.contains("[kick Alice]") && said.contains("[kick Bob]"), said);
        assertTrue(server.isStopped());
    }

    @Test
    void reviveSpendsShardsToBringAFallenPlayerBackAtTheReviver() {
        Player alice = server.join("Alice", true);
        Player bob = server.join("Bob", false);
        console("assign");
        console("setlives Bob 0");
        bob.setGameMode(GameMode.SPECTATOR);

        // Revive costs 7 of the 64 shards from the shard command, leaving 57.
        assertTrue(run(alice, "shard").contains("You have received 64 Catalyst Shards."));
        assertTrue(run(alice, "revive Bob").contains("This will consume 7 Catalysts Shards."));
        assertTrue(run(alice, "revive Bob confirm").contains("You have revived Bob!"));
        assertEquals(1, lives(bob));
        assertEquals(GameMode.SURVIVAL, bob.getGameMode());
        // The revived player is moved to the reviver's exact location.
        assertEquals(alice.getLocation().toString(), bob.getLocation().toString());
        assertEquals(57, count(alice, Material.POPPED_CHORUS_FRUIT));
        // Back at 1 life, Bob gets 5 buffs.
        assertEquals(5, bob.getActivePotionEffects().size());
    }

    @Test
    void reviveRefusesWithoutEnoughShardsOrAFallenTarget() {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        console("assign");

        assertTrue(run(alice, "revive Bob").contains("Bob is not fallen. They already have lives."));
        console("setlives Bob 0");
        console("give Alice minecraft:popped_chorus_fruit 10");
        // The 10 popped chorus fruit from give count as 0 shards, so only the plugin's own shards
        // are counted.
        assertTrue(run(alice, "revive Bob confirm").contains("You need 7 Catalyst Shards to revive someone. You have 0."));
        assertTrue(console("revive Bob").contains("Only players can use this command."));
        alice.setGameMode(GameMode.SPECTATOR);
        // A spectator reviver is refused before any shard check.
        assertTrue(run(alice, "revive Bob").contains("You can't use this command."));
        assertEquals(0, lives(bob));
        assertEquals(10, count(alice, Material.POPPED_CHORUS_FRUIT));
    }
}
