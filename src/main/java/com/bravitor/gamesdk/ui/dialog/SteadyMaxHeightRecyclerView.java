/*
 * Resolves the cap once, in the constructor, and applies it on every measure pass by replacing the
 * height spec. Both shorter constructors pass through to the three-argument one, so views inflated
 * from XML and views built in code get the same cap.
 */
package com.bravitor.gamesdk.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose height grows with its rows up to a cap, so a long pay-channel list scrolls
 * inside the dialog instead of pushing the confirm button off screen. The cap is the dimen
 * "_steady_recharge_list_max_height" when present, otherwise 40% of the screen height.
 */
public class SteadyMaxHeightRecyclerView extends RecyclerView {
    /**
     * Cap in pixels. A value of 0 or less turns the cap off, and a new value takes effect on the
     * next measure pass.
     */
    public int maxHeight;

    public SteadyMaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public SteadyMaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SteadyMaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int id = context.getResources().getIdentifier("_steady_recharge_list_max_height", "dimen", context.getPackageName());
        if (id != 0) {
            maxHeight = context.getResources().getDimensionPixelSize(id);
        } else {
            // Example: a screen 2400 px tall gives a cap of 960 px.
            maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.4f);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
