// Stand-in for the Bukkit API of a Minecraft server: who types a command, a player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean isOp();

    String getName();
}
