// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit;

import java.util.Locale;

/**
 * Holds just the materials that the plugin and its shipped gui.yml name.
 */
public enum Material {
    STONE, PLAYER_HEAD, GRAY_STAINED_GLASS_PANE, ARROW, BARRIER, COMPASS, PAPER, LIME_CONCRETE, RED_CONCRETE;

    /**
     * Null for a name that is no material.
     */
    public static Material matchMaterial(String name) {
        try {
            // Paper also strips a minecraft: prefix.
            return valueOf(name.toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
