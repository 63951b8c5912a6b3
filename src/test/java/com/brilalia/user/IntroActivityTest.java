/*
 * Checks the intro pager: the next button moves one page per tap and becomes the start button on
 * the last page, and leaving by start or skip records in the intro preferences that the intro was
 * shown. introShown reads that flag, which is false while it was never written.
 */
package com.brilalia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private static boolean introShown(IntroActivity intro) {
        return intro.getSharedPreferences("intro", Context.MODE_PRIVATE).getBoolean("is_showed", false);
    }

    @Test
    public void nextWalksToTheLastPageWhichStartsTheApp() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.viewPager);
        TextView next = intro.findViewById(R.id.txtNext);
        assertEquals(intro.getString(R.string.intro_title_1), ((TextView) intro.findViewById(R.id.txt_intro_title)).getText().toString());

        // Three taps move the pager from page 0 to page 3, and the label reads next before each
        // one.
        for (int page = 1; page <= 3; page++) {
            assertEquals(intro.getString(R.string.next), next.getText().toString());
            next.performClick();
            // 500 ms of virtual time lets the page change settle before the position is read.
            Harness.idleFor(500);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(intro.getString(R.string.start), next.getText().toString());
        // The flag is still unwritten on the last page and is set only by the start tap.
        assertFalse(introShown(intro));

        next.performClick();
        assertTrue(intro.isFinishing());
        assertTrue(introShown(intro));
    }

    @Test
    public void skipMarksTheIntroShownAndCloses() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        intro.findViewById(R.id.txtSkip).performClick();

        assertTrue(intro.isFinishing());
        assertTrue(introShown(intro));
    }
}
