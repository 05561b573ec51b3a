/*
 * Lists Z-Wave DO devices (type 9) and DI devices (type 10) in two RecyclerViews, lets the user
 * switch DO devices on and off, and keeps both lists in step with incoming results. onEvent runs
 * on an EventBus background thread and handles three kinds of result. A full device result
 * replaces deviceDOList and deviceDIList and posts them, a change notice patches deviceValue in
 * place and reposts, and an error notice requests the list again. The handler switches the
 * placeholder, rebinds the adapters and drives a 10-second refresh loop. Switch taps are throttled
 * by isSetValueCmdSended and a 500 ms Timer, and a 20-second Timer requests the device list after
 * the last accepted tap.
 */
package com.jallevia.home.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallevia.R;
import com.jallevia.common.utils.GsonUtil;
import com.jallevia.common.widget.RVItemDecoration;
import com.jallevia.home.model.AllDeviceModel;
import com.jallevia.home.model.DeviceItemModel;
import com.jallevia.home.presenter.ZwavePresenter;
import com.jallevia.zwave.adapter.NewZwaveAdapter;
import com.ixrovo.TSIResultSet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZwaveFragment extends Fragment {
    private static final String TAG = "ZwaveFragment";
    private static final int MSG_UPDATE_ZWAVE_DO_LIST = 1;
    private static final int MSG_UPDATE_ZWAVE_DI_LIST = 2;
    private static final int MSG_UPDATE_ZWAVE_DI_DO_LIST = 3;
    /**
     * This message code is public. Each time the handler receives it, the device list is requested
     * and the same message is queued again for 10 s later.
     */
    public static final int TO_UPDATE_DEVICE_STATUS = 4;
    private RecyclerView mRV_DO;
    private RecyclerView mRV_DI;
    private LinearLayout doTitleLL;
    private LinearLayout diTitleLL;
    private LinearLayout zwaveLL;
    private LinearLayout noZwaveLL;
    public AlertDialog mLoadingDialog;

    private List<DeviceItemModel> deviceDOList;
    private List<DeviceItemModel> deviceDIList;

    private ZwavePresenter zwavePresenter;
    private NewZwaveAdapter diAdapter;
    private NewZwaveAdapter doAdapter;
    private RecyclerView.LayoutManager diLayoutManager;
    private RecyclerView.LayoutManager doLayoutManager;

    /**
     * The handler is bound to the looper of the thread that creates the fragment. Every adapter
     * and visibility change goes through it, because onEvent and the Timer tasks run on other
     * threads.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_ZWAVE_DO_LIST:
                    // This local shadows the field. When posted from onEvent it is the same list
                    // instance, so the click listener below edits the same list that the event
                    // thread patches.
                    final List<DeviceItemModel> deviceDOList = (List<DeviceItemModel>) msg.obj;
                    if (deviceDOList != null && deviceDOList.size() > 0) {
                        doTitleLL.setVisibility(View.VISIBLE);
                    } else {
                        doTitleLL.setVisibility(View.GONE);
                    }
                    // 9 is the same type code the click listener checks. The listener is replaced
                    // on every DO message, so it always closes over the newest list.
                    doAdapter.setData(deviceDOList, 9);
                    doAdapter.setOnItemOnOffClickListener(new NewZwaveAdapter.onItemOnOffListener() {
                        // 上一条控制命令发出500ms后才能发送下一条
                        @Override
                        public void onOnOffClick(int position) {
                            try {
                                int deviceType = deviceDOList.get(position).deviceType;
                                if (deviceType == 9) {
                                    // A tap is accepted only while the flag is true. The flag goes
                                    // false when a command is sent, and SetValueTask sets it back
                                    // 500 ms later. For example, taps at 0 ms and 300 ms send one
                                    // command, and a tap at 600 ms sends another.
                                    if (isSetValueCmdSended) {
                                        String lightId = deviceDOList.get(position).deviceID;
                                        String lightValue = deviceDOList.get(position).deviceValue;
                                        android.util.Log.d("", "lightId=" + lightId + ",lightValue=" + lightValue);
                                        // lightValue is read before either branch changes
                                        // deviceValue, so at most one of the two branches runs per
                                        // tap. A value other than "off" or "on" sends nothing but
                                        // still restarts the 20-second timer.
                                        if (lightValue.equals("off")) {
                                            isSetValueCmdSended = false;
                                            zwavePresenter.deviceControl(lightId, "on");
                                            // Cancelling the previous Timer stops its thread, so
                                            // only one SetValueTask is pending at a time.
                                            if(setValueTimer!=null){
                                                setValueTimer.cancel();
                                                setValueTimer = null;
                                            }
                                            setValueTimer = new Timer();
                                            setValueTimer.schedule(new SetValueTask(), 500);

                                            // The row is switched locally at once, before any
                                            // reply, and redrawn by rebinding the adapter.
                                            deviceDOList.get(position).deviceValue = "on";
                                            if (deviceDOList != null && deviceDOList.size() != 0) {
                                                doAdapter.setData(deviceDOList, 9);
                                            }
                                        }
                                        if (lightValue.equals("on")) {
                                            isSetValueCmdSended = false;
                                            zwavePresenter.deviceControl(lightId, "off");
                                            if(setValueTimer!=null){
                                                setValueTimer.cancel();
                                                setValueTimer = null;
                                            }
                                            setValueTimer = new Timer();
                                            setValueTimer.schedule(new SetValueTask(), 500);

                                            deviceDOList.get(position).deviceValue = "off";
                                            if (deviceDOList != null && deviceDOList.size() != 0) {
                                                doAdapter.setData(deviceDOList, 9);
                                            }
                                        }
                                        // Restarted on every accepted tap, so getDevice runs 20 s
                                        // after the last one. For example, taps at 0 s and 5 s
                                        // lead to one request at 25 s.
                                        if(getValueTimer!=null){
                                            getValueTimer.cancel();
                                            getValueTimer = null;
                                        }
                                        getValueTimer = new Timer();
                                        getValueTimer.schedule(new GetValueTask(), 20000);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    break;
                case MSG_UPDATE_ZWAVE_DI_LIST:
                    List<DeviceItemModel> deviceDIList = (List<DeviceItemModel>) msg.obj;
                    if (deviceDIList != null && deviceDIList.size() > 0) {
                        diTitleLL.setVisibility(View.VISIBLE);
                    } else {
                        diTitleLL.setVisibility(View.GONE);
                    }
                    diAdapter.setData(deviceDIList, 10);
                    break;
                case MSG_UPDATE_ZWAVE_DI_DO_LIST:
                    // onEvent posts this before the two list messages, so the placeholder and the
                    // device area switch first.
                    boolean hasZwave = (boolean) msg.obj;
                    if(hasZwave==true){
                        noZwaveLL.setVisibility(View.GONE);
                        zwaveLL.setVisibility(View.VISIBLE);
                    }else{
                        noZwaveLL.setVisibility(View.VISIBLE);
                        zwaveLL.setVisibility(View.GONE);
                    }
                    break;
                case TO_UPDATE_DEVICE_STATUS:
                    // 先去获取设备列表
                    zwavePresenter.getDevice();
                    // 每10秒自动更新一次
                    handler.removeMessages(TO_UPDATE_DEVICE_STATUS);
                    // Removing the message first keeps at most one refresh queued, whether it was
                    // scheduled here or in onEvent.
                    handler.sendEmptyMessageDelayed(TO_UPDATE_DEVICE_STATUS, 10000);
                    break;
            }
        }
    };
    
    private Timer setValueTimer = null;
    boolean isSetValueCmdSended = true;
    private String deviceId = null;
    private Timer getValueTimer = null;
    
    /**
     * The listeners that notifyObservers tells about each changed device. It is a copy-on-write
     * list, which allows changes to it while it is read from another thread.
     */
    private CopyOnWriteArrayList<DeviceChangeListener> obs;
    
    public interface  DeviceChangeListener{
    	void onDeviceChanged(DeviceItemModel deviceModel);
    }
    
    /**
     * Runs on the Timer's own thread 500 ms after a command and reopens the tap gate.
     */
    class SetValueTask extends TimerTask{

		@Override
		public void run() {
			 isSetValueCmdSended = true;
		}
    }
    
    /**
     * Runs on its Timer's thread 20 s after the last accepted tap and asks for the device list
     * again.
     */
    class GetValueTask extends TimerTask{

		@Override
		public void run() {
			zwavePresenter.getDevice();
		}
		
	}
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zwave_fragement, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created anew for each view, which replaces any earlier list of observers.
        obs = new CopyOnWriteArrayList<>();
        doTitleLL = (LinearLayout) view.findViewById(R.id.do_title);
        diTitleLL = (LinearLayout) view.findViewById(R.id.di_title);
        zwaveLL = (LinearLayout)view.findViewById(R.id.zwave_ll);
        noZwaveLL = (LinearLayout)view.findViewById(R.id.no_zwave);

        mRV_DO = (RecyclerView) view.findViewById(R.id.gv_do);
        doLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        doAdapter = new NewZwaveAdapter(getContext());
        mRV_DO.setLayoutManager(doLayoutManager);
        //choose a drawable for divider
        Drawable mSeparatorDrawable=getResources().getDrawable(R.drawable.shape_rv_divider);
        // A single decoration object is shared by both lists.
        RVItemDecoration rvItemDecoration = new RVItemDecoration(mSeparatorDrawable, 30, 30);
        mRV_DO.addItemDecoration(rvItemDecoration);
        mRV_DO.setAdapter(doAdapter);

        mRV_DI = (RecyclerView) view.findViewById(R.id.gv_di);
        diLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        diAdapter = new NewZwaveAdapter(getContext());
        mRV_DI.setLayoutManager(diLayoutManager);
        mRV_DI.addItemDecoration(rvItemDecoration);
        mRV_DI.setAdapter(diAdapter);

        zwavePresenter = new ZwavePresenter();
        // The first request. The 10-second refresh loop starts only when onEvent handles an
        // RST_GET_ALL_DEVICE result.
        zwavePresenter.getDevice();
        return view;
    }


    private void notifyObservers(DeviceItemModel deviceModel) {
		// Called on the event thread, with the model already updated.
		for(int i = 0;i<obs.size();i++){
			obs.get(i).onDeviceChanged(deviceModel);
		}
	}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removes the queued refresh, so the 10-second loop ends with the view. The timers are
        // then cancelled and the gate reset, so a new view starts with taps accepted.
        handler.removeMessages(TO_UPDATE_DEVICE_STATUS);
        try{
    		if(setValueTimer!=null){
            	setValueTimer.cancel();
            	setValueTimer  = null;
	        }
    		isSetValueCmdSended = true;
    	}catch(Exception e){
    		e.printStackTrace();
    	} 
    	
    	try{
    		if(getValueTimer!=null){
	        	getValueTimer.cancel();
	        	getValueTimer = null;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TSIResultSet net_rs) {
        Log.d(TAG, "RESULT_TYPE = " + net_rs.getParameter("RESULT_TYPE"));
        if (net_rs.getParameter("RESULT_TYPE").equals("RST_GET_ALL_DEVICE")) {
            deviceDOList = zwavePresenter.resolveDOList(net_rs);
            deviceDIList = zwavePresenter.resolveDIList(net_rs);
            Message msg2 = new Message();
            msg2.what = MSG_UPDATE_ZWAVE_DI_DO_LIST;
            // The placeholder shows only when both lists are null or empty; one non-empty list is
            // enough to show the device area.
            if((deviceDOList!=null&&deviceDOList.size()>0)||(deviceDIList!=null&&deviceDIList.size()>0))
                msg2.obj = true;
            else
                msg2.obj = false;
            handler.sendMessage(msg2);
            Message msg = new Message();
            msg.what = MSG_UPDATE_ZWAVE_DO_LIST;
            // The field list itself is posted, not a copy.
            msg.obj = deviceDOList;
            handler.sendMessage(msg);

            Message msg1 = new Message();
            msg1.what = MSG_UPDATE_ZWAVE_DI_LIST;
            msg1.obj = deviceDIList;
            handler.sendMessage(msg1);

            //10秒后去获取最新的设备状态
            handler.removeMessages(TO_UPDATE_DEVICE_STATUS);
            // Each full result restarts the 10-second countdown, so the next refresh comes 10 s
            // after the latest list.
            handler.sendEmptyMessageDelayed(TO_UPDATE_DEVICE_STATUS, 10000);
        } else if (net_rs.getParameter("RESULT_TYPE").equals("RST_NOTIFY_DEVICES_CHANGE")) {
            String deviceModelDOJsonString = null;
            try {
                // The ALL_DEVICE JSON holds both kinds of device, and only entries of type 9 are
                // matched here.
                deviceModelDOJsonString = (String) net_rs.getParameter("ALL_DEVICE");
                if(deviceModelDOJsonString!=null) {
                    AllDeviceModel tempDeviceModel = GsonUtil.toObj(AllDeviceModel.class, deviceModelDOJsonString.getBytes());

                    for (int i = 0; i < tempDeviceModel.deviceList.size(); ++i) {
                        DeviceItemModel dsc = tempDeviceModel.deviceList.get(i);
                        if (dsc.deviceType == 9) { // zwave_do
                            // Entries are matched by deviceID, only deviceValue is copied, and
                            // each match is reported to the observers. An ID that is not in
                            // deviceDOList is ignored, so a new device appears only after the next
                            // full list.
                            for (int j = 0; j < deviceDOList.size(); ++j) {
                                DeviceItemModel sc = deviceDOList.get(j);
                                if (sc.deviceID.equals(dsc.deviceID)) {
                                    sc.deviceValue = dsc.deviceValue;
                                    notifyObservers(sc);
                                    deviceDOList.set(j, sc);
                                }
                            }
                        }
                    }
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_ZWAVE_DO_LIST;
                    msg.obj = deviceDOList;
                    handler.sendMessage(msg);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The same JSON is parsed again in a separate try block, so an exception while
            // updating the DO list does not stop the DI update.
            try {
                String deviceModelDIJsonString = (String) net_rs.getParameter("ALL_DEVICE");
                if(deviceModelDIJsonString!=null) {
                    AllDeviceModel tempDeviceModel = GsonUtil.toObj(AllDeviceModel.class, deviceModelDIJsonString.getBytes());

                    for (int i = 0; i < tempDeviceModel.deviceList.size(); ++i) {
                        DeviceItemModel dsc = tempDeviceModel.deviceList.get(i);
                        if (dsc.deviceType == 10) { // zwave_di
                            for (int j = 0; j < deviceDIList.size(); ++j) {
                                DeviceItemModel sc = deviceDIList.get(j);
                                if (sc.deviceID.equals(dsc.deviceID)) {
                                    sc.deviceValue = dsc.deviceValue;
                                    notifyObservers(sc);
                                    deviceDIList.set(j, sc);
                                }
                            }
                        }
                    }
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_ZWAVE_DI_LIST;
                    msg.obj = deviceDIList;
                    handler.sendMessage(msg);
                }
            }catch(Exception e){
             e.printStackTrace();
            }

        } else if (net_rs.getParameter("RESULT_TYPE").equals("RST_NOTIFY_ERROR_DEVICES")) {
            // 设备发送错误信息时
            zwavePresenter.getDevice();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Nothing is stopped here; the refresh loop and the timers end only in onDestroyView.
     */
    @Override
    public void onStop() {
        super.onStop();

    }
}
