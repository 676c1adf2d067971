// Stand-in for a server's item meta: a name, lore and, for heads, the owner.
package standin;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Keeps only name and lore: setOwningPlayer drops the owner and returns true, where Paper's skull
 * meta stores it.
 */
public final class StandInItemMeta implements SkullMeta {
    private Component displayName;
    private List<Component> lore;

    @Override
    public Component displayName() {
        return displayName;
    }

    @Override
    public void displayName(Component name) {
        this.displayName = name;
    }

    @Override
    public List<Component> lore() {
        return lore;
    }

    @Override
    public void lore(List<Component> lore) {
        this.lore = lore;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        return true;
    }
}
