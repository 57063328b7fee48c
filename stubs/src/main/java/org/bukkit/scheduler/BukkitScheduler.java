// Stand-in for the Bukkit API of a Minecraft server: runs tasks by server tick (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    /** A task due at a tick; period is -1 for one that runs once. */
    static final class Task {
        private final Runnable runnable;
        private final long period;
        private long due;
        boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public long getCurrentTick() {
        return currentTick;
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        // The plug-in is ignored here; a server refuses a null or disabled plug-in.
        schedule(task, delay, -1);
    }

    /** A delay under one tick runs on the next tick. */
    Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** One tick passes: the tasks due now run in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.due != currentTick || Bukkit.getServer().isStopped()) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().report("A plug-in's task threw", e);
            }
            if (task.period > 0) {
                task.due += task.period;
            } else {
                task.cancelled = true;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
