/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.ui;

public interface MapEventListener {
    void onMapMoved();

    void onMapStable();
}
