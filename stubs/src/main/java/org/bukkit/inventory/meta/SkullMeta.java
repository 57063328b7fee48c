// Stand-in for the Bukkit API of a Minecraft server: the meta of a head, with its owner.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwningPlayer(OfflinePlayer player) {
        owner = player == null ? null : player.getName();
        return true;
    }

    @Override
    protected List<Object> fields() {
        List<Object> fields = super.fields();
        fields.add(owner);
        return fields;
    }

    @Override
    public String toString() {
        return super.toString() + " owner " + owner;
    }
}
