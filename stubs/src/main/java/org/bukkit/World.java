// Stand-in for the Bukkit API of a Minecraft server: the one world, its blocks in memory, and the
// entities, drops and explosions made in it, printed as the server would show them, and its game
// rules.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Warden;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    /** Set by the gamerule command; doFireTick starts true, as in a new world. */
    final Map<String, String> gameRules = new HashMap<>(Map.of("doFireTick", "true"));

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getGameRuleValue(String rule) {
        // A rule never set gives null, even a real one; Bukkit gives its value.
        return gameRules.get(rule);
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().show("[drop at " + location + "] " + item);
        return new Item(location, item.clone());
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Bukkit.getServer().show("[spawn at " + location + "] " + type);
        return switch (type) {
            case FIREBALL -> new Fireball(location);
            case MINECART, MINECART_TNT -> new Minecart(type, location);
            case WARDEN -> new Warden(location);
            default -> new Entity(type, location);
        };
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        // Only printed; nothing breaks or burns.
        Bukkit.getServer().show("[explosion at " + location + "] power " + power
                + (setFire ? ", sets fire" : "") + (breakBlocks ? ", breaks blocks" : ""));
        return true;
    }
}
