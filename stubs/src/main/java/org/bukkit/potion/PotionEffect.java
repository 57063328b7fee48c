// Stand-in for the Bukkit API of a Minecraft server: an effect on a player; duration in ticks,
// -1 for infinite.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * Ambient and particles are dropped here; Bukkit keeps them.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return type + " " + amplifier + " for " + (duration < 0 || duration == Integer.MAX_VALUE ? "ever" : duration + " ticks");
    }
}
