// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Values by dotted path ("gui.slots.close") over nested maps. A getter given its own default
 * answers that default when the path is missing here; one without falls back to the section that
 * setDefaults gave.
 */
public class MemorySection implements ConfigurationSection {
    protected Map<?, ?> values;
    protected MemorySection defaults;

    protected MemorySection(Map<?, ?> values) {
        this.values = values;
    }

    private Object get(String path) {
        Object current = values;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map<?, ?> map)) {
                return null;
            }
            current = map.get(key);
        }
        return current;
    }

    private Object getOrDefault(String path) {
        Object value = get(path);
        return value == null && defaults != null ? defaults.getOrDefault(path) : value;
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public String getString(String path) {
        Object value = getOrDefault(path);
        return value == null ? null : value.toString();
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    /**
     * Empty when the path holds no list; entries that are not numbers are skipped.
     */
    public List<Integer> getIntegerList(String path) {
        List<Integer> list = new ArrayList<>();
        if (getOrDefault(path) instanceof List<?> values) {
            for (Object value : values) {
                // Paper also takes numeric strings like "5"; here they are skipped.
                if (value instanceof Number number) {
                    list.add(number.intValue());
                }
            }
        }
        return list;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (getOrDefault(path) instanceof List<?> values) {
            for (Object value : values) {
                // Paper keeps only strings and primitive values; here maps and nulls become text.
                list.add(String.valueOf(value));
            }
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return getOrDefault(path) instanceof Map<?, ?> map ? new MemorySection(map) : null;
    }
}
