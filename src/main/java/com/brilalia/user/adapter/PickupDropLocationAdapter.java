/*
 * Shows one text per row from a list of string maps held by reference, and each row reads only the
 * "location name" key. The owner chooses how to refresh: updateItems redraws after the owner
 * changed the shared list in place, while updateBlankItems swaps in another list. Taps report the
 * row's current position to the listener. Nothing happens until a listener is set.
 */
package com.brilalia.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalia.user.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Rows of found or saved addresses, each showing its "location name"; a tap reports the row. */
public class PickupDropLocationAdapter extends RecyclerView.Adapter<PickupDropLocationAdapter.Holder> {

    public interface OnDraoppickupClickListener {
        void PickupDropClick(int position);
    }

    private final Context context;
    private ArrayList<HashMap<String, String>> locations;
    private OnDraoppickupClickListener listener;

    public PickupDropLocationAdapter(Context context, ArrayList<HashMap<String, String>> locations) {
        this.context = context;
        this.locations = locations;
    }

    public void setOnDropPickupClickListener(OnDraoppickupClickListener listener) {
        this.listener = listener;
    }

    public void updateItems() {
        notifyDataSetChanged();
    }

    public void updateBlankItems(ArrayList<HashMap<String, String>> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // A map without the "location name" key gives null here, which the TextView shows as empty
        // text.
        holder.name.setText(locations.get(position).get("location name"));
        holder.itemView.setOnClickListener(v -> {
            // Reading the position at tap time indexes the current list; it can be
            // RecyclerView.NO_POSITION for a row that is being removed.
            if (listener != null) listener.PickupDropClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_location_name);
        }
    }
}
