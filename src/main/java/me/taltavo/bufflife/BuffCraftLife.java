/*
 * Starts the plugin: on enable it makes sure the default config is written, opens the shared
 * player data store and binds each command name to its executor, and on disable it only logs.
 * Every executor except ShardCommand gets the same DataManager instance, so all commands read and
 * write one playerData.json.
 */
package me.taltavo.bufflife;

import java.io.File;
import java.util.logging.Logger;

import me.taltavo.bufflife.commands.AssignCommand;
import me.taltavo.bufflife.commands.BoogeyCommand;
import me.taltavo.bufflife.commands.EndSessionCommand;
import me.taltavo.bufflife.commands.FixCommand;
import me.taltavo.bufflife.commands.GetDataCommand;
import me.taltavo.bufflife.commands.GiftCommand;
import me.taltavo.bufflife.commands.ResetDataCommand;
import me.taltavo.bufflife.commands.ReviveCommand;
import me.taltavo.bufflife.commands.SetBoogeyCommand;
import me.taltavo.bufflife.commands.SetLivesCommand;
import me.taltavo.bufflife.commands.ShardCommand;

import org.bukkit.plugin.java.JavaPlugin;

public final class BuffCraftLife extends JavaPlugin {
    private static final Logger log = Logger.getLogger("Minecraft");

    @Override
    public void onEnable() {
        System.out.println("Plugin Enabled");


//        Config setup
        getConfig().options().copyDefaults();
        // saveDefaultConfig writes config.yml into the data folder, so that folder exists before
        // DataManager creates its file there.
        saveDefaultConfig();

//        Data store file to manage all of the statuses
        File pluginFolder = getDataFolder();
        DataManager dataManager = new DataManager(pluginFolder);


        // Each name must be declared in plugin.yml; getCommand returns null for an undeclared
        // name, and the setExecutor call would then throw during enable.
        getCommand("assign").setExecutor(new AssignCommand(this, dataManager));
        getCommand("gift").setExecutor(new GiftCommand(this, dataManager));
        getCommand("fix").setExecutor(new FixCommand(this, dataManager));
        getCommand("getData").setExecutor(new GetDataCommand(this, dataManager));
        getCommand("boogey").setExecutor(new BoogeyCommand(this, dataManager));
        getCommand("endsession").setExecutor(new EndSessionCommand(this, dataManager));
        getCommand("resetdata").setExecutor(new ResetDataCommand(this, dataManager));
        getCommand("revive").setExecutor(new ReviveCommand(this, dataManager));
        getCommand("shard").setExecutor(new ShardCommand(this));
        getCommand("setlives").setExecutor(new SetLivesCommand(this, dataManager));
        getCommand("setboogey").setExecutor(new SetBoogeyCommand(this, dataManager));

    }

    @Override
    public void onDisable() {
        System.out.println("Plugin Disabled");
        // Name and version come from the plugin description.
        System.out.println(String.format("[%s] Disabled Version %s", getDescription().getName(), getDescription().getVersion()));
    }

}
