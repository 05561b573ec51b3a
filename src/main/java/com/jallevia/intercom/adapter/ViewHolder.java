/*
 * Caches one grid cell's image and text views for FenjiAdapter's reuse.
 */
package com.jallevia.intercom.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	TextView mTextView;
	ImageView mImageView;
}
