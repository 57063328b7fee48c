// Stand-in for the Bukkit API of a Minecraft server: the kinds of inventory and of slot.
package org.bukkit.event.inventory;

public enum InventoryType {
    PLAYER;

    public enum SlotType {
        ARMOR, CONTAINER, QUICKBAR
    }
}
