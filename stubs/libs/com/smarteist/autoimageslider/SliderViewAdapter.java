/* Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), which no registry serves. */
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {
    private SliderView sliderView;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /**
     * Only calls an attached SliderView's showPage; the library's PagerAdapter notifies observers
     * instead.
     */
    public void notifyDataSetChanged() {
        if (sliderView != null) sliderView.showPage();
    }

    void attach(SliderView sliderView) {
        this.sliderView = sliderView;
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
