// Stand-in for the Bukkit API of a Minecraft server: a player, with what the server keeps of one
// (op flag, game mode, effects, inventory, ender chest); what they are sent is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit, nothing reaches a client: messages, titles, sounds, game-mode changes and kicks
 * are only printed through the server's show, and a kick just marks the player offline. Potion
 * effects end only when expireEffects is called.
 */
public class Player extends LivingEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private boolean op;
    private boolean online;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final Inventory inventory = new Inventory(41, 36);
    private final Inventory enderChest = new Inventory(27);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<PotionEffectType, Long> effectEnds = new HashMap<>();

    /** The UUID is the one an offline-mode server gives the name. */
    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        Bukkit.getServer().show("[game mode of " + name + "] " + gameMode);
    }

    /**
     * The eye is always 1.62 above the feet here, whatever the pose, while Bukkit uses the
     * player's current eye height.
     */
    public Location getEyeLocation() {
        return getLocation().add(new Vector(0, 1.62, 0));
    }

    /** Slots 0-8 are the hotbar, 9-35 the rest, 36-39 boots to helmet, 40 the off hand. */
    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        long duration = effect.getDuration();
        effects.put(effect.getType(), effect);
        effectEnds.put(effect.getType(), duration < 0 || duration == Integer.MAX_VALUE
                ? Long.MAX_VALUE : Bukkit.getServer().getCurrentTick() + duration);
        return true;
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    /** Ends the effects whose time is up at this tick. */
    public void expireEffects(long tick) {
        effects.keySet().removeIf(type -> effectEnds.get(type) <= tick);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().show("[to " + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle) {
        sendTitle(title, subtitle, 10, 70, 20);
    }

    /**
     * fadeIn, stay and fadeOut are ignored here.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Bukkit.getServer().show("[title to " + name + "] " + title + " / " + subtitle);
    }

    public void playSound(Entity at, Sound sound, float volume, float pitch) {
        playSound(at.getLocation(), sound, volume, pitch);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        Bukkit.getServer().show("[sound to " + name + "] " + sound);
    }

    public void kickPlayer(String reason) {
        online = false;
        Bukkit.getServer().show("[kick " + name + "] " + reason);
    }
}
