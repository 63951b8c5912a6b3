/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.services;

import org.neshan.layers.Layer;
import org.neshan.layers.VectorElementLayer;

public class NeshanServices {
    public static VectorElementLayer createVectorElementLayer() {
        return new VectorElementLayer();
    }

    /** The base map is drawn by no one here: the stand-in MapView paints a plain background. */
    public static Layer createBaseMap(NeshanMapStyle style) {
        return new Layer();
    }
}
