/*
 * Feeds a RecyclerView with SOS entries and shows nothing until updateData supplies both the entry
 * list and the node info. When an entry is bound, id "0" gets a fixed SOS icon and label. Any
 * other id is looked up among the nodes to get a display name and a type, and the type picks the
 * icon. Both branches set the time text to the current date followed by CommonUtils.parseToTime(),
 * not to a time taken from the entry.
 */
package com.jallevia.security.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.security.model.SOSInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 紧急求援模块的recyclerview适配器
 */
public class SOSListAdapter extends RecyclerView.Adapter<SOSListAdapter.ViewHolder>{

    /**
     * Stays null until updateData runs; getItemCount treats null as zero rows, so no bind happens
     * before then.
     */
    private ArrayList<SOSInfo> mData;
    private Context context;
    /**
     * Must be non-null whenever an entry with an id other than "0" is bound, because
     * onBindViewHolder reads its nodes without a check.
     */
    private AllNodeInfo allNodeInfo;
    private static final String TAG = "SOSListAdapter";

    public SOSListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both references together and asks for a full rebind of every visible row.
     */
    public void updateData(ArrayList<SOSInfo> data,AllNodeInfo allNodeInfo){
        this.mData = data;
        this.allNodeInfo = allNodeInfo;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params while leaving attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_alarm_list_item,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SOSInfo tempData = mData.get(position);



        // Id "0" is the SOS entry itself and needs no node lookup.
        if (tempData.id.equals("0")){
            holder.alarmPic.setImageResource(R.drawable.alarm_sos);
            holder.alarmName.setText("SOS");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            holder.timeNow.setText(df.format(new Date()) + " " + CommonUtils.parseToTime());
        } else {
            // Type "1" (the emergency icon) is used when no node id matches. In that case the name
            // text is left empty.
            String nodeType = "1";
            holder.alarmName.setText("");
            // There is no break, so the last node with a matching id sets both type and name.
            for (int i = 0; i < allNodeInfo.nodes.size(); i++) {
                if (allNodeInfo.nodes.get(i).id.equals(tempData.id)){
                    nodeType = allNodeInfo.nodes.get(i).type;
                    holder.alarmName.setText(allNodeInfo.nodes.get(i).name);
                }
            }

            // nodeType must parse as an integer. Values outside 1 to 5 show no icon.
            switch (Integer.parseInt(nodeType)){

                case 1:
                    holder.alarmPic.setImageResource(R.drawable.alarm_emergency);
                    break;

                case 2:
                    holder.alarmPic.setImageResource(R.drawable.alarm_fire);
                    break;

                case 3:
                    holder.alarmPic.setImageResource(R.drawable.alarm_gas);
                    break;

                case 4:
                    holder.alarmPic.setImageResource(R.drawable.alarm_fandao);
                    break;

                case 5:
                    holder.alarmPic.setImageResource(R.drawable.alarm_other);
                    break;

                default:
                    holder.alarmPic.setImageDrawable(null);
                    break;
            }
            // The date comes from the device clock at bind time, so the text changes whenever the
            // row is bound again.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            holder.timeNow.setText(df.format(new Date()) + " " + CommonUtils.parseToTime());
        }





    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView alarmType;
        TextView alarmName;
        TextView timeNow;
        ImageView alarmPic;
        RelativeLayout rlName;
        RelativeLayout rlTime;


        public ViewHolder(View itemView) {
            super(itemView);
            alarmName = (TextView) itemView.findViewById(R.id.alarm_name);
            alarmPic = (ImageView) itemView.findViewById(R.id.alarm_pic);
            timeNow   = (TextView) itemView.findViewById(R.id.alarm_time);
            // The time view is hidden here, so the time text set on bind stays invisible in this
            // holder.
            timeNow.setVisibility(View.GONE);

        }
    }
}
