// Stand-in for the Bukkit API of a Minecraft server: a fireball; what is set on it is printed.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Fireball extends Entity {
    public Fireball(Location location) {
        super(EntityType.FIREBALL, location);
    }

    public void setDirection(Vector direction) {
        Bukkit.getServer().show("[fireball] direction " + direction);
    }

    public void setYield(float yield) {
        Bukkit.getServer().show("[fireball] yield " + yield);
    }

    public void setShooter(LivingEntity shooter) {
        // A null shooter throws here; Bukkit accepts null.
        Bukkit.getServer().show("[fireball] shooter " + (shooter instanceof Player player ? player.getName() : shooter.getType()));
    }
}
