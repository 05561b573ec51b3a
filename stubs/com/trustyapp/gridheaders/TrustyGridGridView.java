/*
 * Replaces TrustyGridGridView of the com.trustyapp.gridheaders library (not served to this
 * build). The served StickyGridHeaders library (com.tonicartos:stickygridheaders) does the work:
 * a GridView whose items are grouped under headers that stick to the top while scrolling.
 */
package com.trustyapp.gridheaders;

import android.content.Context;
import android.util.AttributeSet;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class TrustyGridGridView extends StickyGridHeadersGridView {

    public TrustyGridGridView(Context context) {
        super(context);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
