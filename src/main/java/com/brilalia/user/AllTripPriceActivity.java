/*
 * Shows the signed-in user's trips with their prices, loaded page by page from the server for
 * whichever tab is selected. Every load goes through FilterAllTrips: the first load in onCreate, a
 * tab change, a swipe refresh, onResume and the adapter's scrollToLoad callback all call it. A
 * page-0 reply starts a new list and adapter, and later pages are appended to that list. Tapping a
 * row puts the row in Common.allTripFeeds and opens Home2Activity. Common.showbookprice is true
 * from onCreate until the activity is destroyed or left by the back button.
 */
package com.brilalia.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.brilalia.user.adapter.AllTripAdapter;
import com.brilalia.user.utils.AllTripFeed;
import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTripPriceActivity extends AppCompatActivity implements AllTripAdapter.OnAllTripClickListener {

    SharedPreferences userPref;
    RelativeLayout layout_slidemenu, layout_background, layout_no_recourd_found;
    TextView txt_all_trip;
    RelativeLayout layout_filter, layout_back_arrow;
    RecyclerView recycle_all_trip;
    /**
     * Rows of every page received so far for the current tab. A successful page-0 reply replaces
     * the list, and later pages add to it.
     */
    ArrayList<AllTripFeed> allTripArray;
    AllTripAdapter allTripAdapter;
    private RecyclerView.LayoutManager AllTripLayoutManager;
    LinearLayout layout_recycleview;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Position of the selected tab, held as text because it is posted unchanged as the "tab"
     * parameter. The starting value "1" must match the tab selected in onCreate.
     */
    private String Select_tab = "1";
    AlertDialog filterDialog;
    AllTripFeed SelTripFeeds;
    String driver_accept, driver_accept1;
    CheckBox chk_all, chk_pen_book, chk_com_book, chk_drv_reject, chk_drv_accept, chk_user_reject;
    boolean checkAllClick = false;
    String FilterString = "";
    Boolean padding_book = false;
    Common common = new Common();
    RotateLoading cusRotateLoading;
    Dialog ProgressDialog;

    ResideMenu resideMenu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_trip_price);

        // Other screens can read this flag to tell that the trip-price list is open. onDestroy and
        // onBackPressed set it back to false.
        Common.showbookprice =true;

        layout_slidemenu = (RelativeLayout) findViewById(R.id.layout_slidemenu);
        txt_all_trip = (TextView) findViewById(R.id.txt_all_trip);
        layout_filter = (RelativeLayout) findViewById(R.id.layout_filter);
        layout_back_arrow = (RelativeLayout) findViewById(R.id.layout_back_arrow);
        recycle_all_trip = (RecyclerView) findViewById(R.id.recycle_all_trip);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pulling down reloads page 0 of the current tab, so the list is rebuilt from scratch.
        swipe_refresh_layout.setOnRefreshListener(() -> FilterAllTrips(0, ""));
        layout_background = (RelativeLayout) findViewById(R.id.layout_background);
        layout_no_recourd_found = (RelativeLayout) findViewById(R.id.layout_no_recourd_found);
        layout_recycleview = (LinearLayout) findViewById(R.id.layout_recycleview);

        userPref = PreferenceManager.getDefaultSharedPreferences(AllTripPriceActivity.this);

        AllTripLayoutManager = new LinearLayoutManager(AllTripPriceActivity.this);
        recycle_all_trip.setLayoutManager(AllTripLayoutManager);

        ProgressDialog = new Dialog(AllTripPriceActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);

        cusRotateLoading = (RotateLoading) ProgressDialog.findViewById(R.id.rotateloading_register);

        layout_back_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // When the intent has no extras at all, driver_accept1 stays null. When extras exist but
        // lack the key, it becomes "false".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            driver_accept1 = extras.getString("driver_accept", "false");
        }

        FilterAllTrips(0, "");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.taborder);
        // The tab is selected before the listener is added, so this selection starts no request.
        // The page-0 load just above covers it.
        tabLayout.getTabAt(1).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab change reloads from page 0. Replies for the previous tab are then
                // dropped inside the callback because they no longer match Select_tab.
                Select_tab = String.valueOf(tab.getPosition());
                Log.d("tab.getPosition", String.valueOf(tab.getPosition()));
                FilterAllTrips(0, "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The filter dialog is built once here and shown again on each tap. The transparent window
        // background lets the dialog layout's own shape show.
        final AlertDialog.Builder builder = new AlertDialog.Builder(AllTripPriceActivity.this);
        View dialogview = getLayoutInflater().inflate(R.layout.all_trip_filter_dialog, null, false);
        builder.setView(dialogview);
        filterDialog = builder.create();
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                filterDialog.show();
            }
        });

        RelativeLayout layout_calcel = (RelativeLayout) dialogview.findViewById(R.id.layout_calcel);
        layout_calcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling also hides layout_background before closing the dialog.
                layout_background.setVisibility(View.GONE);
                filterDialog.cancel();
            }
        });

        // The same left_menu layout is given for both sides. Left swipes are disabled, and the
        // slide-menu button opens the menu from the right.
        resideMenu = new ResideMenu(AllTripPriceActivity.this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);

        common.SlideMenuDesign(resideMenu, AllTripPriceActivity.this, "all trip price");

        layout_slidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                } else {
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                }
            }
        });

    }

    /**
     * Posts the page offset, the selected tab and Common.AppToken, then handles the reply on the
     * callback. An off of 0 rebuilds the list and adapter, and any other off adds rows to the list
     * already held.
     */
    public void FilterAllTrips(int off, String isFilter) {

        Builders.Any.B ionBuilder = Ion.with(AllTripPriceActivity.this)
                .load(Url.loadTripPriceUrl)
                .setTimeout(60 * (60 * 1000));

        ionBuilder.setBodyParameter("off", String.valueOf(off));
        ionBuilder.setBodyParameter("tab", Select_tab);
        // Copies the tab at request time, so the reply can be checked against the tab selected
        // when it arrives.
        final String tab = Select_tab;
        ionBuilder.setBodyParameter("app_token", Common.AppToken);

        ionBuilder.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {

                // The progress dialog and spinner are stopped before the tab check, so they stop
                // even for a reply that is then dropped.
                ProgressDialog.cancel();
                cusRotateLoading.stop();
                // A reply for a tab left since it was asked for would replace the rows of the tab
                // now selected.
                if (!tab.equals(Select_tab)) return;
                if (e == null) {

                    try {

                        JSONObject ob = new JSONObject(result);

                        Log.d("loadTripsUrl", "loadTripsUrl filter two= " + ob.getString("status") + "==" + ob);

                        if (ob.getString("status").equals("success")) {

                            // The new list starts when the answer arrives, so the two page-0 loads
                            // of onCreate and onResume do not list the same requests twice.
                            if (off == 0) {
                                allTripArray = new ArrayList<>();
                            }

                            recycle_all_trip.setEnabled(true);

                            // The value is read as text and parsed again, so an embedded JSON
                            // array works as well as a string holding one.
                            JSONArray array = new JSONArray(ob.getString("all_trip"));

                            for (int i = 0; i < array.length(); i++) {

                                JSONObject arrayobject = array.getJSONObject(i);
                                AllTripFeed allTripFeed = new AllTripFeed();
                                allTripFeed.setBookingId(arrayobject.getString("id"));
                                allTripFeed.setDropArea(arrayobject.getString("drop_area"));
                                allTripFeed.setPickupArea(arrayobject.getString("pickup_area"));
                                allTripFeed.setTaxiType(arrayobject.getString("taxi_type"));
                                allTripFeed.settaxiid(arrayobject.getString("taxi_id"));
                                allTripFeed.setPickupDateTime(arrayobject.getString("book_create_date_time"));
                                // getInt drops any fraction, and the pattern groups by thousands.
                                // For example, 1250000 becomes "1,250,000" in a locale that uses
                                // commas.
                                DecimalFormat decim = new DecimalFormat("###,###,###");
                                allTripFeed.setAmount(decim.format(arrayobject.getInt("amount")));
                                allTripFeed.setCarIcon(arrayobject.getString("icon"));
                                allTripFeed.setKm(arrayobject.getString("km"));
                                allTripFeed.setStatus(arrayobject.getString("status"));
                                allTripFeed.setApproxTime(arrayobject.getString("approx_time"));
                                allTripFeed.setPickLat(arrayobject.getString("pickup_lat"));
                                allTripFeed.setPickLng(arrayobject.getString("pickup_longs"));
                                allTripFeed.setDropLat(arrayobject.getString("drop_lat"));
                                allTripFeed.setDropLng(arrayobject.getString("drop_longs"));
                                allTripFeed.setPaymentType(arrayobject.getString("payment_type"));
                                // Keeps the whole row as JSON text, including fields not copied
                                // into the setters above.
                                allTripFeed.setbook(arrayobject.toString());

                                allTripArray.add(allTripFeed);
                            }

                            // An empty later page changes no views; an empty first page shows the
                            // empty state in place of the previous tab's rows.
                            if (allTripArray != null && allTripArray.size() > 0) {

                                layout_recycleview.setVisibility(View.VISIBLE);
                                layout_no_recourd_found.setVisibility(View.GONE);

                                // Only page 0 creates a new adapter and ends the swipe-refresh
                                // spinner. For later pages the existing adapter receives the
                                // longer list.
                                if (off == 0) {
                                    allTripAdapter = new AllTripAdapter(AllTripPriceActivity.this, allTripArray);
                                    recycle_all_trip.setAdapter(allTripAdapter);
                                    allTripAdapter.setOnAllTripItemClickListener(AllTripPriceActivity.this);
                                    swipe_refresh_layout.setRefreshing(false);
                                }

                                // Every page passes the full accumulated list, not just the new
                                // rows.
                                allTripAdapter.updateItemsFilter(allTripArray);
                                if (swipe_refresh_layout != null) {
                                    swipe_refresh_layout.setEnabled(true);
                                }
                            } else if (off == 0) {
                                layout_recycleview.setVisibility(View.GONE);
                                layout_no_recourd_found.setVisibility(View.VISIBLE);
                                swipe_refresh_layout.setRefreshing(false);
                            }

                        } else if (ob.getString("status").equals("false")) {

                            // A "false" status marks the user inactive in Common with the server's
                            // message. It then returns to SplashActivity, clearing the activities
                            // above it, and closes this screen.
                            Common.user_InActive = 1;
                            Common.InActive_msg = ob.getString("message");
                            Toast.makeText(AllTripPriceActivity.this, ob.getString("message").trim(), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(AllTripPriceActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();

                        } else if (ob.getString("status").equals("failed")) {

                            // A "failed" status only shows the message, and the list stays as it
                            // was. Any other status changes nothing.
                            Toast.makeText(AllTripPriceActivity.this, ob.getString("message").trim(), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e1) {
                        // A parse error or missing field ends handling of that reply. Rows already
                        // added to allTripArray before the error stay in the list.
                        e1.printStackTrace();
                    }
                } else {
                    // Errors from the request itself are shown through Common.ShowHttpErrorMessage
                    // rather than a toast.
                    Common.ShowHttpErrorMessage(AllTripPriceActivity.this, e.getMessage());
                }
            }
        });
    }

    @Override
    public void scrollToLoad(int itemcount) {
        Log.d("scrollToLoad", String.valueOf(itemcount));
        // Requests the next page with off set to the adapter's count plus one. For example, 10
        // shown rows give off 11, which the append branch then handles.
        FilterAllTrips(itemcount + 1, "");
    }

    /**
     * Puts the tapped row in Common.allTripFeeds and sets Common.bookprice, then opens
     * Home2Activity with the position and booking id. The size check avoids reading an empty list.
     */
    @Override
    public void clickDetailTrip(int position) {

        if (allTripArray.size() > 0) {

            Common.allTripFeeds = allTripArray.get(position);

            // Statuses "3", "7" and "8" take the first branch, but both branches start
            // Home2Activity with the same extras.
            if (Common.allTripFeeds.getStatus().equals("3") || Common.allTripFeeds.getStatus().equals("7") || Common.allTripFeeds.getStatus().equals("8")) {
                Intent intent = new Intent(AllTripPriceActivity.this, Home2Activity.class);
                intent.putExtra("Position", position);
                intent.putExtra("id",Common.allTripFeeds.getBookingId());
                Common.bookprice =true;

                startActivity(intent);

            } else {
                Intent intent = new Intent(AllTripPriceActivity.this, Home2Activity.class);
                intent.putExtra("Position", position);
                Common.bookprice =true;
                intent.putExtra("id",Common.allTripFeeds.getBookingId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void tripCancel(int position) {
    }

    /**
     * Redraws the slide menu with the "all trip" label and reloads page 0. Coming back from
     * Home2Activity therefore shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        common.SlideMenuDesign(resideMenu, AllTripPriceActivity.this, "all trip");

        FilterAllTrips(0, "filter");
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Common.showbookprice =false;
        layout_slidemenu = null;
        txt_all_trip = null;
        layout_filter = null;
        swipe_refresh_layout = null;
        layout_background = null;
        layout_no_recourd_found = null;
        layout_recycleview = null;
        chk_all = null;
        chk_pen_book = null;
        chk_com_book = null;
        chk_drv_reject = null;
        chk_user_reject = null;
        allTripAdapter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An open side menu is only closed. Otherwise the flag is cleared and the normal back action
     * runs.
     */
    public void onBackPressed() {

        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else {
            Common.showbookprice =false;
            super.onBackPressed();
        }
    }

    /**
     * Wraps the base context with ViewPump, so its inflation interceptors apply to the views of
     * this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
