// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInInventory;
import standin.StandInServer;

/**
 * Each call forwards to the single StandInServer, except createInventory, which builds a
 * StandInInventory directly.
 */
public final class Bukkit {
    private Bukkit() {
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.get();
    }

    public static PluginManager getPluginManager() {
        return StandInServer.get();
    }

    public static Player getPlayer(UUID id) {
        return StandInServer.get().getPlayer(id);
    }

    public static Player getPlayerExact(String name) {
        return StandInServer.get().getPlayerExact(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return StandInServer.get().getOfflinePlayer(id);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, title);
    }
}
