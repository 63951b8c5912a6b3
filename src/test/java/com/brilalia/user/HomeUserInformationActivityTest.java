/*
 * Tests the home screen that loads the user's balance, the place list and the slides from the
 * backend, its tiles and call button, the side menu and the answer to the location permission
 * request. setUp nulls Common.locationlist and Common.Slides, so open() can tell this screen's own
 * requests have finished by waiting until both are set again. Screens opened by clicks are read
 * from the shadow's queue of started intents.
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;
import com.smarteist.autoimageslider.SliderView;
import com.special.ResideMenu.ResideMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeUserInformationActivityTest {
    private HomeUserInformationActivity home;

    @Before
    public void setUp() throws Exception {
        Harness.backend();
        Common.locationlist = null;
        Common.Slides = null;
    }

    private void open() throws InterruptedException {
        home = Robolectric.buildActivity(HomeUserInformationActivity.class).setup().get();
        Harness.idleUntil(() -> Common.locationlist != null && Common.Slides != null);
    }

    private String opened() {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheBalancePlacesAndSlidesFromTheServer() throws Exception {
        open();
        // 2 500 ms of virtual time lets the balance text and the first slide be bound.
        Harness.idleFor(2500);

        assertEquals("1250000 تومان ", ((TextView) home.findViewById(R.id.txt_bounce_home)).getText().toString());
        // The balance is kept in Common.MoneyAmount as a number and shown here without grouping.
        assertEquals(1250000, Common.MoneyAmount);
        assertEquals(12, Common.locationlist.length());
        assertEquals("اراک، میدان شهدا", Common.locationlist.getJSONObject(0).getString("area_title"));
        SliderView slider = home.findViewById(R.id.imageSlider);
        assertEquals("ده درصد تخفیف اولین سفر", ((TextView) slider.findViewById(R.id.txt_slide)).getText().toString());
        // After five more seconds the slider has advanced by itself to page 1.
        Harness.idleFor(5000);
        assertEquals(1, slider.getCurrentPagePosition());
        assertEquals("بیمه بار با هر سفارش", ((TextView) slider.findViewById(R.id.txt_slide)).getText().toString());
    }

    @Test
    public void eachTileWithABodyOpensItsScreen() throws Exception {
        open();
        int[] tiles = {R.id.home_taxilist, R.id.home_ride, R.id.wallet, R.id.home_food, R.id.home_bar, R.id.home_mart};
        // The two arrays are paired by index: tile i must open screens[i], and two tiles open
        // ChargeMoneyActivity.
        Class<?>[] screens = {Home2Activity.class, AllTripActivity.class, ChargeMoneyActivity.class, ChargeMoneyActivity.class,
                AllTripPriceActivity.class, PriceActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            assertEquals(screens[i].getName(), opened());
        }
        home.findViewById(R.id.layout_call).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Url.phone, dial.getDataString());
    }

    @Test
    public void aFailedRequestShowsTheServerError() throws Exception {
        String address = Url.UserInformation;
        // Port 1 on the loopback address has nothing listening, so the request fails; the finally
        // block restores the address.
        Url.UserInformation = "http://127.0.0.1:1/user_information";
        try {
            home = Robolectric.buildActivity(HomeUserInformationActivity.class).setup().get();
            Harness.idleUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            Url.UserInformation = address;
        }
        assertEquals(home.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedLocationPermissionIsExplained() throws Exception {
        open();
        // The denial is handed straight to the callback with the activity's own request code.
        home.onRequestPermissionsResult(HomeUserInformationActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("برای اجرای برنامه"));
    }

    @Test
    public void theMenuOpensClosesOnBackAndOpensItsScreens() throws Exception {
        open();
        // the menu button opens the right side
        View menu = home.resideMenu.getMenuView(ResideMenu.DIRECTION_RIGHT).findViewById(R.id.menu_trips);
        assertFalse(menu.isShown());

        home.findViewById(R.id.layout_slidemenu).performClick();
        assertTrue(menu.isShown());
        // The first back press closes the open menu instead of the activity.
        home.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(home.isFinishing());

        home.findViewById(R.id.layout_slidemenu).performClick();
        // Tapping a menu item closes the menu and opens its screen.
        menu.performClick();
        assertFalse(menu.isShown());
        assertEquals(AllTripActivity.class.getName(), opened());
    }

    @Test
    public void theWalletShowsTheBalance() throws Exception {
        open();
        // The wallet is created after open(), so Common.MoneyAmount already holds the loaded
        // balance, which it shows with separators.
        ChargeMoneyActivity wallet = Robolectric.buildActivity(ChargeMoneyActivity.class).setup().get();

        assertEquals("1,250,000 تومان", ((TextView) wallet.findViewById(R.id.txt_balance)).getText().toString());
    }
}
