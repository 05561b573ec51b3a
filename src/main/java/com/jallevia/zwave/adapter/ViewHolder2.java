/*
 * Holds the three item views that ZwaveAdapter caches in each item view's tag.
 */
package com.jallevia.zwave.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder2 {
    LinearLayout mLinearLayout;
    ImageView mImageView;
    TextView mTextView;
}
