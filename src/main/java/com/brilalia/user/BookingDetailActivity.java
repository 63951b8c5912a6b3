/*
 * Fills the trip detail screen from the trip the caller left in Common.allTripFeeds, not from the
 * launching Intent. That field must be set before the screen starts, or the first getter call
 * throws a NullPointerException. Each line is a format string resource with the trip's value as
 * its one argument. TrackTruckActivity reuses all of this and adds the driver line.
 */
package com.brilalia.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalia.user.utils.AllTripFeed;
import com.brilalia.user.utils.Common;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** Shows the trip chosen in a trip list, held in Common.allTripFeeds. */
public class BookingDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        findViewById(R.id.layout_back_arrow).setOnClickListener(v -> finish());

        AllTripFeed trip = Common.allTripFeeds;
        ((TextView) findViewById(R.id.txt_pickup_area)).setText(getString(R.string.pickup_label, trip.getPickupArea()));
        ((TextView) findViewById(R.id.txt_drop_area)).setText(getString(R.string.drop_label, trip.getDropArea()));
        ((TextView) findViewById(R.id.txt_date_time)).setText(getString(R.string.date_label, trip.getPickupDateTime()));
        ((TextView) findViewById(R.id.txt_amount)).setText(getString(R.string.toman, trip.getAmount()));
        ((TextView) findViewById(R.id.txt_km)).setText(getString(R.string.km_label, trip.getKm()));
        ((TextView) findViewById(R.id.txt_car_type)).setText(getString(R.string.car_type_label, trip.getTaxiType()));
        ((TextView) findViewById(R.id.txt_status)).setText(getString(R.string.trip_status, trip.getStatus()));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept the inflation of this screen's views;
        // it has to happen here, before setContentView inflates anything.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
