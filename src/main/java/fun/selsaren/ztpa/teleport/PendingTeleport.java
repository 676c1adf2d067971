package fun.selsaren.ztpa.teleport;

import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Represents a teleportation request awaiting execution after a delay.
 * Tracks countdown time, BukkitTask reference, player locations, and associated
 * BossBar.
 */
public class PendingTeleport {
    private final UUID playerUUID;
    private final UUID targetUUID;
    private final Location initialLocation;
    private int remainingSeconds;
    private BukkitTask task;
    private BossBar bossBar;

    /**
     * Creates a new pending teleport operation.
     */
    public PendingTeleport(Player player, Player target, int delay) {
        this.playerUUID = player.getUniqueId();
        this.targetUUID = target.getUniqueId();
        // Cloned so the move check compares against a fixed snapshot, not a location object that
        // might change as the player walks.
        this.initialLocation = player.getLocation().clone();
        // Counts down to zero, then one more timer tick runs the teleport, so the wait is delay+1
        // ticks of 20 game ticks each.
        this.remainingSeconds = delay;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public UUID getTargetUUID() {
        return targetUUID;
    }

    public Location getInitialLocation() {
        return initialLocation;
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * No lower bound; the countdown task stops calling this once the value reaches zero.
     */
    public void decrementSeconds() {
        this.remainingSeconds--;
    }

    public BukkitTask getTask() {
        return task;
    }

    public void setTask(BukkitTask task) {
        this.task = task;
    }

    public BossBar getBossBar() {
        return bossBar;
    }

    public void setBossBar(BossBar bossBar) {
        this.bossBar = bossBar;
    }

    /**
     * Cancels the internal task associated with this teleport.
     */
    public void cancelTask() {
        // Clearing the reference makes a second call a no-op.
        if (task != null) {
            task.cancel();
            this.task = null;
        }
    }
}
