// Stand-in for the Bukkit API of a Minecraft server: what an item's tooltip hides.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ENCHANTS
}
