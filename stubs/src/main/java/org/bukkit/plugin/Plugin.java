// Stand-in for the Bukkit API of a Minecraft server: a loaded plug-in.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    void onEnable();

    void onDisable();
}
