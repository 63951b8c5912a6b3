/*
 * Drives the map address picker under Robolectric against the local backend server: typing a place
 * name fills a list ordered by distance from the map centre, the saved-address button fills a
 * second list, and tapping a row in either list recentres the map. Each test opens a fresh picker
 * through open() after setUp has reset the server and the shared Common fields. Location tests
 * grant the permission and feed a GPS fix through the shadow LocationManager, before or after
 * opening, then read the map's focal point back. Confirming copies the centre into Common.lat and
 * Common.lng and finishes the picker.
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilalia.user.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.neshan.core.LngLat;
import org.neshan.ui.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookAddressActivityTest {
    private BookAddressActivity picker;

    @Before
    public void setUp() throws Exception {
        Harness.backend();
    }

    private void open() {
        // setup() takes the activity through create, start and resume. The 100 ms of virtual
        // looper time lets work posted during start-up run before any assertion.
        picker = Robolectric.buildActivity(BookAddressActivity.class).setup().get();
        Harness.idleFor(100);
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's GPS, switched on, reports this position. */
    private static void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix carries the current time, and the provider is switched on before the position is
        // simulated, so the shadow LocationManager has an enabled GPS provider whose latest fix is
        // this one.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations()).simulateLocation(fix);
    }

    private void assertCentre(double lat, double lng) {
        // The map gives its centre as a LngLat, where X is the longitude and Y the latitude, so
        // the two reads are crossed against the arguments; the tolerance is 1e-6 degrees.
        LngLat centre = ((MapView) picker.findViewById(R.id.map)).getFocalPointPosition();
        assertEquals(lat, centre.getY(), 1e-6);
        assertEquals(lng, centre.getX(), 1e-6);
    }

    private RecyclerView listed(int list, int rows) throws InterruptedException {
        RecyclerView view = picker.findViewById(list);
        // The adapter is set and filled only when a network answer reaches the main looper, so the
        // looper is run until the row count matches. The extra 100 ms lets the RecyclerView lay
        // out those rows.
        Harness.idleUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        Harness.idleFor(100);
        return view;
    }

    private static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this is
        // only called on a list returned by listed().
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_location_name)).getText().toString();
    }

    @Test
    public void aFoundPlaceMovesTheMapAndItsCentreIsHandedBack() throws Exception {
        open();
        TextView search = picker.findViewById(R.id.edt_pickup_location);
        // Setting the text starts the search; the backend answers this query with two places.
        search.setText("تهران");
        RecyclerView found = listed(R.id.recycle_pickup_location, 2);
        // nearest to the map's centre first
        assertEquals("تهران، بازار بزرگ", row(found, 0));
        assertEquals("تهران، میدان آزادی", row(found, 1));

        // Tapping the second row moves the map to that place and hides the result layout.
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        Harness.idleFor(300);
        assertCentre(35.6997, 51.3380);
        assertEquals(View.GONE, picker.findViewById(R.id.layout_pickup_drag_location).getVisibility());

        picker.findViewById(R.id.bt_now).performClick();
        // bt_now stores the centre in Common as strings, hence the parsing, and then finishes the
        // picker.
        assertEquals(35.6997, Double.parseDouble(Common.lat), 1e-6);
        assertEquals(51.3380, Double.parseDouble(Common.lng), 1e-6);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void oneTypedCharacterHidesTheList() throws Exception {
        open();
        TextView search = picker.findViewById(R.id.edt_pickup_location);
        search.setText("اراک");
        listed(R.id.recycle_pickup_location, 2);
        assertTrue(picker.findViewById(R.id.layout_pickup_drag_location).isShown());

        // Going down to a single character hides the result layout at once, with no looper run or
        // network answer in between.
        search.setText("ا");
        assertEquals(View.GONE, picker.findViewById(R.id.layout_pickup_drag_location).getVisibility());
    }

    @Test
    public void theSavedAddressesAreListedAndARowMovesTheMap() throws Exception {
        open();
        // This button shows the saved-address list instead of the search results.
        picker.findViewById(R.id.img_pickup_location).performClick();
        RecyclerView saved = listed(R.id.recycle_address_location, 2);
        assertTrue(saved.isShown());
        assertEquals("انبار مرکزی اراک", row(saved, 0));

        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertCentre(34.08, 49.70);
        assertEquals(View.GONE, picker.findViewById(R.id.layout_address_location).getVisibility());
    }

    @Test
    public void theDeviceFixCentresTheMapAndTheMarkerButtonReturnsToIt() throws Exception {
        // The permission and the fix are both in place before open(), so the picker finds the fix
        // while starting and centres on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fixAt(34.64, 50.87);

        open();
        assertCentre(34.64, 50.87);

        ((MapView) picker.findViewById(R.id.map)).setFocalPointPosition(new LngLat(51.0, 35.0), 0);
        // The map was moved away just before, so this tap has to bring the centre back to the fix.
        picker.findViewById(R.id.home_marker_iv).performClick();
        Harness.idleFor(100);
        assertCentre(34.64, 50.87);
    }

    @Test
    public void aGrantAfterOpeningLeavesTheMapWhereItWas() {
        open();
        ((MapView) picker.findViewById(R.id.map)).setFocalPointPosition(new LngLat(51.0, 35.0), 0);

        // No fix is simulated in this test, so a grant delivered after opening must leave the
        // centre at the point set just above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The request code 1001 and the granted result are handed straight to the activity's
        // callback.
        picker.onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Harness.idleFor(100);
        assertCentre(35.0, 51.0);
    }

    @Test
    public void withoutAFixTheDefaultPointStaysAndTheMenuButtonCloses() {
        open();
        // A whole second of virtual time passes so any delayed location work has run; the map
        // keeps its starting centre.
        Harness.idleFor(1000);
        assertCentre(35.164676, 53.529929);

        // The menu-button layout closes the picker without storing a point.
        picker.findViewById(R.id.layout_slidemenu).performClick();
        assertTrue(picker.isFinishing());
    }
}
