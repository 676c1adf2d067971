// Stand-in for a player on the stand-in server: prints, behind its name, each message, action bar,
// boss bar, sound, teleport and inventory it gets.
package standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Prints each message, action bar, boss bar, sound, teleport and opened inventory to the server's
 * output behind the player's name, listing the command of every clickable part. hasPermission is
 * true only for permissions given through grant, without Paper's operator or default permissions.
 * teleportAsync moves the player at once and returns a future already completed with true. A shown
 * boss bar is printed again only when its name changes, not its progress. With no menu open, the
 * open view is a five-slot crafting grid, and closeInventory returns to it.
 */
public final class StandInPlayer implements Player {
    private final StandInServer server;
    private final UUID id;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final InventoryView craftingView;
    private Location location;
    private InventoryView openView;
    boolean online = true;

    private final BossBar.Listener bossBarListener = new BossBar.Listener() {
        @Override
        public void bossBarNameChanged(@NotNull BossBar bar, @NotNull Component oldName, @NotNull Component newName) {
            printBossBar(bar);
        }
    };

    StandInPlayer(StandInServer server, UUID id, String name, Location location) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.location = location;
        // With no menu open, a player looks at its own crafting grid.
        this.craftingView = view(new StandInInventory(null, 5, Component.text("Crafting")));
        this.openView = craftingView;
    }

    private void print(String text) {
        server.print(("[" + name + "] " + text).stripTrailing());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(id);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void grant(String permission) {
        permissions.add(permission);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    // What the player sees and hears

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    /**
     * Prints the plain text, then the command of each clickable part.
     */
    @Override
    public void sendMessage(@NotNull Component message) {
        print(StandInServer.plain(message));
        printClicks(message);
    }

    private void printClicks(Component component) {
        ClickEvent click = component.clickEvent();
        if (click != null) {
            print("click: " + click.value());
        }
        component.children().forEach(this::printClicks);
    }

    @Override
    public void sendActionBar(@NotNull Component message) {
        print("action bar: " + StandInServer.plain(message));
    }

    @Override
    public void showBossBar(@NotNull BossBar bar) {
        printBossBar(bar);
        bar.addListener(bossBarListener);
    }

    @Override
    public void hideBossBar(@NotNull BossBar bar) {
        bar.removeListener(bossBarListener);
        print("boss bar hidden");
    }

    private void printBossBar(BossBar bar) {
        print("boss bar: " + StandInServer.plain(bar.name()) + " (" + Math.round(bar.progress() * 100) + "%)");
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        print("sound: " + sound.name());
    }

    // Where the player is

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Walks or turns the player, as its client would.
     */
    public void moveTo(Location to) {
        location = to;
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        location = to.clone();
        print("teleported to " + to);
        return CompletableFuture.completedFuture(true);
    }

    // Inventories

    private InventoryView view(Inventory top) {
        HumanEntity self = this;
        return new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public HumanEntity getPlayer() {
                return self;
            }
        };
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        openView = view(inventory);
        print("inventory opened: " + StandInServer.plain(((StandInInventory) inventory).getTitle()));
        return openView;
    }

    @Override
    public void closeInventory() {
        if (openView != craftingView) {
            openView = craftingView;
            print("inventory closed");
        }
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Prints the open inventory's title and each filled slot: material, name and lore.
     */
    public void printInventory() {
        StandInInventory top = (StandInInventory) openView.getTopInventory();
        print("inventory: " + StandInServer.plain(top.getTitle()));
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                StringBuilder line = new StringBuilder("  " + slot + ": " + item.getType());
                if (meta.displayName() != null) {
                    line.append(" \"").append(StandInServer.plain(meta.displayName())).append('"');
                }
                List<Component> lore = meta.lore();
                if (lore != null) {
                    lore.forEach(text -> line.append(" | ").append(StandInServer.plain(text)));
                }
                print(line.toString());
            }
        }
    }
}
