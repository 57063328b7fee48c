// Stand-in for the Bukkit API of a Minecraft server: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    BLOCK_BEACON_ACTIVATE, BLOCK_NOTE_BLOCK_BIT, BLOCK_NOTE_BLOCK_HARP, ENTITY_CREEPER_PRIMED,
    ENTITY_ENDER_DRAGON_AMBIENT, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_VILLAGER_YES
}
