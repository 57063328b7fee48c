// Stand-in for the Bukkit API of a Minecraft server: an enchantment.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment LUCK = new Enchantment("LUCK");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
