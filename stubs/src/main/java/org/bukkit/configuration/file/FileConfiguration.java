// Stand-in for the Bukkit API of a Minecraft server: a plug-in's config.yml, read with SnakeYAML,
// with the jar's config.yml as its defaults.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public FileConfiguration(URL file, URL defaults) {
        values = read(file);
        this.defaults = read(defaults);
    }

    private static Map<String, Object> read(URL url) {
        if (url == null) return Map.of();
        try (InputStream in = url.openStream()) {
            Map<String, Object> map = new Yaml().load(in);
            return map == null ? Map.of() : map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfigurationOptions options() {
        return new FileConfigurationOptions();
    }

    /** The file's value, else the given default (not the jar's). */
    public Object get(String path, Object def) {
        // A dotted path is looked up as one top-level key here, unlike Bukkit, which walks nested
        // sections.
        Object value = values.get(path);
        return value == null ? def : value;
    }

    /** The file's value, else the jar's, else false. */
    public boolean getBoolean(String path) {
        return getBoolean(path, defaults.get(path) instanceof Boolean def && def);
    }

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return values.get(path) instanceof Number value ? value.intValue() : def;
    }
}
