// Stand-in for the Bukkit API of a Minecraft server: one block of the world, with what its block
// state holds (a sign's lines, a chest's name and inventory).
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.inventory.Inventory;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockData data = new BlockData();
    String[] lines;
    boolean glowing;
    boolean editable;
    String customName;
    Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /** Places a new block of this type, with an empty state. */
    public void setType(Material type) {
        this.type = type;
        // Only a chest gets Directional data here; in Bukkit a carved pumpkin's data is
        // Directional too.
        data = type == Material.CHEST ? new Directional() : new BlockData();
        lines = new String[] {"", "", "", ""};
        glowing = false;
        editable = true;
        customName = null;
        inventory = type == Material.CHEST ? new Inventory(27) : null;
        Bukkit.getServer().show("[block " + this + "] " + type);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public BlockState getState() {
        return switch (type) {
            case DARK_OAK_SIGN -> new Sign(this);
            case CHEST -> new Chest(this);
            default -> new BlockState(this);
        };
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData data) {
        this.data = data.clone();
    }

    /** The type and state, as the console's block verb prints them. */
    public String describe() {
        String text = type + (data instanceof Directional facing ? " facing " + facing.getFacing() : "");
        if (type == Material.DARK_OAK_SIGN) {
            text += " lines " + Arrays.toString(lines) + (glowing ? ", glowing" : "") + (editable ? ", editable" : "");
        }
        if (inventory != null) {
            text += " named " + customName + ", holding " + inventory;
        }
        return text;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
