// Stand-in for the Bukkit API of a Minecraft server: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream in) {
        values = new Yaml().load(in);
    }

    public String getName() {
        // Missing name gives null here; Bukkit's constructor throws.
        return (String) values.get("name");
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    public String getMain() {
        return (String) values.get("main");
    }

    /** Each command's name with its settings (usage, description). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) values.get("commands");
        return commands == null ? Map.of() : commands;
    }
}
