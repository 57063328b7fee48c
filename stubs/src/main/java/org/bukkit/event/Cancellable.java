// Stand-in for the Bukkit API of a Minecraft server: an event a listener may cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
