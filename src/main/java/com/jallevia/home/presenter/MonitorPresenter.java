/*
 * Requests door-station, camera and BOD-number data through the TSIManager singleton, and turns
 * JSON carried in result sets into ODPInfo and CameraInfo lists. The senders are instance methods
 * that return nothing. The two static resolvers work on any TSIResultSet they are given and read
 * its ALL_INDOOR_EXT or ALL_CAMERA parameter. Failures during parsing are caught, and the list
 * collected before the failure is returned.
 */
package com.jallevia.home.presenter;

import com.jallevia.monitor.model.CameraInfo;
import com.jallevia.monitor.model.ODPInfo;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;
import com.ixrovo.TSIResultSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonitorPresenter {

    public void getBOP(){
        TSIParameterSet getdate = new TSIParameterSet();
        getdate.addParameter("COMMAND_TYPE", "CMD_QUERY_BOD_NUMBER");
        TSIManager.Instance().sendCommand(getdate);

    }

    /**
     * 获取智能面板室外机列表
     */
    public void getAllODP(){
        // Sends CMD_GET_ALL_INDOOR_EXT; resolveODPList reads the ALL_INDOOR_EXT parameter of a
        // result set.
        TSIParameterSet getdate = new TSIParameterSet();
        getdate.addParameter("COMMAND_TYPE", "CMD_GET_ALL_INDOOR_EXT");
        TSIManager.Instance().sendCommand(getdate);
    }


    /**
     * 解析门口机列表
     * @param result
     */
    public static List<ODPInfo> resolveODPList(TSIResultSet result){
        // Keeps only entries whose deviceType is "2" and whose deviceStatus is "1". optString
        // yields "" for a missing key, so such entries are skipped. Example: items with (type,
        // status) (2,1), (2,0) and (3,1) produce one ODPInfo.
        List<ODPInfo> odpInfoList = new ArrayList<>();
        Object all_indoor_ext = result.getParameter("ALL_INDOOR_EXT");
        // A null parameter, unparsable JSON or a missing synchronizeInfos array lands in the
        // catch. It prints the trace and returns the list built so far, which may be empty or
        // partial.
        try {
            JSONObject jsonObject = new JSONObject(all_indoor_ext.toString());
            JSONArray arrayOfData = jsonObject.getJSONArray("synchronizeInfos");
            int size = arrayOfData.length();
            for (int i = 0; i < size; i++) {
                JSONObject arrayItem = arrayOfData.getJSONObject(i);
                if (!arrayItem.optString("deviceType").equals("2"))
                    continue;
                if (arrayItem.optString("deviceStatus").equals("1")) {
                    ODPInfo showinfo;
                    showinfo = new ODPInfo();
                    showinfo.setDeviceId(arrayItem.optString("deviceID"));
                    showinfo.setDeviceName(arrayItem.optString("deviceName"));
                    showinfo.setDeviceNumber(arrayItem.optString("deviceNumber"));
                    showinfo.setSubType(arrayItem.optString("subType"));
                    showinfo.setDeviceStatus(arrayItem.optString("deviceStatus"));
                    showinfo.setIP(arrayItem.optString("IP"));
                    showinfo.setODPType(arrayItem.optString("ODPType"));
                    odpInfoList.add(showinfo);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        return odpInfoList;
    }

    public void getAllCamera(){
        TSIParameterSet getdate = new TSIParameterSet();
        getdate.addParameter("COMMAND_TYPE", "CMD_GET_ALL_CAMERA");
        TSIManager.Instance().sendCommand(getdate);

    }

    /**
     * 解析监控列表
     * @param result
     */
    public static List<CameraInfo> resolveCameraList(TSIResultSet result){
        // Unlike the door list, every camInfoList entry becomes a CameraInfo with no filtering.
        // Absent fields become empty strings, and a failure part way through returns the cameras
        // already added.
        List<CameraInfo> cameraInfoList = new ArrayList<>();
        Object all_camera = result.getParameter("ALL_CAMERA");
        try {
            JSONObject jsonObject = new JSONObject(all_camera.toString());
            JSONArray arrayOfData = jsonObject.getJSONArray("camInfoList");
            int size = arrayOfData.length();
            for (int i = 0; i < size; i++) {
                JSONObject childNode = arrayOfData.getJSONObject(i);
                CameraInfo cameraInfo = new CameraInfo();
                cameraInfo.setCamID(childNode.optString("camID"));
                cameraInfo.setCamType(childNode.optString("camType"));
                cameraInfo.setCamSubType(childNode.optString("camSubType"));
                cameraInfo.setCamName(childNode.optString("camName"));
                cameraInfo.setCamIP(childNode.optString("camIP"));
                cameraInfo.setCamPort(childNode.optString("camPort"));
                cameraInfo.setAuthName(childNode.optString("authName"));
                cameraInfo.setAuthPwd(childNode.optString("authPwd"));
                cameraInfo.setUrl(childNode.optString("url"));
                cameraInfoList.add(cameraInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cameraInfoList;
    }

}
