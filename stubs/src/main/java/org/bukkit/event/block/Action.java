// Stand-in for the Bukkit API of a Minecraft server: how a player clicked.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
