/*
 * Runs a freight booking screen that switches between several panels of one layout: box1 shows the
 * entry form, box3 the review and submit area, box4 a waiting view with a looping video, and box2
 * a route summary. In onCreate, either a priced trip held in Common.allTripFeeds is restored into
 * the fields and box3 is shown, or box1 is shown. Pickup and drop points come from autocomplete
 * over Common.locationlist or from BookAddressActivity; for the picker, onActivityResult reads
 * Common.lat/lng and reverse-geocodes the point into the matching text field. The price button
 * calls totoalpriceserver, which stores totlePrice, distance and bimeprice from the server's
 * reply. SendRequest shows box4, posts the whole form with those values, and moves on to
 * AllTripActivity or back to box1. The coordinate fields, CabId, PaymentType, barname_send,
 * pricerequestid and address_filed are shared by the listeners and by these asynchronous
 * callbacks.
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
import android.text.Editable;
import android.text.TextWatcher;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;


public class Home2Activity extends AppCompatActivity {
    // Variable Declarations
    double deflat=34.0565659,deflong=49.6141181;
    /**
     * Set by the payment radio group's listener, "dcash" for the first child and "cash" for the
     * second, and posted as payment_type by SendRequest.
     */
    String PaymentType = "cash";
    Spinner pack,bartype;
    /**
     * bartypename is copied from the cargo-type spinner in box2 unless Common.bookprice is set;
     * when a trip is restored, it comes from the trip's approx-time field instead.
     */
    String truckType,bartypename = "";
    ResideMenu resideMenu;
    RelativeLayout layout_slidemenu;
    String LanguageCode;
    AutoCompleteTextView pickup;
    AutoCompleteTextView drop;
    EditText customerprice,des,qty,price;
    EditText dname,dmobile;
    Button submit,cancel,box1,box3;
    ImageView getgps;
    Button getprice;
    ImageView getdropgps;
    Button home;
    SharedPreferences userPref;
    double userlat, userlng;
    /**
     * Car type labels for spinner_car_type, filled in onCreate from each Common.CabDetail row that
     * has a non-empty cartype.
     */
    private ArrayList<String> categories;

    /**
     * Java starts these doubles at 0.0. The pickup pair is set to deflat/deflong and then replaced
     * by a GPS fix, an autocomplete choice or the picker. The drop pair keeps 0.0 until a drop
     * point is chosen, and those zeros are what gets posted if none is chosen.
     */
    double PickupLatitude;
    double PickupLongtude;
    double DropLatitude;
    double DropLongtude;
    EditText ton,priceoffer;
    RadioGroup barname_radio;
    /**
     * Both stay null until a price reply arrives or a trip is restored. Passing null through
     * String.valueOf in SendRequest posts the text "null" as amount and km.
     */
    String totlePrice,distance;
    TextView totleP, bime;
    String taxi_type;
    FusedLocationProviderClient mFusedLocationClient;
    String CabId;
    /**
     * Empty unless a trip is restored, in which case it holds that trip's booking id. It is sent
     * as booking_id when cancelling and as pricerequestid when booking.
     */
    String pricerequestid = "";
    /**
     * Holds one of two fixed labels picked by the barname radio group; the second child's label is
     * the default.
     */
    String barname_send = "صدور بارنامه";
    private ArrayAdapter<String> adapter;
    Spinner spinner_car_type;
    EditText spinner_car_type_txt;
    String CarTypeId;
    int[] carTypeIDs;
    /**
     * Trimmed text of the pickup and drop fields. totoalpriceserver and SendRequest refresh them,
     * and box2 checks them for emptiness.
     */
    String pickupaddress = "", dropaddress = "";
    /**
     * Filled from the "bime" key of the price reply.
     */
    String bimeprice = "";
    Common common = new Common();
    /**
     * 1 means pickup and 2 means drop. The value doubles as the request code for
     * BookAddressActivity and is read by the geocoding callbacks when they complete. A later pick
     * therefore decides which field an earlier lookup fills.
     */
    private int address_filed;
    /**
     * Last address produced by a reverse-geocoding callback, with the same cleanup applied in
     * findAddress and findAddress1.
     */
    private String faddress = "";

    /**
     * Point of the latest reverse-geocoding call, passed again when findAddress1 or findAddress
     * falls back to findAddress.
     */
    private double findlat;
    private double findlng;
    private VideoView video;


    /**
     * Full-screen translucent dialog that cannot be cancelled by the user. totoalpriceserver shows
     * it and the request callbacks dismiss it.
     */
    Dialog ProgressDialog;
    RotateLoading cusRotateLoading;

    /**
     * Binds the views, chooses the restored or fresh panel, fills the spinners and autocomplete
     * lists, wires every listener, and requests one location fix for the pickup default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);
        cusRotateLoading = (RotateLoading) ProgressDialog.findViewById(R.id.rotateloading_register);
        // The loader starts at once. The first location fix callback stops it, and so do the price
        // and booking callbacks.
        cusRotateLoading.start();
        setContentView(R.layout.activity_home3);
        barname_radio=(RadioGroup)findViewById(R.id.barname_radio);


        bime=(TextView) findViewById(R.id.bime);
        customerprice=(EditText)findViewById(R.id.customerprice);
        getgps = (ImageView) findViewById(R.id.getgps);
        getprice = (Button) findViewById(R.id.getprice);
        box1=(Button) findViewById(R.id.box1);
        box3=(Button) findViewById(R.id.box3);
        priceoffer=(EditText) findViewById(R.id.priceoffer);

        totleP = (TextView) findViewById(R.id.totleP);
        pickup = (AutoCompleteTextView) findViewById(R.id.pickup);
        getdropgps = (ImageView) findViewById(R.id.getdropgps);
        drop = (AutoCompleteTextView) findViewById(R.id.drop);

        bartype=(Spinner)findViewById(R.id.bartype) ;
        price=(EditText)findViewById(R.id.price) ;
        pack=(Spinner)findViewById(R.id.pack) ;
        des=(EditText)findViewById(R.id.des) ;
        qty=(EditText)findViewById(R.id.qty) ;
        dname=(EditText)findViewById(R.id.dname) ;
        dmobile=(EditText)findViewById(R.id.dmobile) ;
        submit= (Button) findViewById(R.id.submit);
        ton=(EditText) findViewById(R.id.ton);
        home=(Button) findViewById(R.id.home);

        cancel=(Button) findViewById(R.id.cancel);
        spinner_car_type = (Spinner) findViewById(R.id.spinner_car_type);
        spinner_car_type_txt= (EditText) findViewById(R.id.spinner_car_type_txt);
            // Any parse failure in the restore lands in the catch below. The fields assigned
            // before the failing line keep their new values, and box3 has already been shown.
            try{
            // When Common.bookprice is set, an earlier priced trip is reused, so the review panel
            // opens with its amount, distance, coordinates, ids and payment type instead of the
            // form.
            if(Common.bookprice){
                box3();
                totlePrice=Common.allTripFeeds.getAmount();
                distance=Common.allTripFeeds.getKm();
                PickupLatitude= Double.parseDouble(Common.allTripFeeds.getPickLat());
                PickupLongtude=Double.parseDouble(Common.allTripFeeds.getPickLng());
                DropLatitude= Double.parseDouble(Common.allTripFeeds.getDropLat());
                DropLongtude=Double.parseDouble(Common.allTripFeeds.getDropLng());
                pickupaddress=Common.allTripFeeds.getPickupArea();

                dropaddress=Common.allTripFeeds.getDropArea();
                CabId=Common.allTripFeeds.gettaxiid();
                taxi_type=Common.allTripFeeds.getTaxiType();
                PaymentType=Common.allTripFeeds.getPaymentType();
                pricerequestid=Common.allTripFeeds.getBookingId();
                // The restored trip's approx-time value is stored as the cargo type name, which
                // box2 then leaves untouched.
                bartypename=Common.allTripFeeds.getApproxTime();
            }else{
                box1();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Fixed packaging choices. SendRequest posts the selected one as "pack".
        String[] items = new String[]{"بسته بندی", "پاکت", "رول", "کیسه", "کارتن","بندل","دستگاه","فله","سایر"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, items);
        pack.setAdapter(adapter);


        String[] items1 = new String[]{
            "آهن آلات، فلزی",
            "صنعتی، تجاری",
            "ساختمانی، معدنی",
            "محصولات پلاستیکی",
            "ماشین آلات، دستگاه",
            "کشاورزی، غذایی",
            "بهداشتی، درمانی",
             "مواد شیمیایی",
             "کانتینر",
            "اثاثیه منزل",
            "محموله فله ای",
            "سبک بار", "ضایعات",
            "سایر بارها"};
        // Fixed cargo categories. Only box2 reads the selection, into bartypename.
        ArrayAdapter<String> adapter1=new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item,items1);
        bartype.setAdapter(adapter1);



        // slide menu
        resideMenu = new ResideMenu(this, R.layout.left_menu, R.layout.left_menu);

        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(this);
        // Both swipe directions are disabled, so the menu opens and closes only through the
        // layout_slidemenu click handler below.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        // Builds the menu items. onResume calls this again each time the screen returns.
        common.SlideMenuDesign(resideMenu,this,"home");

        layout_slidemenu = (RelativeLayout) findViewById(R.id.layout_slidemenu);
        layout_slidemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resideMenu.isOpened()) {
                    resideMenu.closeMenu();
                } else {
                    resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
                }
            }
        });
        // check() runs before any listener is attached, so it fires no callback, and PaymentType
        // keeps the value assigned in code until the user changes the selection.
        RadioGroup radioGroup=(RadioGroup) findViewById(R.id.payment_radio_group);
        radioGroup.check(R.id.wallet_radio_button);
        RadioGroup radio2=(RadioGroup) findViewById(R.id.barname_radio);
        radio2.check(R.id.barname_radio_button);
        barname_send="صدور بارنامه";
        // The checked button's position among the group's children selects the label. Index 0 and
        // index 1 each set one label; any other index leaves barname_send as it was. Reordering
        // the buttons in the layout swaps the meanings.
        radio2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton btn = (RadioButton) group.findViewById(checkedId);
                int id = group.indexOfChild(btn);
                switch (id) {
                    case 0:
                        barname_send="حمل با حواله";
                        break;
                    case 1:
                        barname_send="صدور بارنامه";

                        break;
                }
            }
        });

        // Set Payment Type
        PaymentType = "cash";
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {


                // indexOfChild counts every direct child of the group. A non-button child placed
                // before the radios would shift the indexes and change which payment type is
                // stored.
                RadioButton btn = (RadioButton) radioGroup.findViewById(checkedId);
                int id = radioGroup.indexOfChild(btn);
                switch (id)   {
                    case 0:
                        PaymentType = "dcash";
                        break;
                    case 1:
                        PaymentType = "cash";

                        break;
                }
            }
        });


        // Init FusedLocationProviderClient
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Set Locale
        Locale locale = new Locale("fa_IR");
        // Changes the process-wide default locale and the base context's resource configuration.
        // LanguageCode is read back from the new default.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        LanguageCode = Locale.getDefault().getLanguage();

        // Get Shared Preference
        userPref = PreferenceManager.getDefaultSharedPreferences(this);
        categories = new ArrayList<>();
        // The cab id of each spinner row, in the same order.
        final ArrayList<String> cabIds = new ArrayList<>();

        try {
            // Get Car Type List From JsonObject get from url
            Log.d("Common.CabDetail", String.valueOf( Common.CabDetail));
            // A null Common.CabDetail leaves both lists empty, so the spinner has no rows and
            // CabId stays null.
            if(Common.CabDetail!=null) {
                for (int i = 0; i < Common.CabDetail.length(); i++) {
                    JSONObject jsonObject = Common.CabDetail.getJSONObject(i);
                    // isNull is tested first, so a key that is absent or holds JSON null skips the
                    // row, and so does an empty cartype. Skipped rows add nothing to either list,
                    // so a spinner position maps straight to cabIds.
                    if (!jsonObject.isNull("cartype") && jsonObject.has("cartype") && !jsonObject.getString("cartype").equalsIgnoreCase("")) {
                        categories.add(jsonObject.getString("cartype"));
                        cabIds.add(jsonObject.getString("cab_id"));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


        // Create and set car type adapter
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, categories);
        // The adapter wraps the categories list that the loop above filled.
        spinner_car_type.setAdapter(dataAdapter);
        spinner_car_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {   @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                // cabIds skips the same entries as the spinner, so each row keeps its own cab_id.
                                CabId = cabIds.get(position);

                // Log.d requires a non-null message. The catch also absorbs an index or logging
                // failure.
                Log.d("CabId", CabId);
            }catch (Exception e){e.printStackTrace();}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Get gps
        getgps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home2Activity.this, BookAddressActivity.class);
                // Request code 1 tells onActivityResult to treat the returned point as the pickup.
                address_filed = 1;
                startActivityForResult(intent, address_filed);

            }
        });

        // Get current price
        getprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs in the background, and box3 is shown straight away without
                // waiting for it. If the reply cannot be parsed, the callback returns the user to
                // box1.
                totoalpriceserver();
                box3();

            }
        });
        try {
            // Defaults are in place before the fix is requested, so pickup has coordinates even if
            // no fix ever arrives.
            PickupLatitude = deflat;
            PickupLongtude =  deflong;
            // Check Location Permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission is requested here, but the fix below is started in the same pass
                // either way, without waiting for the user's answer.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1001);
                }

                // These two checks are called, but their results are not used.
                SmartLocation.with(this).location().state().locationServicesEnabled();
                SmartLocation.with(this).location().state().isGpsAvailable();
            }


            // Asks for a single high-accuracy fix. onDestroy stops the provider so this listener
            // does not outlive the screen.
            SmartLocation.with(this).location()
                    .config(LocationParams.BEST_EFFORT)
                    .config(new LocationParams.Builder().setAccuracy(LocationAccuracy.HIGH).build())
                    .oneFix()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            // A fix with a zero latitude or a zero longitude counts as unusable
                            // and restores the defaults. userlat and userlng change only on a
                            // usable fix; otherwise they stay 0.0 and are posted that way by
                            // totoalpriceserver.
                            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                                PickupLatitude = location.getLatitude();
                                PickupLongtude = location.getLongitude();
                                userlat=location.getLatitude();
                                userlng=location.getLongitude();
                            } else {
                                PickupLatitude = deflat;
                                PickupLongtude = deflong;
                            }
                            // Stops the spinner that onCreate started, on both branches.
                            cusRotateLoading.stop();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancel Booking
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request runs only after the user confirms in the dialog. The negative
                // button just closes the dialog.
                new AlertDialog.Builder(Home2Activity.this, R.style.DialogTheme).setMessage("آیا مطمِعنید می خواهید سفارش حمل بار را لغو کنید؟").setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ion timeouts are in milliseconds, so 60 * 60 gives 3,600 ms. The body
                        // carries the booking id held in pricerequestid and the user id saved
                        // under "id" in the default preferences, or an empty string when none is
                        // saved.
                        Ion.with(Home2Activity.this)
                                .load(Url.deleteCabUrl)
                                .setTimeout(60 * 60)
                                .setBodyParameter("app_token", Common.AppToken)
                                .setBodyParameter("booking_id", pricerequestid)
                                .setBodyParameter("uid", userPref.getString("id", ""))
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result)
                                    {
                                        // Only a cancellation the server accepted sends the user
                                        // to HomeUserInformationActivity and finishes this one.
                                        if (e != null) {
                                            Common.ShowHttpErrorMessage(Home2Activity.this, e.getMessage());
                                            return;
                                        }
                                        // A reply with any status other than "success" shows the
                                        // server's message field and keeps the user here.
                                        if (!result.get("status").getAsString().equals("success")) {
                                            Common.showMkError(Home2Activity.this, result.get("message").getAsString());
                                            return;
                                        }
                                        Intent intent = new Intent(Home2Activity.this, HomeUserInformationActivity.class);
                                        // Tells HomeUserInformationActivity that it was opened
                                        // after a cancellation.
                                        intent.putExtra("cancel_booking", "1");
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        dialog.cancel();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).create().show();


            }
        });

        // Get Box1
        box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box1();

            }
        });

        box3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box3();

            }
        });

        getdropgps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is started before the picker opens. Nothing in this class stops it
                // when the user backs out of the picker.
                cusRotateLoading.start();
                Intent intent = new Intent(Home2Activity.this, BookAddressActivity.class);
                // Request code 2 marks the returned point as the drop.
                address_filed = 2;
                startActivityForResult(intent, address_filed);


            }
        });


        // Without Common.locationlist, both fields stay free text with no suggestions, and the
        // item click handlers below never run.
        if (Common.locationlist != null) {
            List<String> your_array_list = new ArrayList<String>();
            for (int i = 0; i < Common.locationlist.length(); i++) {
                // A row whose area_title cannot be read is still added, as null, so positions in
                // the list keep matching the JSON array.
                String address = null;
                try {
                    address = Common.locationlist.getJSONObject(i).getString("area_title");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                your_array_list.add(address);
            }
            this.adapter = new ArrayAdapter<String>
                    (this, R.layout.my_list_item, your_array_list);
            // One adapter serves both fields, so pickup and drop offer the same suggestions.
            pickup.setAdapter(this.adapter);
            drop.setAdapter(this.adapter);

        }


        // Rewrites the price offer with thousands separators as the user types.
        priceoffer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable etext) {
                // The listener is removed while setText runs, because setText would otherwise call
                // afterTextChanged again and recurse. It is added back at the end on every path.
                priceoffer.removeTextChangedListener(this);
                try
                {
                    String originalString = etext.toString();

                    Long longval;
                    // Existing separators are stripped first. For example, "12,3456" becomes
                    // "123456", which is then reformatted as "123,456".
                    if (originalString.contains(","))
                    {
                        originalString = originalString.replaceAll(",", "");
                    }

                    // Empty text, a minus sign alone, other non-digits, or a value beyond the long
                    // range throw NumberFormatException. The text is then left as typed.
                    longval = Long.parseLong(originalString);

                    // Locale.US pins the grouping character to a comma whatever the device locale
                    // is, which matches the replace(",", "") calls that strip it again before
                    // sending. "1234567" becomes "1,234,567".
                    DecimalFormat formatter = new DecimalFormat("#,###,###", new DecimalFormatSymbols(Locale.US));
                    String formattedString = formatter.format(longval);

                    //setting text after format to EditText
                    priceoffer.setText(formattedString);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                priceoffer.addTextChangedListener(this);
            }
        });

        // The chosen title is looked up by exact text. When several rows share a title, the last
        // match's coordinates win, and a failed parse keeps the previous pickup point.
        pickup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
            try{
                String selection = (String) parent.getItemAtPosition(position);

                Log.d("postin", String.valueOf(selection));
                for (int i = 0; i < Common.locationlist.length(); i++)
                {
                    // This handler runs only for items picked from the list. Typing an address by
                    // hand leaves the pickup coordinates unchanged.
                    if (Common.locationlist.getJSONObject(i).getString("area_title").equals(selection)) {
                        PickupLatitude = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("latitude"));
                        PickupLongtude = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("longitude"));
                        Log.d("postin", Common.locationlist.getJSONObject(i).toString());
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }
    });
        // Same matching as for pickup, but it writes the drop coordinates. If nothing matches, the
        // drop stays where it was, 0.0 at first.
        drop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                try{
                    String selection = (String) parent.getItemAtPosition(position);
                    Log.d("postin", String.valueOf(selection));
                    for (int i = 0; i < Common.locationlist.length(); i++) {
                        if (Common.locationlist.getJSONObject(i).getString("area_title").equals(selection)) {
                            DropLatitude = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("latitude"));
                            DropLongtude = Double.parseDouble(Common.locationlist.getJSONObject(i).getString("longitude"));
                            Log.d("postin", Common.locationlist.getJSONObject(i).toString());
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }
        });
        // home is visible on the form panel, so a booking can be sent from there before a price
        // has been fetched. In that case amount and km go out as "null".
        home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SendRequest();
            }


        });

        // submit belongs to the review panel shown by box3.
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SendRequest();
            }
        });

    }


    /**
     * Works from any activity. It is called at the start of each panel switch so the keyboard does
     * not cover the panel.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            // A view that was never attached has a null window token. hideSoftInputFromWindow then
            // has no window to act on.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reverse-geocodes through an external HTTP service that expects an API key header. Only a
     * reply whose status is "OK" is used, and the result is written to pickup or drop according to
     * address_filed at the moment the reply arrives.
     */
    public String findAddress1(double lat, double lng) {
        findlat = lat;
        findlng = lng;
        // Ion timeouts are in milliseconds, so 60 * 60 gives 3,600 ms. The coordinates go into the
        // query string in Java's default double format.
        Ion.with(Home2Activity.this)
                .load("https://api.neshan.org/v4/reverse?lat="+lat+"&lng="+lng)
                .setTimeout(60 * 60)
                .setHeader("Api-Key",Url.neshan)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("findAddress", "" + result);
                        if (e == null && result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                if (obj.get("status").equals("OK")) {
                                    Log.e("address", obj.toString());
                                    if (obj.get("formatted_address").toString()!=null) {

                                        // Removes one fixed word and turns each Arabic-script
                                        // comma into a space before the address is shown.
                                        String address = obj.get("formatted_address").toString().replace("ایران", "").replace("،", " ");
                                        Log.d("addres", address);
                                        faddress=address;
                                        if (address_filed == 1) {
                                            pickup.setText(faddress);
                                        }
                                        if (address_filed == 2) {
                                            drop.setText(faddress);
                                        }
                                    }
                                    else findAddress(findlat, findlng);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

        // The request has only been started at this point, so the value returned is the address
        // from an earlier lookup. The new one arrives later through the callback.
        return faddress;
    }

    /**
     * Reverse-geocodes through the app's own endpoint by posting lat, lng and the app token. It is
     * used by onActivityResult and gotolocation to fill pickup or drop, depending on address_filed
     * when the reply arrives.
     */
    public String findAddress(double lat, double lng) {
            findlat = lat;
            findlng = lng;
        // 60*60*1000 ms is one hour.
        Ion.with(Home2Activity.this).load(Url.latlong2address).setTimeout(60*60*1000).setBodyParameter("lat", String.valueOf(lat))
                .setBodyParameter("lng", String.valueOf(lng))
                .setBodyParameter("app_token", Common.AppToken).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("findAddress", "" + result);

                        if (e == null && result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                // Replies with any other status are ignored, as are malformed
                                // replies, whose exception is printed. In both cases the field
                                // keeps its text.
                                if (obj.get("status").equals("OK")) {
                                    Log.e("address", obj.toString());
                                    if (obj.get("address").toString()!=null) {

                                        // Applies the same cleanup as findAddress1 to the
                                        // "address" key.
                                        String address = obj.get("address").toString().replace("ایران", "").replace("،", " ");
                                        Log.d("addres", address);
                                        faddress=address;
                                        if (address_filed == 1) {
                                            pickup.setText(faddress);
                                        }
                                        if (address_filed == 2) {
                                            drop.setText(faddress);
                                        }
                                    }
                                    else findAddress(findlat, findlng);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

        // As in findAddress1, the value returned is the address known before this request, not its
        // result.
        return faddress;
    }

    /**
     * Shows only the summary row b21, after checking pickupaddress and dropaddress. Those two hold
     * whatever totoalpriceserver or SendRequest last read, not the live field text.
     */
    public void box2() {

        hideKeyboard(this);

        if (pickupaddress.length() == 0) {
            Common.showMkError(this, "لطفا مبدا را مشخص کنید");
        } else if (dropaddress.length() == 0) {
            Common.showMkError(this, "لطفا مقصد را مشخص کنید");
        } else {
            TextView box2type = (TextView) findViewById(R.id.box2type);
            TextView box2address = (TextView) findViewById(R.id.box2address);
            TextView wight = (TextView) findViewById(R.id.wight);

            // The summary reads the live text of the fields and the tonnage field, with fixed
            // labels in front.
            box2type.setText("مبدا: " + pickup.getText().toString());
            box2address.setText("مقصد: " + drop.getText().toString());
            wight.setText("وزن: " + ton.getText().toString() + " تن ");
            TextView box2bartype = (TextView) findViewById(R.id.box2bartype);
            // At least one car type row is needed here; with none, getSelectedItem() returns null
            // and toString fails.
            box2bartype.setText("ناوگان: " + spinner_car_type.getSelectedItem().toString());

            // A restored trip keeps the cargo type name it came with.
            if(!Common.bookprice)
                     bartypename = bartype.getSelectedItem().toString().trim();


            View b21=findViewById(R.id.b21);
            View b11=findViewById(R.id.b11);
            View b12=findViewById(R.id.b12);
            View b13=findViewById(R.id.b13);
            View b14=findViewById(R.id.b14);
            View b15=findViewById(R.id.b15);
            View getprice=findViewById(R.id.getprice);
            View b22=findViewById(R.id.b22);
            View b221=findViewById(R.id.b221);
            View b23=findViewById(R.id.b23);
            View b24=findViewById(R.id.b24);
            View b25=findViewById(R.id.b25);
            View b26=findViewById(R.id.b26);
            View b27=findViewById(R.id.b27);
            View submit=findViewById(R.id.submit);
            View b28=findViewById(R.id.b28);
            View b29=findViewById(R.id.b29);
            View box4=findViewById(R.id.box4);
            View home=findViewById(R.id.home);

            // Every other panel part is hidden, including the box4 waiting view and both booking
            // buttons.
            b21.setVisibility(View.VISIBLE);
            b11.setVisibility(View.GONE);
            b12.setVisibility(View.GONE);
            b13.setVisibility(View.GONE);
            b14.setVisibility(View.GONE);
            b15.setVisibility(View.GONE);
            getprice.setVisibility(View.GONE);
            b22.setVisibility(View.GONE);
            b221.setVisibility(View.GONE);
            b23.setVisibility(View.GONE);
            b24.setVisibility(View.GONE);
            b25.setVisibility(View.GONE);
            b26.setVisibility(View.GONE);
            b27.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            b28.setVisibility(View.GONE);
            b29.setVisibility(View.GONE);
            box4.setVisibility(View.GONE);
            home.setVisibility(View.GONE);




        }
    }

    /**
     * Shown while a booking request is in flight. Every form and review part is hidden, the scroll
     * container is turned white, and the waiting video plays.
     */
    public void box4() {
        hideKeyboard(this);

        View b21=findViewById(R.id.b21);
        View b11=findViewById(R.id.b11);
        View b12=findViewById(R.id.b12);
        View b13=findViewById(R.id.b13);
        View b14=findViewById(R.id.b14);
        View b15=findViewById(R.id.b15);
        View getprice=findViewById(R.id.getprice);
        View b22=findViewById(R.id.b22);
        View b221=findViewById(R.id.b221);
        View b23=findViewById(R.id.b23);
        View b24=findViewById(R.id.b24);
        View b25=findViewById(R.id.b25);
        View b26=findViewById(R.id.b26);
        View b27=findViewById(R.id.b27);
        View submit=findViewById(R.id.submit);
        View b28=findViewById(R.id.b28);
        View b29=findViewById(R.id.b29);
        View box4=findViewById(R.id.box4);
        View home=findViewById(R.id.home);

        b21.setVisibility(View.GONE);
        b11.setVisibility(View.GONE);
        b12.setVisibility(View.GONE);
        b13.setVisibility(View.GONE);
        b14.setVisibility(View.GONE);
        b15.setVisibility(View.GONE);
        getprice.setVisibility(View.GONE);
        b22.setVisibility(View.GONE);
        b221.setVisibility(View.GONE);
        b23.setVisibility(View.GONE);
        b24.setVisibility(View.GONE);
        b25.setVisibility(View.GONE);
        b26.setVisibility(View.GONE);
        b27.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        b28.setVisibility(View.GONE);
        b29.setVisibility(View.GONE);
        home.setVisibility(View.GONE);


        View lin = findViewById(R.id.sv_personal_details);
        lin.setBackgroundColor(Color.parseColor("#ffffff"));
        box4.setVisibility(View.VISIBLE);

        video = (VideoView) findViewById(R.id.videoView);

        // Restarting on completion and setLooping in onPrepared both keep the video repeating. The
        // prepared listener is attached after start(), but the stream prepares asynchronously, so
        // it is normally in place by then.
        video.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        video.start();
                    }
                });

        // The video streams from a fixed address, so playback needs network access.
        Uri uri = Uri.parse("http://app.cargo-app.example/vedio.mp4");
        video.setVideoURI(uri);
        video.requestFocus();
        video.start();

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //we set looping to true here
                mp.setLooping(true);
            }
        });

    }

    /**
     * Review panel: the summary parts b15 and b23 to b29 are shown along with submit, while the
     * form, the price button, home and the waiting view are hidden.
     */
    public void box3() {
        hideKeyboard(this);

        View b21=findViewById(R.id.b21);
        View b11=findViewById(R.id.b11);
        View b12=findViewById(R.id.b12);
        View b13=findViewById(R.id.b13);
        View b14=findViewById(R.id.b14);
        View b15=findViewById(R.id.b15);
        View getprice=findViewById(R.id.getprice);
        View b22=findViewById(R.id.b22);
        View b221=findViewById(R.id.b221);
        View b23=findViewById(R.id.b23);
        View b24=findViewById(R.id.b24);
        View b25=findViewById(R.id.b25);
        View b26=findViewById(R.id.b26);
        View b27=findViewById(R.id.b27);
        View submit=findViewById(R.id.submit);
        View b28=findViewById(R.id.b28);
        View b29=findViewById(R.id.b29);
        View box4=findViewById(R.id.box4);
        View home=findViewById(R.id.home);

        b21.setVisibility(View.GONE);
        b11.setVisibility(View.GONE);
        b12.setVisibility(View.GONE);
        b13.setVisibility(View.GONE);
        b14.setVisibility(View.GONE);
        // b15 is the one b1x part that stays visible here; box1 does the reverse and hides it.
        b15.setVisibility(View.VISIBLE);
        getprice.setVisibility(View.GONE);
        b22.setVisibility(View.GONE);
        b221.setVisibility(View.GONE);
        b23.setVisibility(View.VISIBLE);
        b24.setVisibility(View.VISIBLE);
        b25.setVisibility(View.VISIBLE);
        b26.setVisibility(View.VISIBLE);
        b27.setVisibility(View.VISIBLE);
        submit.setVisibility(View.VISIBLE);
        b28.setVisibility(View.VISIBLE);
        b29.setVisibility(View.VISIBLE);
        home.setVisibility(View.GONE);
        box4.setVisibility(View.GONE);

    }

    /**
     * Returns to the entry form. This is the state every failure path and the back button lead to,
     * and it hides the waiting view and the review parts.
     */
    public void box1() {
        hideKeyboard(this);

        View b21=findViewById(R.id.b21);
        View b11=findViewById(R.id.b11);
        View b12=findViewById(R.id.b12);
        View b13=findViewById(R.id.b13);
        View b14=findViewById(R.id.b14);
        View b15=findViewById(R.id.b15);
        View getprice=findViewById(R.id.getprice);
        View b22=findViewById(R.id.b22);
        View b221=findViewById(R.id.b221);
        View b23=findViewById(R.id.b23);
        View b24=findViewById(R.id.b24);
        View b25=findViewById(R.id.b25);
        View b26=findViewById(R.id.b26);
        View b27=findViewById(R.id.b27);
        View submit=findViewById(R.id.submit);
        View b28=findViewById(R.id.b28);
        View b29=findViewById(R.id.b29);
        View box4=findViewById(R.id.box4);
        View home=findViewById(R.id.home);

        // The form parts and both its buttons, getprice and home, are shown, while submit is
        // hidden until a price has been requested.
        b11.setVisibility(View.VISIBLE);
        b12.setVisibility(View.VISIBLE);
        b13.setVisibility(View.VISIBLE);
        b14.setVisibility(View.VISIBLE);
        b15.setVisibility(View.GONE);
        getprice.setVisibility(View.VISIBLE);
        home.setVisibility(View.VISIBLE);

        b21.setVisibility(View.GONE);
        b22.setVisibility(View.VISIBLE);
        b221.setVisibility(View.VISIBLE);
        b23.setVisibility(View.GONE);
        b24.setVisibility(View.GONE);
        b25.setVisibility(View.GONE);
        b26.setVisibility(View.GONE);
        b27.setVisibility(View.GONE);
        b28.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        b29.setVisibility(View.GONE);
        box4.setVisibility(View.GONE);

    }

    /**
     * Reads and checks the address text, then posts coordinates, addresses, tonnage, the declared
     * value, the price offer without commas, the car id and the car type label. On a missing
     * address it shows an error and returns "" without sending anything.
     */
    public String totoalpriceserver() {
        pickupaddress = pickup.getText().toString().trim();
        dropaddress = drop.getText().toString().trim();

        if (pickupaddress.length() == 0) {
            Common.showMkError(this, "لطفا مبدا را مشخص کنید");
            return "";
        } else if (dropaddress.length() == 0) {
            Common.showMkError(this, "لطفا مقصد را مشخص کنید");
            return "";
        } else {
            // Start Progress Dialog
            ProgressDialog.show();
            // The progress dialog and the loader stay up until the callback below cancels and
            // stops them.
            cusRotateLoading.start();
            // The price offer is sent with its commas removed, but "value" is the price field's
            // raw text. userlat and userlng are 0.0 unless a usable GPS fix arrived.
            Ion.with(Home2Activity.this)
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
                    .setBodyParameter("priceoffer", priceoffer.getText().toString().replace(",", ""))
                    .setBodyParameter("carid", CabId)
                    .setBodyParameter("taxi_type", String.valueOf(spinner_car_type.getSelectedItem()))

                    .setBodyParameter("app_token", Common.AppToken)

                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // Stop Progress Dialog
                            ProgressDialog.cancel();
                            cusRotateLoading.stop();
                            try {
                                Log.e("totalpriceserver", "totalpriceserver = "+result +"=="+e);
                                // A transport error only closes the loader. No message is shown,
                                // and the panel chosen by the caller stays on screen.
                                if (e == null) {

                                    // A missing key among totleprice, distance, price_msg and bime
                                    // throws into the catch. Keys read before the missing one have
                                    // already replaced the earlier values.
                                    JSONObject obj = new JSONObject(result);
                                    totlePrice = obj.getString("totleprice");
                                    distance=obj.getString("distance");
                                    String priceMessage = obj.getString("price_msg");
                                    bimeprice= obj.getString("bime");
                                    // Only the server's message is shown; the raw total and
                                    // distance are kept in fields for SendRequest.
                                    totleP.setText(priceMessage);

                                }
                            } catch (Exception ex) {
                                Log.e("totalpriceserver", ex.toString());
                                // Back to the form, so that no earlier total is booked.
                                Common.showMkError(Home2Activity.this, "خطایی در دریافت قیمت به وجود آمده است لطفا دوباره تکرار کنید");
                                box1();
                            }
                        }
                    });
            // Returns totlePrice as it stood when the request was sent. The new total is stored
            // later by the callback.
            return totlePrice;
        }
    }

    // OnResume Method
    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the slide menu each time the screen comes back to the front.
        common.SlideMenuDesign(resideMenu,this,"home");


    }


    // Destroy Activity Method
    @Override
    public void onDestroy() {
        // The fix asked for in onCreate would otherwise keep this screen after it is gone.
        SmartLocation.with(this).location().stop();
        // The location stop above runs before the activity is torn down.
        super.onDestroy();
    }

    // Get Current Location
    private void gotolocation() {
        // Requests one high-accuracy fix, takes it as the pickup without the zero check used in
        // onCreate, and sets address_filed to 1 so that the geocoding reply fills the pickup
        // field.
        try {
            SmartLocation.with(getApplicationContext()).location()
                    .config(LocationParams.BEST_EFFORT)
                    .config(new LocationParams.Builder().setAccuracy(LocationAccuracy.HIGH).build())
                    .oneFix()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            PickupLatitude = location.getLatitude();
                            PickupLongtude = location.getLongitude();
                            address_filed = 1;
                            // Moves the pickup point as soon as the fix arrives; the address text
                            // follows when findAddress's reply comes in.
                            findAddress(PickupLatitude,PickupLongtude);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Point picked in BookAddressActivity: 1 = pickup, 2 = drop
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult", String.valueOf(requestCode));
        // A cancelled picker returns a result code other than RESULT_OK, so neither branch runs
        // and the earlier coordinates stay.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            address_filed = 1;
            // Common.lat and Common.lng are read only when the picker set them, not when it was
            // backed out of. A non-numeric value makes parseDouble throw here, and nothing in this
            // method catches it.
            PickupLatitude = Double.parseDouble(Common.lat);
            PickupLongtude = Double.parseDouble(Common.lng);

            findAddress(PickupLatitude, PickupLongtude);
        }
        // Same as the pickup branch, for the drop point; address_filed = 2 sends the geocoded text
        // to the drop field.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            address_filed = 2;
            DropLatitude = Double.parseDouble(Common.lat);
            DropLongtude = Double.parseDouble(Common.lng);
            findAddress(DropLatitude, DropLongtude);
        }
    }

    // Method to send request for booking data
    private void SendRequest() {

            // The pickup coordinates are also written to Common.lat/lng, which the picker also
            // uses to hand back its point.
            Common.lat=String.valueOf(PickupLatitude);
            // The picker is not open while this runs, so it cannot be the one writing these values
            // at the same time.
            Common.lng=String.valueOf(PickupLongtude);

        // The addresses are read again here, so text edited after pricing is what gets booked.
        pickupaddress = pickup.getText().toString().trim();
        dropaddress = drop.getText().toString().trim();
        // The waiting screen is shown before the request is sent. It is left again through box1
        // on any failure, or through the delayed jump on success.
        box4();
        // Posts the booking. The timeout is 60*60*1000 ms, one hour. "value" takes the text shown
        // in the bime view, "barname" takes the price field, and the price offer is sent with its
        // separators kept, unlike in totoalpriceserver. A null CabId reaches setBodyParameter when
        // no car type was loaded.
        Ion.with(Home2Activity.this)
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
                .setBodyParameter("taxi_type", String.valueOf(spinner_car_type.getSelectedItem()))
                .setBodyParameter("taxi_id", CabId)

                .setBodyParameter("payment_type", PaymentType)
                .setBodyParameter("pricerequestid", pricerequestid)
                .setBodyParameter("barname_send", barname_send)
                .setBodyParameter("customerprice", customerprice.getText().toString().trim())

                  .setBodyParameter("type", spinner_car_type_txt.getText().toString().trim())
                  .setBodyParameter("ton", ton.getText().toString().trim())
                  .setBodyParameter("pack", pack.getSelectedItem().toString().trim())
                  .setBodyParameter("qty", qty.getText().toString().trim())
                  .setBodyParameter("value", bime.getText().toString().trim())
                  .setBodyParameter("barname", price.getText().toString().trim())
                  .setBodyParameter("dname", dname.getText().toString().trim())
                  .setBodyParameter("priceoffer", priceoffer.getText().toString().trim())
                  .setBodyParameter("dmobile", dmobile.getText().toString().trim())

                .setBodyParameter("app_token", Common.AppToken)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The progress dialog is cancelled here even though SendRequest never
                        // shows it; that is where totoalpriceserver left it.
                        Log.e("Booking result", "Booking result = " + result + "==" + e);
                        ProgressDialog.cancel();
                        cusRotateLoading.stop();
                        // Exactly one path follows each reply: a delayed move forward on
                        // "success", or box1 with an error on anything else, on malformed JSON, or
                        // on a transport error.
                        if (e == null) {

                            try {
                                JSONObject obj = new JSONObject(result);
                                if (obj.getString("status").equals("success")) {
                                    // The jump waits 8,000 ms while the box4 video keeps playing.
                                    // It then opens AllTripActivity flagged as waiting for a
                                    // driver and finishes this screen. The Handler uses the looper
                                    // of the thread running this callback.
                                    new Handler().postDelayed(new Runnable() {public void run() {
                                        Intent intent = new Intent(Home2Activity.this, AllTripActivity.class);
                                        intent.putExtra("is_waiting_driver", "true");
                                        startActivity(intent);
                                        finish();
                                    }                 }, 8000);

                                } else if (obj.getString("status").equals("fail")) {
                                    // The "fail" reply and the "false" reply are handled alike, as
                                    // is any other status below.
                                    Common.showMkError(Home2Activity.this, "خطایی در ثبت سفارش به وجود آمده است لطفا دوباره تکرار کنید");
                                    box1();
                                } else if (obj.getString("status").equals("false")) {
                                    Common.showMkError(Home2Activity.this, "خطایی در ثبت سفارش به وجود آمده است لطفا دوباره تکرار کنید");

                                    box1();
                                } else {
                                    // Here box1 runs before the message is shown, the reverse of
                                    // the two branches above.
                                    box1();
                                    Common.showMkError(Home2Activity.this, "خطایی در ثبت سفارش به وجود آمده است لطفا دوباره تکرار کنید");
                                }
                            } catch (Exception ex) {

                                // Covers unparseable replies and replies without a status key.
                                ex.printStackTrace();
                                Common.showMkError(Home2Activity.this, "خطایی در ثبت سفارش به وجود آمده است لطفا دوباره تکرار کنید");
                                box1();
                            }

                        } else {
                            // A transport error shows its message and leaves the waiting view from
                            // box4 for the form.
                            Common.ShowHttpErrorMessage(Home2Activity.this, e.getMessage());
                            box1();

                        }

                    }
                });
    }

    @Override
    protected void onPause()
    {
        // Nothing beyond the default is done here. The location request and the video are left
        // running while the screen is paused.
        super.onPause();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that ViewPump's inflation interceptors apply to this screen's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public void onBackPressed() {
        // The default handling runs first, and box1 is called afterwards.
        super.onBackPressed();
        box1();
    }

}
