// Stand-in for Paper's Vector.
package org.bukkit.util;

public class Vector {
    /**
     * Fields are public; Paper's are protected.
     */
    public double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getY() {
        return y;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }
}
