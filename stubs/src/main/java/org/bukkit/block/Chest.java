// Stand-in for the Bukkit API of a Minecraft server: a chest's state, its name and its inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    private String customName;

    Chest(Block block) {
        super(block);
        customName = block.customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /** The placed chest's own inventory, not a copy. */
    public Inventory getInventory() {
        return block.inventory;
    }

    @Override
    void write() {
        block.customName = customName;
    }
}
