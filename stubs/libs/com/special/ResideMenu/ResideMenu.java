/*
 * Stand-in for the ResideMenu library (com.special.ResideMenu), which no registry serves.
 * Only the members this app calls: the menu layouts are inflated once per side and laid over
 * the activity's content; opening shows one side, closing hides it. No gestures, no 3D scaling.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ResideMenu {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final View[] menus = new View[2];

    public ResideMenu(Activity activity, int leftMenuLayout, int rightMenuLayout) {
        menus[DIRECTION_LEFT] = activity.getLayoutInflater().inflate(leftMenuLayout, null, false);
        menus[DIRECTION_RIGHT] = activity.getLayoutInflater().inflate(rightMenuLayout, null, false);
    }

    /** The inflated menu layout of one side, for the app to wire its items. */
    public View getMenuView(int direction) {
        return menus[direction];
    }

    public void setBackground(int drawableRes) {
        for (View menu : menus) menu.setBackgroundResource(drawableRes);
    }

    /** Lays both menus, hidden, over the activity's content view. */
    public void attachToActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            menus[direction].setVisibility(View.GONE);
            menus[direction].setClickable(true);
            // Each menu is only shown over the content, which stays where it is, while the library
            // animates the activity's view shrinking aside to reveal the menu behind it.
            content.addView(menus[direction], new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
                    direction == DIRECTION_LEFT ? Gravity.LEFT : Gravity.RIGHT));
        }
    }

    /** Swipe gestures are not part of this stand-in: the menu only opens through openMenu. */
    public void setSwipeDirectionDisable(int direction) {
    }

    /** The 3D effect is not part of this stand-in. */
    public void setUse3D(boolean use3D) {
    }

    public boolean isOpened() {
        return menus[DIRECTION_LEFT].getVisibility() == View.VISIBLE || menus[DIRECTION_RIGHT].getVisibility() == View.VISIBLE;
    }

    public void openMenu(int direction) {
        closeMenu();
        menus[direction].setVisibility(View.VISIBLE);
        menus[direction].bringToFront();
    }

    public void closeMenu() {
        for (View menu : menus) menu.setVisibility(View.GONE);
    }
}
