/*
 * Checks the start path of SplashActivity under Robolectric, after Harness.backend() runs before
 * each test. setUp clears the shared Common.CabDetail so each test sees only what its own launch
 * loads. launch() builds the splash and idles until it calls finish, and the tests then pop the
 * intents it started from its shadow. The three cases are a first run (car types loaded, then home
 * with the intro on top), a run after the intro flag is saved (home only), and an inactive user
 * (message shown, nothing started, nothing loaded).
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brilalia.user.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.backend();
        // CabDetail is a static field and outlives each test, so without this the length check and
        // the assertNull below could see another test's car types.
        Common.CabDetail = null;
    }

    private ShadowActivity launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Waiting on isFinishing means the assertions run only after the splash has called finish,
        // by which point it has started every screen it will start.
        Harness.idleUntil(splash::isFinishing);
        return shadow;
    }

    @Test
    public void firstRunLoadsCarTypesAndOpensHomeWithTheIntroOnTop() throws Exception {
        ShadowActivity splash = launch();

        assertEquals(4, Common.CabDetail.length());
        assertEquals("کامیونت", Common.CabDetail.getJSONObject(1).getString("cartype"));
        // the latest started first: the intro on top of home
        assertEquals(IntroActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeUserInformationActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onceTheIntroWasShownOnlyHomeOpens() throws Exception {
        // commit() writes before the launch below reads the "intro" preferences; an asynchronous
        // apply() could leave the splash seeing the old value.
        RuntimeEnvironment.getApplication().getSharedPreferences("intro", Context.MODE_PRIVATE)
                .edit().putBoolean("is_showed", true).commit();

        ShadowActivity splash = launch();

        assertEquals(HomeUserInformationActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // A second pop giving null proves home was the only screen started.
        assertNull(splash.getNextStartedActivity());
    }

    @Test
    public void anInactiveUserSeesTheMessageAndGoesNoFurther() throws Exception {
        Common.user_InActive = 1;
        Common.InActive_msg = "حساب شما غیرفعال است";

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A fixed one-second idle is used rather than idleUntil(isFinishing), because this case
        // asserts that no next screen is ever started.
        Harness.idleFor(1000);

        assertEquals("حساب شما غیرفعال است", ((TextView) splash.findViewById(R.id.txt_splash_message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Still null from setUp, so the splash never stored car types on this path.
        assertNull(Common.CabDetail);
    }
}
