package fun.selsaren.ztpa.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fired after a countdown was cancelled; the reason is the message key, such as
 * "teleport-cancelled-move".
 */
public class TeleportCountdownCancelEvent extends Event {
    /**
     * Bukkit keeps listeners per event class, so this list is static and shared by every instance.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private final String reasonKey;

    public TeleportCountdownCancelEvent(@Nullable Player player, String reasonKey) {
        this.player = player;
        this.reasonKey = reasonKey;
    }

    /**
     * Null when the player is offline.
     */
    public @Nullable Player getPlayer() {
        return player;
    }

    public String getReasonKey() {
        return reasonKey;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit finds this static method by reflection when a listener registers for the event.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
