/*
 * Exposes the plugin's request state as PlaceholderAPI placeholders under the "ztpa" prefix. It
 * provides counts of incoming and outgoing requests, the remaining send cooldown, and the name of
 * whoever sent the newest incoming request. Each value is read live from the request manager on
 * every lookup, so nothing is cached here.
 */
package fun.selsaren.ztpa.hook;

import fun.selsaren.ztpa.ZTpa;
import fun.selsaren.ztpa.request.RequestType;
import fun.selsaren.ztpa.request.TeleportRequest;
import fun.selsaren.ztpa.util.TimeUtil;

import java.util.Comparator;
import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlaceholderAPIHook extends PlaceholderExpansion {

    private final ZTpa plugin;

    public PlaceholderAPIHook(ZTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "ztpa";
    }

    @Override
    public @NotNull String getAuthor() {
        return plugin.getDescription().getAuthors().isEmpty() ? "ExampleDev" : plugin.getDescription().getAuthors().get(0);
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String identifier) {
        // Returns an empty string rather than null, so a lookup without a player still resolves to
        // blank text.
        if (player == null) return "";

        Player onlinePlayer = player.getPlayer();

        switch (identifier.toLowerCase()) {
            case "pending":
                // The manager returns an empty list when nothing is stored, so a player with no
                // requests yields "0".
                return String.valueOf(plugin.getRequestManager().getIncomingRequests(player.getUniqueId()).size());
            case "sent":
                return String.valueOf(plugin.getRequestManager().getOutgoingRequests(player.getUniqueId()).size());
            case "cooldown":
                // Cooldowns are read through an online Player, so an offline player reports "0"
                // without the manager being consulted.
                if (onlinePlayer == null) {
                    return "0";
                }
                long cooldownMillis = plugin.getRequestManager().getCooldownRemainingMillis(onlinePlayer, RequestType.TPA);
                return TimeUtil.formatRemainingTime(cooldownMillis);
            case "next_request":
                List<TeleportRequest> incoming = plugin.getRequestManager().getIncomingRequests(player.getUniqueId());
                if (incoming.isEmpty()) {
                    return "None";
                }

                // The newest request wins: of two requests created at 1000 and 2500 ms, the one at
                // 2500 is shown.
                TeleportRequest next = incoming.stream()
                        .max(Comparator.comparingLong(TeleportRequest::getCreatedAt))
                        .orElse(null);
                if (next == null) {
                    return "None";
                }

                OfflinePlayer sender = Bukkit.getOfflinePlayer(next.getSender());
                // A sender who has never been seen may have no stored name, which is why there is
                // a fallback.
                return sender.getName() != null ? sender.getName() : "Unknown";
        }

        // Null tells PlaceholderAPI that the identifier is not one of this expansion's, so the
        // placeholder text is left as written.
        return null;
    }
}
