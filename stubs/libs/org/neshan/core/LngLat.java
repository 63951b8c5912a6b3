/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.core;

/** A map point: x is the longitude, y the latitude. */
public class LngLat {
    private final double x, y;

    public LngLat(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
