package fun.selsaren.ztpa.api.event;

import fun.selsaren.ztpa.request.TeleportRequest;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Base of the cancellable events about one request; each subclass keeps its own HandlerList, as
 * Bukkit requires.
 */
public abstract class TeleportRequestEvent extends Event implements Cancellable {
    private final TeleportRequest request;
    private boolean cancelled;

    /**
     * No HandlerList here, so a listener must name a concrete subclass: Bukkit needs a static
     * getHandlerList on that class.
     */
    protected TeleportRequestEvent(TeleportRequest request) {
        this.request = request;
    }

    public TeleportRequest getRequest() {
        return request;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
