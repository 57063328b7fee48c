// Stand-in for the Bukkit API of a Minecraft server: the data of a block that faces a direction.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public class Directional extends BlockData {
    private BlockFace facing = BlockFace.NORTH;

    public BlockFace getFacing() {
        return facing;
    }

    /**
     * Takes any face; Bukkit throws on one the block cannot face.
     */
    public void setFacing(BlockFace facing) {
        this.facing = facing;
    }
}
