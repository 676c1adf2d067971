/*
 * Plays a sound configured under sounds.<key> to one online player, using that section's enabled,
 * sound, volume and pitch values. A missing section, a disabled entry or an empty sound name plays
 * nothing. An unrecognised name is logged instead of thrown.
 */
package fun.selsaren.ztpa.util;

import fun.selsaren.ztpa.ZTpa;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Utility class for handling plugin sound playback based on configuration.
 */
public final class SoundUtil {
    private SoundUtil() {
    }

    /**
     * Plays a configured sound effect to a player.
     */
    public static void playSound(ZTpa plugin, Player player, String key) {
        if (player == null || !player.isOnline())
            return;

        ConfigurationSection section = plugin.getConfig().getConfigurationSection("sounds." + key);
        if (section == null || !section.getBoolean("enabled", true))
            return;

        String soundName = section.getString("sound", "");
        if (soundName.isEmpty())
            return;

        try {
            // The name is upper-cased so the config can use any case. An unknown name throws
            // IllegalArgumentException, which the catch below handles.
            Sound sound = Sound.valueOf(soundName.toUpperCase());
            float volume = (float) section.getDouble("volume", 1.0);
            float pitch = (float) section.getDouble("pitch", 1.0);

            // Player.playSound plays the sound only to this player, at their current position.
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound name in config: " + soundName);
        }
    }
}
