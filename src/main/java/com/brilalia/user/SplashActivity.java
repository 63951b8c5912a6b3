/*
 * Sends one POST carrying the app token to the car type endpoint. When the answer arrives, it
 * stores the answer as Common.CabDetail and moves on, whatever the outcome. A parse error is only
 * printed and leaves CabDetail as it was. A network error shows a toast first. Either way the flow
 * continues to the home screen.
 */
package com.brilalia.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalia.user.utils.Common;
import com.brilalia.user.utils.Url;
import com.koushikdutta.ion.Ion;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The launcher: loads the car types, then opens the home screen, with the intro on top until the
 * intro has been shown once. A user the server refused sees its message here and goes no further.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A refused user never reaches the request: the screen stays open on the text paired with
        // user_InActive and has no way forward from here.
        if (Common.user_InActive == 1) {
            ((TextView) findViewById(R.id.txt_splash_message)).setText(Common.InActive_msg);
            return;
        }

        Ion.with(this)
                .load(Url.cabDetailsUrl)
                .setBodyParameter("app_token", Common.AppToken)
                .asString()
                .setCallback((e, result) -> {
                    if (e == null) {
                        try {
                            Common.CabDetail = new JSONArray(result);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Common.ShowHttpErrorMessage(SplashActivity.this, e.getMessage());
                    }
                    // Home starts before the intro so that the intro lands on top of it; finishing
                    // afterwards keeps the splash out of the back stack.
                    startActivity(new Intent(SplashActivity.this, HomeUserInformationActivity.class));
                    if (!getSharedPreferences("intro", MODE_PRIVATE).getBoolean("is_showed", false)) {
                        IntroActivity.sendIntent(SplashActivity.this);
                    }
                    finish();
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
