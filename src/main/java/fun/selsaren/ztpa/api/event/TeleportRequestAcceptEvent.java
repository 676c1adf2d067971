/*
 * Carries the accepted request through the inherited cancel flag; its own static HANDLERS list
 * keeps accept listeners apart from those of the send, deny and cancel events.
 */
package fun.selsaren.ztpa.api.event;

import fun.selsaren.ztpa.request.TeleportRequest;

import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

/**
 * Fired before a request is accepted; cancelling it leaves the request pending.
 */
public class TeleportRequestAcceptEvent extends TeleportRequestEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public TeleportRequestAcceptEvent(TeleportRequest request) {
        super(request);
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
