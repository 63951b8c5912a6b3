/* Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), which no registry serves. */
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

/**
 * Only the click listener interface is kept here; the library's DrawController also draws the
 * indicator.
 */
public class DrawController {
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
