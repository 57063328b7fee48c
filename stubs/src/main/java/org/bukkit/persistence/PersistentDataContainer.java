// Stand-in for the Bukkit API of a Minecraft server: tagged values kept on an item.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        // A null value is stored here; Bukkit rejects it.
        values.put(key, value);
    }

    /** True when the key holds a value of that type. */
    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        return type.getType().isInstance(values.get(key));
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PersistentDataContainer that && values.equals(that.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.isEmpty() ? "" : " data " + values;
    }
}
