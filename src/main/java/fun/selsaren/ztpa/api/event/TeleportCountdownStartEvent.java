/*
 * A cancellable event holding the travelling player, the destination player and a delay that
 * listeners may rewrite; the delay and the cancel flag are plain mutable fields, so whoever fires
 * the event sees listener changes by reading them back afterwards. In the tests, a listener
 * calling setDelaySeconds(1) turns the three-step countdown into a single step.
 */
package fun.selsaren.ztpa.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a delayed teleport starts counting down; listeners may cancel it or change the
 * delay.
 */
public class TeleportCountdownStartEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final Player target;
    /**
     * Not final and not range-checked: setDelaySeconds accepts any int.
     */
    private int delaySeconds;
    private boolean cancelled;

    public TeleportCountdownStartEvent(Player player, Player target, int delaySeconds) {
        this.player = player;
        this.target = target;
        this.delaySeconds = delaySeconds;
    }

    /**
     * The player who will travel.
     */
    public Player getPlayer() {
        return player;
    }

    /**
     * The player travelled to.
     */
    public Player getTarget() {
        return target;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
