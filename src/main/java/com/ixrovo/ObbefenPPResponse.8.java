package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

abstract class ObbefenPPResponse {

    /**
     * These Serializable types pin serialVersionUID at 1L. Java deserialization therefore still
     * accepts streams written before a field was added or removed. Added fields come back with
     * their default values.
     */
    public static class AllDeviceSequence implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<DeviceSequence> deviceSequences = new ArrayList<>();
    }

    public static class AreaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public byte areaid;
        @Expose
        public String areaname;
        @Expose
        public String pictureurl;

    }

    public static class AllAreaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte totalAreaNumber;
        @Expose
        public byte currentareaid;
        @Expose
        public ArrayList<AreaInfo> areas = new ArrayList<>();
    }

    public static class SceneInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public byte sceneID;
        @Expose
        public String sceneName;
        @Expose
        public byte sceneStatus;

        @Expose
        public byte linkageProfileId;
    }

    public static class AllSceneInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Not exposed. Listeners get the scene count from the size of the scenes list.
         */
        public byte totalSceneNumber;
        @Expose
        public byte currentSceneID;
        @Expose
        public ArrayList<SceneInfo> scenes = new ArrayList<>();
    }

    public static class DeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String deviceID;
        @Expose
        public byte deviceType;
        @Expose
        public String deviceName;
        @Expose
        public String deviceValue;
        @Expose
        public String iconName;
    }

    public static class AllDeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public byte totalDeviceNumber;
        @Expose
        public byte areaID;
        @Expose
        public ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    }

    public static class AllDeviceByTypeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte totalDeviceNumber;
        public byte typeID;
        public ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    }

    public static class AllErrorDevice implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<ErrorDevice> errorDevices = new ArrayList<>();
    }

    public static class OneScheduleInfo implements Serializable {
        public byte scheduleIndex;
        public byte scheduleStatus;
        public String scheduleTime;
        public String scheduleRepeat;
        public String scheduleValue;
        public String scheduleRemark;
        private static final long serialVersionUID = 1L;
    }

    public static class GetScheduleInfo implements Serializable {
        public String deviceID;
        public byte scheduleNumber;
        public ArrayList<OneScheduleInfo> scheduleList = new ArrayList<>();
        private static final long serialVersionUID = 1L;
    }


    public static class GetACPowerACK implements Serializable {
        public String deviceID;
        public int number;
        public int type;
        public ArrayList<ACPowerDataItem> ACPowerDataList = new ArrayList<>();
        private static final long serialVersionUID = 1L;
    }

    public static class DeleteMobusACSettingACK implements Serializable {
        public String deviceIndexForDelete;
        public byte result;
        private static final long serialVersionUID = 1L;
    }

    public static class AddMobusACSettingACK implements Serializable {
        public String deviceID;
        public String deviceName;
        public byte result;
        private static final long serialVersionUID = 1L;
    }

    public static class EditMobusACSettingACK implements Serializable {
        public String deviceID;
        public byte deviceIndex;
        public String deviceName;
        public byte result;
        private static final long serialVersionUID = 1L;
    }

    public static class EditScheduleInfo implements Serializable {
        public String deviceID;
        /**
         * Starts non-null, so the schedule fields can be filled without a null check.
         */
        public OneScheduleInfo scheduleInfo = new OneScheduleInfo();
        public byte editResult;
        private static final long serialVersionUID = 1L;
    }

    public static class PPZWaveACK extends ObbefenPPResponse {

        /**
         * The ACK codes start at 20481 (0x5001). The notify codes are negative because, as
         * unsigned 16-bit values, they exceed Short.MAX_VALUE: -12287 is 0xD001 and -12286 is
         * 0xD002. A code held as an int matches them only if it was sign-extended from a short,
         * not masked with 0xFFFF.
         */
        public static final short ACK_GET_AREA_INFO = 20481;
        public static final short ACK_GET_SCENE_INFO = 20482;
        public static final short ACK_GET_AREA_DEVICES = 20483;
        public static final short ACK_GET_DEVICE_BY_TYPE = 20484;
        public static final short ACK_GET_POWER_HISTORY = 20494;
        public static final short ACK_EDIT_MOBUSAC_SETTING = 20487;
        public static final short ACK_DELETE_MOBUSAC_SETTING = 20489;

        public static final short ACK_GET_MOBUSAC_SCHEDULE_INFO = 20490;
        public static final short ACK_EDIT_MOBUSAC_SCHEDULE_INFO = 20491;

        public static final short NOTIFY_SCENE_CHANGE = -12286;
        public static final short NOTIFY_AREA_INFO = -12284;
        public static final short NOTIFY_DEVICE_FAULT = -12282;
        public static final short NOTIFY_DEVICE_STATUS = -12287;

        public static final short ACK_GET_AREA_DEVICES_WITH_ICON = 20496;
        public static final short ACK_GET_DEVICES_SEQUENCE = 20500;
        public static final short ACK_SET_DEVICES_SEQUENCE = 20501;
        public short zwaveCmdType;

        public AllAreaInfo allAreaInfo = null;
        public AllSceneInfo allSceneInfo = null;
        public AllDeviceInfo allDeviceInfo = null;

        public AllDeviceByTypeInfo allDeviceByTypeInfo = null;

        public PPZWaveACK(short cmdType) {
            super(cmdType);
        }

        public static HashMap<String, String> notifyHM = new HashMap<>();
        public static int notifyIdStart = 889;

        /**
         * Returns true only when payload holds count bytes starting at offset. Every read below is
         * guarded by it, so a null or short payload ends parsing instead of throwing
         * ArrayIndexOutOfBoundsException.
         */
        private static boolean hasBytes(byte[] payload, int offset, int count) {
            // Written as offset <= length - count rather than offset + count <= length, so a large
            // offset cannot overflow int and slip through. A negative count fails. Example: length
            // 10, offset 8 and count 2 passes; count 3 fails.
            return payload != null && offset >= 0 && count >= 0 && offset <= payload.length - count;
        }

        /**
         * Header is [total][currentId], then each area is [id][nameLen][name][urlLen][url]. A
         * cut-off record ends the loop, but the areas parsed so far are still posted. Only a
         * header shorter than two bytes returns without posting.
         */
        private void processAreaInfo(byte[] payload, int byteIndex)
        {
            // The field is replaced before the length check, so a short payload leaves an empty
            // AllAreaInfo here, not the previous result.
            allAreaInfo = null;
            allAreaInfo = new AllAreaInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                return;
            }
            allAreaInfo.totalAreaNumber = payload[byteIndex];
            allAreaInfo.currentareaid = payload[byteIndex + 1];

            int index = byteIndex + 2;
            // The byte counter is compared with a signed byte total. A count byte of 0x80 or more
            // reads as negative and the loop runs zero times, so 127 is the most entries one reply
            // can yield.
            for(byte i = 0; i < allAreaInfo.totalAreaNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process Area " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                    break;
                }
                AreaInfo tempAreaInfo = new AreaInfo();
                tempAreaInfo.areaid = payload[index];
                LogUtils.d("ObbefenPPResponse", "tempAreaInfo.areaID = " + tempAreaInfo.areaid);

                byte areanLength = payload[index+1];

                // A zero length leaves areaname null rather than an empty string.
                if(areanLength > 0 ) {
                    if (!hasBytes(payload, index+2, areanLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                        break;
                    }
                    byte[] areanName = new byte[areanLength];
                    System.arraycopy(payload, index+2, areanName, 0, areanLength);
                    tempAreaInfo.areaname = ConvertUtils.UTF8ByteToString(areanName, areanName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempAreaInfo.areaName = " + tempAreaInfo.areaname);

                // urlLen sits after the name, so its offset depends on nameLen being read first.
                if (!hasBytes(payload, index+2+areanLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                    break;
                }
                byte areaPicUrlLength = payload[index+2+areanLength];
                if(areaPicUrlLength > 0) {
                    if (!hasBytes(payload, index+3+areanLength, areaPicUrlLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                        break;
                    }
                    byte[] areaPicUrl = new byte[areaPicUrlLength];
                    System.arraycopy(payload, index+3+areanLength, areaPicUrl, 0, areaPicUrlLength);
                    tempAreaInfo.pictureurl = ConvertUtils.UTF8ByteToString(areaPicUrl, areaPicUrl.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempAreaInfo.areaPicURL = " + tempAreaInfo.pictureurl);

                allAreaInfo.areas.add(tempAreaInfo);
                // Each record is 3 fixed bytes (id, nameLen, urlLen) plus both strings. Example:
                // nameLen 4 and urlLen 10 move index by 17 to the next area.
                index += 3;
                index += areanLength;
                index += areaPicUrlLength;
                LogUtils.d("ObbefenPPResponse", "**************Process Area " + (i+1) +"  End*************");
            }

            // If JSON encoding fails the result is still posted, only without ALL_AREA_INFO.
            TSIResultSet tsiResult = new TSIResultSet();
            tsiResult.addParameter("RESULT_TYPE", "RST_GET_AREA_INFO");
            try {
                tsiResult.addParameter("ALL_AREA_INFO", GsonUtil.toStringJson(allAreaInfo));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.e("ObbefenPPResponse", e.toString());
            }
            EventBusUtils.post(tsiResult);
        }

        /**
         * Each scene is [id][nameLen][name][status]. This result is only stored in allSceneInfo
         * and is not posted here. linkageProfileId is not read from the payload and stays 0.
         */
        private void processSceneInfo(byte[] payload, int byteIndex)
        {
            allSceneInfo = null;
            allSceneInfo = new AllSceneInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                return;
            }
            allSceneInfo.totalSceneNumber = payload[byteIndex];
            allSceneInfo.currentSceneID = payload[byteIndex + 1];

            int index = byteIndex + 2;
            for(byte i = 0; i < allSceneInfo.totalSceneNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process Scene " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                    break;
                }
                SceneInfo tempSceneInfo = new SceneInfo();
                tempSceneInfo.sceneID = payload[index];
                LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneID = " + tempSceneInfo.sceneID);

                byte sceneNameLength = payload[index+1];

                if(sceneNameLength > 0 ) {
                    if (!hasBytes(payload, index+2, sceneNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                        break;
                    }
                    byte[] sceneName = new byte[sceneNameLength];
                    System.arraycopy(payload, index+2, sceneName, 0, sceneNameLength);
                    tempSceneInfo.sceneName = ConvertUtils.UTF8ByteToString(sceneName, sceneName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneName = " + tempSceneInfo.sceneName);

                // The status byte follows the name, so it must be checked after the name length is
                // known.
                if (!hasBytes(payload, index+2+sceneNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                    break;
                }
                tempSceneInfo.sceneStatus = payload[index+2+sceneNameLength];
                LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneStatus = " + tempSceneInfo.sceneStatus);

                allSceneInfo.scenes.add(tempSceneInfo);

                // 3 fixed bytes plus the name. Example: nameLen 5 advances index by 8.
                index += 3;
                index += sceneNameLength;
                LogUtils.d("ObbefenPPResponse", "**************Process Scene " + (i+1) +"  End*************");
            }
        }

        /**
         * The header is [typeID][total], the reverse of the [areaID][total] order used for area
         * devices. Each device is [idLen][id][type][nameLen][name][valueLen][value]. The result is
         * stored in allDeviceByTypeInfo and not posted here.
         */
        private void processDeviceByType(byte[] payload, int byteIndex)
        {
            allDeviceByTypeInfo = null;
            allDeviceByTypeInfo = new AllDeviceByTypeInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                return;
            }
            allDeviceByTypeInfo.typeID = payload[byteIndex];
            allDeviceByTypeInfo.totalDeviceNumber = payload[byteIndex + 1];
            LogUtils.d("ObbefenPPResponse", "processDeviceByType allDeviceByTypeInfo.typeID = " + allDeviceByTypeInfo.typeID);
            int index = byteIndex + 2;
            for(byte i = 0; i < allDeviceByTypeInfo.totalDeviceNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process DeviceByType " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                    break;
                }
                DeviceInfo tempDeviceInfo = new DeviceInfo();
                byte deviceIDLength = payload[index];

                if(deviceIDLength > 0 ) {
                    if (!hasBytes(payload, index+1, deviceIDLength)) {
                        LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                        break;
                    }
                    byte[] deviceID = new byte[deviceIDLength];
                    System.arraycopy(payload, index+1, deviceID, 0, deviceIDLength);
                    tempDeviceInfo.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceID = " + tempDeviceInfo.deviceID);

                // One check covers both the type byte and the nameLen byte after it.
                if (!hasBytes(payload, index+1+deviceIDLength, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                    break;
                }
                tempDeviceInfo.deviceType = payload[index+1+deviceIDLength];
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceType  = " + tempDeviceInfo.deviceType);

                byte deviceNameLength = payload[index+2+deviceIDLength];
                if(deviceNameLength > 0) {
                    if (!hasBytes(payload, index+3+deviceIDLength, deviceNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                        break;
                    }
                    byte[] deviceName = new byte[deviceNameLength];
                    System.arraycopy(payload, index+3+deviceIDLength, deviceName, 0, deviceNameLength);
                    tempDeviceInfo.deviceName = ConvertUtils.UTF8ByteToString(deviceName, deviceName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceName " + tempDeviceInfo.deviceName);

                if (!hasBytes(payload, index+3+deviceIDLength+deviceNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                    break;
                }
                byte deviceValueLength = payload[index+3+deviceIDLength+deviceNameLength];
                if(deviceValueLength > 0) {
                    if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength, deviceValueLength)) {
                        LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                        break;
                    }
                    byte[] deviceValue = new byte[deviceValueLength];
                    System.arraycopy(payload, index+4+deviceIDLength+deviceNameLength,deviceValue, 0, deviceValueLength);
                    tempDeviceInfo.deviceValue = ConvertUtils.UTF8ByteToString(deviceValue, deviceValue.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceValue " + tempDeviceInfo.deviceValue);

                allDeviceByTypeInfo.deviceList.add(tempDeviceInfo);

                // 4 fixed bytes (idLen, type, nameLen, valueLen) plus the three strings. Example:
                // idLen 6, nameLen 5 and valueLen 2 advance index by 17.
                index += 4;
                index += deviceIDLength;
                index += deviceNameLength;
                index += deviceValueLength;
                LogUtils.d("ObbefenPPResponse", "**************Process DeviceByType " + (i+1) +"  End*************");
            }
        }

        /**
         * The header is [areaID][total], and device records are laid out as in
         * processDeviceByType. A cut-off record ends the loop, but the devices parsed so far are
         * still posted.
         */
        private void processAreaDeviceInfo(byte[] payload, int byteIndex)
        {
            allDeviceInfo = null;
            allDeviceInfo = new AllDeviceInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                return;
            }
            allDeviceInfo.areaID = payload[byteIndex];
            allDeviceInfo.totalDeviceNumber = payload[byteIndex + 1];

            LogUtils.d("ObbefenPPResponse", "processAreaDeviceInfo allDeviceInfo.areaID = " + allDeviceInfo.areaID);
            int index = byteIndex + 2;
            for(byte i = 0; i < allDeviceInfo.totalDeviceNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                    break;
                }
                DeviceInfo tempDeviceInfo = new DeviceInfo();
                byte deviceIDLength = payload[index];

                if(deviceIDLength > 0 ) {
                    if (!hasBytes(payload, index+1, deviceIDLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                        break;
                    }
                    byte[] deviceID = new byte[deviceIDLength];
                    System.arraycopy(payload, index+1, deviceID, 0, deviceIDLength);
                    tempDeviceInfo.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceID = " + tempDeviceInfo.deviceID);

                if (!hasBytes(payload, index+1+deviceIDLength, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                    break;
                }
                tempDeviceInfo.deviceType = payload[index+1+deviceIDLength];
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceType  = " + tempDeviceInfo.deviceType);

                byte deviceNameLength = payload[index+2+deviceIDLength];
                if(deviceNameLength > 0) {
                    if (!hasBytes(payload, index+3+deviceIDLength, deviceNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                        break;
                    }
                    byte[] deviceName = new byte[deviceNameLength];
                    System.arraycopy(payload, index+3+deviceIDLength, deviceName, 0, deviceNameLength);
                    tempDeviceInfo.deviceName = ConvertUtils.UTF8ByteToString(deviceName, deviceName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceName " + tempDeviceInfo.deviceName);

                if (!hasBytes(payload, index+3+deviceIDLength+deviceNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                    break;
                }
                byte deviceValueLength = payload[index+3+deviceIDLength+deviceNameLength];
                if(deviceValueLength > 0) {
                    if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength, deviceValueLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                        break;
                    }
                    byte[] deviceValue = new byte[deviceValueLength];
                    System.arraycopy(payload, index+4+deviceIDLength+deviceNameLength,deviceValue, 0, deviceValueLength);
                    tempDeviceInfo.deviceValue = ConvertUtils.UTF8ByteToString(deviceValue, deviceValue.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceValue " + tempDeviceInfo.deviceValue);

                allDeviceInfo.deviceList.add(tempDeviceInfo);

                index += 4;
                index += deviceIDLength;
                index += deviceNameLength;
                index += deviceValueLength;

                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  End*************");
            }

            TSIResultSet tsiResult = new TSIResultSet();
            // Area id 0 is reported as the all-device list under ALL_DEVICE. Any other id goes out
            // as RST_GET_AREA_DEVICES under ALL_AREA_DEVICES. Listeners tell the two cases apart
            // by these names.
            if(allDeviceInfo.areaID == 0) {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_ALL_DEVICE");
                try {
                    tsiResult.addParameter("ALL_DEVICE", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            } else {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_AREA_DEVICES");
                try {
                    tsiResult.addParameter("ALL_AREA_DEVICES", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            }
            EventBusUtils.post(tsiResult);
        }

        /**
         * Same layout as processAreaDeviceInfo, with one more [iconLen][icon] pair after the
         * value, and the same posting rules.
         */
        private void processAreaDeviceInfoWithIcon(byte[] payload, int byteIndex)
        {
            allDeviceInfo = null;
            allDeviceInfo = new AllDeviceInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                return;
            }
            allDeviceInfo.areaID = payload[byteIndex];
            allDeviceInfo.totalDeviceNumber = payload[byteIndex + 1];

            LogUtils.d("ObbefenPPResponse", "processAreaDeviceInfoWithIcon allDeviceInfo.areaID = " + allDeviceInfo.areaID);
            int index = byteIndex + 2;
            for(byte i = 0; i < allDeviceInfo.totalDeviceNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                DeviceInfo tempDeviceInfo = new DeviceInfo();
                byte deviceIDLength = payload[index];

                if(deviceIDLength > 0 ) {
                    if (!hasBytes(payload, index+1, deviceIDLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] deviceID = new byte[deviceIDLength];
                    System.arraycopy(payload, index+1, deviceID, 0, deviceIDLength);
                    tempDeviceInfo.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceID = " + tempDeviceInfo.deviceID);

                if (!hasBytes(payload, index+1+deviceIDLength, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                tempDeviceInfo.deviceType = payload[index+1+deviceIDLength];
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceType  = " + tempDeviceInfo.deviceType);

                byte deviceNameLength = payload[index+2+deviceIDLength];
                if(deviceNameLength > 0) {
                    if (!hasBytes(payload, index+3+deviceIDLength, deviceNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] deviceName = new byte[deviceNameLength];
                    System.arraycopy(payload, index+3+deviceIDLength, deviceName, 0, deviceNameLength);
                    tempDeviceInfo.deviceName = ConvertUtils.UTF8ByteToString(deviceName, deviceName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceName " + tempDeviceInfo.deviceName);

                if (!hasBytes(payload, index+3+deviceIDLength+deviceNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                byte deviceValueLength = payload[index+3+deviceIDLength+deviceNameLength];
                if(deviceValueLength > 0) {
                    if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength, deviceValueLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] deviceValue = new byte[deviceValueLength];
                    System.arraycopy(payload, index+4+deviceIDLength+deviceNameLength,deviceValue, 0, deviceValueLength);
                    tempDeviceInfo.deviceValue = ConvertUtils.UTF8ByteToString(deviceValue, deviceValue.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceValue " + tempDeviceInfo.deviceValue);

                // iconLen follows the value, so its offset needs all three earlier lengths.
                if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength+deviceValueLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                byte iconNameLength = payload[index+4+deviceIDLength+deviceNameLength+deviceValueLength];
                if(iconNameLength > 0)
                {
                    if (!hasBytes(payload, index+5+deviceIDLength+deviceNameLength+deviceValueLength, iconNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] iconName = new byte[iconNameLength];
                    System.arraycopy(payload, index+5+deviceIDLength+deviceNameLength+deviceValueLength,iconName, 0, iconNameLength);
                    tempDeviceInfo.iconName = ConvertUtils.UTF8ByteToString(iconName, iconName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.iconName " + tempDeviceInfo.iconName);

                allDeviceInfo.deviceList.add(tempDeviceInfo);

                // There are now 5 fixed bytes, the fifth being iconLen. Example: idLen 6, nameLen
                // 5, valueLen 2 and iconLen 8 advance index by 26. These sums must stay in step
                // with the read offsets above.
                index += 5;
                index += deviceIDLength;
                index += deviceNameLength;
                index += deviceValueLength;
                index += iconNameLength;

                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  End*************");
            }

            TSIResultSet tsiResult = new TSIResultSet();
            if(allDeviceInfo.areaID == 0) {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_ALL_DEVICE");
                try {
                    tsiResult.addParameter("ALL_DEVICE", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            } else {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_AREA_DEVICES");
                try {
                    tsiResult.addParameter("ALL_AREA_DEVICES", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            }
            EventBusUtils.post(tsiResult);
        }

        /**
         * The layout is [idLen][deviceID][count], then each schedule is
         * [index][status][timeLen][time][repeatLen][repeat][valueLen][value][remarkLen][remark].
         * The result stays in getScheduleInfoAck and is not posted here. A short header returns
         * with the fields left at their defaults.
         */
        private void processGetScheduleInfoACK(byte[] payload, int byteIndex)
        {
            getScheduleInfoAck = null;
            getScheduleInfoAck = new GetScheduleInfo();
            int index = byteIndex;

            if (!hasBytes(payload, index, 1)) {
                LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                return;
            }
            // This first length prefixes the bytes stored in deviceID.
            byte deviceNameLength = payload[index];
            if(deviceNameLength > 0) {
                if (!hasBytes(payload, index+1, deviceNameLength)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    return;
                }
                byte[] deviceID = new byte[deviceNameLength];
                System.arraycopy(payload, index+1, deviceID, 0, deviceNameLength);
                getScheduleInfoAck.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
            }
            if (!hasBytes(payload, index+1+deviceNameLength, 1)) {
                LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                return;
            }
            getScheduleInfoAck.scheduleNumber = payload[index+1+deviceNameLength];
            int tempIndex = index + 2 + deviceNameLength;

            for(byte i = 0; i < getScheduleInfoAck.scheduleNumber; i++)
            {
                // The index, status and time-length bytes are read together, so all three must be
                // present.
                if (!hasBytes(payload, tempIndex, 3)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                OneScheduleInfo sInfo = new OneScheduleInfo();
                sInfo.scheduleIndex = payload[tempIndex];
                sInfo.scheduleStatus = payload[tempIndex+1];

                byte stiemLen = payload[tempIndex+2];
                if(stiemLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+3, stiemLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] time = new byte[stiemLen];
                    System.arraycopy(payload, tempIndex+3+0, time, 0, stiemLen);
                    sInfo.scheduleTime = ConvertUtils.UTF8ByteToString(time, time.length);
                }
                if (!hasBytes(payload, tempIndex+3+stiemLen, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                byte repeatLen = payload[tempIndex+3+stiemLen];
                if(repeatLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+4+stiemLen, repeatLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] temp = new byte[repeatLen];
                    System.arraycopy(payload, tempIndex+ 4+stiemLen, temp, 0, repeatLen);
                    sInfo.scheduleRepeat = ConvertUtils.UTF8ByteToString(temp, temp.length);
                }
                if (!hasBytes(payload, tempIndex+4+stiemLen+repeatLen, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                byte valueLen = payload[tempIndex+4+stiemLen+repeatLen];
                if(valueLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+5+stiemLen+repeatLen, valueLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] temp = new byte[valueLen];
                    System.arraycopy(payload, tempIndex+5+stiemLen+repeatLen, temp, 0, valueLen);
                    sInfo.scheduleValue = ConvertUtils.UTF8ByteToString(temp, temp.length);
                }

                // The remark length follows the value. When a record is cut off, only the
                // schedules completed before it are kept.
                if (!hasBytes(payload, tempIndex+5+stiemLen+repeatLen+valueLen, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                byte remarkLen = payload[tempIndex+5+stiemLen+repeatLen+valueLen];
                if(remarkLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+6+stiemLen+repeatLen+valueLen, remarkLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] temp = new byte[remarkLen];
                    System.arraycopy(payload, tempIndex+6+stiemLen+repeatLen+valueLen, temp, 0, remarkLen);
                    sInfo.scheduleRemark = ConvertUtils.UTF8ByteToString(temp, temp.length);
                }

                getScheduleInfoAck.scheduleList.add(sInfo);

                // There are 6 fixed bytes: index, status and the four length bytes. Example:
                // lengths 5, 7, 2 and 0 advance tempIndex by 20.
                tempIndex += 6;
                tempIndex += stiemLen;
                tempIndex += repeatLen;
                tempIndex += valueLen;
                tempIndex += remarkLen;
            }
        }

        public GetACPowerACK acPowerInfo = null;
        public EditMobusACSettingACK editMobusACSettingACK = null;
        public AddMobusACSettingACK addMobusACSettingACK = null;
        public DeleteMobusACSettingACK deleteMobusACSettingACK = null;
        public GetScheduleInfo getScheduleInfoAck = null;
        public EditScheduleInfo editScheduleInfoAck = null;
        public AllErrorDevice allErrorDevices = null;
        public AllDeviceSequence allDeviceSequence = null;
    }

}
