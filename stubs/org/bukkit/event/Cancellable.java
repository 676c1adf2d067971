// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
