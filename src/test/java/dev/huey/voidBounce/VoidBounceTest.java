package dev.huey.voidBounce;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VoidBounceTest {
    /**
     * PUSHED assumes the push runs before the tick's physics: -0.8 halved is -0.4, plus default
     * strength 3 / 20 = 0.15 gives -0.25, then (-0.25 - 0.08) * 0.98 = -0.3234. FALLING is -0.8
     * with physics only: -0.88 * 0.98 = -0.8624.
     */
    static final double PUSHED = (-0.8 / 2 + 3 / 20D - 0.08) * 0.98, FALLING = (-0.8 - 0.08) * 0.98;

    @TempDir
    File plugins;
    Path config;
    Server server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        // This also makes the new server the one that Bukkit.getOnlinePlayers reads, which tick
        // below depends on.
        server = new Server(plugins);
        // Enabling the plug-in here already writes config.yml, as enableWritesDefaults checks.
        server.load();
        config = plugins.toPath().resolve("VoidBounce/config.yml");
    }

    // Types the lines on the console and returns what they print.
    String type(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            for (String line : lines)
                server.console(line);
        } finally {
            // System.out is restored in finally so that a line that throws does not leave later
            // output swallowed.
            System.setOut(out);
        }
        return seen.toString();
    }

    // Gives the one player this vertical speed and returns it after a tick.
    double tick(double speed) {
        // A player must have joined first, or next() throws NoSuchElementException.
        Player pl = Bukkit.getOnlinePlayers().iterator().next();
        pl.setVelocity(new Vector(0, speed, 0));
        // The server runs plug-in tasks before moving players, so a push acts on this speed before
        // gravity and drag do.
        server.tick();
        return pl.getVelocity().getY();
    }

    @Test
    void enableWritesDefaults() throws IOException {
        // This is an exact match, so key order and the .0 on whole numbers are part of what is
        // checked.
        assertEquals("enabled: true\nvoid-height: 70.0\nground-height: 80.0\nstrength: 3.0\n", Files.readString(config));
    }

    @Test
    void stopSaves() throws IOException {
        type("voidbounce set strength 5", "stop");
        assertTrue(Files.readString(config).contains("strength: 5.0"));
    }

    @Test
    void statusAndToggle() {
        assertEquals("[VoidBounce] I'm running!\n[VoidBounce] Disabled!\n[VoidBounce] I'm inactive!\n",
            type("voidbounce", "voidbounce toggle", "voidbounce"));
    }

    @Test
    void get() {
        assertEquals("[VoidBounce] 'void-height' is currently 70.00\n", type("voidbounce get void-height"));
    }

    @Test
    void set() {
        assertEquals("[VoidBounce] 'strength' is set to 5.00\n[VoidBounce] 'strength' is currently 5.00\n",
            type("voidbounce set strength 5", "voidbounce get strength"));
    }

    @Test
    void saveAndReload() throws IOException {
        type("voidbounce set void-height 50", "voidbounce save");
        assertTrue(Files.readString(config).contains("void-height: 50.0"));
        // A whole number loads as a double. A value of the wrong type is left aside and the one held before stays.
        Files.writeString(config, "strength: 7.5\nvoid-height: deep\nground-height: 90\n");
        assertEquals("""
            [VoidBounce] Config reloaded!
            [VoidBounce] 'strength' is currently 7.50
            [VoidBounce] 'void-height' is currently 50.00
            [VoidBounce] 'ground-height' is currently 90.00
            """, type("voidbounce reload", "voidbounce get strength", "voidbounce get void-height", "voidbounce get ground-height"));
    }

    @Test
    void onlyOpPlayers() {
        type("join steve");
        assertEquals("[steve] [VoidBounce] Only server OPs can use this command!\n[VoidBounce] I'm running!\n",
            type("as steve voidbounce toggle", "voidbounce"));
        assertEquals("[steve] [VoidBounce] Disabled!\n", type("op steve", "as steve voidbounce toggle"));
    }

    @Test
    void tabCompletion() {
        // Names match by substring, not by prefix, so 'height' gives both heights and 'e' gives
        // all three keys. A value slot offers the <value> hint, and toggle takes no further
        // arguments.
        assertEquals("[save, set]\n[void-height, ground-height]\n[void-height, ground-height, strength]\n[<value>]\n[]\n",
            type("tab voidbounce s", "tab voidbounce get height", "tab voidbounce set e", "tab voidbounce set strength ",
                "tab voidbounce toggle "));
    }

    @Test
    void bounce() {
        type("join steve");
        // Reaching void-height 70 marks the player, shows the cloud one block lower and plays a
        // sound.
        assertEquals("[steve] sees 20 CLOUD at 0.00, 69.00, 0.00\n[steve] hears minecraft:block.slime_block.place\n",
            type("move steve 0 70 0"));
        assertEquals("", type("move steve 0 60 0"));
        assertEquals(PUSHED, tick(-0.8), 1e-9);
        // The push goes on between void-height and ground-height, and stops at ground-height.
        type("move steve 0 75 0");
        assertEquals(PUSHED, tick(-0.8), 1e-9);
        type("move steve 0 80 0");
        assertEquals(FALLING, tick(-0.8), 1e-9);
    }

    @Test
    void getAndSetRefuseWhatTheyCannotDo() {
        // In order, these lines give no key, no key, no value, an unknown key, 'enabled' (a config
        // key that can be neither got nor set) and a value that is not a number. The final get
        // shows strength still at its default.
        assertEquals("""
            [VoidBounce] Get what?
            [VoidBounce] Set what?
            [VoidBounce] Set to what?
            [VoidBounce] No such thing!
            [VoidBounce] No such thing!
            [VoidBounce] No such thing!
            [VoidBounce] Invalid number!
            [VoidBounce] 'strength' is currently 3.00
            """, type("voidbounce get", "voidbounce set", "voidbounce set strength", "voidbounce get speed",
            "voidbounce get enabled", "voidbounce set enabled false", "voidbounce set strength fast", "voidbounce get strength"));
    }

    @Test
    void setAdjustsGroundHeightAndStrength() {
        // Once ground-height 80 is no longer above the new void-height 90, it is lifted to 100;
        // strength 1 is raised to 2.
        assertEquals("""
            [VoidBounce] 'void-height' is set to 90.00
            [VoidBounce] 'ground-height' should be higher than 'void-height', adjusted it to 100.00
            [VoidBounce] 'strength' is set to 1.00
            [VoidBounce] 'strength' is too small, adjusted it to 2.00
            """, type("voidbounce set void-height 90", "voidbounce set strength 1"));
    }

    @Test
    void pushSkipsButKeepsMark() {
        type("join steve", "move steve 0 70 0");
        // An upward speed is not halved.
        assertEquals((0.4 + 0.15 - 0.08) * 0.98, tick(0.4), 1e-9);
        // Skipped players are not pushed, and keep their mark even above ground-height.
        type("gamemode creative steve", "move steve 0 85 0", "move steve 0 75 0");
        assertEquals(FALLING, tick(-0.8), 1e-9);
        type("gamemode spectator steve");
        assertEquals(FALLING, tick(-0.8), 1e-9);
        type("gamemode survival steve", "voidbounce toggle");
        assertEquals(FALLING, tick(-0.8), 1e-9);
        type("voidbounce toggle");
        // Steve is pushed again at about y 75 without crossing void-height anew, so the mark made
        // at 70 outlasted the trip to 85 and both toggles.
        assertEquals(PUSHED, tick(-0.8), 1e-9);
    }
}
