// Stand-in for Paper's ParticleBuilder: spawn prints what each receiver would see.
package com.destroystokyo.paper;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class ParticleBuilder {
    Particle particle;
    List<Player> receivers = List.of();
    Location location;
    int count = 1;

    public ParticleBuilder(Particle particle) {
        this.particle = particle;
    }

    public ParticleBuilder allPlayers() {
        receivers = List.copyOf(Bukkit.getOnlinePlayers());
        return this;
    }

    public ParticleBuilder location(Location location) {
        this.location = location;
        return this;
    }

    // Spread and speed only shape the cloud on a client, which the stand-in has not.
    public ParticleBuilder offset(double x, double y, double z) {
        return this;
    }

    public ParticleBuilder extra(double extra) {
        return this;
    }

    public ParticleBuilder count(int count) {
        this.count = count;
        return this;
    }

    public void spawn() {
        for (Player pl : receivers)
            System.out.println("[" + pl.name + "] sees " + count + " " + particle + " at " + location);
    }
}
