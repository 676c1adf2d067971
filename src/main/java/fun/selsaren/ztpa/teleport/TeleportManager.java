/*
 * Runs delayed teleports between two online players. startTeleport decides who moves, fires a
 * start event, optionally shows a boss bar, and schedules a once-per-second task; each run
 * rechecks presence, world and movement before counting down, and at zero it calls
 * executeTeleport. Pending countdowns live in activeTeleports, keyed by the moving player's UUID.
 * The timer task, cancelTeleport and cancelAllTeleports all read or remove these entries, and
 * removing an entry is what ends a countdown. cancelTeleport hides the bar, optionally notifies
 * the player, and fires a cancel event.
 */
package fun.selsaren.ztpa.teleport;

import fun.selsaren.ztpa.ZTpa;
import fun.selsaren.ztpa.api.event.TeleportCountdownCancelEvent;
import fun.selsaren.ztpa.api.event.TeleportCountdownStartEvent;
import fun.selsaren.ztpa.request.RequestType;
import fun.selsaren.ztpa.request.TeleportRequest;
import fun.selsaren.ztpa.util.SoundUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Orchestrates the teleportation countdown and execution process.
 * Handles delays, location verification, movement checks, world changes,
 * and BossBar updates.
 */
public class TeleportManager {
    private final ZTpa plugin;
    /**
     * Holds at most one pending countdown per moving player. A ConcurrentHashMap tolerates the
     * removals that cancelAllTeleports makes while iterating its key set.
     */
    private final Map<UUID, PendingTeleport> activeTeleports = new ConcurrentHashMap<>();

    /**
     * Creates a new teleport manager.
     */
    public TeleportManager(ZTpa plugin) {
        this.plugin = plugin;
    }

    /**
     * Starts the teleportation process, triggering the delay countdown if
     * applicable.
     * Fires the TeleportCountdownStartEvent.
     */
    public void startTeleport(TeleportRequest request, Player sender, Player receiver) {
        if (sender == null || receiver == null || !sender.isOnline() || !receiver.isOnline())
            return;

        // For TPA the sender travels to the receiver; for any other type the receiver travels to
        // the sender.
        Player tpPlayer = request.getType() == RequestType.TPA ? sender : receiver;
        Player tpTarget = request.getType() == RequestType.TPA ? receiver : sender;

        // Silently replaces any countdown the moving player already has. A cancel event still
        // fires if one existed.
        cancelTeleport(tpPlayer.getUniqueId(), "teleport-cancelled-generic", false);

        int delay = plugin.getConfig().getInt("teleport.delay", 3);
        // Players with the bypass permission, or a configured delay of zero or less, teleport at
        // once, and no start event is fired.
        if (tpPlayer.hasPermission("ztpa.bypass.delay") || delay <= 0) {
            executeTeleport(tpPlayer, tpTarget);
            return;
        }

        TeleportCountdownStartEvent startEvent = new TeleportCountdownStartEvent(tpPlayer, tpTarget, delay);
        Bukkit.getPluginManager().callEvent(startEvent);

        // Listeners may veto the countdown or change its length, so the rest of the method uses
        // the event's delay rather than the configured one.
        if (startEvent.isCancelled())
            return;
        int finalDelay = startEvent.getDelaySeconds();

        PendingTeleport pt = new PendingTeleport(tpPlayer, tpTarget, finalDelay);

        // Initialize BossBar if enabled
        if (plugin.getConfig().getBoolean("teleport.bossbar.enabled", false)) {
            // Unknown colour or style names make valueOf throw. The warning is logged and the
            // countdown continues without a bar.
            try {
                String colorStr = plugin.getConfig().getString("teleport.bossbar.color", "BLUE").toUpperCase();
                String styleStr = plugin.getConfig().getString("teleport.bossbar.style", "PROGRESS").toUpperCase();

                BossBar.Color color = BossBar.Color.valueOf(colorStr);
                BossBar.Overlay overlay = BossBar.Overlay.valueOf(styleStr);

                Component title = plugin.getMessageManager().getComponent("bossbar-title",
                        Map.of("time", String.valueOf(finalDelay)), false);
                BossBar bossBar = BossBar.bossBar(title, 1.0f, color, overlay);

                tpPlayer.showBossBar(bossBar);
                pt.setBossBar(bossBar);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to parse BossBar configuration: " + e.getMessage());
            }
        }

        pt.setTask(new BukkitRunnable() {
            @Override
            public void run() {
                // A missing entry means the countdown was cancelled or replaced elsewhere, so the
                // task just stops itself.
                PendingTeleport currentPt = activeTeleports.get(tpPlayer.getUniqueId());
                if (currentPt == null) {
                    this.cancel();
                    return;
                }

                if (!tpPlayer.isOnline() || !tpTarget.isOnline()) {
                    cancelTeleport(tpPlayer.getUniqueId(), "teleport-cancelled-generic", true);
                    this.cancel();
                    return;
                }

                // The world check must come before the distance check, because Bukkit's
                // distanceSquared throws for locations in different worlds.
                if (!tpPlayer.getWorld().equals(currentPt.getInitialLocation().getWorld())) {
                    cancelTeleport(tpPlayer.getUniqueId(), "teleport-cancelled-world", true);
                    this.cancel();
                    return;
                }

                if (plugin.getConfig().getBoolean("teleport.cancel-on-move", true)) {
                    double threshold = plugin.getConfig().getDouble("teleport.movement-threshold", 0.15);
                    // Comparing squared values avoids a square root: the default 0.15 threshold
                    // becomes 0.0225.
                    if (tpPlayer.getLocation().distanceSquared(currentPt.getInitialLocation()) > (threshold
                            * threshold)) {
                        cancelTeleport(tpPlayer.getUniqueId(), "teleport-cancelled-move", true);
                        this.cancel();
                        return;
                    }
                }

                // With a delay of 3, the runs at ticks 0, 20 and 40 show 3, 2 and 1, and the run
                // at tick 60 sees 0 and teleports.
                int seconds = currentPt.getRemainingSeconds();
                if (seconds <= 0) {
                    cleanupBossBar(tpPlayer, currentPt);
                    // The entry is removed before teleporting so that isTeleporting turns false
                    // and a later cancelTeleport finds nothing to cancel.
                    activeTeleports.remove(tpPlayer.getUniqueId());
                    this.cancel();
                    executeTeleport(tpPlayer, tpTarget);
                    return;
                }

                Component msg = plugin.getMessageManager().getComponent("teleport-countdown",
                        Map.of("time", String.valueOf(seconds)), false);
                tpPlayer.sendActionBar(msg);

                // Update BossBar
                if (currentPt.getBossBar() != null) {
                    // This is only reached when seconds is positive, which means finalDelay is
                    // positive too. With a delay of 3 the bar shows 1.0, then about 0.67, then
                    // about 0.33.
                    float progress = (float) seconds / finalDelay;
                    progress = Math.max(0.0f, Math.min(1.0f, progress));
                    currentPt.getBossBar().progress(progress);

                    Component bossBarTitle = plugin.getMessageManager().getComponent("bossbar-title",
                            Map.of("time", String.valueOf(seconds)), false);
                    currentPt.getBossBar().name(bossBarTitle);
                }

                currentPt.decrementSeconds();
            }
        }.runTaskTimer(plugin, 0L, 20L));

        // The entry is stored under the moving player's UUID, which every tick of the task looks
        // up.
        activeTeleports.put(tpPlayer.getUniqueId(), pt);
    }

    /**
     * Immediately executes the teleportation of a player to another.
     */
    public void executeTeleport(Player player, Player target) {
        if (player == null || target == null || !player.isOnline() || !target.isOnline())
            return;

        player.sendActionBar(plugin.getMessageManager().getComponent("teleporting-now", null, false));

        // Sounds play for both players only when the asynchronous teleport reports success.
        player.teleportAsync(target.getLocation()).thenAccept(success -> {
            if (success) {
                SoundUtil.playSound(plugin, player, "teleport");
                SoundUtil.playSound(plugin, target, "teleport");
            }
        });
    }

    /**
     * Cancels an ongoing teleport operation for a player.
     * Fires the TeleportCountdownCancelEvent.
     */
    public void cancelTeleport(UUID playerUUID, String messageKey, boolean notify) {
        // Removing the entry first makes repeated cancels no-ops, so only one caller fires the
        // event per countdown.
        PendingTeleport pt = activeTeleports.remove(playerUUID);
        if (pt == null)
            return;
        pt.cancelTask();

        // This is null when the player is offline. In that case the bar and the message are
        // skipped, and the event is built with a null player.
        Player p = Bukkit.getPlayer(playerUUID);
        if (p != null) {
            cleanupBossBar(p, pt);

            if (notify && p.isOnline()) {
                plugin.getMessageManager().sendMessage(p, messageKey);
                SoundUtil.playSound(plugin, p, "cancelled");
            }
        }

        TeleportCountdownCancelEvent cancelEvent = new TeleportCountdownCancelEvent(p, messageKey);
        Bukkit.getPluginManager().callEvent(cancelEvent);
    }

    public boolean isTeleporting(UUID playerUUID) {
        return activeTeleports.containsKey(playerUUID);
    }

    public void cancelAllTeleports() {
        // Each countdown is cancelled without notifying anyone. The clear below then drops any
        // entries added during the loop.
        for (UUID uuid : activeTeleports.keySet()) {
            cancelTeleport(uuid, "teleport-cancelled-generic", false);
        }
        activeTeleports.clear();
    }

    /**
     * Hides the BossBar from the player if it exists.
     */
    private void cleanupBossBar(Player player, PendingTeleport pt) {
        // The bar is hidden only for an online player, and only when one was created.
        if (pt.getBossBar() != null && player != null && player.isOnline()) {
            player.hideBossBar(pt.getBossBar());
        }
    }
}
