// Stand-in for the Bukkit API of a Minecraft server: the block and item types the plug-in names,
// and a few more to try it with.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STONE, CHEST, DARK_OAK_SIGN, ENCHANTING_TABLE, DIAMOND, FIRE_CHARGE, POPPED_CHORUS_FRUIT,
    TOTEM_OF_UNDYING, SILENCE_ARMOR_TRIM_SMITHING_TEMPLATE, PLAYER_HEAD, SKELETON_SKULL, ZOMBIE_HEAD,
    CREEPER_HEAD, WITHER_SKELETON_SKULL, DRAGON_HEAD, PIGLIN_HEAD, CARVED_PUMPKIN, LEATHER_HELMET,
    CHAINMAIL_HELMET, IRON_HELMET, GOLDEN_HELMET, DIAMOND_HELMET, NETHERITE_HELMET, TURTLE_HELMET;

    /** The type for a name such as diamond or minecraft:diamond, or null. */
    public static Material matchMaterial(String name) {
        try {
            // Unlike Bukkit, spaces are not turned into underscores.
            return valueOf(name.replace("minecraft:", "").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
