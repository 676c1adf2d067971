// The stand-in server's console: loads the plugin, then carries out one line at a time from
// standard input, doing the host's part (players joining, typing, clicking, moving, time passing).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.inventory.ClickType;

public final class Console {
    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    /**
     * The data folder lies under target/ and is kept between starts, as a server keeps its
     * plugins folder.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File("target/server/plugins/ZTpa"), System.out);
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                console.run(line);
            } catch (RuntimeException e) {
                server.print("Cannot run that line: " + e);
            }
        }
        server.stop();
    }

    /**
     * Echoes the line, then carries it out: join NAME, wait SECONDS, console /COMMAND, or a
     * player's NAME /COMMAND, tab /COMMAND, perm PERMISSION, click SLOT [right], inv,
     * move X Y Z [WORLD], quit or papi TEXT.
     */
    public void run(String line) throws InterruptedException {
        server.print("> " + line);
        // Only leading blanks are dropped: a trailing one means "complete an empty word" to tab.
        String[] parts = line.stripLeading().split(" ", 2);
        String rest = parts.length > 1 ? parts[1].stripLeading() : "";
        switch (parts[0]) {
            case "" -> {
                return;
            }
            case "join" -> {
                server.join(rest.trim());
                return;
            }
            case "wait" -> {
                server.waitSeconds(Double.parseDouble(rest));
                return;
            }
            case "console" -> {
                server.dispatch(server.getConsole(), rest.substring(1));
                return;
            }
            default -> {
            }
        }
        StandInPlayer player = server.getPlayerExact(parts[0]);
        if (player == null) {
            server.print("No player " + parts[0] + " is online.");
            return;
        }
        if (rest.startsWith("/")) {
            player.performCommand(rest.substring(1));
            return;
        }
        String[] words = rest.split(" ");
        String argument = rest.substring(words[0].length()).stripLeading();
        switch (words[0]) {
            case "tab" -> server.print("[" + player.getName() + "] tab: "
                    + String.join(", ", server.tabComplete(player, argument.substring(1))));
            case "perm" -> player.grant(argument);
            case "click" -> server.click(player, Integer.parseInt(words[1]),
                    words.length > 2 && words[2].equals("right") ? ClickType.RIGHT : ClickType.LEFT);
            case "inv" -> player.printInventory();
            case "move" -> {
                World world = words.length > 4 ? server.world(words[4]) : player.getWorld();
                Location at = player.getLocation();
                player.moveTo(new Location(world, Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), at.getYaw(), at.getPitch()));
            }
            case "quit" -> server.quit(player);
            case "papi" -> server.print(PlaceholderAPI.setPlaceholders(player, argument));
            default -> server.print("Unknown line: " + line);
        }
    }
}
