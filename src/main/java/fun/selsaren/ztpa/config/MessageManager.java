/*
 * Loads chat messages from messages.yml in the plugin's data folder and turns them into Adventure
 * components for players. loadMessages copies the bundled file if none exists yet and sets the
 * bundled copy as defaults, so keys missing from an edited file can still resolve. Every
 * getComponent overload ends in the three-argument form: it looks up the raw text, replaces %name%
 * placeholders, adds the prefix if asked and then parses colours through ColorUtil. The
 * sendMessage overloads and the interactive request message build on it and skip offline players.
 */
package fun.selsaren.ztpa.config;

import fun.selsaren.ztpa.ZTpa;
import fun.selsaren.ztpa.util.ColorUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MessageManager {
    private final ZTpa plugin;
    private FileConfiguration messagesConfig;
    private File messagesFile;

    public MessageManager(ZTpa plugin) {
        this.plugin = plugin;
        loadMessages();
    }

    public void loadMessages() {
        // The file path is rebuilt on each call, so calling this again rereads the file from disk.
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // Passing false means a file that already exists is never overwritten.
            plugin.saveResource("messages.yml", false);
        }
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);

        // Load defaults to ensure no missing keys occur if using a custom config missing entries
        InputStream defStream = plugin.getResource("messages.yml");
        if (defStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defStream, StandardCharsets.UTF_8));
            messagesConfig.setDefaults(defConfig);
        }
    }

    public String getRawMessage(String key) {
        // The one-argument getter is the one that falls back to the bundled defaults.
        String raw = messagesConfig.getString(key);
        // An unknown key returns a visible error string instead of null, so callers always have
        // text to parse.
        return raw != null ? raw : "&cMissing message key: " + key;
    }

    public String getPrefix() {
        // The two-argument getter returns the given fallback when the key is not set.
        return messagesConfig.getString("prefix", "<#F20000>[ZTpa] &8» ");
    }

    public Component getComponent(String key) {
        return getComponent(key, null, true);
    }

    public Component getComponent(String key, Map<String, String> placeholders) {
        return getComponent(key, placeholders, true);
    }

    /**
     * Placeholders are replaced before the prefix is added, so the prefix text is never searched
     * for placeholders. For example, "Hi %player%" with player=Steve becomes "Hi Steve" and is
     * then prefixed.
     */
    public Component getComponent(String key, Map<String, String> placeholders, boolean includePrefix) {
        String raw = getRawMessage(key);
        // An empty configured value gives Component.empty(), which sendMessage then uses to skip
        // sending.
        if (raw == null || raw.isEmpty()) {
            return Component.empty();
        }

        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                raw = raw.replace("%" + entry.getKey() + "%", entry.getValue());
            }
        }

        if (includePrefix) {
            raw = getPrefix() + raw;
        }

        return ColorUtil.parse(raw);
    }

    public void sendMessage(Player player, String key) {
        sendMessage(player, key, null, true);
    }

    public void sendMessage(Player player, String key, Map<String, String> placeholders) {
        sendMessage(player, key, placeholders, true);
    }

    public void sendMessage(Player player, String key, Map<String, String> placeholders, boolean includePrefix) {
        if (player == null || !player.isOnline()) {
            return;
        }
        Component message = getComponent(key, placeholders, includePrefix);
        // An empty configured value sends nothing rather than a blank chat line.
        if (!message.equals(Component.empty())) {
            player.sendMessage(message);
        }
    }

    /**
     * Sends a nine-line block: header, body, a clickable button and footer, with blank lines
     * between them. The body, header and footer carry no chat prefix.
     */
    public void sendInteractiveRequestMessage(Player target, String senderName, boolean here) {
        if (target == null || !target.isOnline()) {
            return;
        }

        Component headerLine = ColorUtil.parse(getRawMessage("tpa-received-header"));
        Component footerLine = ColorUtil.parse(getRawMessage("tpa-received-footer"));

        // Message body
        String messageKey = here ? "tpahere-received" : "tpa-received";
        Component messageBody = getComponent(messageKey, Map.of("player", senderName), false);

        // Button row
        String buttonText = getRawMessage("request-button-text");
        // Only %player% is replaced in the hover text, and the value is the sender's name.
        String hoverText = getRawMessage("request-button-hover").replace("%player%", senderName);

        // Clicking the button makes the target run /tpagui with the sender's name as its argument.
        Component buttonComponent = ColorUtil.parse(buttonText)
                .clickEvent(ClickEvent.runCommand("/tpagui " + senderName))
                .hoverEvent(HoverEvent.showText(ColorUtil.parse(hoverText)));

        Component centeredButton = Component.text("       ") // Slight visual indentation
                .append(buttonComponent);

        // Send component structures
        target.sendMessage(Component.empty()); // Line break above
        target.sendMessage(headerLine);
        target.sendMessage(Component.empty()); // Spacer
        target.sendMessage(messageBody);
        target.sendMessage(Component.empty()); // Spacer
        target.sendMessage(centeredButton);
        target.sendMessage(Component.empty()); // Spacer
        target.sendMessage(footerLine);
        target.sendMessage(Component.empty()); // Line break below
    }
}
