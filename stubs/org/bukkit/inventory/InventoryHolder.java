// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

public interface InventoryHolder {
    @NotNull Inventory getInventory();
}
