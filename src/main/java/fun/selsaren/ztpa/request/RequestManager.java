/*
 * Keeps every pending teleport request in memory and drives its lifecycle. A request is sent
 * subject to cooldown, duplicate and size limits, and is later accepted, denied, cancelled,
 * expired, or dropped along with all of a player's requests. Each request is stored twice: under
 * its target in the incoming index and under its sender in the outgoing index. Every removal path
 * clears both sides and drops inner maps that become empty. Each lifecycle step fires its API
 * event before touching state, then messages both players, plays sounds and refreshes any open
 * menu, while a repeating task started by the constructor expires stale requests.
 */
package fun.selsaren.ztpa.request;

import fun.selsaren.ztpa.ZTpa;
import fun.selsaren.ztpa.api.event.TeleportRequestAcceptEvent;
import fun.selsaren.ztpa.api.event.TeleportRequestCancelEvent;
import fun.selsaren.ztpa.api.event.TeleportRequestDenyEvent;
import fun.selsaren.ztpa.api.event.TeleportRequestSendEvent;
import fun.selsaren.ztpa.util.SoundUtil;
import fun.selsaren.ztpa.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class RequestManager {

    private final ZTpa plugin;
    
    /**
     * Maps target id to (sender id to request). Because the inner key is the sender, there is at
     * most one request per sender-target pair.
     */
    private final Map<UUID, Map<UUID, TeleportRequest>> incomingRequests;

    /**
     * Maps sender id to (target id to request), holding the same request objects as the incoming
     * index.
     */
    private final Map<UUID, Map<UUID, TeleportRequest>> outgoingRequests;

    /**
     * Maps a player id to the epoch millisecond at which that player may send again, with one
     * entry per player.
     */
    private final Map<UUID, Long> cooldowns;

    /**
     * Null after stopCleanupTask; startCleanupTask replaces any task that is running.
     */
    private BukkitTask cleanupTask;

    public RequestManager(ZTpa plugin) {
        this.plugin = plugin;
        this.incomingRequests = new ConcurrentHashMap<>();
        this.outgoingRequests = new ConcurrentHashMap<>();
        this.cooldowns = new ConcurrentHashMap<>();
        startCleanupTask();
    }

    public void startCleanupTask() {
        if (cleanupTask != null) {
            // Cancelling first means that calling this again never leaves two timers running.
            cleanupTask.cancel();
        }
        // Uses 20 ticks of both delay and period, which is one second at the normal server tick
        // rate, and runs on the main thread.
        cleanupTask = Bukkit.getScheduler().runTaskTimer(plugin, this::cleanupExpiredRequests, 20L, 20L);
    }

    public void stopCleanupTask() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
            cleanupTask = null;
        }
    }

    public boolean sendRequest(Player sender, Player target, RequestType type) {
        if (sender == null || target == null) {
            return false;
        }

        if (sender.getUniqueId().equals(target.getUniqueId())) {
            plugin.getMessageManager().sendMessage(sender, "self-request");
            return false;
        }

        // Holders of the bypass permission skip only the cooldown; the duplicate and size limits
        // below still apply.
        if (!sender.hasPermission("ztpa.bypass.cooldown")) {
            long remaining = getCooldownRemainingMillis(sender, type);
            if (remaining > 0) {
                plugin.getMessageManager().sendMessage(sender, "cooldown", Map.of("time", TimeUtil.formatRemainingTime(remaining)));
                return false;
            }
        }

        Map<UUID, TeleportRequest> senderOutgoing = outgoingRequests.get(sender.getUniqueId());
        // Only one pending request is allowed per sender-target pair, so a second one is refused
        // rather than replacing the first.
        if (senderOutgoing != null && senderOutgoing.containsKey(target.getUniqueId())) {
            plugin.getMessageManager().sendMessage(sender, "duplicate-request", Map.of("player", target.getName()));
            return false;
        }

        int maxOutgoing = plugin.getConfig().getInt("request.max-outgoing", 5);
        // The check uses >=, so with the default of 5 a sender already holding 5 requests is
        // refused and a sixth is never stored. A sender with no outgoing map has no requests and
        // passes.
        if (senderOutgoing != null && senderOutgoing.size() >= maxOutgoing) {
            plugin.getMessageManager().sendMessage(sender, "max-outgoing");
            return false;
        }

        int maxIncoming = plugin.getConfig().getInt("request.max-incoming", 10);
        Map<UUID, TeleportRequest> targetIncoming = incomingRequests.get(target.getUniqueId());
        // This limit is counted on the target's incoming requests, but the refusal message goes to
        // the sender.
        if (targetIncoming != null && targetIncoming.size() >= maxIncoming) {
            plugin.getMessageManager().sendMessage(sender, "max-incoming");
            return false;
        }

        long expirationSeconds = plugin.getConfig().getLong("request.expiration", 30);
        // The expiration in seconds (default 30) is handed to the request, and the cleanup task
        // relies on the request's isExpired check.
        TeleportRequest request = new TeleportRequest(sender.getUniqueId(), target.getUniqueId(), type, expirationSeconds);

        TeleportRequestSendEvent event = new TeleportRequestSendEvent(request);
        Bukkit.getPluginManager().callEvent(event);
        // The event fires before anything is stored or the cooldown is set, so a cancelled send
        // leaves no request and no cooldown.
        if (event.isCancelled()) {
            return false;
        }

        incomingRequests.computeIfAbsent(target.getUniqueId(), k -> new ConcurrentHashMap<>())
                .put(sender.getUniqueId(), request);
        outgoingRequests.computeIfAbsent(sender.getUniqueId(), k -> new ConcurrentHashMap<>())
                .put(target.getUniqueId(), request);

        // The cooldown starts only after a request has been recorded, so refused attempts never
        // extend it.
        setCooldown(sender, type);

        if (type == RequestType.TPA) {
            plugin.getMessageManager().sendMessage(sender, "tpa-sent", Map.of("player", target.getName()));
            // The boolean is false here and true in the tpahere branch, telling the target's
            // message which kind of request arrived.
            plugin.getMessageManager().sendInteractiveRequestMessage(target, sender.getName(), false);
        } else {
            plugin.getMessageManager().sendMessage(sender, "tpahere-sent", Map.of("player", target.getName()));
            plugin.getMessageManager().sendInteractiveRequestMessage(target, sender.getName(), true);
        }

        SoundUtil.playSound(plugin, sender, "request-sent");
        SoundUtil.playSound(plugin, target, "request-received");

        // Both players' menus are refreshed, because the request now appears in the target's
        // incoming list and in the sender's sent list.
        plugin.getGuiManager().refreshIfOpen(target);
        plugin.getGuiManager().refreshIfOpen(sender);

        return true;
    }

    public TeleportRequest acceptRequest(Player target, Player sender) {
        if (target == null) {
            return null;
        }

        Map<UUID, TeleportRequest> incoming = incomingRequests.get(target.getUniqueId());
        if (incoming == null || incoming.isEmpty()) {
            plugin.getMessageManager().sendMessage(target, "no-requests");
            return null;
        }

        TeleportRequest request;
        if (sender != null) {
            request = incoming.get(sender.getUniqueId());
            if (request == null) {
                plugin.getMessageManager().sendMessage(target, "no-request-from-player", Map.of("player", sender.getName()));
                return null;
            }
        } else {
            // Without a named sender, the newest request by creation time is taken; for example,
            // requests created at 1000 and 4000 ms pick the one at 4000.
            request = incoming.values().stream()
                    .max(Comparator.comparingLong(TeleportRequest::getCreatedAt))
                    .orElse(null);
            if (request == null) {
                plugin.getMessageManager().sendMessage(target, "no-requests");
                return null;
            }
        }

        Player requestSender = Bukkit.getPlayer(request.getSender());
        // A request whose sender has left cannot be carried out, so it is discarded rather than
        // left to expire.
        if (requestSender == null || !requestSender.isOnline()) {
            removeRequest(request);
            plugin.getMessageManager().sendMessage(target, "player-offline");
            return null;
        }

        TeleportRequestAcceptEvent event = new TeleportRequestAcceptEvent(request);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }

        // The request is removed before the teleport starts, so it cannot be accepted a second
        // time while that teleport is under way.
        removeRequest(request);

        plugin.getMessageManager().sendMessage(target, "accepted");
        plugin.getMessageManager().sendMessage(requestSender, "accepted-sender", Map.of("player", target.getName()));
        SoundUtil.playSound(plugin, target, "accept");
        SoundUtil.playSound(plugin, requestSender, "accept");

        // The request object itself is passed along, so the teleport manager can read its type and
        // both player ids.
        plugin.getTeleportManager().startTeleport(request, requestSender, target);

        plugin.getGuiManager().refreshIfOpen(target);
        plugin.getGuiManager().refreshIfOpen(requestSender);

        return request;
    }

    public TeleportRequest denyRequest(Player target, Player sender) {
        if (target == null) {
            return null;
        }

        Map<UUID, TeleportRequest> incoming = incomingRequests.get(target.getUniqueId());
        if (incoming == null || incoming.isEmpty()) {
            plugin.getMessageManager().sendMessage(target, "no-requests");
            return null;
        }

        TeleportRequest request;
        if (sender != null) {
            request = incoming.get(sender.getUniqueId());
            if (request == null) {
                plugin.getMessageManager().sendMessage(target, "no-request-from-player", Map.of("player", sender.getName()));
                return null;
            }
        } else {
            request = incoming.values().stream()
                    .max(Comparator.comparingLong(TeleportRequest::getCreatedAt))
                    .orElse(null);
            if (request == null) {
                plugin.getMessageManager().sendMessage(target, "no-requests");
                return null;
            }
        }

        TeleportRequestDenyEvent event = new TeleportRequestDenyEvent(request);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }

        // Removal happens even when the sender is offline, unlike accept, which needs the sender
        // to be online.
        removeRequest(request);

        Player requestSender = Bukkit.getPlayer(request.getSender());
        plugin.getMessageManager().sendMessage(target, "denied");
        // The sender is told only when online, while the target always gets confirmation.
        if (requestSender != null && requestSender.isOnline()) {
            plugin.getMessageManager().sendMessage(requestSender, "denied-sender", Map.of("player", target.getName()));
            SoundUtil.playSound(plugin, requestSender, "deny");
        }
        SoundUtil.playSound(plugin, target, "deny");

        plugin.getGuiManager().refreshIfOpen(target);
        if (requestSender != null) {
            plugin.getGuiManager().refreshIfOpen(requestSender);
        }

        return request;
    }

    /**
     * Mirrors denyRequest from the sender's side: it looks in the outgoing index and notifies the
     * target instead of the sender.
     */
    public TeleportRequest cancelRequest(Player sender, Player target) {
        if (sender == null) {
            return null;
        }

        Map<UUID, TeleportRequest> outgoing = outgoingRequests.get(sender.getUniqueId());
        if (outgoing == null || outgoing.isEmpty()) {
            plugin.getMessageManager().sendMessage(sender, "no-requests");
            return null;
        }

        TeleportRequest request;
        if (target != null) {
            request = outgoing.get(target.getUniqueId());
            if (request == null) {
                // A named target with no request from this sender gets the generic "no-requests"
                // message.
                plugin.getMessageManager().sendMessage(sender, "no-requests");
                return null;
            }
        } else {
            request = outgoing.values().stream()
                    .max(Comparator.comparingLong(TeleportRequest::getCreatedAt))
                    .orElse(null);
            if (request == null) {
                plugin.getMessageManager().sendMessage(sender, "no-requests");
                return null;
            }
        }

        TeleportRequestCancelEvent event = new TeleportRequestCancelEvent(request);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }

        removeRequest(request);

        Player requestTarget = Bukkit.getPlayer(request.getTarget());
        plugin.getMessageManager().sendMessage(sender, "cancelled");
        if (requestTarget != null && requestTarget.isOnline()) {
            plugin.getMessageManager().sendMessage(requestTarget, "cancelled-target", Map.of("player", sender.getName()));
            SoundUtil.playSound(plugin, requestTarget, "cancelled");
        }
        SoundUtil.playSound(plugin, sender, "cancelled");

        plugin.getGuiManager().refreshIfOpen(sender);
        if (requestTarget != null) {
            plugin.getGuiManager().refreshIfOpen(requestTarget);
        }

        return request;
    }

    /**
     * Parts already removed from either index are skipped, so calling this twice for the same
     * request has no further effect.
     */
    public void removeRequest(TeleportRequest request) {
        if (request == null) {
            return;
        }

        Map<UUID, TeleportRequest> incoming = incomingRequests.get(request.getTarget());
        if (incoming != null) {
            incoming.remove(request.getSender());
            // Pruning empty inner maps keeps outer keys present only for players who actually have
            // requests.
            if (incoming.isEmpty()) {
                incomingRequests.remove(request.getTarget());
            }
        }

        Map<UUID, TeleportRequest> outgoing = outgoingRequests.get(request.getSender());
        if (outgoing != null) {
            outgoing.remove(request.getTarget());
            if (outgoing.isEmpty()) {
                outgoingRequests.remove(request.getSender());
            }
        }
    }

    public List<TeleportRequest> getIncomingRequests(UUID player) {
        Map<UUID, TeleportRequest> incoming = incomingRequests.get(player);
        if (incoming == null || incoming.isEmpty()) {
            // The shared empty list cannot be modified by callers.
            return Collections.emptyList();
        }
        // Returns a copy, so callers can iterate or sort it while the stored requests change.
        return new ArrayList<>(incoming.values());
    }

    public List<TeleportRequest> getOutgoingRequests(UUID player) {
        Map<UUID, TeleportRequest> outgoing = outgoingRequests.get(player);
        if (outgoing == null || outgoing.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(outgoing.values());
    }

    public long getCooldownRemainingMillis(Player player, RequestType type) {
        Long cooldownEnd = cooldowns.get(player.getUniqueId());
        if (cooldownEnd == null) {
            return 0;
        }
        // For example, an end time of now plus 1500 returns 1500. At or past the end time, the
        // entry is deleted on the spot and 0 is returned.
        long remaining = cooldownEnd - System.currentTimeMillis();
        if (remaining <= 0) {
            cooldowns.remove(player.getUniqueId());
            return 0;
        }
        return remaining;
    }

    private void setCooldown(Player player, RequestType type) {
        String path = type == RequestType.TPA ? "cooldowns.tpa" : "cooldowns.tpahere";
        long cooldownSeconds = plugin.getConfig().getLong(path, 3);
        // Seconds from config (default 3) become an absolute end time: for a send at T ms, the
        // next send is allowed from T + 3000.
        cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + (cooldownSeconds * 1000));
    }

    /**
     * Drops every request the player sent or received, along with their cooldown, without firing
     * events or sending messages.
     */
    public void removeRequestsForPlayer(UUID player) {
        // Takes the player's own outgoing map out whole, then removes the matching entry from each
        // target's incoming map.
        Map<UUID, TeleportRequest> outgoing = outgoingRequests.remove(player);
        if (outgoing != null) {
            for (TeleportRequest request : outgoing.values()) {
                Map<UUID, TeleportRequest> targetIncoming = incomingRequests.get(request.getTarget());
                if (targetIncoming != null) {
                    targetIncoming.remove(player);
                    if (targetIncoming.isEmpty()) {
                        incomingRequests.remove(request.getTarget());
                    }
                }
            }
        }

        // Does the same cleanup in the other direction: each sender who had a request to this
        // player loses it from their outgoing map.
        Map<UUID, TeleportRequest> incoming = incomingRequests.remove(player);
        if (incoming != null) {
            for (TeleportRequest request : incoming.values()) {
                Map<UUID, TeleportRequest> senderOutgoing = outgoingRequests.get(request.getSender());
                if (senderOutgoing != null) {
                    senderOutgoing.remove(player);
                    if (senderOutgoing.isEmpty()) {
                        outgoingRequests.remove(request.getSender());
                    }
                }
            }
        }

        // Clearing the cooldown here means the player can send again immediately afterwards.
        cooldowns.remove(player);
    }

    /**
     * Runs every second on the timer. Only the incoming index is scanned, because every stored
     * request is also held there.
     */
    private void cleanupExpiredRequests() {
        long currentTime = System.currentTimeMillis();
        // Expired requests are gathered first and removed afterwards, because removeRequest
        // deletes outer map entries that these loops are walking.
        List<TeleportRequest> expired = new ArrayList<>();

        for (Map<UUID, TeleportRequest> requests : incomingRequests.values()) {
            for (TeleportRequest request : requests.values()) {
                if (request.isExpired()) {
                    expired.add(request);
                }
            }
        }

        for (TeleportRequest request : expired) {
            removeRequest(request);

            Player sender = Bukkit.getPlayer(request.getSender());
            Player target = Bukkit.getPlayer(request.getTarget());

            if (sender != null && sender.isOnline()) {
                // Bukkit.getPlayer yields null for an offline target, so "Player" is shown in
                // place of a name.
                String targetName = target != null ? target.getName() : "Player";
                plugin.getMessageManager().sendMessage(sender, "request-expired", Map.of("player", targetName));
                plugin.getGuiManager().refreshIfOpen(sender);
            }

            if (target != null && target.isOnline()) {
                // Likewise, an offline sender is named "Player" in the target's expiry message.
                String senderName = sender != null ? sender.getName() : "Player";
                plugin.getMessageManager().sendMessage(target, "request-expired-target", Map.of("player", senderName));
                plugin.getGuiManager().refreshIfOpen(target);
            }
        }
    }
}
