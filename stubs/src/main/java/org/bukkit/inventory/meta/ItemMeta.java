// Stand-in for the Bukkit API of a Minecraft server: an item's name, lore, model data, flags,
// enchantments and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * A class here, where Bukkit's ItemMeta is an interface; equality compares only what fields()
 * lists.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private PersistentDataContainer data = new PersistentDataContainer();

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    /**
     * ignoreLevelRestriction is ignored here and any level is kept. This returns true only for an
     * enchantment not yet present, while Bukkit also returns true when the level changes.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return enchants.put(enchantment, level) == null;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** What two similar items share; a subclass adds its own fields. */
    protected List<Object> fields() {
        return new ArrayList<>(Arrays.asList(displayName, lore, customModelData, flags, enchants, data));
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.flags = EnumSet.copyOf(flags);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta that && getClass() == that.getClass() && fields().equals(that.fields());
    }

    @Override
    public int hashCode() {
        return fields().hashCode();
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + ChatColor.stripColor(displayName) + "\"")
                + (lore == null ? "" : " lore " + ChatColor.stripColor(lore.toString()))
                + (customModelData == null ? "" : " model " + customModelData)
                + (flags.isEmpty() ? "" : " flags " + flags)
                + (enchants.isEmpty() ? "" : " enchants " + enchants)
                + data;
    }
}
