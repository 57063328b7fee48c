// Stand-in for a Minecraft server and its Bukkit API: one world, its players, scoreboard, scheduler
// and plug-ins, all in memory. Plug-in jars load from <folder>/plugins/, each with the data folder
// plugins/<name>/. What the server would show is printed, colour codes stripped.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final World world = new World("world");
    /** Everyone who has joined, online or not, by lower-case name. */
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private boolean stopped;

    public Server(File folder, PrintStream out) {
        pluginsFolder = new File(folder, "plugins");
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads and enables every jar in the plugins folder. */
    public void loadPlugins() {
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) show("[server] No plug-in jar in " + pluginsFolder);
        for (File jar : jars == null ? new File[0] : jars) loadPlugin(jar);
    }

    /** Loads a plug-in from its jar or classes folder, registers its plugin.yml commands, enables it. */
    public Plugin loadPlugin(File jar) {
        try {
            JavaPlugin plugin = JavaPluginLoader.load(this, jar, pluginsFolder);
            plugin.getDescription().getCommands().forEach((name, settings) -> commands.put(name.toLowerCase(Locale.ROOT),
                    new Command(settings == null ? null : (String) settings.get("usage"))));
            show("[server] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugins.add(plugin);
            plugin.onEnable();
            return plugin;
        } catch (Exception e) {
            report("Could not load " + jar, e);
            return null;
        }
    }

    public World getWorld() {
        return world;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    /** The player joins, or joins again with what they had; a new one stands 10 blocks east of the last. */
    public Player join(String name, boolean op) {
        Player player = players.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                key -> new Player(name, new Location(world, players.size() * 10, 64, 0, 0, 0)));
        player.setOp(op || player.isOp());
        if (player.isOnline()) return player;
        player.setOnline(true);
        show("[server] " + player.getName() + " joined" + (player.isOp() ? " as an operator" : ""));
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    /** The player of that name, else the first online whose name starts with it. */
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        // Takes the first prefix match in join order; Bukkit takes the match whose name length is
        // closest to the given one.
        return exact != null ? exact : getOnlinePlayers().stream()
                .filter(player -> player.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)))
                .findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null ? player : () -> name;
    }

    public Command getPluginCommand(String name) {
        // Names are stored lower-case and not lowered here, so a mixed-case name gives null,
        // unlike Bukkit, which ignores case.
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void broadcastMessage(String message) {
        // Only printed: no player gets the message, unlike Bukkit, which sends it to online
        // players.
        show("[broadcast] " + message);
    }

    /** Runs a plug-in's command, or a vanilla one; an exception is reported as a server does. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        show("[command by " + sender.getName() + "] /" + commandLine);
        // A run of spaces counts as one here; Bukkit splits at each space, so doubled spaces give
        // empty arguments.
        String[] words = commandLine.trim().split("\\s+");
        Command command = commands.get(words[0].toLowerCase(Locale.ROOT));
        try {
            if (command == null) return runVanilla(sender, words);
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            return true;
        } catch (RuntimeException e) {
            report("Could not run /" + commandLine, e);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /**
     * effect give|clear <player> [minecraft:<effect> [seconds|infinite] [amplifier]], give <player>
     * minecraft:<item> [n] and clear <player> [minecraft:<item> [n]] change that player; gamerule
     * <rule> [value] sets or shows the world's rule; every other vanilla command is only printed.
     */
    private boolean runVanilla(CommandSender sender, String[] words) {
        if (words[0].equals("gamerule") && words.length > 1) {
            if (words.length > 2) world.gameRules.put(words[1], words[2]);
            sender.sendMessage("Gamerule " + words[1] + " is " + world.getGameRuleValue(words[1]));
            return true;
        }
        boolean effect = words[0].equals("effect");
        if (!effect && !words[0].equals("give") && !words[0].equals("clear")) return false;
        int at = effect ? 2 : 1;
        Player target = words.length > at ? getPlayerExact(words[at]) : null;
        if (target == null) {
            sender.sendMessage("No player was found");
            return false;
        }
        String name = words.length > at + 1 ? words[at + 1].replace("minecraft:", "") : null;
        String number = words.length > at + 2 ? words[at + 2] : null;
        if (effect) {
            PotionEffectType type = name == null ? null : PotionEffectType.getByKey(NamespacedKey.minecraft(name));
            if (name != null && type == null) {
                sender.sendMessage("Unknown effect: " + name);
                return false;
            }
            if (words[1].equals("give") && type != null) {
                int seconds = number == null ? 30 : number.equals("infinite") ? -1 : Integer.parseInt(number);
                int amplifier = words.length > at + 3 ? Integer.parseInt(words[at + 3]) : 0;
                target.addPotionEffect(new PotionEffect(type, seconds < 0 ? -1 : seconds * 20, amplifier, false, true));
            } else if (words[1].equals("clear")) {
                for (PotionEffect active : new ArrayList<>(target.getActivePotionEffects())) {
                    if (type == null || active.getType() == type) target.removePotionEffect(active.getType());
                }
            }
            return true;
        }
        Material material = name == null ? null : Material.matchMaterial(name);
        if (name != null && material == null) {
            sender.sendMessage("Unknown item: " + name);
            return false;
        }
        if (words[0].equals("give") && material != null) {
            target.getInventory().addItem(new ItemStack(material, number == null ? 1 : Integer.parseInt(number)));
        } else if (words[0].equals("clear")) {
            take(target.getInventory(), material, number == null ? Integer.MAX_VALUE : Integer.parseInt(number));
        }
        return true;
    }

    /** Takes up to count items of the type (any type for null) from the first slots onward. */
    private static void take(Inventory inventory, Material material, int count) {
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length && count > 0; i++) {
            if (contents[i] == null || material != null && contents[i].getType() != material) continue;
            int taken = Math.min(count, contents[i].getAmount());
            contents[i].setAmount(contents[i].getAmount() - taken);
            count -= taken;
            if (contents[i].getAmount() == 0) inventory.clear(i);
        }
    }

    public long getCurrentTick() {
        return scheduler.getCurrentTick();
    }

    /** That many ticks pass (20 a second): the tasks due run, and effects whose time is up end. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks && !stopped; i++) {
            scheduler.tick();
            for (Player player : players.values()) player.expireEffects(getCurrentTick());
        }
    }

    /** Disables the plug-ins and stops the server; the JVM goes on. */
    public void shutdown() {
        if (stopped) return;
        stopped = true;
        for (Plugin plugin : plugins) {
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                report("Could not disable " + plugin.getName(), e);
            }
        }
        show("[server] Stopped");
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Prints a line as the server shows it, colour codes stripped. */
    public void show(String line) {
        out.println(ChatColor.stripColor(line));
    }

    /** Prints an error and its stack trace, as a server logs a plug-in's exception. */
    public void report(String what, Throwable error) {
        out.println("[error] " + what + ": " + error);
        error.printStackTrace(out);
    }
}
