// Stand-in for Paper's PlayerMoveEvent.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Cannot be cancelled, unlike Paper's move event.
 */
public class PlayerMoveEvent extends PlayerEvent {
    final Location from, to;

    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    public boolean hasChangedPosition() {
        return from.x != to.x || from.y != to.y || from.z != to.z;
    }
}
