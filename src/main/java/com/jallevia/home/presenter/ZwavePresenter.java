/*
 * Sends device requests to the controller through TSIManager and filters a device-list reply by
 * type. Request methods build a TSIParameterSet with a COMMAND_TYPE and device values and return
 * at once. The two resolve methods parse the ALL_DEVICE JSON into an AllDeviceModel and keep only
 * entries whose deviceType is 9 or 10 respectively.
 */
package com.jallevia.home.presenter;

import com.jallevia.common.utils.GsonUtil;
import com.jallevia.home.model.AllDeviceModel;
import com.jallevia.home.model.DeviceItemModel;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

import java.util.ArrayList;
import java.util.List;

public class ZwavePresenter {
    public void getDevice() {//获取device
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_DEVICE");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    public void checkDeviceFaultStatus(String deviceId) {//获取单个Device状态
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CHECK_DEVICE_FALUTSTATUS");
        parameterSet.addParameter("DEVICE_ID", deviceId);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    public void deviceControl(String deviceId, String deviceValue) {//设置Device状态
        TSIParameterSet parameterSet = new TSIParameterSet();
        // deviceId and deviceValue are passed through as strings without checks.
        parameterSet.addParameter("COMMAND_TYPE", "CMD_DEVICE_CONTROL");
        parameterSet.addParameter("DEVICE_ID", deviceId);
        parameterSet.addParameter("DEVICE_VALUE", deviceValue);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Always returns a new list, empty when ALL_DEVICE is absent or parsing fails; for example
     * types 9, 10, 9 yield the first and third entries. A null element throws mid-loop and the
     * catch returns the entries collected so far.
     */
    public List<DeviceItemModel> resolveDOList(TSIResultSet resultSet) {
        List<DeviceItemModel> deviceList = new ArrayList<>();
        try {
            String json = (String) resultSet.getParameter("ALL_DEVICE");
            if (json != null) {
                AllDeviceModel model = GsonUtil.toObj(AllDeviceModel.class, json.getBytes());
                for (int i = 0; i < model.deviceList.size(); i++) {
                    DeviceItemModel info = model.deviceList.get(i);
                    if (info.deviceType == 9)//如果是DO
                        deviceList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Same as resolveDOList but keeps deviceType 10, so the two lists never share an entry.
     */
    public List<DeviceItemModel> resolveDIList(TSIResultSet resultSet) {
        List<DeviceItemModel> deviceList = new ArrayList<>();
        try {
            String json = (String) resultSet.getParameter("ALL_DEVICE");
            if (json != null) {
                AllDeviceModel model = GsonUtil.toObj(AllDeviceModel.class, json.getBytes());
                for (int i = 0; i < model.deviceList.size(); i++) {
                    DeviceItemModel info = model.deviceList.get(i);
                    if (info.deviceType == 10)//如果是DI
                        deviceList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceList;
    }

}
