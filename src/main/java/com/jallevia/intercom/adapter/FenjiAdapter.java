/*
 * Feeds a grid with cells that pair an image resource id and a text taken from two parallel arrays
 * at the same index. The item count comes from the image array, so the text array needs at least
 * that many entries. Each cell's views are cached in a ViewHolder stored as the view's tag, so
 * recycled cells skip the view lookups.
 */
package com.jallevia.intercom.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;

public class FenjiAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private int [] mItemImgIds = null;
	private String[] mItemTexts = null;

	public FenjiAdapter(Context c, int [] b, String[] s)
	{
		this.mContext = c;
		this.mItemImgIds = b;
		this.mItemTexts = s;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mItemImgIds.length;
	}

	public Object getItem(int position) {
		// Returns the image resource id itself, boxed, rather than a separate item object.
		return mItemImgIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.home_grid_item, null);

			holder = new ViewHolder();

			holder.mImageView = (ImageView)convertView.findViewById(R.id.itemImage);
			holder.mTextView = (TextView)convertView.findViewById(R.id.itemText);
			//Set the item text centered
			holder.mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		if(mItemImgIds != null)
		{
			holder.mImageView.setImageResource(mItemImgIds[position]);
		}

		if(mItemTexts != null)
		{
			holder.mTextView.setText(mItemTexts[position]);
		}

		return convertView;
	}

}
