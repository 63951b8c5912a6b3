/*
 * Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), which no registry
 * serves. Shows one page of its adapter at a time with a row of indicator dots; auto cycle moves
 * a page each period, and a tap on a dot shows that page and tells the click listener.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

/**
 * In this stub the slider has no touch paging; the library's slider also changes pages on a swipe.
 */
public class SliderView extends FrameLayout {
    /** setAutoCycleDirection values: forward, backward, forward and back. */
    private static final int CYCLE_LEFT = 1, CYCLE_BACK_AND_FORTH = 2;

    private final FrameLayout page;
    private final LinearLayout indicator;
    @SuppressWarnings("rawtypes")
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private DrawController.ClickListener indicatorClickListener;
    private int current, cycleDirection, scrollTimeInSec = 2, step = 1;
    private int selectedColor = Color.WHITE, unselectedColor = Color.GRAY;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            nextPage();
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new FrameLayout(context);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        showPage();
    }

    /**
     * Empty in this stub: the type is ignored and the dots change colour at once, whereas the
     * library animates its indicator with the chosen type.
     */
    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    /**
     * Empty in this stub: pages switch with no transition, whereas the library applies the chosen
     * transformation while moving between pages.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        cycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        showPage();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        showPage();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public int getCurrentPagePosition() {
        return current;
    }

    private void nextPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) return;
        if (cycleDirection == CYCLE_BACK_AND_FORTH) {
            if (current + step < 0 || current + step >= count) step = -step;
        } else {
            step = cycleDirection == CYCLE_LEFT ? -1 : 1;
        }
        current = (current + step + count) % count;
        showPage();
    }

    /** Binds the current page and redraws the dots, one per adapter item. */
    @SuppressWarnings("unchecked")
    void showPage() {
        if (adapter == null) return;
        int count = adapter.getCount();
        if (current >= count) current = 0;
        if (count > 0) {
            if (holder == null) {
                holder = adapter.onCreateViewHolder(page);
                page.addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            adapter.onBindViewHolder(holder, current);
        }
        indicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? selectedColor : unselectedColor);
            dot.setBackground(shape);
            dot.setOnClickListener(v -> {
                current = position;
                showPage();
                if (indicatorClickListener != null) indicatorClickListener.onIndicatorClicked(position);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(dot, params);
        }
    }
}
