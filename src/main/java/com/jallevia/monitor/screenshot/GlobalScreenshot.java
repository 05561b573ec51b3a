package com.jallevia.monitor.screenshot;

import android.content.Context;

/**
 * Screenshot helper of the door-call screens. The screens take their snapshots through
 * TSIVideoController.capture, so this keeps only the context it is made with.
 */
public class GlobalScreenshot {

    private final Context mContext;

    public GlobalScreenshot(Context context) {
        mContext = context;
    }
}
