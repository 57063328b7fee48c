// Stand-in for the Bukkit API of a Minecraft server: a scoreboard team, its colour and its entries.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;

public class Team {
    private final String name;
    private ChatColor color;
    private final Set<String> entries = new LinkedHashSet<>();

    Team(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ChatColor getColor() {
        return color;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public void addEntry(String entry) {
        // A server also drops the entry from its former team.
        entries.add(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }
}
