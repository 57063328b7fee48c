// Stand-in for the Bukkit API of a Minecraft server: a player's game mode.
package org.bukkit;

public enum GameMode {
    SURVIVAL, SPECTATOR
}
