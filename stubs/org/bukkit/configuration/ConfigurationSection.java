// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.configuration;

public interface ConfigurationSection {
    String getString(String path, String def);

    boolean getBoolean(String path, boolean def);

    double getDouble(String path, double def);
}
