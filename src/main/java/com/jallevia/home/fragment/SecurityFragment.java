/*
 * Shows security profiles as a row of five radio buttons, a list of security nodes, the weather,
 * and a banner of readings taken from devices. When its view is created it asks SecurityPresenter
 * for profiles, nodes, the function version and devices, and every reply comes back as a
 * TSIResultSet on the EventBus main thread, where onEvent dispatches it by RESULT_TYPE. Picking a
 * profile stores its id in selIdChange and sends a password check. That reply either changes the
 * profile at once or opens a password dialog, and the set-profile reply redraws the buttons. The
 * function version reply chooses which temperature request is sent, and each device reply makes
 * sure a 15-second Timer keeps requesting devices until the view is destroyed.
 */
package com.jallevia.home.fragment;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.common.utils.PasswordDialog;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.home.adapter.BannerAdapter;
import com.jallevia.home.adapter.SecurityAdapter;
import com.jallevia.home.model.AllDeviceModel;
import com.jallevia.home.model.AllNodeInfo;
import com.jallevia.home.model.AllProfileInfo;
import com.jallevia.home.model.AllWeatherInfo;
import com.jallevia.home.model.DeviceItemInfo;
import com.jallevia.home.model.DeviceItemModel;
import com.jallevia.home.presenter.SecurityPresenter;
import com.ixrovo.TSIResultSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity must implement CallBackValue, because onAttach casts the activity to it
 * without a check; node data is passed on to it after every node reply.
 */
public class SecurityFragment extends Fragment {

    private static final String TAG = "SecurityFragment";
    /**
     * Set in onAttach from the host activity and called with allNodeInfo on each RST_GET_ALL_NODE
     * reply.
     */
    CallBackValue callBackValue;

    private TextView humidityTv;
    private TextView pmLevel;
    private TextView cityTv;
    private TextView weatherTv;
    private ImageView weatherPic;
    private TextView weatherNum;
    private TextView weatherNumLowest;
    private RadioGroup radioGroup;
    private LinearLayout rlHumidity;
    private LinearLayout rlLocation;
    private LinearLayout rlPM2;
    private LinearLayout llWeatherNum;
    private LinearLayout llWeatherPic;

    private RadioButton type1;
    private RadioButton type2;
    private RadioButton type3;
    private RadioButton type4;
    private RadioButton type5;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SecurityAdapter mAdapter;
    private AllNodeInfo allNodeInfo;
    private AllWeatherInfo allWeatherInfo;
    private AllDeviceModel allDeviceModel;

    /**
     * Id of the profile that is currently active, copied from allProfileInfo.currentId in
     * refreshProfile and compared with each button's tag to find the button to check.
     */
    private String selId;

    /**
     * Profile id the user picked, or the last confirmed one after a redraw; it starts as "0" until
     * a profile reply arrives. It is sent with changeProfile and passed to the node adapter.
     */
    private String selIdChange = "0";

    private SecurityPresenter securityPresenter;
    private AllProfileInfo allProfileInfo;
    /**
     * True only between onStart and onStop; password-check replies are ignored while it is false,
     * so no dialog opens on a stopped fragment.
     */
    public boolean isRunning = false;
    private SPUtil spUtil;

    /**
     * Created lazily by startTimer; null means no device polling is running.
     */
    private Timer mGetDeviceTimer;
    /**
     * Polling period in milliseconds, so devices are requested every 15 seconds.
     */
    private int GET_DEVICE_TIMER = 15000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are expected to hold every view id that initUI and
        // setupViewPagerInRecyclerView look up.
        if(CommonUtils.isPad()){
            return inflater.inflate(R.layout.pad_security_fragement, container, false);
        }else{
            return inflater.inflate(R.layout.security_fragement, container, false);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, so a recreated view must register again; the guard avoids
        // EventBus throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are bound before any request is sent, because the replies arrive later through
        // onEvent and write straight into these views.
        initUI(view);
        spUtil = new SPUtil(EhomeApplication.getAppContext(), this.getContext().getPackageName());
        allNodeInfo = new AllNodeInfo();
        securityPresenter = new SecurityPresenter();
        // The four replies arrive on their own through onEvent, and this code does not fix their
        // order.
        securityPresenter.getAllSecurityType();
        securityPresenter.getAllNodeInfo();
        securityPresenter.getFunctionVersion();
        securityPresenter.getDevice();
    }
    /**
     * Banner entries built by setPM from the latest device reply; null until the first reply that
     * has devices.
     */
    private List<DeviceItemInfo> list;
    /**
     * Binds list to the banner RecyclerView through a BannerAdapter, or shows the static banner1
     * background when there are no entries; it runs after every device reply.
     */
    private void setupViewPagerInRecyclerView(View view) {


        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // setPM replaces list only when a reply has devices, so a later empty reply leaves the
        // previous entries in place here.
        if(list != null && list.size() > 0){
            BannerAdapter adapter = new BannerAdapter(getContext(), list);
            recyclerView.setAdapter(adapter);
        }else{
            view.findViewById(R.id.rl_weahter).setBackgroundResource(R.drawable.banner1);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement CallBackValue.
        callBackValue = (CallBackValue)getActivity();
    }

    /**
     * Looks up every view once and keeps it in a field; the five radio buttons stay without tags
     * until refreshProfile assigns profile ids.
     */
    private void initUI(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.detection_radioGroup);
        type1 = (RadioButton) view.findViewById(R.id.security_type_1);
        type2 = (RadioButton) view.findViewById(R.id.security_type_2);
        type3 = (RadioButton) view.findViewById(R.id.security_type_3);
        type4 = (RadioButton) view.findViewById(R.id.security_type_4);
        type5 = (RadioButton) view.findViewById(R.id.security_type_5);

        cityTv = view.findViewById(R.id.city_tv);
        weatherNum =  view.findViewById(R.id.weather_num);
        weatherNumLowest =  view.findViewById(R.id.weather_num_lowest);
        weatherPic = view.findViewById(R.id.weather_iv);
        weatherTv = view.findViewById(R.id.weather_tv);

        pmLevel =  view.findViewById(R.id.pm_level);
        humidityTv =  view.findViewById(R.id.humidity_percent);

        rlHumidity = view.findViewById(R.id.ll_Humidity);
        rlLocation =  view.findViewById(R.id.ll_Location);
        rlPM2 =  view.findViewById(R.id.ll_PM2);
        llWeatherNum =  view.findViewById(R.id.ll_weather_num);
        llWeatherPic =  view.findViewById(R.id.ll_weather_pic);

        mRecyclerView =  view.findViewById(R.id.security_list);
        // The node adapter starts empty and gets data from the node reply or from refreshProfile.
        mLayoutManager = new LinearLayoutManager(EhomeApplication.getAppContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SecurityAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The listener goes on only after every button is bound, because typeSel returns these
        // fields.
        setRadioButtonCheckedListener();

    }

    /**
     * When WEATHER_QUERY_RESULT is "1" the weather blocks are shown and filled; otherwise they are
     * hidden. Constants.version, set by the function version reply, chooses the source: below 5
     * the values are read from flat parameters, and from 5 on the presenter parses them into
     * allWeatherInfo.
     */
    private void handleWeather(TSIResultSet result) {
        String weatherFlag = (String) result.getParameter("WEATHER_QUERY_RESULT");
        if (weatherFlag.equals("1")) {
            showWeather(true);
            if (Constants.version < 5) {
                String weatherCode = (String) result.getParameter("WEATHER_CODE");
                String highestDegree = (String) result.getParameter("WEATHER_HIGHEST_DEGREE");
                String lowestDegree = (String) result.getParameter("WEATHER_LOWEST_DEGREE");
                Bitmap weatherPicBitmap = securityPresenter.getWeatherBitmap(weatherCode, getResources());
                weatherPic.setImageBitmap(weatherPicBitmap);
                weatherTv.setText(Constants.weatherTxt);
                // Only the highest degree gets the ℃ suffix; the lowest is shown as the raw
                // string.
                weatherNum.setText(highestDegree + "℃");
                weatherNumLowest.setText(lowestDegree);
            } else {
                // The presenter gets the current allWeatherInfo and its result is kept; only the
                // first entry of weathers is displayed, together with the city.
                allWeatherInfo = securityPresenter.handleWeatherInfo(result, allWeatherInfo);
                weatherNum.setText(allWeatherInfo.weathers.get(0).weatherHighestDegree + "℃");
                weatherNumLowest.setText(allWeatherInfo.weathers.get(0).weatherLowestDegree);
                Bitmap weatherPicBitmap = securityPresenter.getWeatherBitmap(allWeatherInfo.weathers.get(0).weatherCode, getResources());
                weatherPic.setImageBitmap(weatherPicBitmap);
                weatherTv.setText(Constants.weatherTxt);
                cityTv.setText(allWeatherInfo.city);
            }
        } else {
            showWeather(false);
        }
    }

    /**
     * Builds banner entries from a device reply. For each device of type 15, deviceValue is split
     * on commas and mapped by position: 0 temperature, 1 humidity, 2 PM2.5, 3 CO2, with "" for any
     * position that is missing. For example, "23,45,12" gives three parts: temperature 23,
     * humidity 45, PM2.5 12 and CO2 "".
     */
    private void setPM(TSIResultSet result) {
        allDeviceModel = securityPresenter.handleDeviceInfo(result, allDeviceModel);
        // An empty device list returns without touching list; any other reply starts a new list,
        // even when it holds no type-15 device.
        if(allDeviceModel.deviceList.size() > 0){
            list = new ArrayList<>();
            for (int j = 0; j < allDeviceModel.deviceList.size(); j++) {
                DeviceItemModel deviceItemModel = allDeviceModel.deviceList.get(j);

                if (deviceItemModel.deviceType == 15) {
                    Log.d(TAG, "deviceValue="+deviceItemModel.deviceValue);
                    // A limit of -1 keeps trailing empty fields, so "23,45," yields three parts
                    // and PM2.5 becomes "". Split always returns at least one part, so an empty
                    // value lands in the one-part branch with an empty temperature.
                    String[] tempValue = deviceItemModel.deviceValue.split(",",-1);
                    Log.d(TAG, "tempValue.length="+tempValue.length);
                    // Five or more parts use only the first four; any further fields are dropped.
                    if(tempValue != null && tempValue.length >= 5){
                        DeviceItemInfo model = new DeviceItemInfo();
                        model.setDeviceName(deviceItemModel.deviceName);

                        // The image depends on the entry's position in list: positions 0 to 3 get
                        // banner1 to banner4, and the fifth entry onward reuses banner1. For
                        // example, the third matching device sees list.size() == 2 and gets
                        // banner3.
                        if(list.size() == 0){
                            model.setImageResId(R.drawable.banner1);
                        }else if(list.size() == 1){
                            model.setImageResId(R.drawable.banner2);
                        }else if(list.size() == 2){
                            model.setImageResId(R.drawable.banner3);
                        }else if(list.size() == 3){
                            model.setImageResId(R.drawable.banner4);
                        }else{
                            model.setImageResId(R.drawable.banner1);
                        }
                        model.setTemp(tempValue[0]);
                        model.setPM2(tempValue[2]);
                        model.setHumidity(tempValue[1]);
                        model.setCO2(tempValue[3]);
                        list.add(model);
                    }else if(tempValue.length == 4){
                        DeviceItemInfo model = new DeviceItemInfo();
                        model.setDeviceName(deviceItemModel.deviceName);
                        if(list.size() == 0){
                            model.setImageResId(R.drawable.banner1);
                        }else if(list.size() == 1){
                            model.setImageResId(R.drawable.banner2);
                        }else if(list.size() == 2){
                            model.setImageResId(R.drawable.banner3);
                        }else if(list.size() == 3){
                            model.setImageResId(R.drawable.banner4);
                        }else{
                            model.setImageResId(R.drawable.banner1);
                        }
                        model.setTemp(tempValue[0]);
                        model.setPM2(tempValue[2]);
                        model.setHumidity(tempValue[1]);
                        model.setCO2(tempValue[3]);
                        list.add(model);
                    }else if(tempValue.length == 3){
                        DeviceItemInfo model = new DeviceItemInfo();
                        model.setDeviceName(deviceItemModel.deviceName);
                        if(list.size() == 0){
                            model.setImageResId(R.drawable.banner1);
                        }else if(list.size() == 1){
                            model.setImageResId(R.drawable.banner2);
                        }else if(list.size() == 2){
                            model.setImageResId(R.drawable.banner3);
                        }else if(list.size() == 3){
                            model.setImageResId(R.drawable.banner4);
                        }else{
                            model.setImageResId(R.drawable.banner1);
                        }
                        model.setTemp(tempValue[0]);
                        model.setPM2(tempValue[2]);
                        model.setHumidity(tempValue[1]);
                        model.setCO2("");
                        list.add(model);
                    }else if(tempValue.length == 2){
                        DeviceItemInfo model = new DeviceItemInfo();
                        model.setDeviceName(deviceItemModel.deviceName);
                        if(list.size() == 0){
                            model.setImageResId(R.drawable.banner1);
                        }else if(list.size() == 1){
                            model.setImageResId(R.drawable.banner2);
                        }else if(list.size() == 2){
                            model.setImageResId(R.drawable.banner3);
                        }else if(list.size() == 3){
                            model.setImageResId(R.drawable.banner4);
                        }else{
                            model.setImageResId(R.drawable.banner1);
                        }
                        model.setTemp(tempValue[0]);
                        model.setPM2("");
                        model.setHumidity(tempValue[1]);
                        model.setCO2("");
                        list.add(model);
                    }else if(tempValue.length == 1){
                        DeviceItemInfo model = new DeviceItemInfo();
                        model.setDeviceName(deviceItemModel.deviceName);
                        if(list.size() == 0){
                            model.setImageResId(R.drawable.banner1);
                        }else if(list.size() == 1){
                            model.setImageResId(R.drawable.banner2);
                        }else if(list.size() == 2){
                            model.setImageResId(R.drawable.banner3);
                        }else if(list.size() == 3){
                            model.setImageResId(R.drawable.banner4);
                        }else{
                            model.setImageResId(R.drawable.banner1);
                        }
                        model.setTemp(tempValue[0]);
                        model.setPM2("");
                        model.setHumidity("");
                        model.setCO2("");
                        list.add(model);
                    }
                }
            }
        }
    }


    /**
     * Toggles the weather picture and temperature blocks together; the humidity and PM2.5 blocks
     * are not changed here.
     */
    private void showWeather(Boolean isShow) {
        // The city comes with the weather only from function version 5 on (see handleWeather).
        int visibility = isShow ? View.VISIBLE : View.GONE;
        rlLocation.setVisibility(isShow && Constants.version >= 5 ? View.VISIBLE : View.GONE);
        llWeatherPic.setVisibility(visibility);
        llWeatherNum.setVisibility(visibility);
    }

    /**
     * When the user checks a button, its tag (a profile id set by refreshProfile) becomes
     * selIdChange and a password check is sent. The RST_CHECK_PASSWORD reply goes on with the
     * change. A button without a tag, with no profile at that index, is ignored.
     */
    private void setRadioButtonCheckedListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = typeSel(checkedId);
                if (rb.getTag() != null) {
                    selIdChange = rb.getTag().toString();
                    securityPresenter.isPwdEmpty();
                }
            }
        });
    }

    /**
     * View id of the button whose tag matches selId; it keeps its earlier value when no profile
     * matches in a later refresh.
     */
    int typeViewId = 0;

    /**
     * Maps a checked view id to its button field; any unknown id, including 0, falls back to
     * type1.
     */
    private RadioButton typeSel(int checkedId) {
        RadioButton rb;
        switch (checkedId) {
            case R.id.security_type_1:
                rb = type1;
                break;
            case R.id.security_type_2:
                rb = type2;
                break;
            case R.id.security_type_3:
                rb = type3;
                break;
            case R.id.security_type_4:
                rb = type4;
                break;
            case R.id.security_type_5:
                rb = type5;
                break;
            default:
                rb = type1;
        }
        return rb;
    }

    /**
     * Maps up to five profiles to the buttons by list index and ignores any beyond the fifth.
     * Default English or Chinese names are swapped for localized strings, and the button whose id
     * equals currentId is checked. It then resizes every button, enlarges the checked one,
     * refreshes the node list and reattaches the listener. An empty profile list changes nothing
     * except selId.
     */
    private void refreshProfile(AllProfileInfo allProfileInfo) {
        this.selId = allProfileInfo.currentId;
        if (allProfileInfo.profiles.size() > 0) {
            for (int i = 0; i < allProfileInfo.profiles.size(); i++) {
                if (i == 0) {
                    // Only the English name "Clear" is matched for the first profile, while the
                    // other positions also accept a Chinese name.
                    if (allProfileInfo.profiles.get(i).name.equals("Clear")) {
                        LogUtils.d("Profile", "refreshProfile Clear");
                        type1.setText(R.string.relieve_the_preservation);
                    } else {
                        type1.setText(allProfileInfo.profiles.get(i).name);
                    }
                    type1.setTag(allProfileInfo.profiles.get(i).id);
                    if (allProfileInfo.profiles.get(i).id.equals(selId)) {
                        typeViewId = type1.getId();
                    }
                } else if (i == 1) {
                    type2.setTag(allProfileInfo.profiles.get(i).id);
                    if (allProfileInfo.profiles.get(i).name.equals("Away") || allProfileInfo.profiles.get(i).name.equals("外出")) {
                        LogUtils.d("Profile", "refreshProfile Away");
                        type2.setText(R.string.away);
                    } else {
                        type2.setText(allProfileInfo.profiles.get(i).name);
                    }
                    if (allProfileInfo.profiles.get(i).id.equals(selId)) {
                        typeViewId = type2.getId();
                    }
                } else if (i == 2) {
                    type3.setTag(allProfileInfo.profiles.get(i).id);
                    if (allProfileInfo.profiles.get(i).name.equals("Home") || allProfileInfo.profiles.get(i).name.equals("在家")) {
                        LogUtils.d("Profile", "refreshProfile Home");
                        type3.setText(R.string.home);
                    } else {
                        type3.setText(allProfileInfo.profiles.get(i).name);
                    }
                    if (allProfileInfo.profiles.get(i).id.equals(selId)) {
                        typeViewId = type3.getId();
                    }
                } else if (i == 3) {
                    type4.setTag(allProfileInfo.profiles.get(i).id);
                    if (allProfileInfo.profiles.get(i).name.equals("Profile 3") || allProfileInfo.profiles.get(i).name.equals("模式 3")) {
                        LogUtils.d("Profile", "refreshProfile Profile 3");
                        type4.setText(R.string.preservation_mode_3);
                    } else {
                        type4.setText(allProfileInfo.profiles.get(i).name);
                    }
                    if (allProfileInfo.profiles.get(i).id.equals(selId)) {
                        typeViewId = type4.getId();
                    }
                } else if (i == 4) {
                    type5.setTag(allProfileInfo.profiles.get(i).id);
                    if (allProfileInfo.profiles.get(i).name.equals("Profile 4") || allProfileInfo.profiles.get(i).name.equals("模式 4")) {
                        LogUtils.d("Profile", "refreshProfile Profile 4");
                        type5.setText(R.string.preservation_mode_4);
                    } else {
                        type5.setText(allProfileInfo.profiles.get(i).name);
                    }
                    if (allProfileInfo.profiles.get(i).id.equals(selId)) {
                        typeViewId = type5.getId();
                    }
                }
            }
            // The listener is removed first because check() would otherwise fire onCheckedChanged
            // and start a password check for a profile that is already active.
            radioGroup.setOnCheckedChangeListener(null);
            radioGroup.check(typeViewId);
            // Every button is reset to normal size first (180x125 dp on a pad, 130x85 dp on a
            // phone), so the button that was enlarged before shrinks back. RadioGroup.LayoutParams
            // extends LinearLayout.LayoutParams, so the cast holds for its children.
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                LinearLayout.LayoutParams rb = (LinearLayout.LayoutParams) radioGroup.getChildAt(j).getLayoutParams();
                //设置图片大小
                if(CommonUtils.isPad()){
                    rb.width = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 180);
                    rb.height = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 125);
                }else{
                    rb.width = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 130);
                    rb.height = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 85);
                }

                radioGroup.getChildAt(j).setLayoutParams(rb);
            }
            // typeSel falls back to type1 when typeViewId is still 0 because no profile has
            // matched yet.
            RadioButton rb = typeSel(typeViewId);
            if (rb.getTag() != null) {
                // Resets selIdChange to the active profile, so a cancelled or failed change does
                // not leave the user's pick behind.
                selIdChange = rb.getTag().toString();
                // The selected profile button is drawn larger than the others
                LinearLayout.LayoutParams rb1 = (LinearLayout.LayoutParams) rb.getLayoutParams();
                //设置图片大小
                if(CommonUtils.isPad()){
                    rb1.width = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 220);
                    rb1.height = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 160);
                }else{
                    rb1.width = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 150);
                    rb1.height = CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 100);
                }
                rb.setLayoutParams(rb1);

                mAdapter.setData(allNodeInfo, EhomeApplication.getAppContext(), selIdChange);
            }
            // Reattached only after the programmatic check and resizing, so user taps start the
            // password flow again.
            setRadioButtonCheckedListener();

        }
    }

    /**
     * From API level 28, while the keyguard restricts input, only an alert saying the password
     * cannot be entered is shown. Otherwise a PasswordDialog opens: confirm sends changeProfile
     * with the typed password, and cancel runs refreshProfile so the checked button returns to the
     * active profile.
     */
    private void showPwdDialog() {
        KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
        boolean flag = km.inKeyguardRestrictedInputMode();
        LogUtils.d("Vincent", "flag = " + flag);
        if (Build.VERSION.SDK_INT > 27 && flag) {
            new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(getString(R.string.dialog_hint))
                    .setMessage(getString(R.string.password_cannot_input))
                    .setPositiveButton(getString(R.string.dialog_ok), null).show();
            return;
        }

        PasswordDialog openDoorDialog;
        openDoorDialog = new PasswordDialog(getActivity(), 16, new PasswordDialog.ConfirmListener() {
            @Override
            public void confirm(String loginPw, boolean isChecked) {
                securityPresenter.changeProfile(selIdChange, loginPw);
            }

            @Override
            public void pwdCancel() {

                refreshProfile(allProfileInfo);
            }
        }, false);
        // -2 is WRAP_CONTENT, so the height follows the content; the width is 300 dp, and on a pad
        // it is then overridden to 450 dp.
        openDoorDialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 300), -2);
        if(CommonUtils.isPad()){
            openDoorDialog.getWindow().setLayout(CommonUtils.Dp2Px(EhomeApplication.getAppContext(), 450), -2);
        }
        openDoorDialog.show();
        //在外面点击的时候不消失
        openDoorDialog.setCancelable(false);
    }

    /**
     * Handles SET_PROFILE_RESULT. "1" records selIdChange as the active profile, and "2", "3" and
     * "4" show the failed, wrong-password and detect-point-exception messages. Every path ends in
     * refreshProfile, so after a failure currentId is unchanged and the buttons return to the old
     * profile; on success the redraw runs twice with the same outcome.
     */
    private void HandlechangeProRes(TSIResultSet result) {
        String changeResult = (String) result.getParameter("SET_PROFILE_RESULT");
        Log.i("toast", "setProfile**************" + changeResult);
        if (changeResult.equals("1")) {
            CommonUtils.showShortToast(getString(R.string.change_pattern_success));
            // currentId must be updated before the redraw; otherwise refreshProfile would check
            // the old button again and reset selIdChange to the old id.
            allProfileInfo.currentId = selIdChange;
            refreshProfile(allProfileInfo);
        } else if (changeResult.equals("2")) {
            Toast.makeText(EhomeApplication.getAppContext(),
                    getString(R.string.change_pattern_failed), Toast.LENGTH_LONG).show();
        } else if (changeResult.equals("3")) {
            Toast.makeText(EhomeApplication.getAppContext(),
                    getString(R.string.open_door_wrong_password), Toast.LENGTH_LONG).show();
        } else if (changeResult.equals("4")) {
            Toast.makeText(EhomeApplication.getAppContext(), getString(R.string.detect_point_exception), Toast.LENGTH_LONG).show();
        }
        refreshProfile(allProfileInfo);
    }


    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning = false;
    }

    /**
     * Runs on the main thread, so the handlers may touch views directly. Presenter replies and
     * server notifications share this one entry point and differ only by RESULT_TYPE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TSIResultSet result) {
        String resultType = (String) result.getParameter("RESULT_TYPE");
        LogUtils.d("SecurityFragment", "notifyType = " + resultType);
        if (resultType.equals("RST_GET_ALL_PROFILE")) {
            if (result != null) {
                Log.i("GET_ALL_PROFILE", "***********");
                allProfileInfo = securityPresenter.HandleAllProfileResult(result, allProfileInfo);
                // The int cast drops any fractional part before the value becomes a string, so the
                // id compares with profile ids as a whole number such as "2".
                allProfileInfo.currentId = "" + (int) allProfileInfo.currentprofileid;
                refreshProfile(allProfileInfo);
            }


        } else if (resultType.equals("RST_GET_ALL_NODE")) {

            // The parsed nodes refresh the list with the current selection and are also passed to
            // the host activity.
            allNodeInfo = securityPresenter.HandleAllNodeInfoResult(result, allNodeInfo);
            mAdapter.setData(allNodeInfo, EhomeApplication.getAppContext(), selIdChange);
            callBackValue.SendMessageValue(allNodeInfo);

        } else if (resultType.equals("RST_UPDATE_ONE_SECURITY_PROFILE")) {
            if (result != null) {
                // Nodes are reloaded only when UPDATE_RESULT is "1".
                if (result.getParameter("UPDATE_RESULT").toString().equals("1")) {
                    securityPresenter.getAllNodeInfo();
                }
            }
        } else if (resultType.equals("RST_QUERY_WEATHER")) {
            if (result != null) {
                Log.i("weather", "获取到天气");
                handleWeather(result);
            }

        } else if (resultType.equals("RST_QUERY_FUNCTION_VERSION")) {
            if (result != null) {
                String version = (String) result.getParameter("FUNCTION_VERSION");
                // Float.parseFloat throws NumberFormatException on a non-numeric value. The stored
                // version also decides the weather layout in handleWeather and showWeather.
                Constants.version = Float.parseFloat(version);
                Log.i("version", "*********" + version);
                if (Constants.version < 5) {
                    securityPresenter.getSingleTemperature();
                } else {
                    securityPresenter.getTemperature();
                }
            }
        } else if (resultType.equals("RST_CHECK_PASSWORD")) {
            if (result != null) {
                // Replies are ignored while the application reports an alarm or the fragment is
                // stopped.
                if (!EhomeApplication.isAlarming() && isRunning) {
                    String changeResult = (String) result.getParameter("CHECK_PASSWORD_RESULT");
                    // "1" sends the change right away with an empty password; any other value asks
                    // for one in a dialog.
                    if ("1".equals(changeResult)) {
                        securityPresenter.changeProfile(selIdChange, "");
                    } else {
                        showPwdDialog();
                    }
                }
            }
        } else if (resultType.equals("RST_SET_PROFILE")) {
            if (result != null) {
                HandlechangeProRes(result);
            }
        } else if (resultType.equals("RST_NOTIFY_ALERT_DETECT")) {
            // Alert detections and device changes both trigger a full node reload.
            if (result != null) {
                securityPresenter.getAllNodeInfo();
            }
        } else if (resultType.equals("RST_NOTIFY_DEVICES_CHANGE")) {
            if (result != null) {
                securityPresenter.getAllNodeInfo();
            }
        } else if (resultType.equals("RST_GET_ALL_DEVICE")) {
            if (result != null) {
                // setPM rebuilds list first, startTimer does nothing if polling already runs, and
                // then the banner is rebound, so each poll reply refreshes the banner.
                setPM(result);
                startTimer();
                setupViewPagerInRecyclerView(getView());
            }
        } else if (resultType.equals("UPDATE_SECURITY_PROFILE")) {
            // Reloads the profiles so the buttons pick up changed names or ids.
            securityPresenter.getAllSecurityType();
        }else if(resultType.equals("RST_NOTIFY_REGISTER_STATUS_CHANGE")
                && "1".equals((String) result.getParameter("REGISTER_STATUS"))){
            // When registration status becomes "1", a fresh presenter repeats the four startup
            // requests; the timer task reads the field, so polling uses the new presenter as well.
            securityPresenter = new SecurityPresenter();
            securityPresenter.getAllSecurityType();
            securityPresenter.getAllNodeInfo();
            securityPresenter.getFunctionVersion();
            securityPresenter.getDevice();
        }
    }

    /**
     * Keeps at most one timer. The first run has no delay, so a device request goes out at once
     * and then every GET_DEVICE_TIMER milliseconds.
     */
    private void startTimer() {
        if (mGetDeviceTimer == null) {
            mGetDeviceTimer = new Timer();
            mGetDeviceTimer.schedule(new getDeviceTimer(), 0, GET_DEVICE_TIMER);
        }
    }


    /**
     * Clearing the field lets a later device reply start polling again.
     */
    private void cancelTimer() {
        if (mGetDeviceTimer != null) {
            mGetDeviceTimer.cancel();
            mGetDeviceTimer = null;
        }
    }


    /**
     * run() executes on the Timer's background thread; its reply returns through EventBus to the
     * main-thread onEvent.
     */
    class getDeviceTimer extends TimerTask {

        @Override
        public void run() {
            securityPresenter.getDevice();

        }
    }

    /**
     * Stops polling and unregisters from EventBus, pairing with the registration in onViewCreated,
     * so no reply reaches views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the host activity, which receives the node info after each RST_GET_ALL_NODE
     * reply.
     */
    public interface CallBackValue {
        public void SendMessageValue(AllNodeInfo allNodeInfo);
    }
}
