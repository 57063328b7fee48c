// Stand-in for the Bukkit API of a Minecraft server: the directions from a block to its neighbours.
package org.bukkit.block;

public enum BlockFace {
    NORTH(0, 0, -1), SOUTH(0, 0, 1), UP(0, 1, 0);

    private final int modX;
    private final int modY;
    private final int modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }

    public int getModX() {
        return modX;
    }

    public int getModY() {
        return modY;
    }

    public int getModZ() {
        return modZ;
    }
}
