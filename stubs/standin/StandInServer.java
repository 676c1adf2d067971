// Stand-in for a Paper server, which is not rebuilt here: it loads the plugin, joins players, routes
// commands and events, ticks the scheduler and prints what each player sees.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInServer implements PluginManager, BukkitScheduler {
    private static StandInServer current;

    private final PrintStream out;
    /** Everyone who has joined, online or not, so a player who left keeps its name. */
    private final Map<UUID, StandInPlayer> players = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();
    private final Plugin placeholderApi = () -> "PlaceholderAPI";
    private final CommandSender console = new ConsoleSender();
    private JavaPlugin plugin;
    private long tick;

    private StandInServer(PrintStream out) {
        this.out = out;
    }

    public static StandInServer get() {
        return current;
    }

    /**
     * Loads the plugin that plugin.yml on the classpath names, with the given data folder, and
     * enables it; PlaceholderAPI counts as installed. What players see is printed to out.
     */
    public static StandInServer start(File dataFolder, PrintStream out) throws IOException, ReflectiveOperationException {
        current = new StandInServer(out);
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            PluginDescriptionFile description = new PluginDescriptionFile(in);
            for (String name : description.getCommands().keySet()) {
                current.commands.put(name, new PluginCommand(name));
            }
            current.plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            current.plugin.init(description, dataFolder);
        }
        current.plugin.onEnable();
        return current;
    }

    public void stop() {
        plugin.onDisable();
    }

    public CommandSender getConsole() {
        return console;
    }

    void print(String line) {
        out.println(line);
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    // Players and worlds

    public StandInPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = new StandInPlayer(this, id, name, new Location(world("world"), 0, 64, 0));
        StandInPlayer before = players.put(id, player);
        if (before != null) {
            before.online = false;
        }
        return player;
    }

    /**
     * Fires PlayerQuitEvent while the player is still online, as a server does, then takes it off.
     */
    public void quit(StandInPlayer player) {
        callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        player.online = false;
    }

    public World world(String name) {
        return worlds.computeIfAbsent(name, key -> () -> key);
    }

    public StandInPlayer getPlayer(UUID id) {
        StandInPlayer player = players.get(id);
        return player != null && player.online ? player : null;
    }

    /**
     * The online player of that name, ignoring case.
     */
    public StandInPlayer getPlayerExact(String name) {
        for (StandInPlayer player : players.values()) {
            if (player.online && player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * A player who never joined has no name.
     */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        StandInPlayer player = players.get(id);
        if (player == null) {
            player = new StandInPlayer(this, id, null, null);
            player.online = false;
        }
        return player;
    }

    // Commands

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Runs a command line, without its slash, through the executor set on that plugin.yml command.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return false;
        }
        // This stub does no permission check, knows no aliases and sends no usage message when the
        // executor returns false, unlike Bukkit.
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The completions for the last word of a command line; a line ending in a space completes an
     * empty word.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        TabCompleter completer = command == null ? null : command.getTabCompleter();
        List<String> result = completer == null ? null
                : completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        // A null result gives no completions here, while Bukkit falls back to the names of online
        // players.
        return result == null ? List.of() : result;
    }

    /**
     * Clicks a raw slot of the player's open view; an uncancelled click in the top inventory takes
     * the item out of it.
     */
    public InventoryClickEvent click(StandInPlayer player, int rawSlot, ClickType type) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        callEvent(event);
        if (!event.isCancelled() && rawSlot >= 0 && rawSlot < view.getTopInventory().getSize()) {
            view.getTopInventory().setItem(rawSlot, null);
        }
        return event;
    }

    // Plugins and events

    @Override
    public Plugin getPlugin(String name) {
        if (placeholderApi.getName().equals(name)) {
            return placeholderApi;
        }
        return plugin != null && plugin.getName().equals(name) ? plugin : null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // This stub finds only public methods, while Bukkit also registers handlers that are
        // private or protected.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /**
     * Runs every handler whose parameter takes the event, from LOWEST to MONITOR; one marked
     * ignoreCancelled is skipped once the event is cancelled.
     */
    @Override
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                // An exception from a handler stops the event here, while Bukkit logs it and goes
                // on to the next handler.
                throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    public void registerExpansion(PlaceholderExpansion expansion) {
        expansions.put(expansion.getIdentifier().toLowerCase(), expansion);
    }

    public PlaceholderExpansion getExpansion(String identifier) {
        return expansions.get(identifier);
    }

    // Scheduler

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        // A negative period repeats every tick here, while Bukkit runs such a task only once.
        Task task = new Task(runnable, Math.max(1, period));
        task.nextTick = tick + Math.max(1, delay);
        tasks.add(task);
        return task;
    }

    /**
     * Advances one tick, running each due task in the order they were scheduled.
     */
    public void tick() {
        tick++;
        for (Task task : List.copyOf(tasks)) {
            if (!task.cancelled && task.nextTick <= tick) {
                task.runnable.run();
                task.nextTick += task.period;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    /**
     * Ticks 20 times a second in real time, since the plugin reads expiry and cooldowns from the
     * clock.
     */
    public void waitSeconds(double seconds) throws InterruptedException {
        // Ticks pass only during a wait, so no time passes between lines, while a real server
        // ticks all the time.
        for (long i = Math.round(seconds * 20); i > 0; i--) {
            Thread.sleep(50);
            tick();
        }
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        private Task(Runnable runnable, long period) {
            this.runnable = runnable;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final class ConsoleSender implements CommandSender {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    }
}
