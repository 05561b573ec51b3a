package com.jallevia.common.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen width, read once from an Activity, for the widgets that size themselves by the screen
 * (SlidingArcView).
 */
public class ScreenUtils {

    private static int screenW;

    public static void initScreen(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenW = metric.widthPixels;
    }

    public static int getScreenW() {
        return screenW;
    }
}
