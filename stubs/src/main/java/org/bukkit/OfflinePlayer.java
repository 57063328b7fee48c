// Stand-in for the Bukkit API of a Minecraft server: a player known by name, online or not.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
