/*
 * Handles the admin command for reloading, showing the version and listing help, and completes its
 * first argument. onCommand checks the admin permission first, then picks a branch from the first
 * argument. Players get replies through the MessageManager's configurable message keys, while the
 * console and other senders get fixed plain-text lines. Every branch returns true, so the server
 * never prints its own usage text for this command.
 */
package fun.selsaren.ztpa.command;

import fun.selsaren.ztpa.ZTpa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZTpaAdminCommand implements CommandExecutor, TabCompleter {
    private final ZTpa plugin;

    public ZTpaAdminCommand(ZTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Senders without permission get a reply and nothing else, so none of the branches below
        // runs for them.
        if (!sender.hasPermission("ztpa.admin")) {
            // Only a Player can receive the configured message, so other senders such as the
            // console get a fixed English line.
            if (sender instanceof Player player) {
                plugin.getMessageManager().sendMessage(player, "admin-no-permission");
            } else {
                sender.sendMessage("You do not have permission to use this command.");
            }
            return true;
        }

        // With no arguments, the command shows help instead of the usage line.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Matching ignores case, so "RELOAD" and "Reload" both reach the reload branch.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                // The reload runs before the reply is built, so a player already gets the message
                // text from the reloaded configuration.
                plugin.reloadPlugin();
                if (sender instanceof Player player) {
                    plugin.getMessageManager().sendMessage(player, "admin-reload");
                } else {
                    sender.sendMessage("ZTpa configuration reloaded successfully.");
                }
            }
            case "version" -> {
                String version = plugin.getDescription().getVersion();
                if (sender instanceof Player player) {
                    // The version is passed as the "version" placeholder, so the configured text
                    // can place it with %version%.
                    plugin.getMessageManager().sendMessage(player, "admin-version", Map.of("version", version));
                } else {
                    sender.sendMessage("ZTpa version " + version + " by Northwind.");
                }
            }
            case "help" -> sendHelp(sender);
            // Any unknown subcommand shows the usage message, and the command still returns true.
            default -> {
                if (sender instanceof Player player) {
                    plugin.getMessageManager().sendMessage(player, "admin-usage");
                } else {
                    sender.sendMessage("Usage: /ztpa [reload|version|help]");
                }
            }
        }

        return true;
    }

    /**
     * Players get nine configured lines, from the header through lines one to seven to the footer,
     * without the chat prefix; other senders get a fixed list.
     */
    private void sendHelp(CommandSender sender) {
        if (sender instanceof Player player) {
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-header", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-line-1", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-line-2", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-line-3", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-line-4", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-line-5", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-line-6", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-line-7", null, false));
            player.sendMessage(plugin.getMessageManager().getComponent("admin-help-footer", null, false));
        } else {
            sender.sendMessage("--- ZTpa Help ---");
            sender.sendMessage("/tpa <player> - Send teleport request");
            sender.sendMessage("/tpahere <player> - Request player to teleport to you");
            sender.sendMessage("/tpaccept [player] - Accept request");
            sender.sendMessage("/tpdeny [player] - Deny request");
            sender.sendMessage("/tpcancel [player] - Cancel sent request");
            sender.sendMessage("/tpagui - Open TPA GUI");
            sender.sendMessage("/ztpa reload - Reload config");
        }
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Only the first argument is completed; later positions get an empty list.
        if (args.length == 1) {
            List<String> options = Arrays.asList("reload", "version", "help");
            List<String> matches = new ArrayList<>();
            // The typed prefix is lowercased, so "RE" matches "reload".
            String prefix = args[0].toLowerCase();
            for (String option : options) {
                if (option.startsWith(prefix)) {
                    matches.add(option);
                }
            }
            return matches;
        }
        return Collections.emptyList();
    }
}
