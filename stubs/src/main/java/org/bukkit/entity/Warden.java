// Stand-in for the Bukkit API of a Minecraft server: a Warden.
package org.bukkit.entity;

import org.bukkit.Location;

public class Warden extends LivingEntity {
    public Warden(Location location) {
        super(EntityType.WARDEN, location);
    }
}
