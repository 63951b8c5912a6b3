/*
 * Runs the parent's whole detail setup first, then retitles the screen and fills and shows the
 * driver line, which the shared layout leaves hidden on the plain detail screen.
 */
package com.brilalia.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilalia.user.utils.Common;

/** A trip in transit (status 3, 7 or 8): its detail, with the driver's. */
public class TrackTruckActivity extends BookingDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.track_truck);
        TextView driver = findViewById(R.id.txt_driver_detail);
        driver.setText(getString(R.string.driver_label, Common.allTripFeeds.getDriverDetail()));
        driver.setVisibility(View.VISIBLE);
    }
}
