// Stand-in for the Bukkit API of a Minecraft server: a player takes a crafted item.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends Event implements Cancellable {
    private final Recipe recipe;
    private final Player whoClicked;

    public CraftItemEvent(Recipe recipe, Player whoClicked) {
        this.recipe = recipe;
        this.whoClicked = whoClicked;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }
}
