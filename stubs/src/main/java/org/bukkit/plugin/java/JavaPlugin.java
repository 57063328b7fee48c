// Stand-in for the Bukkit API of a Minecraft server: the base of a plug-in's main class, set up
// by JavaPluginLoader from the plug-in's jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Locale;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader jar;
    private FileConfiguration config;

    final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader jar) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.jar = jar;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** plugins/<name>/ beside the jar. */
    public File getDataFolder() {
        return dataFolder;
    }

    /** Read once: the data folder's config.yml as it is then, over the jar's as defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            try {
                config = new FileConfiguration(file.exists() ? file.toURI().toURL() : null, jar.findResource("config.yml"));
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    /** Copies config.yml out of the jar into the data folder, unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        // A jar without config.yml fails here with NullPointerException; Bukkit throws
        // IllegalArgumentException.
        try (InputStream in = jar.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A command of this plug-in's plugin.yml, by name in any case. */
    public Command getCommand(String name) {
        // Unlike Bukkit, this does not check that the command belongs to this plug-in.
        return server.getPluginCommand(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
