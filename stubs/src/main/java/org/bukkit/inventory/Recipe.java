// Stand-in for the Bukkit API of a Minecraft server: a crafting recipe.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
