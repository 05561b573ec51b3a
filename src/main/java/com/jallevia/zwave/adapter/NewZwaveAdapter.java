/*
 * RecyclerView adapter that shows DeviceItemModel entries as grid cells, either as switchable
 * outputs or as inputs with a status line. setData swaps the list and the adapter-wide layout
 * choice, and onCreateViewHolder uses that choice for every holder it builds. onBindViewHolder
 * then chooses icon and status from each item's own deviceType and deviceValue, so a list is
 * expected to hold items of the type passed to setData. Taps on an output's icon are passed to the
 * registered listener as the bound position. For inputs, known default names are replaced with
 * localized string resources.
 */
package com.jallevia.zwave.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.home.model.DeviceItemModel;

import java.util.List;

public class NewZwaveAdapter extends RecyclerView.Adapter<NewZwaveAdapter.ViewHolder3> {

    /**
     * Stays null until setData is called; getItemCount treats null as an empty list.
     */
    private List<DeviceItemModel> listItems;

    /**
     * Receives the adapter position of a tapped output icon; it must be set before any output cell
     * is tapped, because the click handler calls it without a check.
     */
    private onItemOnOffListener mOnItemOnOffListener;

    /**
     * Starts at 9, so holders created before setData use the output layout; it applies to every
     * holder, not to a single item.
     */
    private int mDeviceType = 9;

    private Context mContext;

    public NewZwaveAdapter(Context context) {
        mContext = context;
    }

    public interface onItemOnOffListener{
        void onOnOffClick(int position);
    }

    /**
     * Stores the caller's list reference and layout type, then asks RecyclerView to rebind every
     * row.
     */
    public void setData(List<DeviceItemModel> listItems, int deviceType) {
        this.listItems = listItems;
        mDeviceType = deviceType;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder3 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        ViewHolder3 vh = null;

        // 9: digital output, anything else: digital input
        if (mDeviceType == 9) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_grid_item, parent, false);
        } else  {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.di_grid_item, parent, false);
        }

        vh = new ViewHolder3(itemView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return listItems == null? 0:listItems.size();
    }

    public void setOnItemOnOffClickListener(onItemOnOffListener listener) {
        mOnItemOnOffListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder3 holder, final int position) {
        // Binding branches on the item's deviceType rather than mDeviceType, and deviceValue must
        // be non-null for types 9 and 10.
        DeviceItemModel item = listItems.get(position);
        int type = item.deviceType;
        if (type == 9) {
            // Only "off" shows the off icon; "on" and any other value, such as "unknown", show the
            // on icon.
            if (item.deviceValue.equals("on")) {
                holder.mImageView.setImageResource(R.drawable.on);
            } else if (item.deviceValue.equals("off")) {
                holder.mImageView.setImageResource(R.drawable.off);
            } else {
                holder.mImageView.setImageResource(R.drawable.on);
            }

            holder.mImageView.setOnClickListener(new View.OnClickListener() {//将监听器设置在imageview上
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound and passed unchanged to the
                    // listener.
                    mOnItemOnOffListener.onOnOffClick(position);
                }
            });
        } else if (type == 10) {
            // value format: "<state>,<always-on flag>,<enable flag>"
            String value = item.deviceValue;
            String[] diValues = value.split(",");
            // With fewer than three fields, neither image nor status is set, so a recycled holder
            // keeps the previous item's icon and text.
            if (diValues != null && diValues.length >= 3) {
                // A first field of "normal" checks the second field before the third:
                // "normal,enable,disable" shows always-start, "normal,disable,enable" shows
                // normal, and "normal,disable,disable" shows closed.
                if (("normal").equals(diValues[0])) {
                    if (("enable").equals(diValues[1])) {
                        holder.mImageView.setImageResource(R.drawable.di_open_forever);
                        holder.mStatus.setText(R.string.always_start);
                    } else if (("enable").equals(diValues[2])) {
                        holder.mImageView.setImageResource(R.drawable.di_normal);
                        holder.mStatus.setText(R.string.normal);
                    } else {
                        holder.mImageView.setImageResource(R.drawable.di_close);
                        holder.mStatus.setText(R.string.close);
                    }
                } else {
                    // Any first field other than "normal" ignores the second field:
                    // "x,enable,enable" and "x,disable,enable" both show alarm, and
                    // "x,enable,disable" shows abnormal.
                    if (("enable").equals(diValues[2])) {
                        holder.mImageView.setImageResource(R.drawable.di_alarm);
                        holder.mStatus.setText(R.string.alarm);
                    } else {
                        holder.mImageView.setImageResource(R.drawable.di_abnormal);
                        holder.mStatus.setText(R.string.abnormal);
                    }
                }
            }
        }
        // The raw name is set first, and for type 10 it is overwritten only when it matches one of
        // the known default spellings below.
        holder.mTextView.setText(item.deviceName);
        if (item.deviceType ==   10) {
            // default names are replaced by the localized default name strings
            if(item.deviceName.equals("Front Door") || item.deviceName.equals("前门回路")|| item.deviceName.equals("前門迴路")) {
                holder.mTextView.setText(R.string.di1_default_name);
            }else if(item.deviceName.equals("Back Door") || item.deviceName.equals("后门回路")|| item.deviceName.equals("後門迴路")){
                holder.mTextView.setText(R.string.di2_default_name);
            }else if(item.deviceName.equals("Window") || item.deviceName.equals("窗户回路")|| item.deviceName.equals("窗戶迴路")){
                holder.mTextView.setText(R.string.di3_default_name);
            }else if(item.deviceName.equals("Gas") || item.deviceName.equals("瓦斯")|| item.deviceName.equals("瓦斯")){
                holder.mTextView.setText(R.string.di4_default_name);
            }else if(item.deviceName.equals("Emergency") || item.deviceName.equals("紧急按钮")|| item.deviceName.equals("緊急按鈕")){
                holder.mTextView.setText(R.string.di5_default_name);
            }else if(item.deviceName.equals("Node 6") || item.deviceName.equals("预留回路")|| item.deviceName.equals("預留迴路")){
                holder.mTextView.setText(R.string.di6_default_name);
            }else if(item.deviceName.equals("Security Setting") || item.deviceName.equals("保全设定")|| item.deviceName.equals("保全設定")){
                holder.mTextView.setText(R.string.di7_default_name);
            }else if(item.deviceName.equals("Doorbell") || item.deviceName.equals("门铃") || item.deviceName.equals("門鈴")) {
                holder.mTextView.setText(R.string.di8_default_name);
            }
        }
    }

    /**
     * Holds the three views looked up once per inflated item; mStatus is written only when type 10
     * items are bound.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mTextView;
        TextView mStatus;

        public ViewHolder3(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.itemImage);
            mTextView = (TextView) view.findViewById(R.id.itemText);
            mStatus = (TextView) view.findViewById(R.id.status);
        }
    }
}
