/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.layers;

import java.util.ArrayList;
import java.util.List;

/** The layers of a map, bottom first. */
public class Layers {
    private final List<Layer> layers = new ArrayList<>();

    /**
     * Layers are only stored here; nothing renders them as the SDK does.
     */
    public void add(Layer layer) {
        layers.add(layer);
    }
}
