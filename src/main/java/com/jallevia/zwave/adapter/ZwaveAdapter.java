/*
 * BaseAdapter that shows lamp and curtain devices as grid cells with an icon, a background and a
 * name. The type parameter is not checked, but getView casts every entry to DeviceItemModel, so
 * the list must hold those. getView reuses a recycled view together with the ViewHolder2 kept in
 * its tag, then sets icon and background from deviceType and deviceValue. setData replaces the
 * list and triggers a redraw.
 */
package com.jallevia.zwave.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.home.model.DeviceItemModel;

import java.util.List;

public class ZwaveAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> listItems;

    private LayoutInflater mInflater;

    private int type;

    public ZwaveAdapter(Context context, List<T> listItems) {
        mContext = context;
        this.listItems = listItems;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        if (listItems != null)
            return listItems.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when no list has been set.
        if (listItems != null)
            return listItems.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder;
        if (convertView == null) {
            // The view is inflated without a parent, so nothing is attached here and the grid adds
            // it itself.
            convertView = mInflater.inflate(R.layout.zwave_grid_item, null);
            viewHolder = new ViewHolder2();
            viewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.itemLL);
            viewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.itemImage);
            viewHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.itemText);
            // The holder is kept in the tag so a recycled view skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Casting here fails with ClassCastException if T is anything other than DeviceItemModel.
        DeviceItemModel item = (DeviceItemModel) (listItems.get(position));

        // 0: lamp, 3: curtain
        if (item.deviceType == 0) {
            // Unknown lamp values fall back to the same off icon and background as "off";
            // deviceValue must be non-null here.
            if (item.deviceValue.equals("on")) {
                viewHolder.mImageView.setImageResource(R.drawable.lamp_on);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_on_bg);
            } else if (item.deviceValue.equals("off")) {
                viewHolder.mImageView.setImageResource(R.drawable.lamp_off);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_off_bg);
            } else if (item.deviceValue.equals("invalid")) {
                viewHolder.mImageView.setImageResource(R.drawable.lamp_forbidden);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_off_bg);
            } else {
                viewHolder.mImageView.setImageResource(R.drawable.lamp_off);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_off_bg);
            }
        } else if (item.deviceType == 3) {
            // Only "10" gets the on background; any other value, such as "5", shows the half-open
            // icon with the off background.
            if (item.deviceValue.equals("0")) {
                viewHolder.mImageView.setImageResource(R.drawable.curtain_off);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_off_bg);
            } else if (item.deviceValue.equals("10")) {
                viewHolder.mImageView.setImageResource(R.drawable.curtain_on);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_on_bg);
            } else if (item.deviceValue.equals("invalid")) {
                viewHolder.mImageView.setImageResource(R.drawable.curtain_forbidden);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_off_bg);
            } else {
                viewHolder.mImageView.setImageResource(R.drawable.curtain_half_on);
                viewHolder.mLinearLayout.setBackgroundResource(R.drawable.device_off_bg);
            }
        }
        // Types other than 0 and 3 get no icon or background here, so a recycled view keeps the
        // previous item's images.
        viewHolder.mTextView.setText(item.deviceName);

        return convertView;
    }

    /**
     * Stores the caller's list reference and tells the grid to redraw every cell.
     */
    public void setData(List<T> listItems) {
        this.listItems = listItems;

        notifyDataSetChanged();
    }
}
