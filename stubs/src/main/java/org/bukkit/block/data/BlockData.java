// Stand-in for the Bukkit API of a Minecraft server: the data of a placed block.
package org.bukkit.block.data;

public class BlockData implements Cloneable {
    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
