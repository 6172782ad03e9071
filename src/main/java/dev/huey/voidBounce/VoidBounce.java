/*
 * Bounces players back up when they fall to or below a configured height. Move events mark a
 * player as voided when their Y reaches the void height, with a cloud puff and a slime sound on
 * entry, and unmark them once they reach the ground height. A task running every tick pushes each
 * marked player upward. Four settings live in static fields, each bound to a config key by a Data
 * entry that load, save and the op-only /voidbounce command all go through.
 */
package dev.huey.voidBounce;

import com.destroystokyo.paper.ParticleBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;

import static net.kyori.adventure.sound.Sound.sound;
import static net.kyori.adventure.text.Component.join;
import static net.kyori.adventure.text.Component.text;
import static net.kyori.adventure.text.JoinConfiguration.noSeparators;
import static net.kyori.adventure.text.format.NamedTextColor.DARK_PURPLE;
import static net.kyori.adventure.text.format.NamedTextColor.GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.GREEN;
import static net.kyori.adventure.text.format.NamedTextColor.LIGHT_PURPLE;
import static net.kyori.adventure.text.format.NamedTextColor.RED;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;

public final class VoidBounce extends JavaPlugin implements TabCompleter, CommandExecutor, Listener {

    /**
     * Binds a config key and its default to one static field through getter and setter lambdas, so
     * loading, saving and the command code can treat every setting the same way.
     */
    record Data<T>(
        Class<T> clazz,
        String id,
        T def,
        Supplier<T> getter,
        Consumer<T> setter
    ) {
        static final Data<Boolean> Enabled = new Data<>(
            Boolean.class,
            "enabled",
            true,
            () -> enabled,
            v -> enabled = v
        );
        static final Data<Double> VoidHeight = new Data<>(
            Double.class,
            "void-height",
            70D,
            () -> voidHeight,
            v -> voidHeight = v
        );
        static final Data<Double> GroundHeight = new Data<>(
            Double.class,
            "ground-height",
            80D,
            () -> groundHeight,
            v -> groundHeight = v
        );
        static final Data<Double> Strength = new Data<>(
            Double.class,
            "strength",
            3D,
            () -> strength,
            v -> strength = v
        );

        /**
         * Load, save, tab completion and the get/set loops all walk this list; Enabled is picked
         * out by identity where get and set must skip it.
         */
        static List<Data<?>> values() {
            return List.of(
                Enabled,
                VoidHeight,
                GroundHeight,
                Strength
            );
        }

        @SuppressWarnings("unchecked")
        void set(Object v) {
            // A whole number counts as a double. A value of another type is ignored, and the field
            // keeps what it held before.
            if (clazz == Double.class && v instanceof Number n)
                v = n.doubleValue();
            // The unchecked cast runs only after this check, and isInstance is false for null, so
            // a null value is ignored as well.
            if (clazz.isInstance(v))
                setter.accept((T) v);
        }

        T get() {
            return getter.get();
        }
    }

    /**
     * Shared by the Data lambdas; they hold Java defaults (false and 0) until load runs.
     */
    static boolean enabled;
    static double voidHeight, groundHeight;
    static double strength;

    File file;
    YamlConfiguration config;

    /**
     * Creates an empty file if none exists, reads it, registers every default, copies each value
     * into its field, then writes the fields back so the file holds all four keys.
     */
    void load() {
        file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            try {
                getDataFolder().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Weird: Could not create config file?");
            }
        }

        config = YamlConfiguration.loadConfiguration(file);

        // Defaults are added before the values are read, so config.get falls back to them for keys
        // the file lacks.
        for (Data<?> dt : Data.values())
            config.addDefault(dt.id, dt.def);
        config.options().copyDefaults(true);

        // Values go into the fields as read; the height and strength adjustments made by the set
        // command are not applied here.
        for (Data<?> dt : Data.values())
            dt.set(config.get(dt.id));
        save();
    }

    void save() {
        for (Data<?> dt : Data.values())
            config.set(dt.id, dt.get());
        try {
            config.save(file);
        } catch (IOException e) {
            getLogger().severe("Weird: Could not save config file?");
        }
    }

    /**
     * Kept as a field so onDisable can cancel the same runnable that onEnable scheduled.
     */
    BukkitRunnable tickTask = new BukkitRunnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    @Override
    public void onEnable() {
        PluginCommand command = getCommand("voidbounce");
        if (command == null)
            getLogger().severe("Weird: Command not found?");
        else {
            command.setTabCompleter(this);
            command.setExecutor(this);
        }

        getServer().getPluginManager().registerEvents(this, this);
        load();

        // Zero delay and a period of one tick, so onTick runs every server tick; this is why
        // onTick divides strength by 20.
        tickTask.runTaskTimer(this, 0, 1);

        getLogger().info("Enabled!");
    }

    @Override
    public void onDisable() {
        tickTask.cancel();

        // Persists values changed by commands, including toggle, which itself never saves.
        save();

        getLogger().info("Disabled!");
    }

    /**
     * Renders as "[VoidBounce] ": colorIfAbsent makes the brackets gray without overriding the two
     * purple words.
     */
    Component prefix = join(noSeparators(), text("["), text("Void").color(DARK_PURPLE), text("Bounce").color(LIGHT_PURPLE), text("] ")).colorIfAbsent(GRAY);

    void send(Audience aud, String msg, NamedTextColor col) {
        aud.sendMessage(prefix.append(text(msg).color(col)));
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        // Matching below uses contains rather than startsWith, so typing "av" suggests "save".
        String lastArg = args[args.length - 1];
        switch (args.length) {
            case 1:
                return Stream.of("reload", "save", "set", "get", "toggle")
                    .filter(s -> s.contains(lastArg))
                    .toList();
            case 2:
                switch (args[0].toLowerCase()) {
                    case "get":
                    case "set":
                        // Only the numeric keys are offered; enabled is changed through toggle
                        // instead.
                        return Data.values().stream()
                            .filter(d -> d != Data.Enabled)
                            .map(d -> d.id)
                            .filter(s -> s.contains(lastArg))
                            .toList();
                    default:
                        break;
                }
                break;
            case 3:
                switch (args[0].toLowerCase()) {
                    case "set":
                        return List.of("<value>");
                    default:
                        break;
                }
                break;
        }
        return Collections.emptyList();
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Only player senders are checked; the console and other senders are let through.
        if (sender instanceof Player pl && !pl.isOp()) {
            send(pl, "Only server OPs can use this command!", RED);
            return true;
        }

        if (args.length == 0) {
            send(sender, enabled ? "I'm running!" : "I'm inactive!", GREEN);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload":
                load();
                send(sender, "Config reloaded!", GREEN);
                break;
            case "save":
                save();
                send(sender, "Config saved!", GREEN);
                break;
            case "toggle":
                enabled = !enabled;
                send(sender, enabled ? "Enabled!" : "Disabled!", GREEN);
                break;
            case "get":
                if (args.length < 2) {
                    send(sender, "Get what?", RED);
                    return true;
                }

                for (Data<?> dt : Data.values()) {
                    // Ids match case-insensitively, so "Void-Height" finds void-height.
                    if (dt == Data.Enabled || !dt.id.equalsIgnoreCase(args[1]))
                        continue;

                    // %.2f rounds for display: 70.456 is shown as 70.46.
                    if (dt.clazz == Double.class)
                        send(sender, "'%s' is currently %.2f".formatted(dt.id, dt.get()), GREEN);
                    else
                        send(sender, "Weird: Value is not a double?", RED);
                    return true;
                }

                send(sender, "No such thing!", RED);
                break;
            case "set":
                if (args.length < 2) {
                    send(sender, "Set what?", RED);
                    return true;
                }
                if (args.length < 3) {
                    send(sender, "Set to what?", RED);
                    return true;
                }

                for (Data<?> dt : Data.values()) {
                    if (dt == Data.Enabled || !dt.id.equalsIgnoreCase(args[1]))
                        continue;

                    if (dt.clazz == Double.class) {
                        double value;
                        try {
                            // Plain and exponent forms such as -5 or 1e2 parse; anything else
                            // reports an invalid number and changes nothing.
                            value = Double.parseDouble(args[2]);
                        } catch (NumberFormatException e) {
                            send(sender, "Invalid number!", RED);
                            return true;
                        }
                        // The primitive is boxed to Double, which passes the type check in set.
                        dt.set(value);
                        send(sender, "'%s' is set to %.2f".formatted(dt.id, value), GREEN);

                        // Checked after setting any key, not only the heights. With ground at 80,
                        // setting void-height to 90 moves ground-height to 100.
                        if (groundHeight <= voidHeight) {
                            Data.GroundHeight.set(voidHeight + 10D);
                            send(sender, "'ground-height' should be higher than 'void-height', adjusted it to %.2f".formatted(groundHeight), YELLOW);
                        }

                        // At the minimum of 2 the upward push is 2 / 20 = 0.1 per tick.
                        if (strength < 2D) {
                            Data.Strength.set(2D);
                            send(sender, "'strength' is too small, adjusted it to 2.00", YELLOW);
                        }
                    } else
                        send(sender, "Weird: Value is not a double?", RED);
                    return true;
                }

                send(sender, "No such thing!", RED);
                break;
        }

        return true;
    }

    /**
     * Survival and adventure players are affected; creative and spectator players are never marked
     * or pushed.
     */
    boolean shouldSkip(Player pl) {
        return !enabled || List.of(GameMode.CREATIVE, GameMode.SPECTATOR).contains(pl.getGameMode());
    }

    /**
     * Holds players between dropping to voidHeight and climbing back to groundHeight. Quitting
     * removes them, so the set does not keep Player objects of players who have left.
     */
    Set<Player> voided = new HashSet<>();

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent ev) {
        voided.remove(ev.getPlayer());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent ev) {
        // Moves that only turn the head carry no position change and are ignored.
        if (!ev.hasChangedPosition())
            return;

        Player pl = ev.getPlayer();
        if (shouldSkip(pl))
            return;

        if (pl.getY() <= voidHeight) {
            // The effects fire only when the player first enters the voided state, not on every
            // move below the line.
            if (!voided.contains(pl)) {
                // Visible to all players, centred one block below the player's feet.
                new ParticleBuilder(Particle.CLOUD)
                    .allPlayers()
                    .location(pl.getLocation().add(0, -1, 0))
                    .offset(0.2, 0.1, 0.2)
                    .count(20)
                    .extra(0.02)
                    .spawn();

                // Played only to this player, emitted from the player's own position.
                pl.playSound(sound().type(Key.key("minecraft:block.slime_block.place")).source(Sound.Source.MASTER).build(), Sound.Emitter.self());
            }
            voided.add(ev.getPlayer());
        }
        // Between the two heights the state is left unchanged. With void 70 and ground 80, a
        // player rising through 75 stays marked and keeps being pushed until reaching 80.
        if (pl.getY() >= groundHeight)
            voided.remove(ev.getPlayer());
    }

    /**
     * Runs once per tick and gives each marked player who is not skipped one push.
     */
    void onTick() {
        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (shouldSkip(pl) || !voided.contains(pl))
                continue;

            // Halve any downward speed, then push upwards
            Vector vec = pl.getVelocity();
            // With a Y velocity of -0.8 and strength 3, this gives -0.4 + 0.15 = -0.25. Halving
            // removes downward speed quickly, so the constant push soon wins: from -0.25 the next
            // value is -0.125 + 0.15 = 0.025, before anything else alters the velocity.
            vec.setY((vec.getY() < 0 ? vec.getY() / 2D : vec.getY()) + strength / 20D);
            pl.setVelocity(vec);
        }
    }

}
