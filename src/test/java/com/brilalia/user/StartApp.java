/*
 * Runs the app's start once, either as a JUnit test or from main. It calls Harness.backend(),
 * builds SplashActivity and idles until it finishes, then builds home and the intro from the
 * intents the splash started. It waits for Common.Slides and Common.locationlist to be set and for
 * a further 2.5 seconds. Then it prints every visible non-empty text of both windows and draws the
 * home window into target/start.png. The last assert ties the home balance text to
 * Common.MoneyAmount.
 */
package com.brilalia.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalia.user.utils.Common;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the backend stand-in, then the launcher, SplashActivity, as Android would run it.
 * Prints the texts of the screens it reaches and writes target/start.png of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore runs the test method through the RobolectricTestRunner named in @RunWith, so
        // the qualifiers and native graphics mode apply here too.
        JUnitCore.main(StartApp.class.getName());
    }

    @Test
    public void start() throws Exception {
        Harness.backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Harness.idleUntil(splash::isFinishing);

        // Splash opened home, then the intro on top of it: the host starts both.
        Intent intro = shadowOf(splash).getNextStartedActivity();
        // getNextStartedActivity returns the most recently started intent first, so the first pop
        // above is the intro and this second pop is home.
        Intent home = shadowOf(splash).getNextStartedActivity();
        // Home is built before the intro, the order in which the splash started them.
        Activity homeScreen = Robolectric.buildActivity(HomeUserInformationActivity.class, home).setup().get();
        Activity introScreen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // The condition polls two static fields and does not depend on which screen's requests
        // fill them.
        Harness.idleUntil(() -> Common.Slides != null && Common.locationlist != null);
        Harness.idleFor(2500); // the balance counts up for two seconds

        print("Intro (on top)", introScreen);
        print("Home", homeScreen);
        View decor = homeScreen.getWindow().getDecorView();
        // The decor view was laid out by setup(), so its size follows the qualifier. At xhdpi, 2
        // pixels per dp, the 360dp width gives 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of home: target/start.png");
        // startsWith rather than equals, so any text after the counted-up number does not fail the
        // check.
        assertTrue(((TextView) homeScreen.findViewById(R.id.txt_bounce_home)).getText().toString().startsWith(String.valueOf(Common.MoneyAmount)));
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole, children included.
        if (!view.isShown()) return;
        // Buttons and EditTexts are TextViews too, so their text prints, while empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
