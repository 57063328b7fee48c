// Stand-in for a Minecraft server's console: starts the stand-in server on a folder (default .),
// enables the plug-in jars in its plugins/ folder, then takes one action a line from standard
// input and prints what happens, until stop, a shutdown or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.NoSuchElementException;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.Event;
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
import org.bukkit.scoreboard.Team;

public final class Console {
    private static final int HELMET = 39;
    private static final String[] USAGES = {"join <player> [op]", "tick [n]", "die <player> [killer]",
            "respawn <player>", "click <player> right|left <item>", "craft <player> <item>", "pickup <player> <item> [n]",
            "hit <player>[,<player>...] <damage> [minecart_tnt|minecart]", "totem <player>",
            "helmet <player> cursor|shift <item>, or helmet <player> key <1-9>", "dispense <player> <item>",
            "break <player> <block>", "warden <player>", "show <player>", "block <x> <y> <z>", "stop"};

    private final Server server;

    private Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File(args.length > 0 ? args[0] : "."), System.out);
        server.loadPlugins();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) {
            if (!line.isBlank()) console.run(line.trim());
        }
        server.shutdown();
    }

    private void run(String line) {
        String[] words = line.split("\\s+");
        String usage = Arrays.stream(USAGES).filter(verb -> verb.split(" ")[0].equals(words[0])).findFirst().orElse(null);
        try {
            if (line.startsWith("/")) {
                server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                server.dispatchCommand(player(words[0]), line.substring(line.indexOf('/') + 1));
            } else if (usage == null) {
                server.show("usage: <player> /<command ...> | /<command ...> | " + String.join(" | ", USAGES));
            } else {
                act(words);
            }
        } catch (NoSuchElementException e) {
            server.show(e.getMessage());
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            server.show("usage: " + usage);
        }
    }

    private void act(String[] words) {
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            // Time passes only by this command, where a server ticks 20 times a second on its own.
            case "tick" -> server.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "stop" -> server.shutdown();
            case "show" -> show(player(words[1]));
            case "block" -> {
                Block block = server.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                server.show("[block " + block + "] " + block.describe());
            }
            case "die" -> {
                Player player = player(words[1]);
                Player killer = words.length > 2 ? player(words[2]) : null;
                player.setKiller(killer);
                fire(new PlayerDeathEvent(player, player.getName() + (killer == null ? " died" : " was slain by " + killer.getName())));
            }
            case "respawn" -> fire(new PlayerRespawnEvent(player(words[1])));
            case "click" -> {
                Player player = player(words[1]);
                // Only clicks on air are made, never clicks on a block.
                Action action = Action.valueOf(words[2].toUpperCase() + "_CLICK_AIR");
                fire(new PlayerInteractEvent(player, action, held(player, material(words[3]))));
            }
            case "craft" -> {
                Player player = player(words[1]);
                ItemStack result = new ItemStack(material(words[2]));
                // An uncancelled craft puts the result straight into the inventory, where a server
                // puts it on the cursor unless the click was a shift-click.
                if (!fire(new CraftItemEvent(() -> result, player))) player.getInventory().addItem(result);
            }
            case "pickup" -> {
                Player player = player(words[1]);
                int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
                Item item = new Item(player.getLocation(), new ItemStack(material(words[2]), amount));
                // Only PlayerPickupItemEvent fires here; a server also fires EntityPickupItemEvent
                // for the same pickup.
                if (!fire(new PlayerPickupItemEvent(player, item))) player.getInventory().addItem(item.getItemStack());
            }
            case "hit" -> {
                // One cart, and one event for each player it hits, as its blast hits them in turn.
                String[] names = words[1].split(",");
                double damage = Double.parseDouble(words[2]);
                EntityType type = words.length > 3 ? EntityType.valueOf(words[3].toUpperCase()) : EntityType.MINECART_TNT;
                Player first = player(names[0]);
                Entity damager = first.getWorld().spawnEntity(first.getLocation(), type);
                for (String name : names) {
                    EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, player(name), damage);
                    fire(event);
                    server.show("damage: " + event.getDamage());
                }
            }
            case "totem" -> fire(new EntityResurrectEvent(player(words[1])));
            case "helmet" -> helmet(player(words[1]), words[2], words[3]);
            case "dispense" -> fire(new BlockDispenseArmorEvent(new ItemStack(material(words[2])), player(words[1])));
            case "break" -> {
                Player player = player(words[1]);
                Block block = player.getLocation().getBlock().getRelative(BlockFace.NORTH);
                block.setType(material(words[2]));
                if (!fire(new BlockBreakEvent(block, player))) block.setType(Material.AIR);
            }
            case "warden" -> {
                Player player = player(words[1]);
                Warden warden = (Warden) player.getWorld().spawnEntity(player.getLocation(), EntityType.WARDEN);
                warden.setKiller(player);
                fire(new EntityDeathEvent(warden));
            }
            default -> throw new IllegalArgumentException(words[0]);
        }
    }

    /**
     * An item put into the helmet slot from the cursor, by a shift-click where it lies in the
     * player's inventory, or by the number key of the hotbar slot it is in; moved unless cancelled.
     */
    private void helmet(Player player, String how, String what) {
        Inventory inventory = player.getInventory();
        InventoryClickEvent event = switch (how) {
            case "cursor" -> new InventoryClickEvent(player, inventory, HELMET, SlotType.ARMOR, new ItemStack(material(what)), -1, false);
            case "shift" -> {
                int slot = slotOf(player, material(what));
                if (slot < 0) throw new NoSuchElementException(player.getName() + " holds no " + what + ".");
                yield new InventoryClickEvent(player, inventory, slot, SlotType.CONTAINER, null, -1, true);
            }
            case "key" -> {
                int key = Integer.parseInt(what);
                if (key < 1 || key > 9) throw new IllegalArgumentException(what);
                yield new InventoryClickEvent(player, inventory, HELMET, SlotType.ARMOR, null, key - 1, false);
            }
            default -> throw new IllegalArgumentException(how);
        };
        if (fire(event)) return;
        int from = how.equals("key") ? event.getHotbarButton() : event.getSlot();
        ItemStack item = how.equals("cursor") ? event.getCursor() : inventory.getItem(from);
        if (!how.equals("cursor")) inventory.setItem(from, inventory.getItem(HELMET));
        inventory.setItem(HELMET, item);
    }

    /** Calls the event's handlers, prints whether it was cancelled, and answers that. */
    private boolean fire(Event event) {
        server.getPluginManager().callEvent(event);
        server.show(event.getClass().getSimpleName() + " cancelled: " + event.isCancelled());
        return event.isCancelled();
    }

    private void show(Player player) {
        server.show(player.getName() + ": " + player.getGameMode() + (player.isOp() ? ", operator" : "") + ", at " + player.getLocation());
        server.show("  effects: " + player.getActivePotionEffects());
        server.show("  inventory: " + player.getInventory());
        server.show("  ender chest: " + player.getEnderChest());
        for (Team team : server.getScoreboardManager().getMainScoreboard().getTeams()) {
            if (team.hasEntry(player.getName())) server.show("  team: " + team.getName() + " " + team.getColor().name());
        }
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new NoSuchElementException("No player named " + name + " is online.");
        return player;
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException(name);
        return material;
    }

    /** The first stack of that type in the player's inventory, else a new one in their hand. */
    private static ItemStack held(Player player, Material material) {
        int slot = slotOf(player, material);
        return slot < 0 ? new ItemStack(material) : player.getInventory().getItem(slot);
    }

    private static int slotOf(Player player, Material material) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null && contents[i].getType() == material) return i;
        }
        return -1;
    }
}
