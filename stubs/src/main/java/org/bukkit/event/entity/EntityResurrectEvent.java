// Stand-in for the Bukkit API of a Minecraft server: a totem brings an entity back from death.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityResurrectEvent extends Event implements Cancellable {
    private final LivingEntity entity;

    public EntityResurrectEvent(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }
}
