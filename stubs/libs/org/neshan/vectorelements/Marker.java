/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.vectorelements;

import org.neshan.core.LngLat;
import org.neshan.styles.MarkerStyle;

public class Marker {
    private final LngLat position;
    private final MarkerStyle style;

    public Marker(LngLat position, MarkerStyle style) {
        this.position = position;
        this.style = style;
    }
}
