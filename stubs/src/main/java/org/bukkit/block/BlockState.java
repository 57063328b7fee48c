// Stand-in for the Bukkit API of a Minecraft server: a copy of a block's state, written back to
// the block by update.
package org.bukkit.block;

import org.bukkit.Bukkit;

public class BlockState {
    protected final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public boolean update() {
        return update(false, true);
    }

    public boolean update(boolean force, boolean applyPhysics) {
        // Always writes and returns true; Bukkit returns false without writing when the block's
        // type changed and force is false.
        write();
        Bukkit.getServer().show("[block " + block + "] " + block.describe());
        return true;
    }

    void write() {
    }
}
