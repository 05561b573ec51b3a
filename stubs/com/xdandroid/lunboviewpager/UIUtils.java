/*
 * Replaces UIUtils of the LunboViewPager library (com.xdandroid.lunboviewpager, not served to
 * this build): unit conversion for the banner's indicator.
 */
package com.xdandroid.lunboviewpager;

import android.content.Context;

public class UIUtils {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
