/*
 * Runs a freight-booking form in three steps that show and hide groups of views: box1 for route
 * and cargo, box3 for recipient and submission, and box4 as a waiting screen with a looping video.
 * onCreate fills the spinners and address autocompletes from Common.CabDetail and
 * Common.locationlist, starts one location reading, and wires the buttons. The pickup and drop
 * coordinate fields are set by a location reading, a list pick or the address picker
 * (onActivityResult, then a reverse lookup). totoalpriceserver posts the route for a price and
 * keeps totlePrice, distance and bimeprice. SendRequest then posts these with the form to book.
 * address_filed tells the async lookups which text field to fill.
 */
package com.brilalia.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class PriceActivity extends AppCompatActivity  {

    RelativeLayout layout_slidemenu;
    ResideMenu resideMenu;
    /**
     * Starting pickup coordinates. onCreate copies them into PickupLatitude and PickupLongtude
     * before any location reading, and the location callback falls back to them when the device
     * reports a zero latitude or longitude.
     */
    double deflat = 34.0565659, deflong = 49.6141181;
    RotateLoading cusRotateLoading;
    Dialog ProgressDialog;
    SharedPreferences userPref;
    RadioGroup barname_radio;
    Spinner bartype;
    private ArrayList<String> categories;
    /**
     * CabId stays null until the car type spinner reports a selection. It is then the cab_id at
     * the same index as the chosen row, and it is sent as carid in the price request and as
     * taxi_id in the booking.
     */
    String CarTypeId, LanguageCode, CabId;
    private ArrayAdapter<String> adapter;
    int[] carTypeIDs;
    Button submit;
    String truckType, taxi_type;
    /**
     * Pickup coordinates come from the defaults, the location callback, the pickup autocomplete or
     * picker code 1. Drop coordinates come only from the drop autocomplete or picker code 2, so
     * they stay 0.0 until one of those runs. userlat and userlng are set only by a nonzero
     * location reading in onCreate.
     */
    double PickupLongtude, PickupLatitude, DropLongtude, DropLatitude , userlat , userlng;
    /**
     * Set only from a successful price reply. SendRequest sends it as km through String.valueOf,
     * so a booking sent before any price reply carries the text "null".
     */
    String distance;
    EditText des, qty, dname, dmobile, ton, price;
    Button home;
    /**
     * The payment radio listener maps child index 0 to "dcash" and index 1 to "cash". onCreate
     * assigns "cash" directly, because no listener is attached when the initial button is checked.
     */
    String PaymentType = "cash";
    Spinner pack;
    /**
     * Sent as booking_id when cancelling and as pricerequestid when booking. It starts as "", and
     * no code in this class assigns another value.
     */
    String pricerequestid = "";
    String bartypename = "";
    /**
     * The starting value is the same text the barname listener assigns for child index 1, which
     * matches the radio button onCreate checks first.
     */
    String barname_send = "صدور بارنامه";
    TextView totleP;
    Common common = new Common();
    String pickupaddress = "";
    String dropaddress = "";
    String bimeprice = "";
    TextView bime;
    EditText customerprice;
    Button cancel;
    AutoCompleteTextView pickup, drop;
    Button box1, box3, getprice;
    ImageView getgps;
    ImageView getdropgps;
    /**
     * Holds the totleprice of the last successful price reply, or null before one arrives.
     * SendRequest sends it as amount.
     */
    String totlePrice;
    private double findlat;
    private double findlng;
    /**
     * 1 means the pickup field and 2 means the drop field. It is set before the picker starts and
     * doubles as its request code. The reverse lookup callbacks read it when they finish, not when
     * they were started.
     */
    private int address_filed;
    /**
     * Last address text produced by a reverse lookup. findAddress and findAddress1 return it
     * before their own request completes.
     */
    private String faddress = "";
    FusedLocationProviderClient mFusedLocationClient;
    private VideoView video;
    EditText spinner_car_type_txt;
    Spinner spinner_car_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen translucent dialog without a title that holds the rotate loading view. It
        // cannot be cancelled by the user, so only the price and booking callbacks dismiss it.
        ProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);

        cusRotateLoading = (RotateLoading) ProgressDialog.findViewById(R.id.rotateloading_register);
        // The animation starts here before the dialog is shown. The onCreate location callback
        // stops it once a reading arrives.
        cusRotateLoading.start();


        setContentView(R.layout.activity_price);

        // While Common.bookprice is true, box2 leaves bartypename unchanged and does not copy it
        // from the bartype spinner.
        Common.bookprice=true;

        barname_radio = (RadioGroup) findViewById(R.id.barname_radio);
        bime = findViewById(R.id.bime);
        customerprice = findViewById(R.id.customerprice);
        spinner_car_type_txt = findViewById(R.id.spinner_car_type_txt);
        getgps = (ImageView) findViewById(R.id.getgps);
        getprice = (Button) findViewById(R.id.getprice);

        box1 = (Button) findViewById(R.id.box1);
        box3 = (Button) findViewById(R.id.box3);
        totleP = (TextView) findViewById(R.id.totleP);
        pickup = (AutoCompleteTextView) findViewById(R.id.pickup);
        getdropgps = (ImageView) findViewById(R.id.getdropgps);
        drop = (AutoCompleteTextView) findViewById(R.id.drop);
        bartype = (Spinner) findViewById(R.id.bartype);
        price = (EditText) findViewById(R.id.price);
        pack = (Spinner) findViewById(R.id.pack);
        des = (EditText) findViewById(R.id.des);
        qty = (EditText) findViewById(R.id.qty);
        dname = (EditText) findViewById(R.id.dname);
        dmobile = (EditText) findViewById(R.id.dmobile);
        submit = (Button) findViewById(R.id.submit);
        ton = (EditText) findViewById(R.id.ton);
        home = (Button) findViewById(R.id.home);
        cancel = (Button) findViewById(R.id.cancel);
        spinner_car_type = (Spinner)findViewById(R.id.spinner_car_type) ;



        // box1 runs before the adapters and listeners are set, so the first step's groups are
        // already the visible ones when the screen first draws.
        box1();

        String[] items = new String[]{"بسته بندی", "پاکت", "رول", "کیسه", "کارتن", "بندل", "دستگاه", "فله", "سایر"};
        // The pack spinner sends the chosen text itself (trimmed) as pack in SendRequest, so these
        // strings reach the server unchanged.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, items);
        pack.setAdapter(adapter);


        String[] items2 = new String[]{"آهن آلات، فلزی", "صنعتی، تجاری", "ساختمانی، معدنی", "محصولات پلاستیکی", "ماشین آلات، دستگاه", "کشاورزی، غذایی", "بهداشتی، درمانی","مواد شیمیایی" ,"کانتینر", "اثاثیه منزل", "محموله فله ای", "سبک بار", "ضایعات","سایر بارها"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, items2);
        bartype.setAdapter(adapter2);


        // Both swipe directions are disabled, so the side menu opens and closes only through the
        // layout_slidemenu tap handler below.
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        common.SlideMenuDesign(resideMenu, PriceActivity.this, "home");


        layout_slidemenu = (RelativeLayout) findViewById(R.id.layout_slidemenu);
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




        try {

            // Defaults go in first so a price request made before any location reading still sends
            // pickup coordinates.
            PickupLatitude = deflat;
            PickupLongtude = deflong;

            // On Android M and later, the permission is requested when missing. The location
            // request below is started either way, inside the same try, so any exception it throws
            // is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
                }

                SmartLocation.with(this).location().state().locationServicesEnabled();
                SmartLocation.with(this).location().state().isGpsAvailable();
            }

            LocationParams.Builder builder = new LocationParams.Builder()
                    .setAccuracy(LocationAccuracy.HIGH);

            // Asks for one high-accuracy reading. A reading of (0.0, 51.4) fails the test below
            // and resets pickup to the defaults, leaving userlat and userlng at 0.0. A reading
            // with both values nonzero becomes both the pickup point and the user position sent to
            // the price server.
            SmartLocation.with(this).location().config(LocationParams.BEST_EFFORT).config(builder.build()).oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {

                    if (location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                        PickupLatitude = location.getLatitude();
                        PickupLongtude = location.getLongitude();
                        userlat = location.getLatitude();
                        userlng = location.getLongitude();

                    } else {
                        PickupLatitude = deflat;
                        PickupLongtude = deflong;
                    }
                    cusRotateLoading.stop();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        final RadioGroup radioGroup = findViewById(R.id.payment_radio_group);
        // The check happens before the listener is attached, so it does not run the listener.
        // PaymentType is therefore set by hand at the assignment further down.
        radioGroup.check(R.id.wallet_radio_button);


        final RadioGroup radioGroupb = findViewById(R.id.barname_radio);
        radioGroupb.check(R.id.barname_radio_button);
        barname_send="صدور بارنامه";
        radioGroupb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = group.findViewById(checkedId);
                // The choice is decided by the button's index among the group's children, not by
                // its id. Reordering or adding children in the layout changes which value each
                // button gives.
                int position = group.indexOfChild(checkedRadioButton);
                switch (position) {
                    case 0: {
                        barname_send="حمل با حواله";
                        break;
                    }
                    case 1: {
                        barname_send="صدور بارنامه";
                        break;
                    }
                }
            }
        });

        PaymentType = "cash";
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
                int position = radioGroup.indexOfChild(checkedRadioButton);
                switch (position) {
                    case 0: {
                        PaymentType = "dcash";
                        break;
                    }
                    case 1: {
                        PaymentType = "cash";
                        break;
                    }
                }
            }
        });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

       // The one-argument Locale constructor treats "fa_IR" as a whole language code and
       // lowercases it, so getLanguage below returns "fa_ir", not "fa". It becomes the process
       // default and the base context's configuration.
       Locale locale = new Locale("fa_IR");
        Locale.setDefault(locale);
        Configuration config = new Configuration();

        config.locale = locale;


        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


        LanguageCode = Locale.getDefault().getLanguage();
        // Default shared preferences. The cancel flow reads the stored "id" from here as uid.
        userPref = PreferenceManager.getDefaultSharedPreferences(this);


        categories = new ArrayList<String>();
        // The cab id of each spinner row, in the same order.
        final ArrayList<String> cabIds = new ArrayList<String>();
        try {
           Log.d("Common.CabDetail",String.valueOf(Common.CabDetail));
            // With a null Common.CabDetail the spinner stays empty. An exception thrown partway
            // through stops the loop and keeps the rows added so far.
            if (Common.CabDetail!=null){
                for (int i = 0; i < Common.CabDetail.length(); i++) {
                    JSONObject object = Common.CabDetail.getJSONObject(i);
                    // Entries whose cartype is missing, null or empty are left out of the spinner
                    // list, and out of cabIds with it.
                    if (!object.isNull("cartype") && object.has("cartype")) {
                        // Matches only an empty string. Such entries are skipped just like missing
                        // or null ones.
                        if (object.getString("cartype").equalsIgnoreCase("")) {
                        } else {
                            categories.add(object.getString("cartype"));
                            cabIds.add(object.getString("cab_id"));

                        }
                    }
                }
            }

        } catch (Exception e) {
           e.printStackTrace();
        }
        // Creating adapter for spinner
        ArrayAdapter<String> spin_adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, categories);
        // The adapter is backed by categories itself, so row i shows categories.get(i), and
        // cabIds.get(i) holds the id for that row.
        spinner_car_type.setAdapter(spin_adapter);

        spinner_car_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    // Spinner position i is entry i of cabIds, built in the same loop as the rows.
                    CabId = cabIds.get(i);
                    Log.d("CabId", CabId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        getgps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PriceActivity.this, BookAddressActivity.class);
                address_filed = 1;
                // Request code 1 comes back in onActivityResult, which then fills the pickup
                // coordinates and pickup text.
                startActivityForResult(intent, address_filed);
            }
        });

        getprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                totoalpriceserver();


            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The cancel request goes out only from the positive button. The negative button
                // just closes the dialog.
                new AlertDialog.Builder(PriceActivity.this, R.style.DialogTheme)
                        .setMessage("آیا مطمِعنید می خواهید سفارش حمل بار را لغو کنید؟")
                        .setPositiveButton(PriceActivity.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Sends the price request's id with the stored user id, or "" if
                                // none is stored.
                                Ion.with(PriceActivity.this)
                                        .load(Url.deleteCabUrl)
                                        .setTimeout(60 * 60)
                                        .setBodyParameter("app_token", Common.AppToken)
                                        .setBodyParameter("booking_id", pricerequestid)
                                        .setBodyParameter("uid", userPref.getString("id", ""))
                                        .asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {

                                                // Only once the server accepted the cancellation is
                                                // the user sent home with cancel_booking "1", and
                                                // this activity finishes.
                                                if (e != null) {
                                                    Common.ShowHttpErrorMessage(PriceActivity.this, e.getMessage());
                                                    return;
                                                }
                                                // status must be present and a string. Any other
                                                // value shows the server's message field and keeps
                                                // the user on this screen.
                                                if (!result.get("status").getAsString().equals("success")) {
                                                    common.showMkError(PriceActivity.this, result.get("message").getAsString());
                                                    return;
                                                }
                                                Intent intent = new Intent(PriceActivity.this, HomeUserInformationActivity.class);
                                                intent.putExtra("cancel_booking", "1");
                                                startActivity(intent);
                                                finish();

                                            }
                                        });


                            }
                        })
                        .setNegativeButton(PriceActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create().show();


            }
        });

        box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                box1();

            }
        });
        box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                box3();

            }
        });

        // The loading animation starts before the picker opens. Request code 2 routes the result
        // to the drop coordinates.
        getdropgps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cusRotateLoading.start();
                Intent intent = new Intent(PriceActivity.this, BookAddressActivity.class);
                address_filed = 2;
                startActivityForResult(intent, address_filed);

            }
        });


        // Both autocompletes share one adapter built from the area_title of each
        // Common.locationlist entry. An entry whose title cannot be read is still added, as null,
        // so list positions stay aligned with the JSON array.
        if (Common.locationlist!=null) {
            ArrayList<String> stringArrayList = new ArrayList<>();
            for (int i = 0; i < Common.locationlist.length(); i++) {
                String addressjson = null;
                try {
                    JSONObject jsonObject = Common.locationlist.getJSONObject(i);
                    addressjson = jsonObject.getString("area_title");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stringArrayList.add(addressjson);
            }

            adapter = new ArrayAdapter<String>(this, R.layout.my_list_item, stringArrayList);

            pickup.setAdapter(adapter);
            drop.setAdapter(adapter);
        }

    // Coordinates change only when a suggestion is picked. Typing text without picking leaves the
    // previous pickup point. The loop does not stop at the first match, so with two entries titled
    // the same, the later entry's latitude and longitude win. A null Common.locationlist throws
    // here and is only printed.
    pickup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> items, View view, int pos,
                                long id) {
            try {
                String selection = (String) items.getItemAtPosition(pos);
                Log.d("postin", String.valueOf(selection));
                for (int i = 0; i < Common.locationlist.length(); i++) {
                    if (Common.locationlist.getJSONObject(i).getString("area_title").equals(selection)) {
                        PickupLatitude  = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("latitude"));
                        PickupLongtude = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("longitude"));
                        Log.d("postin", Common.locationlist.getJSONObject(i).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

        // Same lookup as pickup, writing DropLatitude and DropLongtude. The last entry with a
        // matching area_title wins, and a failed parse leaves the earlier drop values.
        drop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> items, View view, int pos,
                                    long id) {
                try {
                String selection = (String) items.getItemAtPosition(pos);
                Log.d("postin",String.valueOf( selection));
                for (int i =0 ; i< Common.locationlist.length() ; i++){
                    if (Common.locationlist.getJSONObject(i).getString("area_title").equals(selection)){
                        DropLatitude = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("latitude"));
                        DropLongtude = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("longitude"));
                        Log.d("postin", Common.locationlist.getJSONObject(i).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });


        // Opens the price list screen without finishing this one, so back returns here.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PriceActivity.this, AllTripPriceActivity.class);
                startActivity(intent);

            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendRequest();

            }
        });

    }

    /**
     * Static and usable from any activity. It hides the soft keyboard for the window of whichever
     * view has focus.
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
     * Reverse lookup against an external map service with an Api-Key header. Ion timeouts are in
     * milliseconds, so 60 * 60 gives 3600 ms here. On status OK it takes formatted_address,
     * removes one fixed word and turns each Arabic comma into a space. Then it writes the result
     * into pickup or drop as address_filed says.
     */
    public String findAddress1(double lat, double lng) {
        this.findlat = lat;
        this.findlng = lng;
        String url = "https://api.neshan.org/v4/reverse?lat=" + lat + "&lng=" + lng;
        Ion.with(this).load(url).setTimeout(60 * 60).setHeader("Api-Key", Url.neshan).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                Log.e("findAddress", "" + result);
                if (e == null && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // object.get returns an Object, and equals against "OK" is true only when
                        // the JSON value is that exact string.
                        if (object.get("status").equals("OK")) {

                            Log.e("address", object.toString());
                            if (object.get("formatted_address").toString() != null) {
                                String address = object.get("formatted_address").toString().replace("ایران", "").replace("،", " ");
                                Log.d("addres", address);
                                faddress = address;

                                // address_filed is read when the reply arrives. If the other
                                // picker was opened meanwhile and set it to 2, a pickup lookup's
                                // address lands in drop.
                                if (address_filed == 1) {
                                    pickup.setText(faddress);
                                }
                                if (address_filed == 2) {
                                    drop.setText(faddress);
                                }
                            } else {

                                // In the else case it falls back to the app server's lookup for
                                // the same coordinates saved in findlat and findlng.
                                findAddress(findlat, findlng);

                            }
                        }
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                }
            }
        });

        // The request is asynchronous, so this returns whatever faddress held before the call. The
        // new address reaches the user only through the text field set in the callback.
        return faddress;
    }


    /**
     * Posts lat, lng and app_token to the app's own lookup endpoint, with a timeout of 60 * 60 *
     * 1000 = 3,600,000 ms. It reads the address key, cleans it like findAddress1 does, and fills
     * the field chosen by address_filed when the reply arrives.
     */
    public String findAddress(double lat, double lng) {

        this.findlat = lat;
        this.findlng = lng;

        Ion.with(this)
                .load(Url.latlong2address)
                .setTimeout(60 * 60 * 1000)
                .setBodyParameter("lat", String.valueOf(lat))
                .setBodyParameter("lng", String.valueOf(lng))
                .setBodyParameter("app_token", Common.AppToken)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("findAddress", "" + result);
                        if (e == null && result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.get("status").equals("OK")) {

                                    Log.e("address", object.toString());
                                    if (object.get("address").toString() != null) {
                                        String address = object.get("address").toString().replace("ایران", "").replace("،", " ");
                                        Log.d("addres", address);
                                        faddress = address;

                                        if (address_filed == 1) {
                                            pickup.setText(faddress);
                                        }
                                        if (address_filed == 2) {
                                            drop.setText(faddress);
                                        }

                                    } else {

                                        findAddress(findlat, findlng);

                                    }
                                }
                            } catch (Exception es) {
                                es.printStackTrace();
                            }
                        }
                    }
                });
        // Like findAddress1, this returns the address from an earlier lookup, not the one just
        // requested.
        return faddress;
    }

    /**
     * Summary step. It requires pickupaddress and dropaddress, which only totoalpriceserver and
     * SendRequest fill from the text fields. Until one of those has run, both stay "" and the
     * first check stops here. It then fills the summary labels from the current pickup, drop,
     * weight and car type, shows b21 and hides every other group.
     */
    public void box2() {
        hideKeyboard(PriceActivity.this);

        if (pickupaddress.length() == 0) {
            common.showMkError(PriceActivity.this, "لطفا مبدا را مشخص کنید");
            return;
        }

        if (dropaddress.length() == 0) {
            common.showMkError(PriceActivity.this, "لطفا مقصد را مشخص کنید");
            return;
        }

        TextView box2type = (TextView) findViewById(R.id.box2type);
        TextView box2address = (TextView) findViewById(R.id.box2address);
        TextView wight = (TextView) findViewById(R.id.wight);
        box2type.setText("مبدا: " + pickup.getText().toString());
        box2address.setText("مقصد: " + drop.getText().toString());
        wight.setText("وزن: " + ton.getText().toString() + " تن ");

        TextView box2bartype = (TextView) findViewById(R.id.box2bartype);
        box2bartype.setText("ناوگان: " + spinner_car_type.getSelectedItem().toString());

        // onCreate sets Common.bookprice to true, so on this screen the bartype spinner is not
        // copied unless another screen has cleared the flag.
        if (!Common.bookprice) {
            bartypename = bartype.getSelectedItem().toString().trim();
        }

        View b21 = findViewById(R.id.b21);
        b21.setVisibility(View.VISIBLE);

        View b11 = findViewById(R.id.b11);
        b11.setVisibility(View.GONE);

        View b12 = findViewById(R.id.b12);
        b12.setVisibility(View.GONE);

        View b13 = findViewById(R.id.b13);
        b13.setVisibility(View.GONE);

        View b14 = findViewById(R.id.b14);
        b14.setVisibility(View.GONE);


        View b15 = findViewById(R.id.b15);
        b15.setVisibility(View.GONE);

        View getprice = findViewById(R.id.getprice);
        getprice.setVisibility(View.GONE);

        View b22 = findViewById(R.id.b22);
        b22.setVisibility(View.GONE);


        View b23 = findViewById(R.id.b23);
        b23.setVisibility(View.GONE);

        View b24 = findViewById(R.id.b24);
        b24.setVisibility(View.GONE);

        View b25 = findViewById(R.id.b25);
        b25.setVisibility(View.GONE);

        View b26 = findViewById(R.id.b26);
        b26.setVisibility(View.GONE);

        View b27 = findViewById(R.id.b27);
        b27.setVisibility(View.GONE);

        View submit = findViewById(R.id.submit);
        submit.setVisibility(View.GONE);

        View b28 = findViewById(R.id.b28);
        b28.setVisibility(View.GONE);

        View b29 = findViewById(R.id.b29);
        b29.setVisibility(View.GONE);

        View box4 = findViewById(R.id.box4);
        box4.setVisibility(View.GONE);

        View home = findViewById(R.id.home);
        home.setVisibility(View.GONE);
    }

    /**
     * Waiting screen shown during a booking. It hides every form group and button, paints
     * sv_personal_details white and shows box4. box1 and box3 never reset that white background.
     */
    public void box4() {

        hideKeyboard(PriceActivity.this);

        View b21 = findViewById(R.id.b21);
        b21.setVisibility(View.GONE);

        View b11 = findViewById(R.id.b11);
        b11.setVisibility(View.GONE);

        View b12 = findViewById(R.id.b12);
        b12.setVisibility(View.GONE);

        View b13 = findViewById(R.id.b13);
        b13.setVisibility(View.GONE);

        View b14 = findViewById(R.id.b14);
        b14.setVisibility(View.GONE);


        View b15 = findViewById(R.id.b15);
        b15.setVisibility(View.GONE);

        View getprice = findViewById(R.id.getprice);
        getprice.setVisibility(View.GONE);

        View b22 = findViewById(R.id.b22);
        b22.setVisibility(View.GONE);


        View b23 = findViewById(R.id.b23);
        b23.setVisibility(View.GONE);

        View b24 = findViewById(R.id.b24);
        b24.setVisibility(View.GONE);

        View b25 = findViewById(R.id.b25);
        b25.setVisibility(View.GONE);

        View b26 = findViewById(R.id.b26);
        b26.setVisibility(View.GONE);

        View b27 = findViewById(R.id.b27);
        b27.setVisibility(View.GONE);

        View submit = findViewById(R.id.submit);
        submit.setVisibility(View.GONE);

        View b28 = findViewById(R.id.b28);
        b28.setVisibility(View.GONE);

        View b29 = findViewById(R.id.b29);
        b29.setVisibility(View.GONE);

        View home = findViewById(R.id.home);
        home.setVisibility(View.GONE);

        View content = findViewById(R.id.sv_personal_details);
        content.setBackgroundColor(Color.parseColor("#ffffff"));

        View box4 = findViewById(R.id.box4);
        box4.setVisibility(View.VISIBLE);
        video = (VideoView) findViewById(R.id.videoView);
        // Restarting on completion and setting looping on prepare both keep the video repeating.
        // The prepared listener is attached after start, so it works only if preparation finishes
        // later, which is usual for a remote stream.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video.start();
            }
        });
        Uri videoUri = Uri.parse("http://app.cargo-video.example/vedio.mp4");

        video.setVideoURI(videoUri);
        video.requestFocus();
        video.start();
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

    }

    /**
     * Second step: recipient and submission groups b15 and b23–b29 plus submit. The route inputs,
     * getprice, home and box4 are hidden, so going back to them needs box1.
     */
    public void box3() {
        hideKeyboard(PriceActivity.this);


        View b11 = findViewById(R.id.b11);
        b11.setVisibility(View.GONE);

        View b12 = findViewById(R.id.b12);
        b12.setVisibility(View.GONE);

        View b13 = findViewById(R.id.b13);
        b13.setVisibility(View.GONE);

        View b14 = findViewById(R.id.b14);
        b14.setVisibility(View.GONE);


        View b15 = findViewById(R.id.b15);
        b15.setVisibility(View.VISIBLE);

        View getprice = findViewById(R.id.getprice);
        getprice.setVisibility(View.GONE);

        View b21 = findViewById(R.id.b21);
        b21.setVisibility(View.GONE);

        View b22 = findViewById(R.id.b22);
        b22.setVisibility(View.GONE);


        View b23 = findViewById(R.id.b23);
        b23.setVisibility(View.VISIBLE);

        View b24 = findViewById(R.id.b24);
        b24.setVisibility(View.VISIBLE);

        View b25 = findViewById(R.id.b25);
        b25.setVisibility(View.VISIBLE);

        View b26 = findViewById(R.id.b26);
        b26.setVisibility(View.VISIBLE);

        View b27 = findViewById(R.id.b27);
        b27.setVisibility(View.VISIBLE);

        View submit = findViewById(R.id.submit);
        submit.setVisibility(View.VISIBLE);

        View b28 = findViewById(R.id.b28);
        b28.setVisibility(View.VISIBLE);

        View b29 = findViewById(R.id.b29);
        b29.setVisibility(View.VISIBLE);

        View home = findViewById(R.id.home);
        home.setVisibility(View.GONE);

        View box4 = findViewById(R.id.box4);
        box4.setVisibility(View.GONE);

    }

    /**
     * First step: route and cargo groups b11–b14 and b22, plus getprice and home. The summary,
     * second-step groups and waiting screen are hidden. onCreate, the box1 button, every failed
     * booking and back all land here.
     */
    public void box1() {
        hideKeyboard(PriceActivity.this);
        View b11 = findViewById(R.id.b11);
        b11.setVisibility(View.VISIBLE);

        View b12 = findViewById(R.id.b12);
        b12.setVisibility(View.VISIBLE);

        View b13 = findViewById(R.id.b13);
        b13.setVisibility(View.VISIBLE);

        View b14 = findViewById(R.id.b14);
        b14.setVisibility(View.VISIBLE);


        View b15 = findViewById(R.id.b15);
        b15.setVisibility(View.GONE);

        View getprice = findViewById(R.id.getprice);
        getprice.setVisibility(View.VISIBLE);

        View home = findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);

        View b21 = findViewById(R.id.b21);
        b21.setVisibility(View.GONE);

        View b22 = findViewById(R.id.b22);
        b22.setVisibility(View.VISIBLE);


        View b23 = findViewById(R.id.b23);
        b23.setVisibility(View.GONE);

        View b24 = findViewById(R.id.b24);
        b24.setVisibility(View.GONE);

        View b25 = findViewById(R.id.b25);
        b25.setVisibility(View.GONE);

        View b26 = findViewById(R.id.b26);
        b26.setVisibility(View.GONE);

        View b27 = findViewById(R.id.b27);
        b27.setVisibility(View.GONE);

        View b28 = findViewById(R.id.b28);
        b28.setVisibility(View.GONE);


        View submit = findViewById(R.id.submit);
        submit.setVisibility(View.GONE);

        View b29 = findViewById(R.id.b29);
        b29.setVisibility(View.GONE);

        View box4 = findViewById(R.id.box4);
        box4.setVisibility(View.GONE);

    }


    /**
     * Validates that both address texts are non-empty and stores them, trimmed, in pickupaddress
     * and dropaddress, which box2 and SendRequest also use. It then shows the progress dialog and
     * a toast before sending, and posts the coordinates, user position, weight, price text, CabId
     * and car type name. An empty spinner sends taxi_type as "null".
     */
    public String totoalpriceserver() {
        pickupaddress = pickup.getText().toString().trim();
        dropaddress = drop.getText().toString().trim();


        if (pickupaddress.length() == 0) {
            common.showMkError(PriceActivity.this, "لطفا مبدا را مشخص کنید");
            // Empty input returns "" without any request and without showing the progress dialog.
            return "";
        }

        if (dropaddress.length() == 0) {
            common.showMkError(PriceActivity.this, "لطفا مقصد را مشخص کنید");
            return "";
        }


        ProgressDialog.show();
        cusRotateLoading.start();

        Toast.makeText(PriceActivity.this, "درخواست قیمت با موفقت شده شده است و به شما اعلام می شود", Toast.LENGTH_LONG).show();

        Ion.with(this)
                .load(Url.priceserver)
                .setTimeout(60 * 60 * 1000)
                .setBodyParameter("pickup_lat", String.valueOf(PickupLatitude))
                .setBodyParameter("pickup_longs", String.valueOf(PickupLongtude))
                .setBodyParameter("drop_lat", String.valueOf(DropLatitude))
                .setBodyParameter("drop_longs", String.valueOf(DropLongtude))
                .setBodyParameter("pickupaddress", String.valueOf(pickupaddress))
                .setBodyParameter("dropaddress", String.valueOf(dropaddress))
                .setBodyParameter("userlat", String.valueOf(userlat))
                .setBodyParameter("userlng", String.valueOf(userlng))
                .setBodyParameter("ton", ton.getText().toString().trim())
                .setBodyParameter("value", price.getText().toString())
                .setBodyParameter("carid", CabId)
                .setBodyParameter("taxi_type", String.valueOf(spinner_car_type.getSelectedItem()))

                .setBodyParameter("app_token", Common.AppToken)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The dialog and loading animation stay up until the reply is here.
                        ProgressDialog.cancel();
                        cusRotateLoading.stop();
                        try {
                            Log.e("totalpriceserver", "totalpriceserver = " + result + "==" + e);
                            // Only the exception is checked. A missing key in the JSON throws and
                            // is reported, leaving totleP unchanged.
                            if (e == null) {
                                JSONObject object = new JSONObject(result);
                                // getString throws for any missing key, so totlePrice and distance
                                // may already be updated when a later key is missing. In that case
                                // the error message shows and totleP keeps its old text.
                                totlePrice = object.getString("totleprice");
                                distance = object.getString("distance");
                                String priceMessage = object.getString("price_msg");
                                bimeprice = object.getString("bime");
                                totleP.setText(priceMessage);

                                Handler handler = new Handler();
                                // After 3000 ms the info screen opens on top without finishing
                                // this activity. The price stays on totleP for those three
                                // seconds, and this screen is still there when the user comes
                                // back.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(PriceActivity.this, HomeUserInformationActivity.class);
                                        startActivity(intent);
                                    }
                                }, 3000);
                            }
                        } catch (Exception es) {
                            Log.e("totalpriceserver", es.toString());
                            common.showMkError(PriceActivity.this, "خطایی در دریافت قیمت به وجود آمده است لطفا دوباره تکرار کنید");
                        }
                    }
                });

        // The request is still running here, so this returns the previous reply's totlePrice, or
        // null before any reply. The getprice button ignores the value.
        return totlePrice;
    }

    /**
     * The side menu is rebuilt each time the screen comes back, since another screen may have used
     * the shared Common helper meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        common.SlideMenuDesign(resideMenu, PriceActivity.this, "home");
    }

    @Override
    public void onDestroy() {
        // The fix asked for in onCreate would otherwise keep this screen after it is gone.
        SmartLocation.with(this).location().stop();
        super.onDestroy();
    }

    /**
     * Takes one reading through the application context and sets pickup from it with no zero
     * check. It then marks address_filed as 1 and runs the app-server lookup, so the result fills
     * the pickup text.
     */
    private void gotolocation() {
        try {
            LocationParams.Builder builder = new LocationParams.Builder()
                    .setAccuracy(LocationAccuracy.HIGH);

            SmartLocation.with(getApplicationContext()).location().config(LocationParams.BEST_EFFORT).config(builder.build()).oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    PickupLatitude = location.getLatitude();
                    PickupLongtude = location.getLongitude();
                    address_filed = 1;
                    findAddress(PickupLatitude, PickupLongtude);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
           Log.d("onActivityResult" ,String.valueOf(requestCode));
        // requestCode equals address_filed at launch, so 1 fills pickup and 2 fills drop.
        // Only a point the picker set (RESULT_OK) is read from Common.lat and Common.lng.
        // parseDouble throws here if they are not numeric, and nothing catches it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            address_filed = 1;
            // Common.lat and Common.lng are shared strings. SendRequest also writes the pickup
            // point into them, so they hold whatever was last stored there.
            PickupLatitude = Double.parseDouble(Common.lat);
            PickupLongtude = Double.parseDouble(Common.lng);
            // The lookup is asynchronous. The pickup text changes only when the server replies,
            // but the coordinates are already in place for a price request.
            findAddress(PickupLatitude, PickupLongtude);
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            address_filed = 2;
            DropLatitude = Double.parseDouble(Common.lat);
            DropLongtude = Double.parseDouble(Common.lng);
            findAddress(DropLatitude, DropLongtude);
        }
    }

    private void SendRequest() {
        // The pickup point is copied into the shared Common.lat and Common.lng as decimal strings
        // before sending. These are the same fields onActivityResult reads back.
        Common.lat = String.valueOf(PickupLatitude);
        Common.lng = String.valueOf(PickupLongtude);
        pickupaddress = pickup.getText().toString().trim();
        dropaddress = drop.getText().toString().trim();
        // The waiting screen is shown before the request is sent. Every failure below returns to
        // the first step through box1.
        box4();

        Ion.with(PriceActivity.this)
                .load(Url.addbook)
                .setTimeout(60 * 60 * 1000)
                .setBodyParameter("description", des.getText().toString().trim())
                .setBodyParameter("amount", String.valueOf(totlePrice))
                .setBodyParameter("km", String.valueOf(distance))
                .setBodyParameter("pickup_lat", String.valueOf(PickupLatitude))
                .setBodyParameter("pickup_longs", String.valueOf(PickupLongtude))
                .setBodyParameter("drop_lat", String.valueOf(DropLatitude))
                .setBodyParameter("drop_longs", String.valueOf(DropLongtude))
                .setBodyParameter("pickup_area", String.valueOf(pickupaddress))
                .setBodyParameter("drop_area", String.valueOf(dropaddress))
                .setBodyParameter("isdevice", "1")
                .setBodyParameter("taxi_type",String.valueOf(spinner_car_type.getSelectedItem()))
                .setBodyParameter("type", spinner_car_type_txt.getText().toString().trim())
                .setBodyParameter("taxi_id", CabId)
                .setBodyParameter("payment_type", PaymentType)
                .setBodyParameter("pricerequestid", pricerequestid)
                .setBodyParameter("barname_send", barname_send)
                .setBodyParameter("customerprice", customerprice.getText().toString().trim())
                .setBodyParameter("ton", ton.getText().toString().trim())
                .setBodyParameter("pack", pack.getSelectedItem().toString().trim())
                .setBodyParameter("qty", qty.getText().toString().trim())
                .setBodyParameter("value", bime.getText().toString().trim())
                .setBodyParameter("barname", price.getText().toString().trim())
                .setBodyParameter("dname", dname.getText().toString().trim())
                .setBodyParameter("dmobile", dmobile.getText().toString().trim())
                .setBodyParameter("app_token", Common.AppToken)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("Booking result", "Booking result = " + result + "==" + e);
                        // The dialog and animation are stopped for every outcome before the status
                        // is checked.
                        ProgressDialog.cancel();
                        cusRotateLoading.stop();

                        if (e == null) {
                            try {
                                JSONObject responceObj = new JSONObject(result);
                                // Only status "success" moves on. After 8000 ms, with box4 still
                                // showing, the trips screen opens with is_waiting_driver "true"
                                // and this activity finishes. "fail", "false", any other status or
                                // unreadable JSON each show the same error and go back through
                                // box1.
                                if (responceObj.getString("status").equals("success")) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(PriceActivity.this, AllTripActivity.class);
                                            intent.putExtra("is_waiting_driver", "true");
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 8000);

                                } else   if (responceObj.getString("status").equals("fail")) {
                                    common.showMkError(PriceActivity.this, "خطایی در ثبت سفارش به وجود آماده است لطفا دوباره تکرار کنید");
                                    box1();

                                } else   if (responceObj.getString("status").equals("false")) {
                                    common.showMkError(PriceActivity.this, "خطایی در ثبت سفارش به وجود آماده است لطفا دوباره تکرار کنید");
                                    box1();
                                } else {
                                    box1();
                                    common.showMkError(PriceActivity.this, "خطایی در ثبت سفارش به وجود آماده است لطفا دوباره تکرار کنید");

                                }
                            } catch (Exception es) {
                                es.printStackTrace();
                                common.showMkError(PriceActivity.this, "خطایی در ثبت سفارش به وجود آماده است لطفا دوباره تکرار کنید");
                                box1();
                            }
                        } else {
                            // Transport errors show the message and return to the first step.
                            Common.ShowHttpErrorMessage(PriceActivity.this, e.getMessage());
                            box1();
                        }
                    }
                });
    }

    /**
     * Only the framework's handling runs here. The location request is stopped in onDestroy, not
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }



    /**
     * Wrapping the base context lets ViewPump's inflation interceptors act on every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * The default back handling runs first and normally finishes the activity. box1 then resets
     * the visible groups to the first step.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        box1();

    }


}
