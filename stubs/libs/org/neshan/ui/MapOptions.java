/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.ui;

import org.neshan.core.Bounds;

public class MapOptions {
    private Bounds panBounds;

    public void setPanBounds(Bounds panBounds) {
        this.panBounds = panBounds;
    }

    Bounds getPanBounds() {
        return panBounds;
    }
}
