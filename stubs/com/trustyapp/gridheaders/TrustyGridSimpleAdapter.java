/*
 * Replaces TrustyGridSimpleAdapter of the com.trustyapp.gridheaders library (not served to this
 * build). It is the served StickyGridHeaders library's simple adapter: items with equal
 * getHeaderId share one header made by getHeaderView.
 */
package com.trustyapp.gridheaders;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public interface TrustyGridSimpleAdapter extends StickyGridHeadersSimpleAdapter {
}
