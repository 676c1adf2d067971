// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.event;

/**
 * Each event class keeps one; the stand-in server routes events by type, so it holds nothing.
 */
public class HandlerList {
}
