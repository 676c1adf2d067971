// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.entity;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    Location getLocation();

    World getWorld();

    CompletableFuture<Boolean> teleportAsync(Location location);

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean performCommand(String command);
}
