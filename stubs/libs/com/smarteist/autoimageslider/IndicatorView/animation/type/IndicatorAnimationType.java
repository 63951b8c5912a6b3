/* Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), which no registry serves. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** Indicator animation names; this stand-in's indicator does not animate. */
public enum IndicatorAnimationType {
    /**
     * Only WORM is defined in this stub; the library's enum also has other types, such as SLIDE
     * and FILL.
     */
    WORM
}
