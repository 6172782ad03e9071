// Stand-in for Paper's JavaPlugin: the stand-in server fills these fields when it loads the plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
    public String name;
    public File dataFolder;
    public Server server;
    public final Map<String, PluginCommand> commands = new HashMap<>();

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        // Gives the JDK logger of that name, not Paper's logger that prefixes the plug-in's name.
        return Logger.getLogger(name);
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
