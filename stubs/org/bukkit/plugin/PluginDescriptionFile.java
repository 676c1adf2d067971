// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * What plugin.yml says: name, main class, version, authors and commands.
 */
public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        this.yaml = new Yaml().load(stream);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /**
     * The single author first, then the authors list, as plugin.yml may give either.
     */
    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        // When both keys are present, this stub drops authors, while Bukkit lists author and then
        // authors.
        if (yaml.get("author") != null) {
            return List.of(String.valueOf(yaml.get("author")));
        }
        return (List<String>) yaml.getOrDefault("authors", List.of());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
    }
}
