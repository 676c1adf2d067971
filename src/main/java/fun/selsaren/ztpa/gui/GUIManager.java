/*
 * Builds the inventory menus for teleport requests. openGUI lists a player's incoming or sent
 * requests one page at a time in configured slots. It also adds page, close and view-switch items
 * and records which request fills each slot in a TpaGUIHolder. openConfirmationGUI shows one
 * request with accept and deny items under a ConfirmationGUIHolder. refreshIfOpen uses the holder
 * type of the player's open inventory to rebuild the list. All item text comes from the GUI
 * config, with %name% placeholders replaced and italics turned off.
 */
package fun.selsaren.ztpa.gui;

import fun.selsaren.ztpa.ZTpa;
import fun.selsaren.ztpa.request.RequestType;
import fun.selsaren.ztpa.request.TeleportRequest;
import fun.selsaren.ztpa.util.ColorUtil;
import fun.selsaren.ztpa.util.SoundUtil;
import fun.selsaren.ztpa.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class GUIManager {
    private final ZTpa plugin;

    public GUIManager(ZTpa plugin) {
        this.plugin = plugin;
    }

    public void openGUI(Player player, GUIMenuType menuType, int page) {
        if (player == null || !player.isOnline()) {
            return;
        }

        FileConfiguration guiConfig = plugin.getConfigManager().getGuiConfig();
        // A size that is not a whole number of rows from one to six falls back to 45; for example,
        // 50 fails the multiple-of-nine check and becomes 45.
        int size = guiConfig.getInt("gui.size", 45);
        if (size % 9 != 0 || size < 9 || size > 54) {
            size = 45;
        }

        // Get request list
        List<TeleportRequest> requests = menuType == GUIMenuType.INCOMING
                ? plugin.getRequestManager().getIncomingRequests(player.getUniqueId())
                : plugin.getRequestManager().getOutgoingRequests(player.getUniqueId());

        // Get Paginator slot layout
        List<Integer> requestSlots = guiConfig.getIntegerList("gui.slots.request-slots");
        // An empty or missing slot list falls back to 21 slots, made of the inner seven columns of
        // rows two to four.
        if (requestSlots.isEmpty()) {
            requestSlots = Arrays.asList(10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34);
        }

        int maxItemsPerPage = requestSlots.size();
        // The page count is at least 1 even with no requests. With 25 requests and 21 slots,
        // ceil(25/21) gives 2 pages.
        int totalPages = Math.max(1, (int) Math.ceil((double) requests.size() / maxItemsPerPage));
        // The requested page is clamped into range, so asking for page 5 of 2 opens page index 1,
        // and a negative page opens index 0.
        int currentPage = Math.max(0, Math.min(page, totalPages - 1));

        // Create Holder
        TpaGUIHolder holder = new TpaGUIHolder(menuType, currentPage, totalPages);

        // Create Inventory
        String title = menuType == GUIMenuType.INCOMING
                ? guiConfig.getString("gui.title-incoming", "<#F20000>&lTeleport Requests")
                : guiConfig.getString("gui.title-sent", "<#F20000>&lSent Requests");
        Inventory inventory = Bukkit.createInventory(holder, size, ColorUtil.parse(title));
        // The holder is created before the inventory and gets its inventory afterwards, because
        // createInventory takes the holder.
        holder.setInventory(inventory);

        // Apply Filler
        applyFiller(inventory, guiConfig, size);

        // Set Navigation/Utils Items
        int prevSlot = guiConfig.getInt("gui.slots.previous-page", 36);
        int nextSlot = guiConfig.getInt("gui.slots.next-page", 44);
        int switchSlot = guiConfig.getInt("gui.slots.toggle-view", 40);
        int closeSlot = guiConfig.getInt("gui.slots.close", 42);

        // Page placeholders are one-based for display: on page index 1, "previous" shows 1 and
        // "next" would show 3.
        if (currentPage > 0) {
            inventory.setItem(prevSlot, createConfigItem(guiConfig, "items.previous", Map.of("page", String.valueOf(currentPage))));
        } else {
            // Setting null empties the slot, which also removes any filler there, so no arrow
            // shows on the first or last page.
            inventory.setItem(prevSlot, null);
        }

        if (currentPage < totalPages - 1) {
            inventory.setItem(nextSlot, createConfigItem(guiConfig, "items.next", Map.of("page", String.valueOf(currentPage + 2))));
        } else {
            inventory.setItem(nextSlot, null);
        }

        inventory.setItem(closeSlot, createConfigItem(guiConfig, "items.close", null));

        String switchKey = menuType == GUIMenuType.INCOMING ? "items.switch-to-sent" : "items.switch-to-incoming";
        inventory.setItem(switchSlot, createConfigItem(guiConfig, switchKey, null));

        // Populate Requests
        if (requests.isEmpty()) {
            String emptyKey = menuType == GUIMenuType.INCOMING ? "items.empty-incoming" : "items.empty-sent";
            ItemStack emptyItem = createConfigItem(guiConfig, emptyKey, null);
            // The empty-list item goes into the middle entry of the slot list; with the 21 default
            // slots, index 10 is slot 22.
            inventory.setItem(requestSlots.get(requestSlots.size() / 2), emptyItem);
        } else {
            // On page index 1 with 21 slots and 25 requests, this shows requests 21 to 24 in the
            // first four slots.
            int startIdx = currentPage * maxItemsPerPage;
            int endIdx = Math.min(startIdx + maxItemsPerPage, requests.size());

            for (int i = startIdx; i < endIdx; i++) {
                TeleportRequest req = requests.get(i);
                int slot = requestSlots.get(i - startIdx);
                
                // Incoming entries show the player who sent the request, and sent entries show its
                // target.
                UUID targetUuid = (menuType == GUIMenuType.INCOMING) ? req.getSender() : req.getTarget();
                OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(targetUuid);
                // A player the server has never seen may have no name, so the entry shows
                // "Unknown" instead.
                String targetName = (targetPlayer.getName() != null) ? targetPlayer.getName() : "Unknown";
                String timeStr = TimeUtil.formatRemainingTime(req.getRemainingMillis());

                ItemStack displayItem;
                if (menuType == GUIMenuType.INCOMING) {
                    String path = req.getType() == RequestType.TPA ? "items.incoming-request-tpa" : "items.incoming-request-tpahere";
                    displayItem = createPlayerHead(guiConfig, path, targetPlayer, Map.of("player", targetName, "time", timeStr));
                } else {
                    // Outgoing request item
                    String path = "items.sent-request-item";
                    displayItem = createPlayerHead(guiConfig, path, targetPlayer, Map.of("player", targetName, "type", req.getType().getDisplayName(), "time", timeStr));
                }

                inventory.setItem(slot, displayItem);
                // The holder keeps each slot mapped to the request shown there, so a slot can be
                // traced back to its request.
                holder.getSlotRequestMap().put(slot, req);
            }
        }

        player.openInventory(inventory);
        SoundUtil.playSound(plugin, player, "gui-open");
    }

    /**
     * Uses a fixed 36-slot inventory, and the head item reuses the incoming-request item settings
     * for the request's type.
     */
    public void openConfirmationGUI(Player player, TeleportRequest request) {
        if (player == null || !player.isOnline() || request == null) {
            return;
        }

        FileConfiguration guiConfig = plugin.getConfigManager().getGuiConfig();
        ConfirmationGUIHolder holder = new ConfirmationGUIHolder(request);

        Inventory inventory = Bukkit.createInventory(holder, 36, ColorUtil.parse(guiConfig.getString("gui.title-confirm", "<#F20000>&lTeleport Request")));
        holder.setInventory(inventory);

        applyFiller(inventory, guiConfig, 36);

        int headSlot = guiConfig.getInt("items.confirm-head-slot", 13);
        OfflinePlayer senderPlayer = Bukkit.getOfflinePlayer(request.getSender());
        String senderName = (senderPlayer.getName() != null) ? senderPlayer.getName() : "Unknown";
        
        String path = request.getType() == RequestType.TPA ? "items.incoming-request-tpa" : "items.incoming-request-tpahere";
        inventory.setItem(headSlot, createPlayerHead(guiConfig, path, senderPlayer, Map.of("player", senderName, "time", TimeUtil.formatRemainingTime(request.getRemainingMillis()))));

        int acceptSlot = guiConfig.getInt("items.confirm-accept.slot", 20);
        int denySlot = guiConfig.getInt("items.confirm-deny.slot", 24);

        ItemStack acceptItem = createConfigItem(guiConfig, "items.confirm-accept", Map.of("player", senderName));
        ItemStack denyItem = createConfigItem(guiConfig, "items.confirm-deny", Map.of("player", senderName));

        inventory.setItem(acceptSlot, acceptItem);
        inventory.setItem(denySlot, denyItem);

        player.openInventory(inventory);
        SoundUtil.playSound(plugin, player, "gui-open");
    }

    /**
     * Rebuilds the list menu on the page it was showing; openGUI clamps that page if fewer
     * requests remain. A confirmation screen is left alone unless its request has expired, and
     * then the player goes back to the first incoming page.
     */
    public void refreshIfOpen(Player player) {
        if (player == null || !player.isOnline()) {
            return;
        }
        InventoryView view = player.getOpenInventory();
        Inventory topInv = view.getTopInventory();
        InventoryHolder holder = topInv.getHolder();

        if (holder instanceof TpaGUIHolder tpaGUIHolder) {
            int currentPage = tpaGUIHolder.getCurrentPage();
            openGUI(player, tpaGUIHolder.getMenuType(), currentPage);
        } else if (holder instanceof ConfirmationGUIHolder confHolder) {
            if (confHolder.getRequest().isExpired()) {
                // Return to listing
                openGUI(player, GUIMenuType.INCOMING, 0);
            }
        }
    }

    private void applyFiller(Inventory inventory, FileConfiguration config, int size) {
        boolean enabled = config.getBoolean("gui.filler.enabled", true);
        if (!enabled) {
            return;
        }

        boolean borderOnly = config.getBoolean("gui.filler.border-only", true);
        String fillerName = config.getString("gui.filler.name", " ");
        ItemStack fillerItem = createItem(config.getString("gui.filler.material", "GRAY_STAINED_GLASS_PANE"), fillerName, null);

        // With border-only filler, only the outer ring is filled; otherwise every slot up to the
        // size is filled.
        for (int i = 0; i < size; i++) {
            if (borderOnly) {
                if (isBorderSlot(i, size)) {
                    inventory.setItem(i, fillerItem);
                }
            } else {
                inventory.setItem(i, fillerItem);
            }
        }
    }

    /**
     * For a 45-slot inventory, maxRow is 4; slot 40 is on row 4 and counts as border, while slot
     * 10, at row 1 and column 1, does not.
     */
    private boolean isBorderSlot(int slot, int invSize) {
        int row = slot / 9;
        int col = slot % 9;
        int maxRow = (invSize / 9) - 1;
        return row == 0 || row == maxRow || col == 0 || col == 8;
    }

    /**
     * A missing material defaults to STONE, and a missing name gives an empty string, which leaves
     * the item's default name unchanged.
     */
    private ItemStack createConfigItem(FileConfiguration config, String path, Map<String, String> placeholders) {
        String matName = config.getString(path + ".material", "STONE");
        String name = config.getString(path + ".name", "");
        List<String> lore = config.getStringList(path + ".lore");
        return createItem(matName, name, lore, placeholders);
    }

    /**
     * Unlike createItem, the head always gets a display name, because the name falls back to the
     * coloured %player% pattern.
     */
    private ItemStack createPlayerHead(FileConfiguration config, String path, OfflinePlayer ownerPlayer, Map<String, String> placeholders) {
        String name = config.getString(path + ".name", "<#F20000>&l%player%");
        List<String> lore = config.getStringList(path + ".lore");

        ItemStack stack = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) stack.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(ownerPlayer);
            
            if (placeholders != null) {
                for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                    name = name.replace("%" + entry.getKey() + "%", entry.getValue());
                }
            }
            // Italic is switched off explicitly, because Minecraft shows custom item names and
            // lore in italics by default.
            meta.displayName(ColorUtil.parse(name).decoration(TextDecoration.ITALIC, false));

            if (lore != null && !lore.isEmpty()) {
                List<Component> loreComponents = new ArrayList<>();
                for (String line : lore) {
                    if (placeholders != null) {
                        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                            line = line.replace("%" + entry.getKey() + "%", entry.getValue());
                        }
                    }
                    loreComponents.add(ColorUtil.parse(line).decoration(TextDecoration.ITALIC, false));
                }
                meta.lore(loreComponents);
            }
            stack.setItemMeta(meta);
        }
        return stack;
    }

    private ItemStack createItem(String materialName, String name, List<String> lore) {
        return createItem(materialName, name, lore, null);
    }

    private ItemStack createItem(String materialName, String name, List<String> lore, Map<String, String> placeholders) {
        // An unknown material name falls back to STONE instead of failing.
        Material material = Material.matchMaterial(materialName);
        if (material == null) {
            material = Material.STONE;
        }

        ItemStack stack = new ItemStack(material);
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            // A null or empty name leaves the display name unset, while the filler's default " "
            // still sets a blank name.
            if (name != null && !name.isEmpty()) {
                String parsedName = name;
                if (placeholders != null) {
                    for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                        parsedName = parsedName.replace("%" + entry.getKey() + "%", entry.getValue());
                    }
                }
                meta.displayName(ColorUtil.parse(parsedName).decoration(TextDecoration.ITALIC, false));
            }

            if (lore != null && !lore.isEmpty()) {
                List<Component> loreComponents = new ArrayList<>();
                for (String line : lore) {
                    if (placeholders != null) {
                        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                            line = line.replace("%" + entry.getKey() + "%", entry.getValue());
                        }
                    }
                    loreComponents.add(ColorUtil.parse(line).decoration(TextDecoration.ITALIC, false));
                }
                meta.lore(loreComponents);
            }
            stack.setItemMeta(meta);
        }
        return stack;
    }
}
