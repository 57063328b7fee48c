// Stand-in for the Bukkit API of a Minecraft server: the effects the plug-in gives, found by key
// (minecraft:slowness) or, as a server does, by their legacy Bukkit name (SLOW).
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class PotionEffectType {
    private static final Map<NamespacedKey, PotionEffectType> byKey = new HashMap<>();
    private static final Map<String, PotionEffectType> byName = new HashMap<>();

    static {
        // Only these effects exist here, so any other key or name gives null; Bukkit knows every
        // effect.
        String[][] names = {
                {"speed", "SPEED"}, {"slowness", "SLOW"}, {"haste", "FAST_DIGGING"},
                {"mining_fatigue", "SLOW_DIGGING"}, {"strength", "INCREASE_DAMAGE"}, {"jump_boost", "JUMP"},
                {"resistance", "DAMAGE_RESISTANCE"}, {"fire_resistance", "FIRE_RESISTANCE"},
                {"water_breathing", "WATER_BREATHING"}, {"night_vision", "NIGHT_VISION"}, {"hunger", "HUNGER"},
                {"weakness", "WEAKNESS"}, {"luck", "LUCK"}, {"slow_falling", "SLOW_FALLING"},
                {"conduit_power", "CONDUIT_POWER"}, {"dolphins_grace", "DOLPHINS_GRACE"},
                {"hero_of_the_village", "HERO_OF_THE_VILLAGE"}};
        for (String[] name : names) {
            PotionEffectType type = new PotionEffectType(NamespacedKey.minecraft(name[0]));
            byKey.put(type.key, type);
            byName.put(name[1], type);
        }
    }

    private final NamespacedKey key;

    private PotionEffectType(NamespacedKey key) {
        this.key = key;
    }

    public static PotionEffectType getByKey(NamespacedKey key) {
        return byKey.get(key);
    }

    /** The legacy name, in any case; a key such as slowness is not a legacy name. */
    public static PotionEffectType getByName(String name) {
        return byName.get(name.toUpperCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return key.getKey();
    }
}
