/*
 * Holds one grid cell's child views so each is looked up only once.
 */
package com.jallevia.monitor.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	LinearLayout mLinearLayout;
	ImageView mImageView;
	TextView mTextView;	
}
