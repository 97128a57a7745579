// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Tasks wait in a queue until the server ticks; a task scheduled while a tick runs waits for the
 * next one.
 */
public final class BukkitScheduler {
    private final List<BukkitTask> queue = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 1L);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // The plugin argument is ignored: Bukkit throws for a task from a disabled plugin, but
        // this queues it anyway.
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1L, delay));
        queue.add(scheduled);
        return scheduled;
    }

    /** Stand-in: runs one server tick. */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = queue.stream().filter(task -> task.dueTick <= currentTick).toList();
        queue.removeAll(due);
        for (BukkitTask task : due) {
            if (!task.isCancelled()) task.task.run();
        }
    }
}
