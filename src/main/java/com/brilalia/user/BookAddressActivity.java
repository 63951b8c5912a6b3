/*
 * Lets the user pick a point on a Neshan map and hands it back to the calling screen through
 * Common.lat and Common.lng with RESULT_OK. onCreate starts a one-shot SmartLocation fix that
 * centres the map on the device, or on deflat/deflong when the fix reports a zero coordinate. It
 * then builds the map layers in initMap and wires the search field and buttons. Typing two or more
 * characters posts the text and the map's focal point (CurrentLocation, which the map listener
 * keeps current) to Url.searchaddress, and the saved-address button loads Url.list_address. Both
 * requests fill the shared locationArray and Jsonlist_address, and PickupDropClick reads matching
 * positions in them to move the map to the tapped address.
 */
package com.brilalia.user;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.koushikdutta.ion.Ion;
import com.brilalia.user.adapter.CabDetailAdapter;
import com.brilalia.user.adapter.PickupDropLocationAdapter;
import com.brilalia.user.utils.CabDetails;
import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.neshan.core.Bounds;
import org.neshan.core.LngLat;
import org.neshan.layers.VectorElementLayer;
import org.neshan.services.NeshanMapStyle;
import org.neshan.services.NeshanServices;
import org.neshan.styles.AnimationStyle;
import org.neshan.styles.AnimationStyleBuilder;
import org.neshan.styles.AnimationType;
import org.neshan.styles.MarkerStyle;
import org.neshan.styles.MarkerStyleCreator;
import org.neshan.ui.MapEventListener;
import org.neshan.ui.MapView;
import org.neshan.utils.BitmapUtils;

/**
 * Implements the adapter's click callback so that both suggestion lists (search results and saved
 * addresses) report a tapped row to PickupDropClick.
 */
public class BookAddressActivity extends AppCompatActivity implements PickupDropLocationAdapter.OnDraoppickupClickListener {

    /**
     * Request code passed by checkLocationPermission; onRequestPermissionsResult handles it in its
     * own case, while codes 1 and 1001 reach the shared retry at the end.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    TextView txt_car_header, txt_car_descriptin;
    ImageView home_marker_iv;

    ResideMenu resideMenu;
    TextView txt_home;
    ImageView layout_slidemenu, img_pickup_add, img_drop_add, img_list_pickup, img_list_drop;
    EditText edt_drop_location, edt_desc;
    AutoCompleteTextView edt_pickup_location;
    TextView txt_trip_distance, txt_trip_distance_title, txt_trip_price, txt_trip_time;
    TextView bt_now, bt_second_path;
    RecyclerView recycle_pickup_location, recycle_pickup_location_save, recycle_address_location;
    PickupDropLocationAdapter pickupDropLocationAdapter;
    RotateLoading cusRotateLoading;
    Dialog ProgressDialog;
    LinearLayoutManager pickupDragLayoutManager, adressDragLayoutManager;
    PickupDropLocationAdapter addressLocationAdapter;
    /**
     * Latitude/longitude of the map's focal point, refreshed by the map listener, by initMap and
     * by iv_marker; sent as the lat and lng body parameters with every address search.
     */
    private LatLng CurrentLocation;
    RelativeLayout layout_pickup_drag_location, layout_search;
    LinearLayout layout_no_result, pick_drop_ll;
    boolean isShowingCarAnim;
    /**
     * Coordinates of the last address picked from a list, parsed from its lat/lon strings in
     * PickupDropClick.
     */
    double lats, longs;
    ImageView iv_marker;
    TextView txt_not_found, no_location, please_check;
    SharedPreferences userPref;
    String LanguageCode;
    BottomSheetDialog NowDialog;
    Dialog ReservationDialog;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    CabDetailAdapter cabDetailAdapter;
    /**
     * PickupLarLng must be non-null before initMap runs, because initMap logs its fields; onCreate
     * assigns it before the map is set up.
     */
    LatLng PickupLarLng, DropLarLng, DropLarLng2;
    ArrayList<CabDetails> cabDetailArray;


    // NESHAN :

    private MapView map;

    /**
     * Of the vector layers created in initMap, addMarker draws only into markerLayer.
     */
    VectorElementLayer markerLayer;
    VectorElementLayer markerLayer1;
    VectorElementLayer markercarLayer;
    public static LatLng startloc;

    protected String TAG = "BookAddressActivity";
    /**
     * Starts at 0 and becomes 1 once an address has been chosen from a list.
     */
    int LocationSelectBox = 0;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * getLocations() is ordered oldest to newest, so the last element is the freshest fix; an
     * empty list leaves mLastLocation unchanged. The callback is unregistered in onPause.
     */
    LocationCallback mLocationCallback = new LocationCallback() {

        @Override

        public void onLocationResult(LocationResult locationResult) {

            List<Location> locationList = locationResult.getLocations();

            if (locationList.size() > 0) {

                Location location = locationList.get(locationList.size() - 1);
                Log.i("MapsActivity", "Location: " + location.getLatitude() + " " + location.getLongitude());
                mLastLocation = location;

            }

        }

    };
    String finaladress;
    private VectorElementLayer userMarkerLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog and its spinner are built first so that cusRotateLoading exists
        // before the location-fix callback below can call stop() on it.
        ProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);
        cusRotateLoading = (RotateLoading) ProgressDialog.findViewById(R.id.rotateloading_register);
        cusRotateLoading.start();
        try {
            // Runtime permissions exist only from API 23, so the request with code 1001 is made
            // only there; any exception is printed and onCreate carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1001);
                }
                SmartLocation.with(this).location().state().locationServicesEnabled();
                SmartLocation.with(this).location().state().isGpsAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Start from the fallback coordinates so PickupLarLng has a value while the fix is
            // pending.
            PickupLatitude = deflat;
            PickupLongtude = deflong;
            PickupLarLng = new LatLng(PickupLatitude, PickupLongtude);
            // One high-accuracy fix. A fix at exactly 0 latitude or longitude counts as no fix,
            // and the map goes to the defaults instead; for example (0, 51.4) becomes (34.0565659,
            // 49.6141181). Either branch pans through MoveToHomeCordinate, which uses the map
            // field.
            SmartLocation.with(getApplicationContext()).location()
                    .config(LocationParams.BEST_EFFORT)
                    .config(new LocationParams.Builder()
                            .setAccuracy(LocationAccuracy.HIGH).build())
                    .oneFix()
                    .start(location -> {
                        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                            PickupLatitude = location.getLatitude();
                            PickupLongtude = location.getLongitude();
                            PickupLarLng = new LatLng(PickupLatitude, PickupLongtude);
                            MoveToHomeCordinate(PickupLatitude, PickupLongtude);
                            cusRotateLoading.stop();
                        } else {
                            PickupLatitude = deflat;
                            PickupLongtude = deflong;
                            PickupLarLng = new LatLng(PickupLatitude, PickupLongtude);
                            MoveToHomeCordinate(PickupLatitude, PickupLongtude);
                            cusRotateLoading.stop();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
        isShowingCarAnim = false;

        // The fused client is used here only to remove mLocationCallback in onPause.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The locale is forced before setContentView so the layout inflates under it; LanguageCode
        // is read afterwards and so reflects this forced default.
        Locale locale = new Locale("fa_IR");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_bookaddress);
        LanguageCode = Locale.getDefault().getLanguage();
        // userPref supplies the "id" value posted by the saved-address request.
        userPref = PreferenceManager.getDefaultSharedPreferences(this);

        txt_home = (TextView) findViewById(R.id.txt_home);
        layout_slidemenu = (ImageView) findViewById(R.id.layout_slidemenu);
        edt_pickup_location = (AutoCompleteTextView) findViewById(R.id.edt_pickup_location);
        edt_drop_location = (EditText) findViewById(R.id.edt_drop_location);

        recycle_pickup_location = (RecyclerView) findViewById(R.id.recycle_pickup_location);
        recycle_pickup_location_save = (RecyclerView) findViewById(R.id.recycle_pickup_location_save);
        recycle_address_location = (RecyclerView) findViewById(R.id.recycle_address_location);

        layout_pickup_drag_location = (RelativeLayout) findViewById(R.id.layout_pickup_drag_location);

        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        layout_no_result = (LinearLayout) findViewById(R.id.layout_no_result);
        pick_drop_ll = (LinearLayout) findViewById(R.id.pick_drop_ll);
        txt_not_found = (TextView) findViewById(R.id.txt_not_found);
        no_location = (TextView) findViewById(R.id.no_location);
        please_check = (TextView) findViewById(R.id.please_check);

        iv_marker = (ImageView) findViewById(R.id.iv_marker);

        edt_desc = (EditText) findViewById(R.id.edt_desc);
        txt_trip_distance = (TextView) findViewById(R.id.txt_trip_distance);
        txt_trip_distance_title = (TextView) findViewById(R.id.txt_trip_distance_title);
        txt_trip_price = (TextView) findViewById(R.id.txt_trip_price);
        txt_trip_time = (TextView) findViewById(R.id.txt_trip_time);
        bt_now = (TextView) findViewById(R.id.bt_now);
        bt_second_path = (TextView) findViewById(R.id.bt_second_path);
        home_marker_iv = findViewById(R.id.home_marker_iv);

        layout_no_result.setVisibility(View.GONE);
        layout_no_result.setAlpha(0);
        img_drop_add = (ImageView) findViewById(R.id.img_drop_add);
        img_pickup_add = (ImageView) findViewById(R.id.img_pickup_add);
        img_list_pickup = (ImageView) findViewById(R.id.img_pickup_location);
        img_list_drop = (ImageView) findViewById(R.id.img_drop_location);
        // Tapping the pickup list icon loads the user's saved addresses into
        // recycle_address_location.
        img_list_pickup.setOnClickListener(v -> getPickupDropAddressIonlist());


        // gotolocation only registers the fix request and returns, so the spinner is stopped at
        // once; the map moves later, when the fix arrives.
        home_marker_iv.setOnClickListener(v -> {
            cusRotateLoading.start();
            Toast.makeText(BookAddressActivity.this, "در حال یافتن موقعیت شما", Toast.LENGTH_SHORT).show();
            gotolocation();
            cusRotateLoading.stop();
        });


        // The dialog is rebuilt here and cusRotateLoading is rebound, so later start/stop calls
        // act on this second spinner, not the one started above.
        ProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);
        cusRotateLoading = (RotateLoading) ProgressDialog.findViewById(R.id.rotateloading_register);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen width in pixels, stored in devise_width.
        devise_width = metrics.widthPixels;

        // The same manager field is reassigned for the second list; each RecyclerView keeps its
        // own instance, and the field ends up pointing at the second one.
        pickupDragLayoutManager = new LinearLayoutManager(BookAddressActivity.this);
        recycle_pickup_location.setLayoutManager(pickupDragLayoutManager);

        pickupDragLayoutManager = new LinearLayoutManager(BookAddressActivity.this);
        recycle_pickup_location_save.setLayoutManager(pickupDragLayoutManager);

        adressDragLayoutManager = new LinearLayoutManager(BookAddressActivity.this);
        recycle_address_location.setLayoutManager(adressDragLayoutManager);

        // Both coordinates are non-zero at this point (defaults or a non-zero fix), so pickup mode
        // is set; the next check restores the defaults when either coordinate is zero.
        if (PickupLongtude != 0 && PickupLatitude != 0) {
            bothLocationString = "pickeup";
            PickupLarLng = new LatLng(PickupLatitude, PickupLongtude);
        }
        if (PickupLongtude == 0 || PickupLatitude == 0) {
            PickupLatitude = deflat;
            PickupLongtude = deflong;
            PickupLarLng = new LatLng(PickupLatitude, PickupLongtude);
        }

        EditorActionListener(edt_pickup_location, "pickeup");
        // Only text changes drive the search: every edit to the pickup field runs the length check
        // in AddTextChangeListener.
        AddTextChangeListener(edt_pickup_location, "pickeup");
        AddSetOnClickListener(edt_pickup_location, "pickeup");


        // Swiping is disabled in both directions, so the menu cannot be opened by gesture; the
        // menu icon finishes the screen instead.
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        layout_slidemenu.setOnClickListener(v -> finish());


        // map must be assigned before initMap, and before any MoveToHomeCordinate call, since both
        // use it directly.
        map = findViewById(R.id.map);
        initMap();


        // The bottom sheet is inflated and styled here; its dismiss listener does nothing.
        NowDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        NowDialog.setContentView(R.layout.now_dialog_layout2);
        // transparent status bar for the bottom sheet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = NowDialog.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }


        NowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });


        // Runs after the map is built and may show a rationale dialog; its answer arrives in
        // onRequestPermissionsResult under code 99.
        checkLocationPermission();


        bt_now.setOnClickListener(v -> {

            // On the map, Y is latitude and X is longitude. The chosen point is handed back
            // through Common.lat and Common.lng as decimal strings; RESULT_OK tells the caller
            // that they were set.
            PickupLatitude = map.getFocalPointPosition().getY();
            PickupLongtude = map.getFocalPointPosition().getX();
            Common.lat =String.valueOf(PickupLatitude);
            Common.lng= String.valueOf(PickupLongtude);
            // RESULT_OK is set just before finish so the caller sees it together with the Common
            // values written above.
            setResult(RESULT_OK);
            finish();
        });

        // Stores the focal point and sets RESULT_OK without finishing, so leaving later returns
        // this point. When offline, only CurrentLocation is updated.
        iv_marker.setOnClickListener(v -> {
            try {
                CurrentLocation = new LatLng(map.getFocalPointPosition().getY(), map.getFocalPointPosition().getX());
                if (Common.isNetworkAvailable(BookAddressActivity.this)) {
                    if (!isFixedPickupMarkerSelected) {
                        bothLocationString = "pickeup";
                        PickupLatitude = map.getFocalPointPosition().getY();
                        PickupLongtude = map.getFocalPointPosition().getX();
                        Common.lat =String.valueOf(PickupLatitude);
                        Common.lng= String.valueOf(PickupLongtude);
                        setResult(RESULT_OK);
                    }
                }
            } catch (Exception e) {
                Log.e("imarker", e.toString());
            }


        });


        // Second fix request. Unlike the onCreate fix, a zero coordinate is simply ignored here
        // rather than replaced by the defaults.
        gotolocation();

    }

    /**
     * Returns true only when fine location is already granted. It returns false while a request or
     * rationale dialog is pending, and also on any exception.
     */
    public boolean checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // Asking user if explanation is needed
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    // Show an explanation to the user; request the permission again once it is confirmed.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title_location_permission)
                            .setMessage(R.string.text_location_permission)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //Prompt the user once explanation has been shown
                                    ActivityCompat.requestPermissions(BookAddressActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                                }
                            })
                            .create()
                            .show();


                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void initMap() {

        // Asks for permission only when neither fine nor coarse location is granted, and carries
        // on building the map either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getLocationPermission();

        }

        Log.d("PickupLarLng", PickupLarLng.latitude + " " + PickupLarLng.longitude);
        // Initializing layers
        userMarkerLayer = NeshanServices.createVectorElementLayer();
        markerLayer = NeshanServices.createVectorElementLayer();
        markerLayer1 = NeshanServices.createVectorElementLayer();
        markercarLayer = NeshanServices.createVectorElementLayer();
        // Adding layer to the map
        map.getLayers().add(userMarkerLayer);
        map.getLayers().add(markerLayer);
        map.getLayers().add(markerLayer1);
        map.getLayers().add(markercarLayer);
        // Setting map focal position to a fixed position and setting camera zoom
        map.setFocalPointPosition(new LngLat(53.529929, 35.164676), 0);
        map.setZoom(14, 1);
        // Creating base layer
        map.getLayers().add(NeshanServices.createBaseMap(NeshanMapStyle.STANDARD_DAY));
        // Creating bounds for our base map
        Bounds mapBounds = new Bounds(new LngLat(43.505859, 24.647017), new LngLat(63.984375, 40.178873));
        // Setting map bounds
        map.getOptions().setPanBounds(mapBounds);

        // CurrentLocation is initialised here so a search typed before the first map move still
        // has coordinates to send.
        CurrentLocation = new LatLng(map.getFocalPointPosition().getY(), map.getFocalPointPosition().getX());

        // onMapMoved fires during motion and onMapStable once it ends; both keep CurrentLocation
        // equal to the focal point, with Y as latitude and X as longitude.
        map.setMapEventListener(new MapEventListener() {
            @Override
            public void onMapMoved() {
                CurrentLocation = new LatLng(map.getFocalPointPosition().getY(), map.getFocalPointPosition().getX());
            }

            @Override
            public void onMapStable() {
                CurrentLocation = new LatLng(map.getFocalPointPosition().getY(), map.getFocalPointPosition().getX());
                Log.d("onMapStable", map.getFocalPointPosition().getY() + " " + map.getFocalPointPosition().getX());
            }
        });

    }

    /**
     * Uses request code 1, which onRequestPermissionsResult treats through its shared retry path.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BookAddressActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);

        }
    }


    /**
     * Only request code 99 (MY_PERMISSIONS_REQUEST_LOCATION) is handled by the case. It returns
     * without reaching the line below. Codes 1 and 1001 retry the location fix once the permission
     * is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 99 is handled inside this case; an exception in it is printed and then falls
        // through to the retry below.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_FINE_LOCATION);

                    } else {

                        // Permission denied
                        Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The map is built once, in onCreate; a grant only retries the fix that failed without the
        // permission. A refused or cancelled request changes nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            gotolocation();
    }


    /**
     * Registers a one-shot high-accuracy fix and returns at once. The callback pans the map and
     * updates PickupLatitude/PickupLongtude, but not PickupLarLng.
     */
    public void gotolocation() {
        SmartLocation.with(getApplicationContext()).location()
                .config(LocationParams.BEST_EFFORT)
                .config(new LocationParams.Builder()
                        .setAccuracy(LocationAccuracy.HIGH).build())
                .oneFix()
                .start(location -> {
                    if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                        PickupLatitude = location.getLatitude();
                        PickupLongtude = location.getLongitude();
                        MoveToHomeCordinate(PickupLatitude, PickupLongtude);
                    }
                });
    }

    Location mLastLocation;

    /**
     * Starts false, which lets iv_marker write the focal point as the result.
     */
    boolean isFixedPickupMarkerSelected = false;
    /**
     * setsearch is reset to 1 after every search response.
     */
    int setsearch = 1, secpath = 0;
    ArrayList<Marker> driverMarkersArray = new ArrayList<>();

    @Override
    public void onDestroy() {
        // The view is hidden before super.onDestroy, while layout_no_result is still assigned.
        layout_no_result.setVisibility(View.GONE);
        // A fix still pending would otherwise keep this screen and move its map after destroy.
        SmartLocation.with(getApplicationContext()).location().stop();

        super.onDestroy();
        // View, dialog and location references are dropped after super.onDestroy.
        txt_home = null;
        layout_slidemenu = null;
        edt_pickup_location = null;
        edt_drop_location = null;

        bt_now = null;
        cabDetailArray = null;
        marker = null;
        PickupLarLng = null;
        DropLarLng = null;
        DropLarLng2 = null;
        NowDialog = null;
        ReservationDialog = null;
        cabDetailAdapter = null;
        txt_car_header = null;
        txt_car_descriptin = null;
        home_marker_iv = null;

        // Pending car-animation messages are removed only if a handler was created.
        if (carAnimHandler != null)
            carAnimHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Becomes true once the saved-address list has been shown.
     */
    Boolean listaddress = false;

    /**
     * LngLat takes longitude first, so the arguments are swapped here; both the pan and the zoom
     * to 17 animate over 0.25 seconds.
     */
    private void MoveToHomeCordinate(double latitude, double longitude) {
        // Moving focal point of map to the given position smoothly in 0.25s
        map.setFocalPointPosition(new LngLat(longitude, latitude), 0.25f);
        map.setZoom(17, 0.25f);
    }


    /**
     * Unregisters the fused location callback whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * drawableId is a drawable resource id decoded into the marker bitmap. Each call adds another
     * 50-unit marker to markerLayer with 0.5 s fade and spring animations, and nothing here removes
     * earlier markers.
     */
    public void addMarker(LngLat location, int drawableId) {

        AnimationStyleBuilder animStBl = new AnimationStyleBuilder();
        animStBl.setFadeAnimationType(AnimationType.ANIMATION_TYPE_SMOOTHSTEP);
        animStBl.setSizeAnimationType(AnimationType.ANIMATION_TYPE_SPRING);
        animStBl.setPhaseInDuration(0.5f);
        animStBl.setPhaseOutDuration(0.5f);
        AnimationStyle animSt = animStBl.buildStyle();

        // Creating marker style
        MarkerStyleCreator markStCr = new MarkerStyleCreator();
        markStCr.setSize(50f);
        markStCr.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(getResources(), drawableId)));
        markStCr.setAnimationStyle(animSt);
        MarkerStyle markSt = markStCr.buildStyle();

        org.neshan.vectorelements.Marker marker = new org.neshan.vectorelements.Marker(location, markSt);

        markerLayer.add(marker);
    }

    // height of the soft navigation bar, 0 if there is none
    public static int getSoftButtonsBarSizePort(Activity activity) {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Shows the suggestion panel and starts a search as text is typed; clickText is only logged.
     */
    public void AddTextChangeListener(final EditText editText, String clickText) {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("clickText", "clickText = " + clickText);
                // The condition means two or more characters: "a" hides the panel, while "ab"
                // shows it and posts a search. Text of 17 or more characters still shows the
                // panel, but getPickupDropAddressIon sends nothing.
                if (s.length() != 0 && s.length() > 1) {
                    layout_pickup_drag_location.setVisibility(View.VISIBLE);
                    getPickupDropAddressIon(s.toString());
                } else {
                    layout_pickup_drag_location.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Uses a new, unattached View as a source for a window token when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * One list shared by the search results and the saved-address list; whichever response arrived
     * last defines it, and PickupDropClick reads it by position.
     */
    ArrayList<HashMap<String, String>> locationArray;

    /**
     * Posts the typed text and CurrentLocation to Url.searchaddress. On an "ok" status it rebuilds
     * the suggestion adapter from res[].address; any other status clears and hides the list.
     */
    public void getPickupDropAddressIon(String location) {
        locationArray = new ArrayList<>();
        try {
            // Only texts of 2 to 16 characters are sent.
            if (location.length() > 1 && location.length() < 17) {
                Ion.with(this)
                        .load(Url.searchaddress)
                        .setTimeout(60 * 60 * 1000)
                        .setBodyParameter("app_token", Common.AppToken)
                        .setBodyParameter("address", location)
                        .setBodyParameter("lat", String.valueOf(CurrentLocation.latitude))
                        .setBodyParameter("lng", String.valueOf(CurrentLocation.longitude))
                        .asString()
                        .setCallback((e, result) -> {
                            // A network error shows an HTTP error message; a JSON error is printed
                            // and the list stays as it was.
                            if (e == null && result != null) {
                                Log.d("searchaddress", result);

                                try {


                                    JSONObject json1 = new JSONObject(result);
                                    String status = json1.getString("status");
                                    // The status is compared case-insensitively, so "OK" and "ok"
                                    // both count as success.
                                    if (status.toLowerCase().equals("ok")) {
                                        JSONArray jsonarray = json1.getJSONArray("res");
                                        // The old adapter is blanked with the emptied list before
                                        // refilling, so stale rows vanish even when res is empty.
                                        locationArray.clear();
                                        if (pickupDropLocationAdapter != null) {
                                            pickupDropLocationAdapter.updateBlankItems(locationArray);
                                        }


                                        // Jsonlist_address keeps the same array the rows are built
                                        // from, in index order, so row i's lat/lon are at
                                        // Jsonlist_address[i].
                                        Jsonlist_address = jsonarray;
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                            Log.e("img_list_drop1", "" + jsonarray.getJSONObject(i).getString("address"));
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("location name", jsonarray.getJSONObject(i).getString("address"));
                                            locationArray.add(map);
                                        }
                                        if (locationArray != null && locationArray.size() > 0) {
                                            recycle_pickup_location.setVisibility(View.VISIBLE);
                                            layout_no_result.setVisibility(View.GONE);
                                            pickupDropLocationAdapter = new PickupDropLocationAdapter(BookAddressActivity.this, locationArray);
                                            recycle_pickup_location.setAdapter(pickupDropLocationAdapter);
                                            // Inside the lambda, this is the activity, which
                                            // implements the click listener.
                                            pickupDropLocationAdapter.setOnDropPickupClickListener(this);
                                            pickupDropLocationAdapter.updateItems();
                                        }


                                    } else {
                                        // A non-ok status empties the list, hides the results and
                                        // pushes the empty list to the existing adapter.
                                        if (locationArray != null && locationArray.size() > 0) {
                                            locationArray.clear();
                                        }
                                        recycle_pickup_location.setVisibility(View.GONE);
                                        if (pickupDropLocationAdapter != null) {
                                            pickupDropLocationAdapter.updateBlankItems(locationArray);
                                        }

                                    }

                                    setsearch = 1;

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                Common.ShowHttpErrorMessage(BookAddressActivity.this, e.getMessage());
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    JSONArray Jsonlist_address;

    /**
     * Posts the user id from preferences ("" if absent) and the app token to Url.list_address, and
     * shows the saved addresses under layout_address_location.
     */
    public void getPickupDropAddressIonlist() {

        locationArray = new ArrayList<>();
        Ion.with(this)
                .load(Url.list_address)
                .setTimeout(60 * 60 * 1000)
                .setBodyParameter("user_id", userPref.getString("id", ""))
                .setBodyParameter("app_token", Common.AppToken)
                .asString()
                .setCallback((e, result) -> {

                    try {

                        // The response must be a top-level JSON array whose objects carry
                        // "address", plus the "lat" and "lon" that PickupDropClick later reads.
                        JSONArray jsonarray = new JSONArray(result);
                        Jsonlist_address = jsonarray;

                        // An empty array shows a toast and leaves the list hidden.
                        if (jsonarray.length() > 0) {

                            for (int i = 0; i < jsonarray.length(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("location name", jsonarray.getJSONObject(i).getString("address"));
                                locationArray.add(map);

                            }
                            if (locationArray != null && locationArray.size() > 0) {
                                recycle_address_location.setVisibility(View.VISIBLE);
                                recycle_address_location.setNestedScrollingEnabled(false);
                                findViewById(R.id.layout_address_location).setVisibility(View.VISIBLE);
                                addressLocationAdapter = new PickupDropLocationAdapter(BookAddressActivity.this, locationArray);
                                recycle_address_location.setAdapter(addressLocationAdapter);
                                addressLocationAdapter.setOnDropPickupClickListener(this);
                                addressLocationAdapter.updateItems();
                                listaddress = true;
                            }
                        } else {
                            Toast.makeText(this, "لیست آدرس وجود ندارد", Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                });
    }

    double lat = 0, lng = 0;
    /**
     * Fallback pickup coordinates, used when the fix reports a zero coordinate.
     */
    double deflat = 34.0565659, deflong = 49.6141181;
    MarkerOptions marker;
    double PickupLatitude, PickupLongtude;
    String pickupaddress = "";
    String bothLocationString = "";
    Handler carAnimHandler;

    int devise_width;

    @Override
    public void PickupDropClick(int position) {
        try {
            HashMap<String, String> hashMap;
            if (locationArray != null && locationArray.size() > 0) {
                hashMap = locationArray.get(position);
                Log.d("bothLocationString", "Jsonlist_address = " + Jsonlist_address);
                // lat and lon arrive as strings and are parsed into lats/longs before panning.
                String lat = Jsonlist_address.getJSONObject(position).getString("lat");
                String lon = Jsonlist_address.getJSONObject(position).getString("lon");
                Log.d("bothLocationString", "Jsonlist_address = " + lat + " " + lon);
                lats = Double.parseDouble(lat);
                longs = Double.parseDouble(lon);
                MoveToHomeCordinate(lats, longs);
                recycle_address_location.setVisibility(View.GONE);
                findViewById(R.id.layout_address_location).setVisibility(View.GONE);

                recycle_pickup_location.setVisibility(View.GONE);
                layout_no_result.setVisibility(View.GONE);
                // setText fires the TextWatcher, so a name of two or more characters starts a new
                // search request.
                edt_pickup_location.setText(hashMap.get("location name"));
                // Marks that an address was selected from a list.
                LocationSelectBox = 1;
            }
            // The shared state is reset whether or not a row was matched, so the next search or
            // list load starts empty.
            locationArray.clear();
            Jsonlist_address = new JSONArray();
            recycle_pickup_location.setVisibility(View.GONE);
            layout_no_result.setVisibility(View.GONE);
            recycle_address_location.setVisibility(View.GONE);
            findViewById(R.id.layout_address_location).setVisibility(View.GONE);

            hideKeyboard(this);
            edt_pickup_location.clearFocus();
            closeKeyboard();

            edt_pickup_location.clearFocus();
            locationArray.clear();
            Jsonlist_address = new JSONArray();
            // Clearing the text fires the TextWatcher with length 0, which hides
            // layout_pickup_drag_location.
            edt_pickup_location.setText("");
            edt_pickup_location.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when some view still has focus; otherwise there is no window token to use and
     * nothing happens.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    public void AddSetOnClickListener(final EditText editText, final String clickText) {


    }

    public void EditorActionListener(final EditText editText, final String clickText) {

    }
}
