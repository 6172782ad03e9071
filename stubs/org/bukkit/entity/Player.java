// Stand-in for Paper's Player: an online player whose client prints what it is shown and played.
package org.bukkit.entity;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

import static net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer.plainText;

public class Player implements CommandSender {
    public final String name;
    public boolean op;
    public GameMode gameMode = GameMode.SURVIVAL;
    public Location location = new Location(0, 100, 0);
    public Vector velocity = new Vector(0, 0, 0);

    public Player(String name) {
        this.name = name;
    }

    public boolean isOp() {
        return op;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public double getY() {
        return location.y;
    }

    public Location getLocation() {
        return new Location(location.x, location.y, location.z);
    }

    public Vector getVelocity() {
        return new Vector(velocity.x, velocity.y, velocity.z);
    }

    public void setVelocity(Vector velocity) {
        // Keeps the caller's vector, so changing it later changes this velocity, unlike Paper.
        this.velocity = velocity;
    }

    @Override
    public void sendMessage(Component message) {
        System.out.println("[" + name + "] " + plainText().serialize(message));
    }

    @Override
    public void playSound(Sound sound, Sound.Emitter emitter) {
        // Ignores the emitter; Paper plays the sound at it.
        System.out.println("[" + name + "] hears " + sound.name().asString());
    }
}
