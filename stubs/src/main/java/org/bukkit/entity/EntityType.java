// Stand-in for the Bukkit API of a Minecraft server: the kinds of entity.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, WARDEN, FIREBALL, MINECART, MINECART_TNT, DROPPED_ITEM
}
