/*
 * Keeps the app's shared state in public static fields that one screen fills and a later one
 * reads. The order in which screens run therefore decides what each one finds. The fields last as
 * long as the process and start over with it. The static helpers show toasts and check
 * connectivity. SlideMenuDesign wires the calling screen's side menu to the six main screens.
 */
package com.brilalia.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brilalia.user.AllTripActivity;
import com.brilalia.user.AllTripPriceActivity;
import com.brilalia.user.ChargeMoneyActivity;
import com.brilalia.user.Home2Activity;
import com.brilalia.user.HomeUserInformationActivity;
import com.brilalia.user.PriceActivity;
import com.brilalia.user.R;
import com.special.ResideMenu.ResideMenu;

import org.json.JSONArray;

/** State shared between the screens, and the helpers they have in common. */
public class Common {
    /** Token this app sends with every request; the server knows the user by it. */
    public static String AppToken = "c7f2a9e4b1d84f3a";

    /** Car types [{cab_id, cartype}], loaded by SplashActivity. */
    public static JSONArray CabDetail;
    /** Known places [{area_title, latitude, longitude}] from the user information. */
    public static JSONArray locationlist;
    public static JSONArray Slides;
    /**
     * An int, so only whole amounts are held; the wallet screen formats it with digit grouping.
     */
    public static int MoneyAmount;

    /** Set to 1 with InActive_msg when the server refuses the user; SplashActivity then stops. */
    public static int user_InActive;
    public static String InActive_msg = "";

    /** The point picked on the map, as decimal strings; the default point until a pick. */
    public static String lat = "34.0565659", lng = "49.6141181";

    /** True while Home2Activity is to open on a price request held in allTripFeeds. */
    public static boolean bookprice;
    /** True while the price request list is up. */
    public static boolean showbookprice;
    /**
     * The trip the detail and tracking screens display; it has to be set before either starts,
     * because both read it without a null check.
     */
    public static AllTripFeed allTripFeeds;
    public static AllTripFeed tracktruck;

    public static void showMkError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void showMkSucess(Activity activity, String message, String show) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** Tells the user that a request failed, with the error's message. */
    public static void ShowHttpErrorMessage(Activity activity, String message) {
        // With a null message only the server error text shows; otherwise ": " and the message
        // follow it.
        Toast.makeText(activity, activity.getString(R.string.server_error) + (message == null ? "" : ": " + message), Toast.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, and that counts as
        // offline here.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Wires the items of both sides' menu (layout left_menu): each closes the menu and opens its screen. */
    public void SlideMenuDesign(final ResideMenu resideMenu, final Activity activity, String tag) {
        Log.d("SlideMenuDesign", tag);
        // Each direction's menu view must contain all six ids, since a missing one leaves menuItem
        // a null view and it throws; the tag is only written to the log.
        for (int direction : new int[]{ResideMenu.DIRECTION_LEFT, ResideMenu.DIRECTION_RIGHT}) {
            View menu = resideMenu.getMenuView(direction);
            menuItem(menu.findViewById(R.id.menu_home), resideMenu, activity, HomeUserInformationActivity.class);
            menuItem(menu.findViewById(R.id.menu_booking), resideMenu, activity, Home2Activity.class);
            menuItem(menu.findViewById(R.id.menu_price), resideMenu, activity, PriceActivity.class);
            menuItem(menu.findViewById(R.id.menu_trips), resideMenu, activity, AllTripActivity.class);
            menuItem(menu.findViewById(R.id.menu_price_list), resideMenu, activity, AllTripPriceActivity.class);
            menuItem(menu.findViewById(R.id.menu_wallet), resideMenu, activity, ChargeMoneyActivity.class);
        }
    }

    /**
     * The menu closes before the new screen starts, and the calling activity stays open beneath
     * it.
     */
    private static void menuItem(View item, final ResideMenu resideMenu, final Activity activity, final Class<?> screen) {
        item.setOnClickListener(v -> {
            resideMenu.closeMenu();
            activity.startActivity(new Intent(activity, screen));
        });
    }
}
