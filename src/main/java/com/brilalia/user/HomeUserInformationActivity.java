/*
 * Home screen for a signed-in user: it builds a side menu, links the home tiles to other screens,
 * loads slider images and account data from the server, and animates the balance counting up.
 * onCreate checks location permission, prepares a progress dialog and a ResideMenu, then starts
 * two async Ion POSTs. UserInfo stores the location list and balance in Common's static fields,
 * and getslide fills the slider adapter and slideArray. The balance is drawn by GetUserInformation
 * → setBounce, which animates from 0 to Common.MoneyAmount. State is shared through Common:
 * AppToken, lat and lng go out as request inputs; locationlist, MoneyAmount and Slides come back
 * as outputs; bookprice is reset to false here.
 */
package com.brilalia.user;

import android.Manifest;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.special.ResideMenu.ResideMenu;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUserInformationActivity extends AppCompatActivity {
    CardView wallet;
    JSONArray tripArray1;
    SharedPreferences userPref;
    ResideMenu resideMenu;
    RelativeLayout layout_slidemenu;
    private SliderAdapterExample adapter;
    Dialog ProgressDialog;
    RotateLoading cusRotateLoading;
    SliderView sliderView;
    LinearLayout layout_call;

    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    Common common=new Common();
    TextView txt_bounce;
    /**
     * Slides from the last successful getslide response, in the same order they were added to the
     * adapter, so an indicator position indexes straight into it.
     */
    JSONArray slideArray;
    private SliderAdapterExample adapter1;
    SliderView sliderView1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_user_information);
        // Called before the menu and views are built; its result is ignored, and any permission
        // answer arrives later in onRequestPermissionsResult.
        checkLocationPermission();
        userPref = PreferenceManager.getDefaultSharedPreferences(HomeUserInformationActivity.this);

        // A translucent, non-cancelable dialog holding the RotateLoading spinner; UserInfo's
        // callback cancels it and stops the spinner whatever the outcome.
        ProgressDialog = new Dialog(HomeUserInformationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        ProgressDialog.setContentView(R.layout.custom_progress_dialog);
        ProgressDialog.setCancelable(false);
        cusRotateLoading = (RotateLoading) ProgressDialog.findViewById(R.id.rotateloading_register);



        // The same layout serves both menu sides, but left swipes are disabled and the toggle
        // below opens only the right side.
        resideMenu = new ResideMenu(HomeUserInformationActivity.this, R.layout.left_menu, R.layout.left_menu);
        resideMenu.setBackground(R.drawable.background);
        resideMenu.attachToActivity(HomeUserInformationActivity.this);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setUse3D(true);
        common.SlideMenuDesign(resideMenu, HomeUserInformationActivity.this,"userhome");





        Common.bookprice=false;

        layout_slidemenu = (RelativeLayout) findViewById(R.id.layout_slidemenu);
        // Toggles the side menu: closes it if open, otherwise opens it from the right.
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

        txt_bounce=(TextView)findViewById(R.id.txt_bounce_home);

        final LinearLayout home_taxi = (LinearLayout) findViewById(R.id.home_taxilist);
        layout_call = (LinearLayout) findViewById(R.id.layout_call);
        final LinearLayout home_ride = (LinearLayout) findViewById(R.id.home_ride);
        wallet=(CardView) findViewById(R.id.wallet);
        final LinearLayout home_send = (LinearLayout) findViewById(R.id.home_send);
        final LinearLayout home_bime = (LinearLayout) findViewById(R.id.home_bime);
        final LinearLayout home_food = (LinearLayout) findViewById(R.id.home_food);
        final LinearLayout home_mart = (LinearLayout) findViewById(R.id.home_mart);
        final LinearLayout home_bar = (LinearLayout) findViewById(R.id.home_bar);
        final LinearLayout home_service = (LinearLayout) findViewById(R.id.home_service);
        final LinearLayout home_air = (LinearLayout) findViewById(R.id.home_air);
        final LinearLayout home_train = (LinearLayout) findViewById(R.id.home_train);
        final LinearLayout home_bus = (LinearLayout) findViewById(R.id.home_bus);
        final LinearLayout home_hotel = (LinearLayout) findViewById(R.id.home_hotel);


        // Starts the async account request; the balance shown before it returns comes from the
        // GetUserInformation call further down.
        UserInfo();



        home_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Common.bookprice=false;
        layout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only opens the dialer with Url.phone filled in and places no
                    // call, so no call permission is needed; a failure such as no dialer app is
                    // only logged.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + Url.phone));
                    startActivity(intent);
                }catch (Exception e){
                    Log.e("e",e.toString());
                }
            }
        });

        home_bime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        home_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        home_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same ChargeMoneyActivity screen as the wallet card below.
                Intent i = new Intent(HomeUserInformationActivity.this, ChargeMoneyActivity.class);
                startActivity(i);
            }
        });

        home_bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        home_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        home_taxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens Home2Activity and then clears Common.bookprice again after the launch.
                Intent i = new Intent(HomeUserInformationActivity.this, Home2Activity.class);
                startActivity(i);
                Common.bookprice=false;
            }
        });
        home_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent i = new Intent(HomeUserInformationActivity.this, AllTripActivity.class);
                    startActivity(i);
            }
        });
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(HomeUserInformationActivity.this, ChargeMoneyActivity.class);
                startActivity(i);
            }
        });
        home_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeUserInformationActivity.this, AllTripPriceActivity.class);
                startActivity(i);
            }
        });
        home_air.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        home_mart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(HomeUserInformationActivity.this, PriceActivity.class);
                startActivity(i);
            }
        });
        home_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Animates the cached Common.MoneyAmount straight away, before UserInfo returns; the
        // callback and onResume animate it again from 0.
        GetUserInformation();

        sliderView = findViewById(R.id.imageSlider);

        adapter = new SliderAdapterExample(HomeUserInformationActivity.this);
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(5); //set scroll delay in seconds
        // Auto-cycling starts on an empty adapter; slides appear as getslide adds them.
        sliderView.startAutoCycle();

        // Until getslide succeeds, slideArray is null. A click before then throws inside the try,
        // and the exception is only logged.
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                Log.i("GGG", "onIndicatorClicked: " + sliderView.getCurrentPagePosition());
                try {
                    JSONObject job = slideArray.getJSONObject(position);
                    isNumeric(job.getString("link"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs once per activity instance, so slides are appended only once and never cleared
        // here.
        getslide();
    }

    public boolean isNumeric(String str)
    {
        // Accepts an optional minus sign, digits, and an optional fraction with at least one digit
        // after the dot: "-12.5" matches, "12." and "" do not.
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    private void getslide() {
        // POSTs the app token and the current Common.lat/lng; any network, JSON or missing-field
        // failure is caught and logged, leaving slideArray and the adapter as they were.
        Ion.with(HomeUserInformationActivity.this)
                .load(Url.getslide)
                .setTimeout(3600)
                .setBodyParameter("app_token", Common.AppToken)
                .setBodyParameter("lat", Common.lat)
                .setBodyParameter("lng",Common.lng)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    //this function will get called when the request completes
                    @Override
                    public void onCompleted(Exception e, final String result) {
                        try {
                            Log.e("getslide", "getslide = " + result);

                            if (result != null) {
                                JSONObject getbody = new JSONObject(result);
                                // Only a status of exactly "true" is accepted; the data field is
                                // read as a string and parsed again as a JSON array.
                                if (getbody.getString("status").equals("true")) {
                                    slideArray = new JSONArray(getbody.getString("data"));
                                    Common.Slides=slideArray;
                                    for (int i = 0; i < slideArray.length(); i++) {
                                        // Each element supplies "name" as the caption and "slide"
                                        // as the image URL; an element missing either throws and
                                        // stops the loop, so earlier slides stay added and later
                                        // ones are skipped.
                                        JSONObject job = slideArray.getJSONObject(i);
                                        SliderItem sliderItem = new SliderItem();
                                        sliderItem.setDescription(job.getString("name"));
                                        sliderItem.setImageUrl(job.getString("slide"));
                                        Glide.with(HomeUserInformationActivity.this)
                                                .load(sliderItem.getImageUrl())
                                                .fitCenter();
                                        adapter.addItem(sliderItem);
                                    }

                                }
                            }

                        } catch (Exception exe) {
                            exe.printStackTrace();
                            Log.e("gettaxiadmin", exe.toString());
                        }
                    }
                });
    }


    private void UserInfo() {
        // An empty string is sent as the id when no "id" preference is stored.
        String userID = userPref.getString("id", "");
            Log.e("UserInformation", "UserInformation UserID = " + userID);

            // 60 * 60000 ms is a one-hour timeout.
            Ion.with(HomeUserInformationActivity.this)
                    .load(Url.UserInformation)
                    .setTimeout(60 * 60000)
                    .setBodyParameter("id", userID)
                    .setBodyParameter("app_token", Common.AppToken)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        // Future Callback : to show response from the server
                        @Override
                        public void onCompleted(Exception e, final String result) {
                            Log.e("UserInformation", "UserInformation = " + result + "==" + e);
                            // The dialog and spinner are stopped before the error check, so they
                            // end on success and failure alike.
                            ProgressDialog.cancel();
                            cusRotateLoading.stop();

                            if (e == null) {
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    // A missing or JSON-null "locationlist" leaves the previous
                                    // Common.locationlist in place, whereas a missing "amount"
                                    // resets the balance to 0.
                                    if (!obj.isNull("locationlist"))
                                        Common.locationlist = obj.getJSONArray("locationlist");


                                    if (!obj.isNull("amount"))
                                        Common.MoneyAmount = obj.getInt("amount");
                                    else
                                        Common.MoneyAmount = 0;


                                    // Reached only if parsing succeeded, so a malformed response
                                    // keeps the old balance on screen and skips the re-animation.
                                    GetUserInformation();
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // Only a transport error (non-null e) shows the server-error
                                // message; JSON problems are just printed.
                                Common.showMkError(HomeUserInformationActivity.this, getResources().getString(R.string.server_error));
                            }
                        }
                    });
        }

    /**
     * Requests the permission without a rationale under request code 1, which is not the code
     * onRequestPermissionsResult handles.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }
    }

    /**
     * Returns true only when fine location is already granted; when a request is started, or on
     * any exception, it returns false and the outcome comes later via onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title_location_permission)
                            .setMessage(R.string.text_location_permission)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //Prompt the user once explanation has been shown
                                    ActivityCompat.requestPermissions(HomeUserInformationActivity.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            MY_PERMISSIONS_REQUEST_LOCATION);
                                }
                            })
                            .create()
                            .show();


                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only MY_PERMISSIONS_REQUEST_LOCATION (99) is handled; other codes fall through with no
        // action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                    }

                } else {

                    // Any denial, or a cancelled request with empty result arrays, shows this
                    // fixed message through Common.showMkSucess.
                    Common.showMkSucess(HomeUserInformationActivity.this,"برای اجرای برنامه لازم است به جی پی اس شما دسترسی کاملی داشته باشیم","yes");
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open side menu first; only with the menu closed does it finish the
        // activity.
        if (resideMenu.isOpened())
            resideMenu.closeMenu();
        else finish();
    }


    private void GetUserInformation() {
        // Common.MoneyAmount is an int, so its string form always parses in setBounce.
        setBounce(String.valueOf(Common.MoneyAmount));
    }


    /**
     * Animates txt_bounce from 0 up to the parsed amount over 2000 ms, followed by a fixed unit
     * suffix; text that does not parse as an int returns without touching the view.
     */
    private void setBounce(String amountText) {
        int amount = 0;

        try {

            amount = Integer.parseInt(amountText);

        } catch (Exception e) {
            return;
        }

        StringBuffer pattern = new StringBuffer();
        for (int i = 0; i < amountText.length(); i++) {
            pattern.append("0");
        }
        DecimalFormat df = new DecimalFormat(pattern.toString());

        ValueAnimator animator = new ValueAnimator();
        // Start and end are Integers, which is why the custom evaluator below is set; a negative
        // amount simply counts down from 0.
        animator.setObjectValues(0, amount);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                txt_bounce.setText(animation.getAnimatedValue() + " تومان ");
            }
        });

        animator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                // Rounded linear interpolation: for amount 5000 at fraction 0.5 it returns round(0
                // + 5000 * 0.5) = 2500, so the label shows whole numbers only.
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        animator.setDuration(2000);

        animator.start();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate's call, so this menu tag is the one applied last whenever the screen
        // comes to the front.
        common.SlideMenuDesign(resideMenu, HomeUserInformationActivity.this,"user information");

       // Restarts the count-up from 0 on every resume, including the first one right after
       // onCreate.
       GetUserInformation();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so inflated views pass through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
