// Stand-in for a Paper server: it loads the plug-in that plugin.yml names, ticks 20 times a second
// in one empty (void) world, and runs the lines typed on its console between ticks.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

import static java.lang.Double.parseDouble;
import static net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText;

public class Server {
    final File pluginsFolder;
    final PluginManager pluginManager = new PluginManager();
    final Map<String, Player> players = new LinkedHashMap<>();
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    public long ticks;
    JavaPlugin plugin;
    final CommandSender console = message -> System.out.println(plainText().serialize(message));

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new server replaces the static one, whereas Bukkit lets its server be set only
        // once.
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    @SuppressWarnings("unchecked")
    public void load() throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.name = (String) yml.get("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        plugin.server = this;
        for (String name : ((Map<String, Object>) yml.get("commands")).keySet())
            plugin.commands.put(name, new PluginCommand(name));
        plugin.onEnable();
    }

    public void tick() {
        ticks++;
        for (BukkitRunnable task : List.copyOf(tasks))
            if (task.next <= ticks) {
                task.next += task.period;
                task.run();
            }
        // Each client falls as in an empty world: it moves by its velocity, then gravity and drag act.
        for (Player pl : List.copyOf(players.values())) {
            Location from = pl.getLocation();
            Vector v = pl.velocity;
            pl.location.add(v.x, v.y, v.z);
            v.y = (v.y - 0.08) * 0.98;
            moved(pl, from);
        }
    }

    void moved(Player pl, Location from) {
        PlayerMoveEvent event = new PlayerMoveEvent(pl, from, pl.getLocation());
        // Only a change of position fires the event; Paper also fires it when a player only turns.
        if (event.hasChangedPosition())
            pluginManager.callEvent(event);
    }

    public void console(String line) {
        String[] w = line.split(" ");
        switch (w[0]) {
            case "tab" -> complete(line.substring(4));
            case "join" -> players.put(w[1], new Player(w[1]));
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(players.get(w[1])));
                players.remove(w[1]);
            }
            case "op" -> players.get(w[1]).op = true;
            case "gamemode" -> players.get(w[2]).gameMode = GameMode.valueOf(w[1].toUpperCase());
            case "move" -> {
                Player pl = players.get(w[1]);
                Location from = pl.getLocation();
                pl.location = new Location(parseDouble(w[2]), parseDouble(w[3]), parseDouble(w[4]));
                moved(pl, from);
            }
            case "as" -> command(players.get(w[1]), line.split(" ", 3)[2]);
            case "list" -> players.values().forEach(pl -> System.out.printf("%s: %s, op %s, y %.2f, velocity y %.4f%n",
                pl.name, pl.gameMode, pl.op, pl.getY(), pl.velocity.y));
            case "stop" -> plugin.onDisable();
            default -> command(console, line);
        }
    }

    void command(CommandSender sender, String line) {
        String[] w = line.split(" ");
        PluginCommand command = plugin.commands.get(w[0].toLowerCase());
        // No permission check is made and onCommand's result is dropped, whereas Bukkit tests the
        // command's permission first and shows its usage when onCommand returns false.
        if (command == null)
            sender.sendMessage(Component.text("Unknown command"));
        else
            command.executor.onCommand(sender, command, w[0], Arrays.copyOfRange(w, 1, w.length));
    }

    // A trailing space leaves an empty last argument, as the client sends it.
    void complete(String line) {
        String[] w = line.split(" ", -1);
        PluginCommand command = plugin.commands.get(w[0].toLowerCase());
        // A null list from the completer prints as null, whereas Bukkit then offers online player
        // names.
        if (command != null && w.length > 1)
            System.out.println(command.completer.onTabComplete(console, command, w[0], Arrays.copyOfRange(w, 1, w.length)));
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        while (true) {
            long start = System.currentTimeMillis();
            server.tick();
            while (in.ready()) {
                String line = in.readLine();
                try {
                    server.console(line);
                } catch (RuntimeException e) {
                    System.out.println("Error: " + e);
                }
                if (line.equals("stop"))
                    System.exit(0);
            }
            Thread.sleep(Math.max(0, start + 50 - System.currentTimeMillis()));
        }
    }
}
