// Stand-in for Paper's Location, without a world: the stand-in server has one empty world.
package org.bukkit;

public class Location {
    public double x, y, z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getY() {
        return y;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public String toString() {
        return "%.2f, %.2f, %.2f".formatted(x, y, z);
    }
}
