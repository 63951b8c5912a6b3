/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.core;

public class Bounds {
    private final LngLat min, max;

    public Bounds(LngLat min, LngLat max) {
        this.min = min;
        this.max = max;
    }

    /** The nearest point inside these bounds. */
    public LngLat clamp(LngLat point) {
        return new LngLat(Math.max(min.getX(), Math.min(max.getX(), point.getX())),
                Math.max(min.getY(), Math.min(max.getY(), point.getY())));
    }
}
