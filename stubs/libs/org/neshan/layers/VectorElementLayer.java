/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.layers;

import java.util.ArrayList;
import java.util.List;

import org.neshan.vectorelements.Marker;

public class VectorElementLayer extends Layer {
    private final List<Marker> elements = new ArrayList<>();

    /**
     * Markers are stored but never drawn, unlike the SDK.
     */
    public void add(Marker marker) {
        elements.add(marker);
    }
}
