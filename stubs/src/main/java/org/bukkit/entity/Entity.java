// Stand-in for the Bukkit API of a Minecraft server: something in the world with a type and place.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private Location location;
    private boolean removed;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public boolean isDead() {
        return removed;
    }

    public void remove() {
        removed = true;
        Bukkit.getServer().show("[removed at " + location + "] " + type);
    }
}
