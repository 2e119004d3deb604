/*
 * Stand-in for the outside newbie guide library: a translucent overlay over the activity that
 * marks the added view; a tap removes it. Each type is shown once (kept in SharedPreferences).
 */
package com.newbieguide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The constructor builds the overlay; addView keeps one view (shape ignored); showWithListener
 * places a light rectangle at that view's window position, adds the overlay to the decor view,
 * saves the shown flag, then calls onShowed.
 */
public class NewbieGuideManager {

    private static final String PREFERENCES = "newbie_guide";

    private final Activity activity;
    private final int type;
    private final FrameLayout overlay;
    private View markedView;

    public NewbieGuideManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
    }

    public static boolean isNeverShowed(Activity activity, int type) {
        return preferences(activity).getBoolean("shown" + type, false);
    }

    private static SharedPreferences preferences(Activity activity) {
        return activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public NewbieGuideManager addView(View view, int shape) {
        markedView = view;
        return this;
    }

    public void showWithListener(int shape, final NewbieGuide.OnGuideChangedListener listener) {
        if (markedView != null) {
            int[] location = new int[2];
            markedView.getLocationInWindow(location);
            View mark = new View(activity);
            mark.setBackgroundColor(0x66FFFFFF);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(markedView.getWidth(), markedView.getHeight());
            params.leftMargin = location[0];
            params.topMargin = location[1];
            overlay.addView(mark, params);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.onRemoved();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay);
        preferences(activity).edit().putBoolean("shown" + type, true).apply();
        listener.onShowed();
    }

    public void close() {
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
    }
}
