/* Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), which no registry serves. */
package com.smarteist.autoimageslider;

/** Page transition names; this stand-in changes pages without a transition. */
public enum SliderAnimations {
    /**
     * Only one value is defined in this stub; the library offers many page transformations.
     */
    SIMPLETRANSFORMATION
}
