// Stand-in for the Bukkit API of a Minecraft server: something that happens, handed to listeners.
// The cancelled flag lives here for every event; only those that are Cancellable show it.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
