/*
 * Shows the home's indoor extensions and cameras in two grids, and starts a video call or a camera
 * view when an item is tapped. onCreateView builds the views, registers with EventBus and asks the
 * presenter for both lists. onEvent runs on an EventBus background thread and turns each
 * TSIResultSet into a list, which it posts to the handler, and only the handler touches the views.
 * The extension list is built in two steps: the indoor-extension result is stored, a getBOP
 * request follows, and only the answer to that request posts the list, with the door device added
 * when it is reported. shownOdpList and cameraInfoList hold what the grids currently show, and
 * clicks index into them.
 */
package com.jallevia.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.SettingsUtil;
import com.jallevia.home.presenter.MonitorPresenter;
import com.jallevia.monitor.activity.MonitorCameraActivity;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;
import com.jallevia.monitor.activity.MonitorWebCamActivity;
import com.jallevia.monitor.activity.VisitorPhotosActivity;
import com.jallevia.monitor.adapter.ImgAdapter;
import com.jallevia.monitor.model.CameraInfo;
import com.jallevia.monitor.model.ODPInfo;
import com.ixrovo.TSIResultSet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MonitorFragment";
    /**
     * Each grid has its own message code, and the same code is passed to ImgAdapter as its third
     * argument for that grid.
     */
    private static final int MSG_UPDATE_ODP_LIST = 1;
    private static final int MSG_UPDATE_CAMERA_LIST = 2;

    private GridView mGV_Odp;
    private GridView mGV_Cam;
    private ImageView mIV_visitorPhotos;

    private MonitorPresenter monitorPresenter;
    private List<ODPInfo> odpInfoList;
    /**
     * This is the list the ODP grid's adapter was built from, and item clicks read device numbers
     * from it; odpInfoList is the working list that onEvent keeps appending to.
     */
    private List<ODPInfo> shownOdpList;
    private List<CameraInfo> cameraInfoList;

    private RelativeLayout mRL_noOdp;
    private RelativeLayout mRL_noCam;
    private LinearLayout mLL_CamInfo;
    
    /**
     * Holds true from onStart until onStop; because it is static, it can be read without a
     * fragment instance.
     */
    public static boolean isRunning;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. The
     * background onEvent posts here so that visibility and adapters are changed on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_ODP_LIST:
                    List<ODPInfo> odpList = (List<ODPInfo>) msg.obj;
                    LogUtils.d(TAG, "odpInfoList = " + odpList);
                    // An empty list shows the no-extension placeholder instead of the grid. The
                    // list is never null here, because onEvent sends an empty ArrayList when
                    // nothing was collected.
                    if (odpList.size() == 0) {
                        mRL_noOdp.setVisibility(View.VISIBLE);
                        mGV_Odp.setVisibility(View.GONE);
                    } else {
                        mRL_noOdp.setVisibility(View.GONE);
                        mGV_Odp.setVisibility(View.VISIBLE);
                    }
                    // Stored together with the new adapter, so a click position maps to the list
                    // on screen.
                    shownOdpList = odpList;
                    ImgAdapter adapter = new ImgAdapter(EhomeApplication.getAppContext(), odpList, MSG_UPDATE_ODP_LIST);
                    mGV_Odp.setAdapter(adapter);
                    break;
                case MSG_UPDATE_CAMERA_LIST:
                    List<CameraInfo> cameraList = (List<CameraInfo>) msg.obj;
                    // Unlike the ODP branch, this hides the whole camera info block, not just the
                    // grid.
                    if (cameraList.size() == 0) {
                        mRL_noCam.setVisibility(View.VISIBLE);
                        mLL_CamInfo.setVisibility(View.GONE);
                    } else {
                        mRL_noCam.setVisibility(View.GONE);
                        mLL_CamInfo.setVisibility(View.VISIBLE);
                    }
                    // The camera click listener reads name, address and credentials from this list
                    // by grid position.
                    cameraInfoList = cameraList;
                    ImgAdapter adapter2 = new ImgAdapter(EhomeApplication.getAppContext(), cameraList, MSG_UPDATE_CAMERA_LIST);
                    mGV_Cam.setAdapter(adapter2);
                    break;
            }
        }
    };
    
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.monitor_fragement, container, false);
        // EventBus throws if an object is registered twice, so this check lets a recreated view
        // register without failing; onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIV_visitorPhotos = (ImageView) view.findViewById(R.id.visitor_photo);
        mIV_visitorPhotos.setOnClickListener(this);

        mGV_Odp = (GridView) view.findViewById(R.id.gv_odp);
        mGV_Odp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shownOdpList, which the handler sets to the same list the
                // current adapter was built from.
                LogUtils.d("onItemClick", "DeviceNumber = " + shownOdpList.get(position).getDeviceNumber());
                LogUtils.d("onItemClick", "ObbefenCallManagerAgent.Instance().getState() = " + Constants.phoneState);
                LogUtils.d("onItemClick", "RegisterService.getRegisterStatus() = " + RegisterService.getRegisterStatus());
                //检查当前是否可以开启视频通话
                if(Constants.phoneState == 0) {
                    if (RegisterService.getRegisterStatus() == true) {     //电话服务已启动连接 可以开始通话
                        // Reached only when phoneState is 0 and the register status is true. When
                        // phoneState is not 0 the tap does nothing at all, not even a toast. The
                        // call activity receives the outgoing-call type, the tapped device's
                        // number and a false landscape flag.
                        Intent videoIntent = new Intent(
                                getActivity(),
                                MonitorHomegatePortraitActivity.class)
                                .putExtra(MonitorHomegatePortraitActivity.CALL_TYPE,
                                        MonitorHomegatePortraitActivity.OUTGOINGCALL)
                                .putExtra(
                                        MonitorHomegatePortraitActivity.OUTCALL_NUMBER,
                                        shownOdpList.get(position).getDeviceNumber())
                                .putExtra(MonitorHomegatePortraitActivity.FROMLANDSCAPE, false);
                        startActivity(videoIntent);
                        IntercomFragment.isCallODP = false;
                    } else {
                        Toast.makeText(EhomeApplication.getAppContext(), EhomeApplication.getAppContext().getString(R.string.phone_service_not_ready), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mGV_Cam = (GridView) view.findViewById(R.id.gv_cam);
        mGV_Cam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                byte camType = CommonUtils.getCameraTypeByteByString(cameraInfoList.get(position).getCamType());
                Intent intent = new Intent();
                // A converted type above 1 opens MonitorCameraActivity, and any other value opens
                // MonitorWebCamActivity. For example, 2 goes to the first and 1 goes to the
                // second.
                if (camType > 1) {
                    intent.setClass(getActivity(), MonitorCameraActivity.class);
                } else {
                    intent.setClass(getActivity(), MonitorWebCamActivity.class);
                }
                // All connection details, the credentials included, are sent as string extras
                // under these keys; the converted type byte goes under "camera type".
                Bundle extras = new Bundle();
                extras.putString("name", cameraInfoList.get(position).getCamName());
                extras.putString("ip", cameraInfoList.get(position).getCamIP());
                extras.putString("port", cameraInfoList.get(position).getCamPort());
                extras.putString("adminname", cameraInfoList.get(position).getAuthName());
                extras.putString("adminpwd", cameraInfoList.get(position).getAuthPwd());
                extras.putByte("camera type", camType);
                extras.putString("url", cameraInfoList.get(position).getUrl());

                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        mRL_noOdp = (RelativeLayout) view.findViewById(R.id.no_odp);
        mRL_noCam = (RelativeLayout) view.findViewById(R.id.no_cam);
        mLL_CamInfo = (LinearLayout) view.findViewById(R.id.camInfo);

        // A new presenter is created for each view. Both requests are sent on every view creation,
        // and again from onEvent when the register status changes to "1".
        monitorPresenter  = new MonitorPresenter();
        // 获取所有室内分机
        monitorPresenter.getAllODP();
        // 获取摄像机
        monitorPresenter.getAllCamera();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends onEvent delivery once the views are gone, matching the registration in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC mode runs this method on an EventBus background thread, never on the posting or main
     * thread. That is why results reach the views only through handler messages.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TSIResultSet net_rs) {
        if (net_rs.getParameter("RESULT_TYPE").equals("RST_GET_ALL_INDOOR_EXT")) {
            // The list is stored but not shown yet. The door device query follows, and the answer
            // to that query is what triggers the display.
            odpInfoList = monitorPresenter.resolveODPList(net_rs);

            monitorPresenter.getBOP();
        } else if (net_rs.getParameter("RESULT_TYPE").equals("RST_QUERY_BOD_NUMBER")) {
            LogUtils.d(TAG, "ACK QUERY_BOD_NUMBER");
            // When DOOR_RESULT is "1", a door device is appended, named from R.string.bop and
            // carrying the reported number. indexOf relies on ODPInfo.equals to skip a device
            // already in the list, and a null list is created first.
            if (net_rs.getParameter("DOOR_RESULT").equals("1")) {
                // 将门口机数据加入到列表中
                ODPInfo floorDevice = new ODPInfo();
                String num = (String) net_rs.getParameter("BOD_NUMBER");
                LogUtils.d(TAG, "ACK QUERY_BOD_NUMBER num = " + num);
                floorDevice.setDeviceName(getString(R.string.bop));
                floorDevice.setDeviceNumber(num);

                if(odpInfoList!=null) {
                    if(odpInfoList.indexOf(floorDevice) == -1)
                        odpInfoList.add(floorDevice);
                } else {
                    odpInfoList = new ArrayList<>();
                    odpInfoList.add(floorDevice);
                }
            }
            // Posted whatever DOOR_RESULT was, so the extensions still appear without a door
            // device.
            Message msg = new Message();
            msg.what = MSG_UPDATE_ODP_LIST;
            // A copy is sent, so later appends to odpInfoList on the background thread do not
            // change the list the adapter holds. A null list becomes an empty one, which the
            // handler shows as the placeholder.
            msg.obj = odpInfoList != null ? new ArrayList<>(odpInfoList) : new ArrayList<ODPInfo>();
            handler.sendMessage(msg);
        } else if (net_rs.getParameter("RESULT_TYPE").equals("RST_GET_ALL_CAMERA")) {
            List<CameraInfo> cameras = monitorPresenter.resolveCameraList(net_rs);

            Message msg = new Message();
            msg.what = MSG_UPDATE_CAMERA_LIST;
            // The camera list is passed on exactly as returned, without a copy.
            msg.obj = cameras;
            handler.sendMessage(msg);
        } else if (net_rs.getParameter("RESULT_TYPE").equals("RST_NOTIFY_REGISTER_STATUS_CHANGE")) {
            String state = (String) net_rs.getParameter("REGISTER_STATUS");
            // Writing "1".equals(state) avoids a NullPointerException when REGISTER_STATUS is
            // missing. For this value both lists are requested again.
            if ("1".equals(state)) {
                // 获取所有室内分机
                monitorPresenter.getAllODP();
                // 获取摄像机
                monitorPresenter.getAllCamera();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visitor_photo:
                startActivity(new Intent(getActivity(), VisitorPhotosActivity.class));
                // Clears the new-photo flag when the photos are opened, so the next onStart shows
                // the plain icon.
                SettingsUtil.setNewVisitorPhoto(false);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
        // The icon is chosen on every start, so returning from VisitorPhotosActivity picks up the
        // cleared flag.
        if (SettingsUtil.isNewVisitorPhoto()) {
            mIV_visitorPhotos.setImageResource(R.drawable.visitor_photo_new_icon);
        } else {
            mIV_visitorPhotos.setImageResource(R.drawable.visitor_photo_icon);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning = false;
    }

}
