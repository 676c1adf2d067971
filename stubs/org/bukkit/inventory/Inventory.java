// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();
}
