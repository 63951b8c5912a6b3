/*
 * Shows a paged, pull-to-refresh list of trips, split by a tab bar whose selected position is sent
 * to the server with each request. FilterAllTrips posts the page offset, tab and app token through
 * Ion and parses the JSON reply into AllTripFeed rows. A reply for offset 0 replaces the list and
 * adapter, while any other offset appends to it. The adapter calls back into scrollToLoad for more
 * rows and into clickDetailTrip to open a trip. Select_tab, allTripArray and allTripAdapter are
 * shared between the UI listeners and the network callback, and a reply is dropped if the tab
 * changed after its request went out.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the adapter's listener lets AllTripAdapter call clickDetailTrip, tripCancel and
 * scrollToLoad on this activity once it is registered in the offset-0 success branch.
 */
public class AllTripActivity extends AppCompatActivity implements AllTripAdapter.OnAllTripClickListener {


    RelativeLayout layout_slidemenu,layout_filter,layout_back_arrow,layout_background,layout_no_recourd_found;
    TextView txt_all_trip;
    SwipeRefreshLayout swipe_refresh_layout;
    LinearLayout layout_recycleview;
    RecyclerView recycle_all_trip;

    CheckBox chk_all,chk_pen_book,chk_com_book,chk_drv_accept,chk_drv_reject,chk_user_reject;

    private RecyclerView.LayoutManager AllTripLayoutManager;

    AlertDialog filterDialog;

    Dialog ProgressDialog;
    RotateLoading cusRotateLoading;
    AllTripAdapter allTripAdapter;
    boolean checkAllClick=false;
    /**
     * driver_accept1 is filled only from the launching intent's "driver_accept" extra, with
     * "false" as its default, and stays null when the intent has no extras.
     */
    String driver_accept,driver_accept1,FilterString="";
    SharedPreferences userPref;

    ResideMenu resideMenu;

    /**
     * Set to true when the first booking of a successful page has status 3, 7 or 8; nothing in
     * this class sets it back to false.
     */
    Boolean padding_book=false;

    Common common=new Common();

    /**
     * Holds the tab position as text and is sent as the "tab" parameter. It starts at "1" because
     * the tab at index 1 is selected in onCreate before the listener exists, so that selection
     * never updates this field itself.
     */
    private String Select_tab = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_trip);
        // Both shared flags in Common are cleared each time this screen is created.
        Common.bookprice=Common.showbookprice=false;
        layout_slidemenu=(RelativeLayout)findViewById(R.id.layout_slidemenu);
        txt_all_trip=(TextView)findViewById(R.id.txt_all_trip);
        layout_filter=(RelativeLayout)findViewById(R.id.layout_filter);
        layout_back_arrow=(RelativeLayout)findViewById(R.id.layout_back_arrow);
        recycle_all_trip=(RecyclerView)findViewById(R.id.recycle_all_trip);
        swipe_refresh_layout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh reloads from offset 0 for the current tab; the refresh spinner is
        // cleared in the offset-0 branches of the reply callback.
        swipe_refresh_layout.setOnRefreshListener(() -> FilterAllTrips(0, FilterString));
        layout_background=(RelativeLayout)findViewById(R.id.layout_background);
        layout_no_recourd_found=(RelativeLayout)findViewById(R.id.layout_no_recourd_found);
        layout_recycleview=(LinearLayout)findViewById(R.id.layout_recycleview);

        userPref = PreferenceManager.getDefaultSharedPreferences(this);

        AllTripLayoutManager=new LinearLayoutManager(this);
        recycle_all_trip.setLayoutManager(AllTripLayoutManager);

        // A full-screen translucent dialog that cannot be cancelled by the user; the reply
        // callback cancels it and stops its rotating loader on every reply.
        ProgressDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);

        cusRotateLoading = (RotateLoading)ProgressDialog.findViewById(R.id.rotateloading_register);

        layout_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            driver_accept1=extras.getString("driver_accept","false");
        }

        // Requests page 0 here, and onResume requests page 0 again right after, so two loads go
        // out on start; each offset-0 reply rebuilds the list, so the rows are not added twice.
        FilterAllTrips(0,FilterString);


        TabLayout tabLayout = findViewById(R.id.taborder);
        // Selecting here, before the listener below is attached, causes no extra request.
        tabLayout.getTabAt(1).select();
        // Reload the trip list from the first page whenever another tab is chosen
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Select_tab = String.valueOf(tab.getPosition());
                Log.d("tab.getPosition", String.valueOf(tab.getPosition()));
                FilterAllTrips(0,FilterString);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The filter dialog is built once from its layout and reused on each tap; the transparent
        // window background lets the layout's own shape show.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogview = getLayoutInflater().inflate(R.layout.all_trip_filter_dialog, null, false);
        builder.setView(dialogview);
        filterDialog = builder.create();
        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layout_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.show();
            }
        });

        RelativeLayout layout_calcel=(RelativeLayout)dialogview.findViewById(R.id.layout_calcel);
        layout_calcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also hides layout_background.
                layout_background.setVisibility(View.GONE);
                filterDialog.cancel();
            }
        });

        ////////menulist settting///////////////////////////////////////////////////////////////////
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        // The same layout serves both menu sides; left swipe is disabled and the header button
        // opens the right side.
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);

        // Called again in onResume with the same "all trip" key.
        common.SlideMenuDesign(resideMenu,this,"all trip");

        layout_slidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resideMenu.isOpened()){
                    resideMenu.closeMenu();
                }else{
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                }
            }
        });

    }

    /**
     * Stays null until the first successful reply; clickDetailTrip indexes into it with the
     * adapter's position.
     */
    ArrayList<AllTripFeed> allTripArray;
    AllTripFeed SelTripFeeds;

    ///////////////All Trips and Filters Function/////////////////////////////////////////////////////////
    public void FilterAllTrips(final int offset_, String filter){
        // Captures the tab at request time so the callback can tell whether the user has switched
        // tabs since.
        final String tab = Select_tab;
        // The timeout is 60 * 60 * 1000 = 3,600,000 ms, one hour; the three values are sent as
        // form body parameters.
        Ion.with(this).load(Url.loadTripUrl).setTimeout(60 * 60 * 1000)
                .setBodyParameter("off", String.valueOf(offset_))
                .setBodyParameter("tab", Select_tab)
                .setBodyParameter("app_token", Common.AppToken)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The loader is stopped before the stale-tab check, so a dropped reply
                        // still hides it.
                        ProgressDialog.cancel();
                        cusRotateLoading.stop();
                        // A reply for a tab left since it was asked for would replace the rows of
                        // the tab now selected.
                        if(!tab.equals(Select_tab)) return;

                        if(e==null){
                            try {
                                JSONObject json = new JSONObject(result);

                                Log.d("loadTripsUrl","loadTripsUrl filter two= "+ json.getString("status")+"=="+json);
                                if(json.getString("status").equals("success")){
                                    // Offset 0 starts a fresh list when its answer arrives, so the
                                    // two page-0 loads of onCreate and onResume do not add the same
                                    // bookings twice; any other offset appends to the list shown.
                                    if(offset_==0) {
                                        allTripArray = new ArrayList<>();
                                    }
                                    JSONObject booking;
                                    recycle_all_trip.setEnabled(true);
                                    // Reading all_trip with getString and re-parsing it accepts
                                    // the field whether the server sends a JSON array or the array
                                    // as text.
                                    JSONArray arrOfBooking=new JSONArray(json.getString("all_trip"));
                                    for(int i=0;i<arrOfBooking.length();i++){
                                        booking=arrOfBooking.getJSONObject(i);
                                        AllTripFeed allTripFeed=new AllTripFeed();
                                        allTripFeed.setBookingId(booking.getString("id"));
                                        allTripFeed.setDropArea(booking.getString("drop_area"));
                                        allTripFeed.setPickupArea(booking.getString("pickup_area"));
                                        allTripFeed.setTaxiType(booking.getString("taxi_type"));
                                        allTripFeed.setPickupDateTime(booking.getString("book_create_date_time"));
                                        // amount must be numeric; it is read as an int and
                                        // grouped, e.g. 1234567 becomes "1,234,567" in an English
                                        // locale. A non-numeric value throws JSONException, which
                                        // stops the loop and leaves the rows already added.
                                        allTripFeed.setAmount(new DecimalFormat("###,###,###").format(booking.getInt("amount")));
                                        allTripFeed.setCarIcon(booking.getString("icon"));
                                        allTripFeed.setKm(booking.getString("km"));
                                        allTripFeed.setDriverDetail(booking.getString("driver_detail"));
                                        allTripFeed.setStatus(booking.getString("status"));
                                        allTripFeed.setApproxTime(booking.getString("approx_time"));
                                        allTripFeed.setPickLat(booking.getString("pickup_lat"));
                                        allTripFeed.setPickLng(booking.getString("pickup_longs"));
                                        allTripFeed.setDropLat(booking.getString("drop_lat"));
                                        allTripFeed.setDropLng(booking.getString("drop_longs"));
                                        allTripFeed.setPaymentType(booking.getString("payment_type"));
                                        // The full booking object is also kept as JSON text
                                        // alongside the parsed fields.
                                        allTripFeed.setbook(booking.toString());
                                        // payment_status is optional in the reply; a missing key
                                        // is stored as an empty string rather than failing the
                                        // row.
                                        if (booking.has("payment_status")) {
                                            allTripFeed.setPaymentStatus(booking.getString("payment_status"));
                                        } else {
                                            allTripFeed.setPaymentStatus("");
                                        }
                                        allTripArray.add(allTripFeed);

                                        // The first row of every page, not only page 0, becomes
                                        // Common.tracktruck, so a later page overwrites the value
                                        // set by the first.
                                        if(i==0){
                                            Common.tracktruck = allTripFeed;
                                            if(booking.getString("status").equals("3") || booking.getString("status").equals("7")|| booking.getString("status").equals("8")||booking.getString("status").equals("3"))
                                                padding_book=true;
                                        }
                                    }

                                    // With no bookings on a later page the views stay as they
                                    // were; an empty first page shows the empty state.
                                    if(allTripArray!=null && allTripArray.size()>0){

                                        layout_recycleview.setVisibility(View.VISIBLE);
                                        layout_no_recourd_found.setVisibility(View.GONE);
                                        // Only a page-0 reply creates a new adapter and registers
                                        // this activity as its click listener; later pages reuse
                                        // the existing one.
                                        if(offset_==0){
                                            allTripAdapter = new AllTripAdapter(AllTripActivity.this, allTripArray);
                                            recycle_all_trip.setAdapter(allTripAdapter);
                                            allTripAdapter.setOnAllTripItemClickListener(AllTripActivity.this);
                                            swipe_refresh_layout.setRefreshing(false);
                                        }
                                        // Receives the whole accumulated list, not just the rows
                                        // of this page.
                                        allTripAdapter.updateItemsFilter(allTripArray);

                                        if(swipe_refresh_layout!=null)
                                            swipe_refresh_layout.setEnabled(true);
                                    }else if(offset_==0){
                                        layout_recycleview.setVisibility(View.GONE);
                                        layout_no_recourd_found.setVisibility(View.VISIBLE);
                                        swipe_refresh_layout.setRefreshing(false);
                                    }
                                }else if(json.getString("status").equals("false")){
                                    Common.user_InActive=1;
                                    Common.InActive_msg= json.getString("message");
                                    Toast.makeText(AllTripActivity.this,"" + json.getString("message").trim(),Toast.LENGTH_LONG).show();
                                    Intent intent=new Intent(AllTripActivity.this,SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }else if(json.getString("status").equals("failed")){
                                    Toast.makeText(AllTripActivity.this,"" + json.getString("message").trim(),Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e1) {
                                // A malformed reply is only logged, so the views keep their
                                // previous state.
                                e1.printStackTrace();
                            }

                        }else {
                            // Transport errors such as timeouts go to the shared Common helper
                            // with the exception message.
                            Common.ShowHttpErrorMessage(AllTripActivity.this, e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void clickDetailTrip(int Position){
        if(allTripArray.size()>0){
            // The chosen feed is stored in Common before either screen starts, alongside the
            // position and booking id passed as extras.
            Common.allTripFeeds=allTripArray.get(Position);
            // Bookings with status 3, 7 or 8 open the tracking screen; every other status opens
            // the booking detail screen.
            if(Common.allTripFeeds.getStatus().equals("3") || Common.allTripFeeds.getStatus().equals("7") || Common.allTripFeeds.getStatus().equals("8")) {
                Intent intent=new Intent(AllTripActivity.this,TrackTruckActivity.class);
                intent.putExtra("Position",Position);
                intent.putExtra("id",Common.allTripFeeds.getBookingId());
                startActivity(intent);
            }else {
                Intent intent = new Intent(AllTripActivity.this, BookingDetailActivity.class);
                intent.putExtra("Position", Position);
                intent.putExtra("id",Common.allTripFeeds.getBookingId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void tripCancel(int Position) {

    }

    @Override
    public void scrollToLoad(int offset) {
        Log.d("scrollToLoad",String.valueOf(offset));
        // Requests the offset after the one the adapter reports: a report of 2 loads offset 3, and
        // that reply is appended to the list.
        FilterAllTrips(offset+1,FilterString);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View references are released here, so a reply that arrives after destruction meets null
        // fields.
        layout_slidemenu=null;
        txt_all_trip=null;
        layout_filter=null;
        swipe_refresh_layout=null;
        layout_background=null;
        layout_no_recourd_found=null;
        layout_recycleview=null;
        chk_all=null;
        chk_pen_book=null;
        chk_com_book=null;
        chk_drv_reject=null;
        chk_user_reject=null;

        allTripAdapter=null;
    }

    @Override
    public void onResume(){
        super.onResume();
        common.SlideMenuDesign(resideMenu,this,"all trip");
        // Each return to this screen, including coming back from a detail or tracking screen,
        // reloads page 0 and rebuilds the list.
        FilterAllTrips(0,"filter");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open slide menu and only leaves the screen when the menu is already
        // closed.
        if(resideMenu.isOpened()){
            resideMenu.closeMenu();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes this activity's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
