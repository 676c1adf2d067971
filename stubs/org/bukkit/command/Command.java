// Stand-in for the Paper API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
