/*
 * Passes the quitting player's UUID to RequestManager on each PlayerQuitEvent; players on the
 * other end of those requests then see their pending or sent counts drop to zero.
 */
package fun.selsaren.ztpa.listener;

import fun.selsaren.ztpa.ZTpa;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Drops a leaving player's requests in both directions and their cooldown.
 */
public class PlayerQuitListener implements Listener {

    private final ZTpa plugin;

    public PlayerQuitListener(ZTpa plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getRequestManager().removeRequestsForPlayer(event.getPlayer().getUniqueId());
    }
}
