/*
 * Handles clicks in the two request menus: the paged request list and the accept/deny confirmation
 * screen. It recognises each menu by its inventory holder and cancels every click and drag so no
 * item can be moved. It then turns the clicked slot into a page change, a view toggle, or an
 * accept, deny or cancel call on the request manager. Control slot positions are reread from the
 * GUI config on each click, so config edits apply without rebuilding this listener.
 */
package fun.selsaren.ztpa.listener;

import fun.selsaren.ztpa.ZTpa;
import fun.selsaren.ztpa.gui.ConfirmationGUIHolder;
import fun.selsaren.ztpa.gui.GUIMenuType;
import fun.selsaren.ztpa.gui.TpaGUIHolder;
import fun.selsaren.ztpa.request.TeleportRequest;
import fun.selsaren.ztpa.util.SoundUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.InventoryHolder;

public class InventoryListener implements Listener {

    private final ZTpa plugin;

    public InventoryListener(ZTpa plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can act on requests, so any other clicker is ignored.
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        InventoryHolder holder = event.getInventory().getHolder();

        if (holder instanceof TpaGUIHolder tpaHolder) {
            // The event is cancelled before any slot check, so even clicks that are then ignored
            // cannot move items.
            event.setCancelled(true);

            int slot = event.getRawSlot();
            // Raw slots at or past the top inventory's size belong to the player's own inventory
            // below, and negative raw slots are clicks outside the window; both are ignored.
            if (slot < 0 || slot >= event.getInventory().getSize()) {
                return;
            }

            SoundUtil.playSound(plugin, player, "gui-click");

            // Each default applies when the GUI config lacks that key.
            int prevSlot = plugin.getConfigManager().getGuiConfig().getInt("gui.slots.previous-page", 36);
            int nextSlot = plugin.getConfigManager().getGuiConfig().getInt("gui.slots.next-page", 44);
            int toggleSlot = plugin.getConfigManager().getGuiConfig().getInt("gui.slots.toggle-view", 40);
            int closeSlot = plugin.getConfigManager().getGuiConfig().getInt("gui.slots.close", 42);

            if (slot == closeSlot) {
                player.closeInventory();
                return;
            }

            if (slot == prevSlot) {
                // Page indexes start at 0, so on page 0 this click does nothing.
                if (tpaHolder.getCurrentPage() > 0) {
                    plugin.getGuiManager().openGUI(player, tpaHolder.getMenuType(), tpaHolder.getCurrentPage() - 1);
                }
                return;
            }

            if (slot == nextSlot) {
                // With 3 pages the last index is 2, so clicking next on page 2 leaves the player
                // on that page.
                if (tpaHolder.getCurrentPage() < tpaHolder.getTotalPages() - 1) {
                    plugin.getGuiManager().openGUI(player, tpaHolder.getMenuType(), tpaHolder.getCurrentPage() + 1);
                }
                return;
            }

            if (slot == toggleSlot) {
                // Switching views always opens the other list at its first page.
                GUIMenuType newType = tpaHolder.getMenuType() == GUIMenuType.INCOMING
                        ? GUIMenuType.SENT
                        : GUIMenuType.INCOMING;
                plugin.getGuiManager().openGUI(player, newType, 0);
                return;
            }

            // Slots without a request, such as filler items, map to nothing and are ignored.
            TeleportRequest request = tpaHolder.getSlotRequestMap().get(slot);

            if (request == null) {
                return;
            }

            if (tpaHolder.getMenuType() == GUIMenuType.INCOMING) {
                Player sender = Bukkit.getOfflinePlayer(request.getSender()).getPlayer();
                // In the incoming view a right click denies the request directly. Any other click
                // type accepts it, either straight away or through the confirmation screen,
                // depending on the setting.
                if (event.getClick() == ClickType.RIGHT) {
                    plugin.getRequestManager().denyRequest(player, sender);
                    return;
                }

                if (plugin.getConfig().getBoolean("gui.confirmation-enabled", true)) {
                    plugin.getGuiManager().openConfirmationGUI(player, request);
                } else {
                    plugin.getRequestManager().acceptRequest(player, sender);
                }
            } else {
                // In the sent view, any click on a request withdraws it.
                Player target = Bukkit.getOfflinePlayer(request.getTarget()).getPlayer();
                plugin.getRequestManager().cancelRequest(player, target);
            }
        } else if (holder instanceof ConfirmationGUIHolder confirmHolder) {
            event.setCancelled(true);

            int slot = event.getRawSlot();
            if (slot < 0 || slot >= event.getInventory().getSize()) {
                return;
            }

            SoundUtil.playSound(plugin, player, "gui-click");

            int acceptSlot = plugin.getConfigManager().getGuiConfig().getInt("items.confirm-accept.slot", 20);
            // Both slot defaults apply when the GUI config lacks the keys, and any other slot on
            // this screen does nothing.
            int denySlot = plugin.getConfigManager().getGuiConfig().getInt("items.confirm-deny.slot", 24);

            TeleportRequest request = confirmHolder.getRequest();
            Player sender = Bukkit.getOfflinePlayer(request.getSender()).getPlayer();

            if (slot == acceptSlot) {
                // The menu is closed before the request is handled, so the player sees the result
                // messages outside it.
                player.closeInventory();
                plugin.getRequestManager().acceptRequest(player, sender);
            } else if (slot == denySlot) {
                player.closeInventory();
                plugin.getRequestManager().denyRequest(player, sender);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryDrag(InventoryDragEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();

        if (holder instanceof TpaGUIHolder || holder instanceof ConfirmationGUIHolder) {
            // Drags are cancelled for the same reason as clicks, because a drag across slots
            // arrives as its own event and not as a click.
            event.setCancelled(true);
        }
    }
}
