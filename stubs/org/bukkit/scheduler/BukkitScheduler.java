// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /**
     * Runs the task after delay ticks, at the earliest on the next tick, then every period ticks.
     */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
