// Stand-in for the Bukkit API of a Minecraft server: the options of a configuration.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    /** Whether defaults are copied into the file's values; never, here. */
    public boolean copyDefaults() {
        return false;
    }
}
