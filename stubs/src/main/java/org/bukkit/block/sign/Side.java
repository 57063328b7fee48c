// Stand-in for the Bukkit API of a Minecraft server: the side of a sign.
package org.bukkit.block.sign;

public enum Side {
    FRONT
}
