// Stand-in for the Bukkit API of a Minecraft server: the slots of a player's inventory, an ender
// chest or a chest, holding the stacks themselves.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] slots;
    private final int storage;

    public Inventory(int size) {
        this(size, size);
    }

    /** storage: how many slots from the first addItem fills (a player's 36, not the armour). */
    public Inventory(int size, int storage) {
        slots = new ItemStack[size];
        this.storage = storage;
    }

    /** A new array holding the stacks themselves, so a change to a stack changes the inventory. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /** Adds copies: similar stacks are topped up to 64 first, then empty slots filled; the rest is lost. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int i = 0; i < storage && left > 0; i++) {
                    if (pass == 0 ? !item.isSimilar(slots[i]) : slots[i] != null) continue;
                    if (slots[i] == null) {
                        slots[i] = item.clone();
                        slots[i].setAmount(0);
                    }
                    // Every type stacks to 64 here; Bukkit stops at the material's own maximum,
                    // such as 16 for ender pearls.
                    int moved = Math.min(left, 64 - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + moved);
                    left -= moved;
                }
            }
        }
    }

    public void clear() {
        Arrays.fill(slots, null);
    }

    public void clear(int slot) {
        slots[slot] = null;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) text.append(text.length() > 1 ? "; " : "").append(i).append(": ").append(slots[i]);
        }
        return text.append("]").toString();
    }
}
