// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection implements Configuration {
    protected FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    @Override
    public void setDefaults(Configuration defaults) {
        // Unlike Paper, needs a MemorySection.
        this.defaults = (MemorySection) defaults;
    }
}
