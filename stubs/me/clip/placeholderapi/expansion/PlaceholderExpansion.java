// Stand-in for PlaceholderAPI, which no reachable registry serves: only what the plugin and the console call.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import standin.StandInServer;

public abstract class PlaceholderExpansion {
    public abstract @NotNull String getIdentifier();

    public abstract @NotNull String getAuthor();

    public abstract @NotNull String getVersion();

    public boolean persist() {
        return false;
    }

    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        return null;
    }

    /**
     * Makes %identifier_...% placeholders resolve through this expansion.
     */
    public boolean register() {
        // Always true here; PlaceholderAPI's register can return false.
        StandInServer.get().registerExpansion(this);
        return true;
    }
}
