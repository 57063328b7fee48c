// Stand-in for the Bukkit API of a Minecraft server: an entity that lives, and the player who
// killed it.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
