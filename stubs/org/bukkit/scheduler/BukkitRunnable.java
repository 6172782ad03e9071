// Stand-in for Paper's BukkitRunnable: a task that the stand-in server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    Server server;
    public long next, period;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        server = plugin.getServer();
        next = server.ticks + delay;
        this.period = period;
        server.tasks.add(this);
    }

    public void cancel() {
        server.tasks.remove(this);
    }
}
