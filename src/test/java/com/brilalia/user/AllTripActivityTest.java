/*
 * Drives AllTripActivity under Robolectric against the backend prepared before each test and
 * checks what the screen shows. The assertions rest on that backend's data: the current tab holds
 * one full page of 10 bookings plus one more, and the other tab holds 3 finished ones.
 * Asynchronous loads are awaited with Harness.idleUntil on a condition. Rows are read through
 * their view holders.
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllTripActivityTest {
    private AllTripActivity trips;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Harness.backend();
    }

    private void open() throws InterruptedException {
        trips = Robolectric.buildActivity(AllTripActivity.class).setup().get();
        list = trips.findViewById(R.id.recycle_all_trip);
        // One page is 10 rows, the adapter's page size, so a freshly opened screen must show
        // exactly 10.
        waitForRows(10);
    }

    private void waitForRows(int rows) throws InterruptedException {
        // Checking for the adapter first keeps the poll from throwing before one is set.
        Harness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        Harness.settle();
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    private String row(int position, int view) {
        // findViewHolderForAdapterPosition returns null for rows that aren't laid out, so the row
        // is scrolled to and the layout is given time to run first.
        list.scrollToPosition(position);
        Harness.idleFor(100);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(view)).getText().toString();
    }

    private Intent tap(int position) {
        list.scrollToPosition(position);
        Harness.idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap starts nothing for real; the shadow records the Intent, which the tests then use
        // to build the next screen.
        return shadowOf(trips).getNextStartedActivity();
    }

    @Test
    public void theCurrentTabListsCurrentBookingsNewestFirstAndTheOtherTabFinishedOnes() throws Exception {
        open();
        // Tab 1, current bookings, is the one selected on open.
        assertEquals(1, ((TabLayout) trips.findViewById(R.id.taborder)).getSelectedTabPosition());
        assertEquals("تهران، میدان آزادی", row(0, R.id.txt_pickup_area));
        assertEquals("9,000,000 تومان", row(0, R.id.txt_amount));

        ((TabLayout) trips.findViewById(R.id.taborder)).getTabAt(0).select();
        waitForRows(3);
        assertEquals("شیراز، دروازه قرآن", row(0, R.id.txt_pickup_area));
        assertEquals("وضعیت: 5", row(1, R.id.txt_status));
    }

    @Test
    public void aTabWithNoBookingsShowsTheEmptyStateInPlaceOfTheOtherTabsRows() throws Exception {
        JSONArray current;
        // Each request returns at most one page, so pages are deleted until the current tab
        // answers empty.
        while ((current = new JSONObject(Harness.post(Url.loadTripUrl, "off=0&tab=1")).getJSONArray("all_trip")).length() > 0) {
            for (int i = 0; i < current.length(); i++) {
                Harness.post(Url.deleteCabUrl, "booking_id=" + current.getJSONObject(i).getString("id"));
            }
        }
        trips = Robolectric.buildActivity(AllTripActivity.class).setup().get();
        list = trips.findViewById(R.id.recycle_all_trip);
        TabLayout tabs = trips.findViewById(R.id.taborder);
        tabs.getTabAt(0).select();
        // Tab 0 must show a full page of 10 rows here, so the empty state stays hidden while the
        // list has rows.
        waitForRows(10);
        assertFalse(trips.findViewById(R.id.layout_no_recourd_found).isShown());

        tabs.getTabAt(1).select();
        // Switching to the emptied tab must replace the rows with the empty state rather than
        // leave tab 0's rows in the list.
        Harness.idleUntil(() -> trips.findViewById(R.id.layout_no_recourd_found).isShown());
        assertFalse(list.isShown());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageAndPullToRefreshStartsAgain() throws Exception {
        open();
        list.scrollToPosition(9);
        // Binding row 9, the last of a full page, asks for the next page. The backend sends one
        // more booking, so the count settles at 11, and because that page is short no further
        // request follows.
        waitForRows(11);
        assertEquals("اراک، شهرک صنعتی قطب", row(10, R.id.txt_pickup_area));

        SwipeRefreshLayout swipe = trips.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is private, so it is read by reflection and called directly in
        // place of a pull gesture; the refresh must start over at one page of 10.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitForRows(10);
    }

    @Test
    public void aTripInTransitOpensTrackingAndAnotherTheDetail() throws Exception {
        open();
        // The detail screen is built from the recorded Intent, but the trip it shows comes from
        // Common.allTripFeeds, set by the tap.
        Intent detail = tap(0);
        assertEquals(BookingDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookingDetailActivity screen = Robolectric.buildActivity(BookingDetailActivity.class, detail).setup().get();
        assertEquals("مبدا: تهران، میدان آزادی", ((TextView) screen.findViewById(R.id.txt_pickup_area)).getText().toString());
        assertEquals("مقصد: اراک، شهرک صنعتی قطب", ((TextView) screen.findViewById(R.id.txt_drop_area)).getText().toString());
        assertFalse(screen.findViewById(R.id.txt_driver_detail).isShown());

        // Row 1 has status 3, a trip in transit, so its tap opens tracking, which shows the driver
        // line that the detail screen kept hidden.
        Intent tracking = tap(1);
        assertEquals(TrackTruckActivity.class.getName(), tracking.getComponent().getClassName());
        TrackTruckActivity truck = Robolectric.buildActivity(TrackTruckActivity.class, tracking).setup().get();
        assertEquals("مبدا: اراک، میدان شهدا", ((TextView) truck.findViewById(R.id.txt_pickup_area)).getText().toString());
        assertEquals("راننده: مجید کاظمی، ۵۳ ص ۶۲۷ ایران ۴۷", ((TextView) truck.findViewById(R.id.txt_driver_detail)).getText().toString());
        assertEquals("وضعیت: 3", ((TextView) truck.findViewById(R.id.txt_status)).getText().toString());
        truck.findViewById(R.id.layout_back_arrow).performClick();
        assertTrue(truck.isFinishing());
    }

    @Test
    public void aRefusedUserIsSentToTheSplashWithTheMessage() throws Exception {
        // The backend refuses this token: the screen must toast the refusal, finish and open the
        // splash, which then shows the same text and goes no further.
        Common.AppToken = "unknown";
        trips = Robolectric.buildActivity(AllTripActivity.class).setup().get();
        Harness.idleUntil(trips::isFinishing);

        String message = "کاربر شناخته نشد، لطفا دوباره وارد شوید";
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        Intent splash = shadowOf(trips).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity screen = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(message, ((TextView) screen.findViewById(R.id.txt_splash_message)).getText().toString());
    }

    @Test
    public void theFilterDialogOpensAndItsCancelClosesIt() throws Exception {
        open();
        trips.findViewById(R.id.layout_filter).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.layout_calcel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After cancel, the background layer must be gone again as well.
        assertEquals(View.GONE, trips.findViewById(R.id.layout_background).getVisibility());
    }
}
