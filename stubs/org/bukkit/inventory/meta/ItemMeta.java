// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

public interface ItemMeta {
    Component displayName();

    void displayName(Component name);

    List<Component> lore();

    void lore(List<Component> lore);
}
