/*
 * Keeps its own list of slides, appended one at a time through addItem, and the slider library
 * asks it for the count and binds each page by index. Binding sets the slide's text and starts an
 * asynchronous Glide load of the slide's image into the page's ImageView. Each holder looks up its
 * two views once, when the page view is inflated.
 */
package com.brilalia.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/** The home screen's slides: each shows its name over its image, loaded with Glide. */
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {
    private final Context context;
    /**
     * The adapter owns this list and it starts empty, so the slider shows no pages until addItem
     * is called.
     */
    private final ArrayList<SliderItem> sliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    public void addItem(SliderItem sliderItem) {
        sliderItems.add(sliderItem);
        // Each addition redraws the whole set, so adding n slides in a loop triggers n full
        // refreshes.
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SliderItem sliderItem = sliderItems.get(position);
        viewHolder.description.setText(sliderItem.getDescription());
        Glide.with(context).load(sliderItem.getImageUrl()).fitCenter().into(viewHolder.image);
    }

    @Override
    public int getCount() {
        return sliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView image;
        final TextView description;

        SliderAdapterVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_slide);
            description = itemView.findViewById(R.id.txt_slide);
        }
    }
}
