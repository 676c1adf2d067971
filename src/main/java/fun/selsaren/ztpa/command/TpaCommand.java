package fun.selsaren.ztpa.command;

import fun.selsaren.ztpa.ZTpa;
import fun.selsaren.ztpa.gui.GUIMenuType;
import fun.selsaren.ztpa.request.RequestType;
import fun.selsaren.ztpa.request.TeleportRequest;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles the player commands /tpa, /tpahere, /tpaccept, /tpdeny, /tpcancel and /tpagui; every
 * path returns true, so Bukkit never prints the plugin.yml usage text.
 */
public class TpaCommand implements CommandExecutor {
    private final ZTpa plugin;

    public TpaCommand(ZTpa plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Requests are between players; MessageManager only accepts a Player, so the console
        // gets fixed English text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        // The command name, not the label typed, so plugin.yml aliases land on the same case.
        String name = command.getName().toLowerCase();
        switch (name) {
            case "tpa", "tpahere" -> {
                if (args.length == 0) {
                    // Gives the message key "tpa-usage" or "tpahere-usage".
                    plugin.getMessageManager().sendMessage(player, name + "-usage");
                    return true;
                }
                // findOnline has already told the sender about an unknown name, so a null target
                // just ends here.
                Player target = findOnline(player, args[0]);
                if (target != null) {
                    plugin.getRequestManager().sendRequest(player, target, name.equals("tpa") ? RequestType.TPA : RequestType.TPAHERE);
                }
            }
            case "tpaccept", "tpdeny", "tpcancel" -> {
                // Without a name the newest request is used; a name that is not online stops
                // here, because passing null on would act on another request.
                Player other = null;
                if (args.length > 0) {
                    other = findOnline(player, args[0]);
                    if (other == null) {
                        return true;
                    }
                }
                if (name.equals("tpaccept")) {
                    plugin.getRequestManager().acceptRequest(player, other);
                } else if (name.equals("tpdeny")) {
                    plugin.getRequestManager().denyRequest(player, other);
                } else {
                    plugin.getRequestManager().cancelRequest(player, other);
                }
            }
            // Only /tpagui reaches here, the one other name bound to this executor.
            default -> openGUI(player, args);
        }
        return true;
    }

    /**
     * /tpagui opens the incoming list; /tpagui <player> opens the confirmation screen for that
     * player's request to the one who typed it.
     */
    private void openGUI(Player player, String[] args) {
        if (args.length == 0) {
            plugin.getGuiManager().openGUI(player, GUIMenuType.INCOMING, 0);
            return;
        }
        // The first incoming request whose sender's name matches, ignoring case, wins; a sender
        // with no known name gives null and never matches.
        for (TeleportRequest request : plugin.getRequestManager().getIncomingRequests(player.getUniqueId())) {
            if (args[0].equalsIgnoreCase(Bukkit.getOfflinePlayer(request.getSender()).getName())) {
                plugin.getGuiManager().openConfirmationGUI(player, request);
                return;
            }
        }
        plugin.getMessageManager().sendMessage(player, "no-request-from-player", Map.of("player", args[0]));
    }

    private Player findOnline(Player player, String name) {
        // Exact name, no prefix matching; a miss is reported here, so callers only need to stop on
        // null.
        Player found = Bukkit.getPlayerExact(name);
        if (found == null) {
            plugin.getMessageManager().sendMessage(player, "player-not-found", Map.of("player", name));
        }
        return found;
    }
}
