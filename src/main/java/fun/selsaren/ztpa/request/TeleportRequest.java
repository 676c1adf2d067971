package fun.selsaren.ztpa.request;

import java.util.UUID;

/**
 * One pending request from a sender to a target; it expires a fixed number of seconds after it
 * was created.
 */
public class TeleportRequest {
    private final UUID sender;
    private final UUID target;
    private final RequestType type;
    private final long createdAt;
    private final long expiresAt;

    public TeleportRequest(UUID sender, UUID target, RequestType type, long expirationSeconds) {
        this.sender = sender;
        this.target = target;
        this.type = type;
        this.createdAt = System.currentTimeMillis();
        // A 30 s expiration gives expiresAt = createdAt + 30000 ms.
        this.expiresAt = createdAt + expirationSeconds * 1000;
    }

    public UUID getSender() {
        return sender;
    }

    public UUID getTarget() {
        return target;
    }

    public RequestType getType() {
        return type;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Never negative: an expired request has 0 left.
     */
    public long getRemainingMillis() {
        return Math.max(0, expiresAt - System.currentTimeMillis());
    }

    public boolean isExpired() {
        // At exactly expiresAt the request already counts as expired, matching a remaining time of
        // 0.
        return System.currentTimeMillis() >= expiresAt;
    }
}
