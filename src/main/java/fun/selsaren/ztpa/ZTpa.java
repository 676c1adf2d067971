/*
 * Builds every manager once in onEnable and keeps each in a field that the commands, listeners and
 * placeholder hook reach through the getters. It then attaches two command executors and two
 * listeners. reloadPlugin rereads settings into the same manager objects, so the RequestManager is
 * not rebuilt. onDisable stops the request cleanup task and any running countdowns.
 */
package fun.selsaren.ztpa;

import fun.selsaren.ztpa.command.TpaCommand;
import fun.selsaren.ztpa.command.ZTpaAdminCommand;
import fun.selsaren.ztpa.config.ConfigManager;
import fun.selsaren.ztpa.config.MessageManager;
import fun.selsaren.ztpa.gui.GUIManager;
import fun.selsaren.ztpa.hook.PlaceholderAPIHook;
import fun.selsaren.ztpa.listener.InventoryListener;
import fun.selsaren.ztpa.listener.PlayerQuitListener;
import fun.selsaren.ztpa.request.RequestManager;
import fun.selsaren.ztpa.teleport.TeleportManager;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class: creates the managers, wires the commands and listeners, and hooks into
 * PlaceholderAPI when it is installed.
 */
public final class ZTpa extends JavaPlugin {
    private ConfigManager configManager;
    private MessageManager messageManager;
    private RequestManager requestManager;
    private TeleportManager teleportManager;
    private GUIManager guiManager;

    @Override
    public void onEnable() {
        // Written only when missing, so a config.yml edited on disk is kept.
        saveDefaultConfig();

        // ConfigManager's constructor already loads gui.yml, so getGuiConfig is usable as soon as
        // this line returns.
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        teleportManager = new TeleportManager(this);
        requestManager = new RequestManager(this);
        guiManager = new GUIManager(this);

        ZTpaAdminCommand adminCommand = new ZTpaAdminCommand(this);
        // getCommand returns null for a name not declared in plugin.yml, so each name used here
        // and below has to be declared there.
        PluginCommand ztpa = getCommand("ztpa");
        ztpa.setExecutor(adminCommand);
        ztpa.setTabCompleter(adminCommand);

        TpaCommand tpaCommand = new TpaCommand(this);
        // One executor serves all six names: TpaCommand switches on the command name, and any name
        // other than its five request commands falls to its menu branch, which is where tpagui
        // lands.
        for (String name : new String[] {"tpa", "tpahere", "tpaccept", "tpdeny", "tpcancel", "tpagui"}) {
            getCommand(name).setExecutor(tpaCommand);
        }

        Bukkit.getPluginManager().registerEvents(new InventoryListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerQuitListener(this), this);

        // PlaceholderAPI is a soft dependency: without it the placeholders are simply not offered.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderAPIHook(this).register();
        }
    }

    @Override
    public void onDisable() {
        // The null checks let onDisable run after an onEnable that stopped before these managers
        // were assigned.
        if (requestManager != null) {
            requestManager.stopCleanupTask();
        }
        if (teleportManager != null) {
            teleportManager.cancelAllTeleports();
        }
    }

    /**
     * Re-reads config.yml, gui.yml and messages.yml from the data folder.
     */
    public void reloadPlugin() {
        reloadConfig();
        // loadGuiConfig also writes the bundled gui.yml again if the file was deleted since
        // startup.
        configManager.loadGuiConfig();
        messageManager.loadMessages();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public TeleportManager getTeleportManager() {
        return teleportManager;
    }

    public GUIManager getGuiManager() {
        return guiManager;
    }
}
