/*
 * Binds rows from a list held by reference: the owner's list and this one are the same object
 * until updateItemsFilter swaps it, and then notifies. Row taps and paging requests both go to one
 * listener. Both null checks drop them until the owner sets it, so it should be set before rows
 * bind.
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
import com.brilalia.user.utils.AllTripFeed;

import java.util.ArrayList;

/**
 * Rows of the trip lists. A tap opens the trip; when the last row of a full page shows, the next
 * page is asked for once, and a short page ends the paging.
 */
public class AllTripAdapter extends RecyclerView.Adapter<AllTripAdapter.Holder> {
    /** Trips per page that the server sends. */
    private static final int PAGE_SIZE = 10;

    public interface OnAllTripClickListener {
        void clickDetailTrip(int position);

        void tripCancel(int position);

        void scrollToLoad(int page);
    }

    private final Context context;
    private ArrayList<AllTripFeed> trips;
    private OnAllTripClickListener listener;
    /** The page last asked for; the list's owner loads page 0 itself. */
    private int page = 0;

    public AllTripAdapter(Context context, ArrayList<AllTripFeed> trips) {
        this.context = context;
        this.trips = trips;
    }

    public void setOnAllTripItemClickListener(OnAllTripClickListener listener) {
        this.listener = listener;
    }

    public void updateItemsFilter(ArrayList<AllTripFeed> trips) {
        this.trips = trips;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_all_trip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AllTripFeed trip = trips.get(position);
        holder.pickup.setText(trip.getPickupArea());
        holder.drop.setText(trip.getDropArea());
        holder.date.setText(trip.getPickupDateTime());
        holder.amount.setText(context.getString(R.string.toman, trip.getAmount()));
        holder.carType.setText(trip.getTaxiType());
        holder.status.setText(context.getString(R.string.trip_status, trip.getStatus()));
        // The position is read at tap time rather than taken from the bind, so a row that moved
        // since binding still reports its current index.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.clickDetailTrip(holder.getAdapterPosition());
        });
        // Paging fires only when the very last row binds and the list is exactly full up to the
        // next page boundary. With page 0 and 10 rows, 10 == (0+1)*10 holds: the listener gets 0
        // and page becomes 1, so rebinding that row asks nothing more. If one row then arrives, 11
        // is not 20 and paging stops. A second full page would give 20 == (1+1)*10 and ask again,
        // with 1.
        if (position == trips.size() - 1 && trips.size() == (page + 1) * PAGE_SIZE && listener != null) {
            listener.scrollToLoad(page++);
        }
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView pickup, drop, date, amount, carType, status;

        Holder(View itemView) {
            super(itemView);
            pickup = itemView.findViewById(R.id.txt_pickup_area);
            drop = itemView.findViewById(R.id.txt_drop_area);
            date = itemView.findViewById(R.id.txt_date_time);
            amount = itemView.findViewById(R.id.txt_amount);
            carType = itemView.findViewById(R.id.txt_car_type);
            status = itemView.findViewById(R.id.txt_status);
        }
    }
}
