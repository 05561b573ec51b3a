/*
 * Shows the call history as a swipeable list read position by position from the shared
 * CallLogDataSource, newest first, with an optional selection mode for bulk deletion. Each bind
 * queries the data source for its position, formats the time and talk duration, and picks an icon
 * and label from the number's first letter. Selected entries are collected in callLogs, and every
 * change to that selection is pushed to the OnItemClickAndDelListener. A per-row swipe menu offers
 * single deletion, and MyOnStateChangeListener keeps at most one row's menu open at a time.
 */
package com.jallevia.intercom.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SlideLayout;
import com.jallevia.intercom.db.CallLog;
import com.jallevia.intercom.db.CallLogDataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.ViewHolder> {
    private static final String TAG ="LogListAdapter";
    //选取的标志
    private boolean flagSelect=false;
    //记录哪些条目被选中的map
    public Map<Integer, Boolean>isCheck=new HashMap<Integer, Boolean>();
    private OnItemClickAndDelListener callBack;
    /**
     * The current selection; membership goes through CallLog.equals, which compares only row ids,
     * so an entry read again from the database still matches.
     */
    private ArrayList<CallLog> callLogs=new ArrayList<CallLog>();
    public CallLogDataSource ds;
    private boolean open=false;

    /**
     * initCheck runs here, so callBack must already be set and non-null, and the listener receives
     * an empty selection right away.
     */
    public LogListAdapter(OnItemClickAndDelListener onItemClickAndDelListener, Context context){
        callBack =onItemClickAndDelListener;
        ds=CallLogDataSource.getInstance(context);
        initCheck(false);
    }

    /**
     * 通知外部刷新UI
     */
    public void updateView() {
        // Runs every ChangeListener registered on the data source before redrawing this list.
        ds.executeListeners();
        notifyDataSetChanged();
    }

    public static interface OnItemClickAndDelListener{
        void onDelCallLog(ArrayList<CallLog> callLogs);
    }

    /**
     * 显示选择
     */
    public void toogleSelect() {
        // Rebinding every row is what shows or hides the checkboxes and turns swiping off or on.
        flagSelect=!flagSelect;
        notifyDataSetChanged();
        LogUtils.d("toogleSelect","*****************");
    }

    /**
     * 执行全选或全废的动作
     * @param flag
     */
    public void initCheck(boolean flag){
        // Clearing first means repeated calls never stack duplicates. With flag true every row now
        // in the data source is copied into callLogs in newest-first order; with false the
        // selection ends empty and every position maps to false.
        callLogs.clear();
        for(int i=0;i<ds.getCount();i++){
            isCheck.put(i, flag);

            if(flag){
            	callLogs.add(ds.getCallLog(i));
            }
        }
        callBack.onDelCallLog(callLogs);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The phone layout is inflated first and replaced by the pad layout on tablets; either
        // root must be a SlideLayout, because it is cast below.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.call_log_item_layout,parent,false);
        if(CommonUtils.isPad()){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pad_call_log_item_layout, parent, false);
        }
        ViewHolder holder=new ViewHolder(view);
        SlideLayout slideLayout = (SlideLayout) view;
        // Each row gets its own listener, but all of them share the adapter's slideLayout field,
        // which is how opening one row can close another.
        slideLayout.setOnStateChangeListener(new MyOnStateChangeListener());
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position){
        //选择模式下显示复选框
        if(flagSelect) {
            holder.checkBox.setVisibility(View.VISIBLE);
        }else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        final SlideLayout itemLayout = (SlideLayout) holder.itemView;
        // While selecting, swiping is disabled, and any menu left open on a recycled row is
        // closed.
        itemLayout.setTouchAble(!flagSelect);
        itemLayout.closeMenu();
        final CallLog callLog=ds.getCallLog(position);
        String phoneNumber=callLog.getPhoneNumber();
        String phoneName=callLog.getPhoneName();
        Log.d(TAG,"phoneNumber = "+phoneNumber);
        Log.d(TAG,"phoneName = "+phoneName);
        // Numbers beginning with B show a fixed localized name instead of the stored one.
        if (phoneNumber.startsWith("B")){
        	phoneName = EhomeApplication.getAppContext().getString(R.string.bop);
		}
        Long timeStamp=callLog.getTimestamp();
        String time1 = new SimpleDateFormat("HH:mm").format(new Date(timeStamp));
        String time2 = new SimpleDateFormat("yyyy/MM/dd").format(new Date(timeStamp));
        Long duration=callLog.getDuration();
        // Duration is kept in milliseconds and turned into whole seconds first: 65400 ms becomes
        // 65 s before secToTime formats it.
        String talkTime = CommonUtils.secToTime(duration/1000);
        int type=callLog.getLogType();

        holder.itemView.setTag(position);
        // Removing the old listener first stops setChecked below from firing a recycled row's
        // listener and changing the selection for a different entry.
        holder.checkBox.setOnCheckedChangeListener(null);

        // The checkbox state is rebuilt from callLogs, so a selection survives scrolling and
        // rebinding.
        isCheck.put(position, callLogs.contains(callLog));
        holder.checkBox.setChecked(isCheck.get(position));
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // The index checks keep callLogs free of duplicates however often the box is
                    // toggled.
                    int index = callLogs.indexOf(callLog);
                    Log.d("onCheckedChanged", "index="+index);
                    if(index==-1){
                        callLogs.add(callLog);
                    }
                }else {
                    int index = callLogs.indexOf(callLog);
                    Log.d("onCheckedChanged", "index="+index);
                    if(index!=-1){
                        callLogs.remove(callLog);
                    }
                }

                isCheck.put(position, b);
                // The listener receives the adapter's own list object each time, not a copy.
                callBack.onDelCallLog(callLogs);
            }
        });

        String tempString = phoneNumber;
        // The first letter picks the icon and label: H household, S management center, B building
        // door, E the emp label, anything else an indoor extension.
        if (tempString.startsWith("H")) {
            holder.ivPhoneNumberType.setImageResource(R.drawable.call_household_record);
            holder.tvPhoneNumberType.setText(EhomeApplication.getAppContext().getString(R.string.household));
        } else if (tempString.startsWith("S")) {
            holder.ivPhoneNumberType.setImageResource(R.drawable.intercom_record_sgp);
            holder.tvPhoneNumberType.setText(EhomeApplication.getAppContext().getString(R.string.management_center));
        } else if (tempString.startsWith("B")) {
            holder.ivPhoneNumberType.setImageResource(R.drawable.intercom_record_fenji);
            holder.tvPhoneNumberType.setText(EhomeApplication.getAppContext().getString(R.string.ringtone_buildingdoor));
        } else if (tempString.startsWith("E")) {
            holder.ivPhoneNumberType.setImageResource(R.drawable.intercom_record_fenji);
            holder.tvPhoneNumberType.setText(EhomeApplication.getAppContext().getString(R.string.emp));
        } else {
            holder.ivPhoneNumberType.setImageResource(R.drawable.intercom_record_fenji);
            holder.tvPhoneNumberType.setText(EhomeApplication.getAppContext().getString(R.string.indoor_ext));
        }

        holder.tvCallTime.setText(time2+"  "+time1);
        holder.tvPhoneName.setText(phoneName);
        holder.tvTalkTime.setText(talkTime);
        holder.tvPhoneNumber.setText(phoneNumber);

        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemLayout.closeMenu();

                // Deleting through the data source also runs its change listeners; the entry is
                // dropped from the selection too, and the delete listener hears of it only if it
                // had been selected.
                CallLogDataSource.getInstance(EhomeApplication.getAppContext()).deleteCallLog(callLog);
                if(callLogs.remove(callLog)){
                    callBack.onDelCallLog(callLogs);
                }
                // Handler() binds to the looper of the calling thread, here the UI thread handling
                // the click, so the redraw runs there 300 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 300);
            }
        });

        // Outgoing calls get the out icons; every other type, missed included, gets the in icons,
        // and a zero duration marks the call as not connected.
        if(type==CallLog.LOG_OUTGOING){
            if(duration==0){
                holder.ivCallType.setImageResource(R.drawable.call_out_unconnect);
            } else{
                holder.ivCallType.setImageResource(R.drawable.call_out_connect);
            }
        }else {
            if(duration==0){
                holder.ivCallType.setImageResource(R.drawable.call_in_unconnect);
            }else{
                holder.ivCallType.setImageResource(R.drawable.call_in_connect);
            }
        }

    }

    public SlideLayout slideLayout = null;//保存打开的项
    class MyOnStateChangeListener implements SlideLayout.OnStateChangeListener {

        @Override
        public void onOpen(SlideLayout layout) {
            LogUtils.d(TAG, "onOpen");
            slideLayout = layout;
            open=true;
        }

        @Override
        public void onMove(SlideLayout layout) {
            LogUtils.d(TAG, "onMove");
            // This is what keeps at most one swipe menu open across the whole list.
            if (slideLayout != null && slideLayout != layout) {
                //说明之前有一个item是打开的，关闭它
                slideLayout.closeMenu();

                open=false;
            }
        }

        @Override
        public void onClose(SlideLayout layout) {
            LogUtils.d(TAG, "onClose");
            // Only the tracked row clears the field; a close reported by any other row leaves it
            // alone.
            if (slideLayout == layout) {
                slideLayout = null;
                open=false;
            }
        }
    }


    @Override
    public int getItemCount() {
        // Read from the data source each time, so deletions show once notifyDataSetChanged runs.
        return ds.getCount();
    }
    /**
     * Looks up each row's views once when the holder is created, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivPhoneNumberType;
        TextView tvPhoneNumberType,tvCallTime,tvPhoneName,tvTalkTime,tvPhoneNumber;
        ImageView ivCallType;
        View bLine;
        CheckBox checkBox;
        Button ivDel;
        public ViewHolder(View view){
            super(view);
            ivPhoneNumberType=(ImageView) view.findViewById(R.id.phone_number_type);
            tvPhoneNumberType=(TextView) view.findViewById(R.id.call_log_type);
            tvCallTime=(TextView) view.findViewById(R.id.call_log_time);
            tvPhoneName=(TextView) view.findViewById(R.id.phone_name);
            tvTalkTime=(TextView) view.findViewById(R.id.talk_time);
            tvPhoneNumber=(TextView) view.findViewById(R.id.phone_number);

            ivCallType=(ImageView) view.findViewById(R.id.call_type);
            bLine=view.findViewById(R.id.bottom_line);
            checkBox=(CheckBox) view.findViewById(R.id.ck_box);

            ivDel=(Button) view.findViewById(R.id.iv_left_delete);
        }
    }

}
