// Stand-in for the Bukkit API of a Minecraft server: a dispenser puts armour on an entity.
package org.bukkit.event.block;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockDispenseArmorEvent extends Event implements Cancellable {
    private final ItemStack item;
    private final LivingEntity target;

    public BlockDispenseArmorEvent(ItemStack item, LivingEntity target) {
        this.item = item;
        this.target = target;
    }

    public ItemStack getItem() {
        return item;
    }

    public LivingEntity getTargetEntity() {
        return target;
    }
}
