/*
 * Opens the price request list under Robolectric against the prepared backend and taps its single
 * open request into Home2Activity. Each test takes that request to an end: cancelled from the
 * form, or booked from the summary step. Each then checks both the screen that follows and the
 * backend's record through the price list endpoint.
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AllTripPriceActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.backend();
        // Car types and places are loaded as well, since these tests continue into the booking
        // form.
        Harness.loadCarTypesAndPlaces();
    }

    @Test
    public void anOpenPriceRequestIsCancelledFromItsFormAndHomeOpens() throws Exception {
        AllTripPriceActivity requests = Robolectric.buildActivity(AllTripPriceActivity.class).setup().get();
        RecyclerView list = requests.findViewById(R.id.recycle_all_trip);
        // Waiting for the adapter and then settling gives the first load time to bind row 0 before
        // it is tapped.
        Harness.idleUntil(() -> list.getAdapter() != null);
        Harness.settle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Home2Activity form = Robolectric.buildActivity(Home2Activity.class, shadowOf(requests).getNextStartedActivity()).setup().get();

        form.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog's positive button, the form must finish and open home.
        Harness.idleUntil(form::isFinishing);
        assertEquals(HomeUserInformationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // the request has left the open tab
        assertEquals(0, new JSONObject(Harness.post(Url.loadTripPriceUrl, "off=0&tab=1")).getJSONArray("all_trip").length());
    }

    @Test
    public void anOpenPriceRequestIsBookedFromItsSummaryStep() throws Exception {
        ActivityController<AllTripPriceActivity> screen = Robolectric.buildActivity(AllTripPriceActivity.class).setup();
        AllTripPriceActivity requests = screen.get();
        RecyclerView list = requests.findViewById(R.id.recycle_all_trip);
        Harness.idleUntil(() -> list.getAdapter() != null);
        Harness.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("اراک، میدان شهدا", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_pickup_area)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(requests).getNextStartedActivity();
        assertEquals(Home2Activity.class.getName(), intent.getComponent().getClassName());
        // The tap sets Common.bookprice, so the form opens on that request at its summary step,
        // with b15 shown and b11 hidden.
        assertTrue(Common.bookprice);
        Home2Activity form = Robolectric.buildActivity(Home2Activity.class, intent).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.b15).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.b11).getVisibility());

        ((TextView) form.findViewById(R.id.dname)).setText("مریم احمدی");
        form.findViewById(R.id.submit).performClick();
        // The booking is looked up by the name just typed, and the form is then given 8 seconds of
        // idle time to close after submitting.
        JSONObject booking = Harness.bookedWith("dname", "مریم احمدی");
        Harness.idleFor(8000);
        assertTrue(form.isFinishing());

        // The booking must carry the request's places and its amount, 3500000, unchanged.
        assertEquals("اراک، میدان شهدا", booking.getString("pickup_area"));
        assertEquals("قم، میدان نبوت", booking.getString("drop_area"));
        assertEquals(3500000, booking.getInt("amount"));
        // booked, the request has left the open tab
        assertEquals("4", Harness.newest(Url.loadTripPriceUrl, 0).getString("status"));

        // back on the list, the emptied tab shows its empty state, not the booked request
        screen.pause().resume();
        // After the pause and resume the list has reloaded; with its one request booked, the open
        // tab must show the empty state instead of rows.
        Harness.idleUntil(() -> requests.findViewById(R.id.layout_no_recourd_found).isShown());
        assertFalse(list.isShown());
    }
}
