/*
 * Tests the price-only form: it quotes a price for two picked places and a car type, stores the
 * quote as a price request on the backend and opens the home screen after a delay. The other tests
 * cover a car type listed after an unnamed one, an empty car-type list, a booking that cannot be
 * sent and the home button. setUp uses the same backend reset and Common loading as the
 * booking-form tests and reuses their pick helper.
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceActivityTest {
    private PriceActivity form;

    @Before
    public void setUp() throws Exception {
        Harness.backend();
        Harness.loadCarTypesAndPlaces();
        form = Robolectric.buildActivity(PriceActivity.class).setup().get();
    }

    @Test
    public void thePriceIsShownStoredAsARequestAndHomeOpensThreeSecondsLater() throws Exception {
        // pick waits for the suggestion filter before tapping the first match.
        Home2ActivityTest.pick(form, R.id.pickup, "تهران");
        Home2ActivityTest.pick(form, R.id.drop, "مشهد");
        ((Spinner) form.findViewById(R.id.spinner_car_type)).setSelection(3);
        ((TextView) form.findViewById(R.id.ton)).setText("20");
        form.findViewById(R.id.getprice).performClick();
        TextView price = form.findViewById(R.id.totleP);
        Harness.idleUntil(() -> price.getText().length() > 0);

        assertTrue(price.isShown());
        // The distance and amount come from the backend for this pair, the car type at spinner
        // position 3 and 20 tons.
        assertEquals("هزینه حمل 746.5 کیلومتر: 83,619,000 تومان", price.getText().toString());
        JSONObject request = Harness.newest(Url.loadTripPriceUrl, 1);
        assertEquals("تهران، میدان آزادی", request.getString("pickup_area"));
        assertEquals("مشهد، میدان شهدا", request.getString("drop_area"));
        assertEquals("تریلی", request.getString("taxi_type"));

        // Clearing the queue leaves the delayed screen as the only intent still to appear.
        shadowOf(form).clearNextStartedActivities(); // the location permission request
        // Nothing is started by 2.5 s, and by 3.1 s the home screen has opened, which brackets the
        // three-second delay.
        Harness.idleFor(2500);
        assertNull(shadowOf(form).peekNextStartedActivity());
        Harness.idleFor(600);
        assertEquals(HomeUserInformationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCarTypeListedAfterOneWithNoNameIsPricedWithItsOwnId() throws Exception {
        Harness.unnamedCarTypeFirst();
        form = Robolectric.buildActivity(PriceActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.pickup)).setText("اراک");
        ((TextView) form.findViewById(R.id.drop)).setText("قم");
        ((Spinner) form.findViewById(R.id.spinner_car_type)).setSelection(1);
        form.findViewById(R.id.getprice).performClick();
        Harness.idleUntil(() -> ((TextView) form.findViewById(R.id.totleP)).getText().length() > 0);

        // As on the booking form, spinner position 1 skips the unnamed entry and maps to the car
        // type with id 2.
        assertEquals("2", Harness.newest(Url.loadTripPriceUrl, 1).getString("taxi_id"));
    }

    @Test
    public void withNoCarTypesAPriceIsAskedForAndNoneShown() throws Exception {
        // An empty car-type list is set before the form is built again so its spinner has no
        // entries.
        Common.CabDetail = new JSONArray();
        form = Robolectric.buildActivity(PriceActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.pickup)).setText("اراک");
        ((TextView) form.findViewById(R.id.drop)).setText("قم");
        form.findViewById(R.id.getprice).performClick();
        // Half a second for any answer to arrive; the price field stays empty.
        Harness.settle();
        assertEquals(0, ((TextView) form.findViewById(R.id.totleP)).getText().length());
    }

    @Test
    public void aBookingThatCannotBeSentReturnsToTheForm() throws Exception {
        String addbook = Url.addbook;
        Url.addbook = Harness.nowhere();
        try {
            // box4 appears on submit, and the failed request hides it again and brings back the
            // first step b11.
            form.findViewById(R.id.submit).performClick();
            assertTrue(form.findViewById(R.id.box4).isShown());
            Harness.idleUntil(() -> !form.findViewById(R.id.box4).isShown());
            assertTrue(form.findViewById(R.id.b11).isShown());
        } finally {
            Url.addbook = addbook;
        }
    }

    @Test
    public void homeOpensThePriceRequests() {
        // On this form the home button opens the list of price requests rather than submitting.
        form.findViewById(R.id.home).performClick();
        assertEquals(AllTripPriceActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
