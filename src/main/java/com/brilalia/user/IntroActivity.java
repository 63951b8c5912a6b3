/*
 * Four-page introduction pager with a circle indicator, built from IntroFragment pages in a
 * ViewPager2Adapter. Next moves forward one page, or on the last page stores the "is_showed" flag
 * in the "intro" preferences and finishes; Skip stores the flag and finishes from any page. The
 * Next label changes to the start text on the last page.
 */
package com.brilalia.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.brilalia.user.adapter.ViewPager2Adapter;
import com.brilalia.user.intro.IntroFragment;

import me.relex.circleindicator.CircleIndicator3;

public class IntroActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private ViewPager2Adapter adapter;
    private TextView txtSkip, txtNext;
    private CircleIndicator3 indicator;

    /**
     * Starts the intro from any Context.
     */
    public static void sendIntent(Context context) {
        context.startActivity(new Intent(context, IntroActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // bindViews must run first, because the pager setup and listeners read the fields it
        // assigns.
        bindViews();
        initViewPager();
        listenerView();
    }

    private void listenerView() {
        txtNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With four pages the last index is 3, so Next on page 3 ends the intro and on
                // pages 0–2 advances.
                if (viewPager.getCurrentItem() == adapter.getItemCount() - 1) {
                    // apply() writes asynchronously, so the flag may not be on disk yet when
                    // finish() runs.
                    getSharedPreferences("intro", MODE_PRIVATE).edit().putBoolean("is_showed",true).apply();
                    finish();
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("intro", MODE_PRIVATE).edit().putBoolean("is_showed",true).apply();
                finish();
            }
        });
    }

    private void initViewPager() {
        adapter = new ViewPager2Adapter(getSupportFragmentManager(), getLifecycle());
        adapter.addFragment(IntroFragment.newInstance(R.drawable.logo, getString(R.string.intro_title_1), getString(R.string.intro_desc_1)));
        adapter.addFragment(IntroFragment.newInstance(R.drawable.logo, getString(R.string.intro_title_2), getString(R.string.intro_desc_2)));
        adapter.addFragment(IntroFragment.newInstance(R.drawable.logo, getString(R.string.intro_title_3), getString(R.string.intro_desc_3)));
        adapter.addFragment(IntroFragment.newInstance(R.drawable.logo, getString(R.string.intro_title_4), getString(R.string.intro_desc_4)));
        viewPager.setAdapter(adapter);
        viewPager.setUserInputEnabled(true);
        indicator.setViewPager(viewPager);

        // The label is tracked on page selection, so swiping to the last page also switches it to
        // the start text.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (viewPager.getCurrentItem() == adapter.getItemCount() - 1) {
                    txtNext.setText(getString(R.string.start));
                } else {
                    txtNext.setText(getString(R.string.next));
                }
            }
        });
    }

    private void bindViews() {
        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        txtSkip = (TextView) findViewById(R.id.txtSkip);
        txtNext = (TextView) findViewById(R.id.txtNext);
        indicator = (CircleIndicator3) findViewById(R.id.indicator);
    }
}
