// Stand-in for the Bukkit API of a Minecraft server: a minecart, plain or with TNT.
package org.bukkit.entity;

import org.bukkit.Location;

public class Minecart extends Entity {
    public Minecart(EntityType type, Location location) {
        super(type, location);
    }
}
