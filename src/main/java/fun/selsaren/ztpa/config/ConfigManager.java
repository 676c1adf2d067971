package fun.selsaren.ztpa.config;

import fun.selsaren.ztpa.ZTpa;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds gui.yml, the layout and items of the request menus.
 */
public class ConfigManager {
    private final ZTpa plugin;
    private FileConfiguration guiConfig;

    public ConfigManager(ZTpa plugin) {
        this.plugin = plugin;
        loadGuiConfig();
    }

    /**
     * Writes the bundled gui.yml only when none exists, and sets the bundled values as defaults.
     */
    public void loadGuiConfig() {
        File guiFile = new File(plugin.getDataFolder(), "gui.yml");
        if (!guiFile.exists()) {
            // false keeps a gui.yml already on disk.
            plugin.saveResource("gui.yml", false);
        }
        guiConfig = YamlConfiguration.loadConfiguration(guiFile);

        // Keys removed from the file fall back to the bundled values; when the jar has no gui.yml,
        // no defaults are set at all.
        InputStream defStream = plugin.getResource("gui.yml");
        if (defStream != null) {
            guiConfig.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defStream, StandardCharsets.UTF_8)));
        }
    }

    public FileConfiguration getGuiConfig() {
        return guiConfig;
    }
}
