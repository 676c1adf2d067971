// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
