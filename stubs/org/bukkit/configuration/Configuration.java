// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);
}
