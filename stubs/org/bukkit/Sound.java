// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit;

import java.util.List;

/**
 * Holds just the sounds that the shipped config.yml names.
 */
public interface Sound {
    Sound ENTITY_EXPERIENCE_ORB_PICKUP = new Named("ENTITY_EXPERIENCE_ORB_PICKUP");
    Sound BLOCK_NOTE_BLOCK_PLING = new Named("BLOCK_NOTE_BLOCK_PLING");
    Sound ENTITY_PLAYER_LEVELUP = new Named("ENTITY_PLAYER_LEVELUP");
    Sound ENTITY_VILLAGER_NO = new Named("ENTITY_VILLAGER_NO");
    Sound BLOCK_NOTE_BLOCK_BASS = new Named("BLOCK_NOTE_BLOCK_BASS");
    Sound ENTITY_ENDERMAN_TELEPORT = new Named("ENTITY_ENDERMAN_TELEPORT");
    Sound BLOCK_CHEST_OPEN = new Named("BLOCK_CHEST_OPEN");
    Sound UI_BUTTON_CLICK = new Named("UI_BUTTON_CLICK");

    String name();

    /**
     * Throws IllegalArgumentException for a name that is no sound.
     */
    static Sound valueOf(String name) {
        for (Sound sound : List.of(ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO,
                BLOCK_NOTE_BLOCK_BASS, ENTITY_ENDERMAN_TELEPORT, BLOCK_CHEST_OPEN, UI_BUTTON_CLICK)) {
            if (sound.name().equals(name)) {
                return sound;
            }
        }
        throw new IllegalArgumentException("No sound " + name);
    }

    record Named(String name) implements Sound {
    }
}
