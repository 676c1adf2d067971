/*
 * Marks an inventory as a confirmation screen for one teleport request, so code that receives the
 * inventory can get the request back through its holder. The inventory is set after construction,
 * because creating an inventory needs the holder to exist first.
 */
package fun.selsaren.ztpa.gui;

import fun.selsaren.ztpa.request.TeleportRequest;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class ConfirmationGUIHolder implements InventoryHolder {
    private Inventory inventory;
    private final TeleportRequest request;

    public ConfirmationGUIHolder(TeleportRequest request) {
        this.request = request;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }

    public TeleportRequest getRequest() {
        return request;
    }
}
