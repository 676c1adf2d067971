package fun.selsaren.ztpa.api.event;

import fun.selsaren.ztpa.request.TeleportRequest;

import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a request is sent; cancelling it stores nothing and sets no cooldown.
 */
public class TeleportRequestSendEvent extends TeleportRequestEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public TeleportRequestSendEvent(TeleportRequest request) {
        super(request);
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit looks this static method up at registration; after a cancelled send the cooldown
     * placeholder reads 0s.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
