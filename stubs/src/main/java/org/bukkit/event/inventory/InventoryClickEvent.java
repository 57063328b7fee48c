// Stand-in for the Bukkit API of a Minecraft server: a player clicks a slot of an inventory,
// maybe with an item on the cursor, shift held, or a hotbar number key (button 0-8, else -1).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Player whoClicked;
    private final Inventory clickedInventory;
    private final int slot;
    private final InventoryType.SlotType slotType;
    private final ItemStack cursor;
    private final int hotbarButton;
    private final boolean shiftClick;

    public InventoryClickEvent(Player whoClicked, Inventory clickedInventory, int slot, InventoryType.SlotType slotType,
                               ItemStack cursor, int hotbarButton, boolean shiftClick) {
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.slotType = slotType;
        this.cursor = cursor;
        this.hotbarButton = hotbarButton;
        this.shiftClick = shiftClick;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    /** The stack in the clicked slot. */
    public ItemStack getCurrentItem() {
        return clickedInventory.getItem(slot);
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }
}
