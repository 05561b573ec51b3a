/*
 * Shows visitor photos in a grid with sticky time headers. Each cell is a photo loaded from disk
 * by Glide, with a checkbox shown only in delete mode. setData must run before the grid draws,
 * because it supplies the Context used for inflating as well as the list and the delete flag.
 * Ticking a box stores its state in that item's check field and passes the whole list to the
 * OnCallPicList callback, so setCallPicList must be called before any box is touched. Header ids
 * come from each item's time string, so photos from the same minute share a header.
 */
package com.jallevia.monitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.monitor.model.VisitorPicModel;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VisitorPhotosAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;

    private List<VisitorPicModel> picList;
    /**
     * Receives the whole list, with updated check flags, after each checkbox change.
     */
    OnCallPicList onCallPicList;
    /**
     * 是否显示复选框
     */
    private boolean isDelShow;

    class ViewHolder {
        ImageView ivImage;
        CheckBox checkBox;
    }

    class HeaderViewHolder {
        public TextView tvTimeHeader;
    }

    public void setData(List<VisitorPicModel> dragData, Context context, boolean isDelShow) {
        this.picList = dragData;
        this.mContext = context;
        this.isDelShow = isDelShow;
        this.notifyDataSetChanged();
    }

    public void setCallPicList(OnCallPicList onCallPicList) {
        this.onCallPicList = onCallPicList;
    }

    @Override
    public int getCount() {
        return picList != null && picList.size() > 0 ? picList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View view = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Tablets use a separate cell layout, and both layouts must contain iv_image and
            // visitor_pic_check.
            if (CommonUtils.isPad()) {
                view = View.inflate(mContext, R.layout.pad_item_visitor_pic, null);
            } else {
                view = View.inflate(mContext, R.layout.item_visitor_pic, null);
            }
            viewHolder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.visitor_pic_check);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        if (isDelShow) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the box's space, so cells have the same size in
            // both modes.
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
        }

        // The listener is replaced on every bind, because a reused cell's old listener would write
        // to the position it was first bound to. It is set before setChecked below, so a change
        // made while restoring the box's state also passes through this listener, for this
        // position.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                picList.get(pos).check = isChecked;
                onCallPicList.setInfo(picList);
            }
        });
        if (picList.get(pos).check) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        if (picList != null && picList.size() > 0) {
            File file = new File(picList.get(pos).path);
            // The signature is built from the file's modification time, so Glide reloads the image
            // when the file is rewritten instead of reusing its cached bitmap.
            Glide.with(mContext).load(file).asBitmap().dontAnimate().centerCrop().
                    signature(new MediaStoreSignature("image/jpeg", file.lastModified(), 0)).into(viewHolder.ivImage);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder;
        View headerView = null;
        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();
            headerView = View.inflate(mContext, R.layout.item_time_header, null);
            headerViewHolder.tvTimeHeader = (TextView) headerView.findViewById(R.id.tv_time_header);
            headerView.setTag(headerViewHolder);
        } else {
            headerView = convertView;
            headerViewHolder = (HeaderViewHolder) headerView.getTag();
        }
        headerViewHolder.tvTimeHeader.setText(picList.get(position).time);
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items whose time strings fall in the same minute get the same id, and therefore share a
        // header.
        return getTimeId(picList.get(position).time);
    }

    public long getTimeId(String dateAndTime) {
        // A string not in this form fails to parse and falls back to its hash code below, so
        // identical strings still share an id.
        String pattern = "yyyy/MM/dd HH:mm";
        // Parsing uses the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(dateAndTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parsed time gives epoch milliseconds rounded to the minute, because the pattern has no
        // seconds.
        return date != null ? date.getTime() : dateAndTime.hashCode();
    }

    public interface OnCallPicList {
        void setInfo(List<VisitorPicModel> picList);
    }

}
