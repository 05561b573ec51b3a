/*
 * Backs a list of alarm records: getView reuses row views through a tagged ViewHolder and fills
 * each row from one RecordInfo. The row icon comes from the record's nodeindex, either directly or
 * by finding the node with that id in the AllNodeInfo and reading its type. The name is swapped
 * for a localized string when it equals a built-in default name, and the time has its dashes
 * turned into slashes. The record list and node info are passed to the constructor, and
 * adapterChanged can later swap in a new record list.
 */
package com.jallevia.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.security.model.RecordInfo;

import java.util.ArrayList;

/**
 * 报警信息的适配器
 */
public class AlarmInfosAdapter extends BaseAdapter {

    private static final String TAG = "AlarmInfosAdapter";

    /**
     * Held by reference, not copied, and read directly by getCount, getItem and getView, so it
     * must be non-null before the list asks for rows.
     */
    private ArrayList<RecordInfo> mAlarmInfos;

    /**
     * Set only by the constructor. getView reads its nodes list for every row, including the size
     * check before its own null test.
     */
    private AllNodeInfo allNodeInfo;

    private Context mContext;

    public AlarmInfosAdapter(Context context, ArrayList<RecordInfo> alarmInfos , AllNodeInfo nodeInfo) {
        mContext = context;
        mAlarmInfos = alarmInfos;
        allNodeInfo = nodeInfo;
    }

    /**
     * Replaces only the record list. notifyDataSetChanged then makes the list call getCount and
     * getView again, while the node info keeps its constructor value.
     */
    public void adapterChanged(final ArrayList<RecordInfo> mAlarmInfos){
        this.mAlarmInfos = mAlarmInfos;
        allNodeInfo = allNodeInfo;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mAlarmInfos.size();
    }

    @Override
    public Object getItem(int pos) {
        return mAlarmInfos.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so ids shift when records are added or removed.
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is passed in; the
        // holder stored in the tag lets recycled rows skip findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_alarm_item, null);
            holder = new ViewHolder();
            holder.alarmType = (ImageView) convertView.findViewById(R.id.alarm_type);
            holder.alarmName = (TextView) convertView.findViewById(R.id.alarm_name);
            holder.alarmTime = (TextView) convertView.findViewById(R.id.alarm_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordInfo recordInfo = mAlarmInfos.get(position);
        LogUtils.d("AlarmInfosAdapter","recordInfo.nodeindex = " + recordInfo.nodeindex);
        //node类型，输出一套固定图片.通过nodeindex来决定类型
        if (Integer.parseInt(recordInfo.nodeindex) > allNodeInfo.nodes.size()){
            holder.alarmType.setImageResource(R.drawable.di_other);
        } else if(recordInfo.nodeindex.equals("0")) {
            holder.alarmType.setImageResource(R.drawable.di_sos);
        } else {

            // Node type "1" to "4" picks the urgency, fire, gas or security icon, and any other
            // type picks the generic one. If no node id matches, the generic icon is shown.
            holder.alarmType.setImageResource(R.drawable.di_other);
            if (allNodeInfo != null && allNodeInfo.nodes.size()>0) {
                // The loop has no break, so if several nodes share the id, the last match sets the
                // icon.
                for (int i = 0; i < allNodeInfo.nodes.size(); i++) {

                    if (recordInfo.nodeindex.equals(allNodeInfo.nodes.get(i).id)) {
                        if (allNodeInfo.nodes.get(i).type.equals("1")) {
                            holder.alarmType.setImageResource(R.drawable.di_urgency);
                        } else if (allNodeInfo.nodes.get(i).type.equals("2")) {
                            holder.alarmType.setImageResource(R.drawable.di_fire);
                        } else if (allNodeInfo.nodes.get(i).type.equals("3")) {
                            holder.alarmType.setImageResource(R.drawable.di_gas);
                        } else if (allNodeInfo.nodes.get(i).type.equals("4")) {
                            holder.alarmType.setImageResource(R.drawable.di_security);
                        } else {
                            holder.alarmType.setImageResource(R.drawable.di_other);
                        }
                    }
                }
            }
        }

        LogUtils.d("AlarmInfosAdapter","recordInfo.name = " + recordInfo.name);

        // The raw name is shown first and replaced only on an exact, case-sensitive match with one
        // English or two Chinese spellings of a default name. User-chosen names stay as stored,
        // and a null name would throw on equals.
        holder.alarmName.setText(recordInfo.name);
        //区分默认名称和用户自定义名称
        if (recordInfo.name.equals("Front Door") || recordInfo.name.equals("前门回路") ||
                recordInfo.name.equals("前門迴路")) {

            holder.alarmName.setText(CommonUtils.getString(R.string.di1_default_name));

        } else if (recordInfo.name.equals("Back Door") || recordInfo.name.equals("后门回路") ||
                recordInfo.name.equals("後門迴路")) {
            holder.alarmName.setText(CommonUtils.getString(R.string.di2_default_name));

        } else if (recordInfo.name.equals("Window") || recordInfo.name.equals("窗户回路") ||
                recordInfo.name.equals("窗戶迴路")) {
            holder.alarmName.setText(CommonUtils.getString(R.string.di3_default_name));

        } else if (recordInfo.name.equals("Gas") || recordInfo.name.equals("瓦斯") ||
                recordInfo.name.equals("瓦斯")) {
            holder.alarmName.setText(CommonUtils.getString(R.string.di4_default_name));

        } else if (recordInfo.name.equals("Emergency") || recordInfo.name.equals("紧急压扣") ||
                recordInfo.name.equals("緊急壓扣")) {
            holder.alarmName.setText(CommonUtils.getString(R.string.di5_default_name));

        } else if (recordInfo.name.equals("Node 6") || recordInfo.name.equals("预留回路") ||
                recordInfo.name.equals("預留迴路")) {
            holder.alarmName.setText(CommonUtils.getString(R.string.di6_default_name));

        } else if (recordInfo.name.equals("Security Setting") || recordInfo.name.equals("保全设定")
                || recordInfo.name.equals("保全設定")) {
            holder.alarmName.setText(CommonUtils.getString(R.string.di7_default_name));

        } else if (recordInfo.name.equals("Doorbell") || recordInfo.name.equals("门铃")
                || recordInfo.name.equals("門鈴")) {
            holder.alarmName.setText(CommonUtils.getString(R.string.di8_default_name));

        }

        // Only dashes are changed, so "YYYY-MM-DD hh:mm" is shown as "YYYY/MM/DD hh:mm". time must
        // be non-null.
        holder.alarmTime.setText(recordInfo.time.replace("-","/"));

        return convertView;
    }

    /**
     * Holds the three views found once per inflated row, so binding a recycled row only sets their
     * contents.
     */
    public class ViewHolder {
        ImageView alarmType;
        TextView alarmName;
        TextView alarmTime;
    }
}
