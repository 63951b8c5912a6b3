/*
 * Exercises the booking form: picking pickup and drop places from auto-complete lists, asking the
 * backend for a price, submitting a booking, the step buttons that switch between form and
 * summary, the cancel dialog and the hand-off to the map picker. setUp resets the backend, loads
 * car types and places into Common as the earlier screens would, then creates the form, so each
 * test starts at the first step. Results are checked on screen and by reading the newest price
 * request or booking back from the server through Harness.
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Home2ActivityTest {
    private Home2Activity form;

    @Before
    public void setUp() throws Exception {
        Harness.backend();
        Harness.loadCarTypesAndPlaces();
        // Common.CabDetail and Common.locationlist are filled before the form is built; the
        // car-type tests rebuild the form after changing CabDetail so it takes the new list.
        form = Robolectric.buildActivity(Home2Activity.class).setup().get();
    }

    /** Types the start of a place and taps the first suggestion of its drop-down list. */
    static void pick(Activity activity, int field, String typed) throws InterruptedException {
        AutoCompleteTextView view = activity.findViewById(field);
        view.setText(typed);
        // Filtering runs asynchronously, so the looper is run until the adapter holds fewer places
        // than the full list, which shows the filter for the typed text has been applied.
        Harness.idleUntil(() -> view.getAdapter().getCount() < Common.locationlist.length());
        // A throwaway ListView with the same adapter serves as the AdapterView that the item-click
        // listener receives.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(view.getAdapter());
        // Passing false sets the chosen text without starting another filter pass.
        view.setText(view.getAdapter().getItem(0).toString(), false);
        view.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    }

    private void text(int view, String text) {
        ((TextView) form.findViewById(view)).setText(text);
    }

    private boolean shown(int view) {
        return form.findViewById(view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aPricedBookingIsStoredAndTheTripsOpenEightSecondsLater() throws Exception {
        pick(form, R.id.pickup, "اراک");
        pick(form, R.id.drop, "قم");
        assertEquals("قم، میدان نبوت", ((TextView) form.findViewById(R.id.drop)).getText().toString());
        ((Spinner) form.findViewById(R.id.spinner_car_type)).setSelection(1);
        // Four tons, with the car type at spinner position 1 chosen just above.
        text(R.id.ton, "4");
        text(R.id.price, "200000000");
        form.findViewById(R.id.getprice).performClick();
        TextView price = form.findViewById(R.id.totleP);
        // The price arrives from a network thread, so the looper runs until totleP has text.
        Harness.idleUntil(() -> price.getText().length() > 0);

        // The distance and the grouped amount in toman are computed by the backend for this pair
        // of places and load.
        assertEquals("هزینه حمل 124.9 کیلومتر: 4,248,000 تومان", price.getText().toString());
        // A priced request moves the form to the summary step.
        assertTrue(shown(R.id.b15) && shown(R.id.submit) && !shown(R.id.b11));
        // The stored request carries the picked places' coordinates, which shows the picks
        // supplied latitude and longitude and not only names.
        JSONObject request = Harness.newest(Url.loadTripPriceUrl, 1);
        assertEquals("34.0917", request.getString("pickup_lat"));
        assertEquals("50.8764", request.getString("drop_longs"));

        text(R.id.des, "کارتن لوازم خانگی");
        text(R.id.dname, "مریم احمدی");
        form.findViewById(R.id.submit).performClick();
        // The waiting layer box4 appears synchronously on submit, before any answer.
        assertTrue(shown(R.id.box4));
        JSONObject booking = Harness.bookedWith("description", "کارتن لوازم خانگی");
        assertEquals("اراک، میدان شهدا", booking.getString("pickup_area"));
        assertEquals("مریم احمدی", booking.getString("dname"));
        assertEquals("کامیونت", booking.getString("taxi_type"));
        // The booked amount is the quoted 4,248,000 without separators.
        assertEquals(4248000, booking.getInt("amount"));

        // 7 000 and then 1 500 ms of virtual time bracket the delay: the form is still open at 7 s
        // and has opened AllTripActivity and finished by 8.5 s.
        Harness.idleFor(7000);
        assertFalse(form.isFinishing());
        Harness.idleFor(1500);
        assertEquals(AllTripActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    @Test
    public void anEmptyPickupOrDropIsReportedAndNothingIsSent() throws Exception {
        form.findViewById(R.id.getprice).performClick();
        // The toast appears synchronously, before any request.
        assertEquals("لطفا مبدا را مشخص کنید", ShadowToast.getTextOfLatestToast());

        text(R.id.pickup, "اراک");
        form.findViewById(R.id.getprice).performClick();
        assertEquals("لطفا مقصد را مشخص کنید", ShadowToast.getTextOfLatestToast());
        // Half a second later the newest price request is still the one with id 15 already in the
        // server's data, so neither click sent anything.
        Harness.idleFor(500);
        assertEquals("15", Harness.newest(Url.loadTripPriceUrl, 1).getString("id"));
    }

    @Test
    public void theStepButtonsSwitchBetweenTheFormAndTheSummary() {
        assertTrue(shown(R.id.b11) && !shown(R.id.b15));
        // box3 jumps straight to the summary step.
        form.findViewById(R.id.box3).performClick();
        assertTrue(shown(R.id.b15) && shown(R.id.b23) && !shown(R.id.b11));
        form.findViewById(R.id.box1).performClick();
        assertTrue(shown(R.id.b11) && shown(R.id.getprice) && !shown(R.id.submit));
    }

    @Test
    public void theOfferedPriceIsGroupedAsTyped() {
        // The field's watcher regroups the digits with commas while the text is set.
        text(R.id.priceoffer, "1234567");
        assertEquals("1,234,567", ((TextView) form.findViewById(R.id.priceoffer)).getText().toString());
    }

    @Test
    public void aBookingThatFailsOrCannotBeSentReturnsToTheFirstStep() throws Exception {
        // Place names are typed rather than picked from the suggestions; this booking is answered
        // with the form's error toast.
        text(R.id.pickup, "اراک");
        text(R.id.drop, "قم");
        // On this form the home button submits the booking, showing box4 at once.
        form.findViewById(R.id.home).performClick();
        assertTrue(shown(R.id.box4));
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("خطایی در ثبت سفارش به وجود آمده است لطفا دوباره تکرار کنید", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.b11) && shown(R.id.getprice));
        assertFalse(shown(R.id.box4));

        String addbook = Url.addbook;
        // Url.addbook is a static field, swapped for an address where nothing listens so the
        // request fails on the network; the finally block restores it for later tests in the same
        // JVM.
        Url.addbook = Harness.nowhere();
        try {
            form.findViewById(R.id.home).performClick();
            assertTrue(shown(R.id.box4));
            Harness.idleUntil(() -> !shown(R.id.box4));
            assertTrue(shown(R.id.b11));
            // The toast begins with the server_error text and may carry more after it.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(form.getString(R.string.server_error)));
        } finally {
            Url.addbook = addbook;
        }
    }

    @Test
    public void aCancelWithNoOrderToCancelIsReportedAndTheFormStays() throws Exception {
        form.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer comes from a network thread, so the looper runs until a toast exists.
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("سفارش یافت نشد", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aCarTypeListedAfterOneWithNoNameIsPricedWithItsOwnId() throws Exception {
        // The form built in setUp holds the old car-type list, so it is built again after the
        // unnamed entry is put first.
        Harness.unnamedCarTypeFirst();
        form = Robolectric.buildActivity(Home2Activity.class).setup().get();
        text(R.id.pickup, "اراک");
        text(R.id.drop, "قم");
        ((Spinner) form.findViewById(R.id.spinner_car_type)).setSelection(1);
        form.findViewById(R.id.getprice).performClick();
        Harness.idleUntil(() -> ((TextView) form.findViewById(R.id.totleP)).getText().length() > 0);

        // The spinner leaves out the unnamed entry, so its position 1 is the second named type,
        // whose id is 2, while CabDetail index 1 now holds the first named type.
        assertEquals("2", Harness.newest(Url.loadTripPriceUrl, 1).getString("taxi_id"));
    }

    @Test
    public void thePointPickedOnTheMapComesBackAsTheAddress() throws Exception {
        form.findViewById(R.id.getgps).performClick();
        // The started intent is kept so receiveResult can match the result to this request.
        Intent picker = shadowOf(form).getNextStartedActivity();
        BookAddressActivity map = Robolectric.buildActivity(BookAddressActivity.class, picker).setup().get();
        map.findViewById(R.id.bt_now).performClick();
        assertTrue(map.isFinishing());

        // Only the picker's result code is forwarded with no data; the form reads the point from
        // Common.lat and Common.lng, which bt_now stored.
        shadowOf(form).receiveResult(picker, shadowOf(map).getResultCode(), null);
        TextView pickup = form.findViewById(R.id.pickup);
        Harness.idleUntil(() -> pickup.getText().length() > 0);
        // the nearest place to the map's centre, its comma turned into a space
        assertEquals("تهران  بازار بزرگ", pickup.getText().toString());

        // backing out of the picker for the drop leaves the drop empty
        form.findViewById(R.id.getdropgps).performClick();
        picker = shadowOf(form).getNextStartedActivity();
        map = Robolectric.buildActivity(BookAddressActivity.class, picker).setup().get();
        // Backing out gives the picker a different result code, and no point is taken.
        map.onBackPressed();
        shadowOf(form).receiveResult(picker, shadowOf(map).getResultCode(), null);
        // Half a second lets any request started by the result finish, so the empty drop is not
        // just an early read.
        Harness.settle();
        assertEquals("", ((TextView) form.findViewById(R.id.drop)).getText().toString());
    }
}
