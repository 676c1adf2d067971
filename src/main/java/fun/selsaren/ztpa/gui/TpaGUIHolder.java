/*
 * Holds the state of one opened request-list page: which view it shows, its page index and page
 * count, and which request each slot displays. GUIManager creates the holder, fills the slot map
 * while placing items, and reads the view and page back to rebuild the menu.
 */
package fun.selsaren.ztpa.gui;

import fun.selsaren.ztpa.request.TeleportRequest;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class TpaGUIHolder implements InventoryHolder {
    private Inventory inventory;
    private final GUIMenuType menuType;
    private final int currentPage;
    private final int totalPages;
    /**
     * Maps inventory slot numbers to the requests shown in them; slots without requests have no
     * entry.
     */
    private final Map<Integer, TeleportRequest> slotRequestMap = new HashMap<>();

    public TpaGUIHolder(GUIMenuType menuType, int currentPage, int totalPages) {
        this.menuType = menuType;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }

    public GUIMenuType getMenuType() {
        return menuType;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public Map<Integer, TeleportRequest> getSlotRequestMap() {
        return slotRequestMap;
    }
}
