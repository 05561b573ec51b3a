/*
 * Holds one ODP or BOP device's name, sub type, status, ID, number, IP and type, and passes them
 * between Android components as a Parcelable. Equality and hashing use deviceId alone. The parcel
 * constructor and writeToParcel handle the seven strings in one shared order, which must stay the
 * same on both sides.
 */
package com.jallevia.monitor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ODPInfo implements Parcelable {

    private String deviceName;//设备名称 deviceName
    private String subType;//子品牌 sub type
    private String deviceStatus;//设备状态 device status
    private String deviceId;// 设备ID device id
    /**
     * ImgAdapter shows the BOP icon when this starts with "B", and the ODP icon otherwise.
     */
    private String deviceNumber;// 设备编号 device number
    private String IP;
    /**
     * When deviceName is empty, ImgAdapter builds the label from this value followed by the
     * odp_number string.
     */
    private String ODPType;//设备类型

    public ODPInfo() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getODPType() {
        return ODPType;
    }

    public void setODPType(String ODPType) {
        this.ODPType = ODPType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ODPInfo that = (ODPInfo) o;

        // Two devices with a null deviceId count as equal; otherwise the IDs must match exactly.
        return !(deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use deviceId only; a null ID hashes to 0.
        return deviceId != null ? deviceId.hashCode() : 0;
    }

    /**
     * The order must mirror writeToParcel, with deviceId first and then name and number, unlike
     * the declaration order.
     */
    protected ODPInfo(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        deviceNumber = in.readString();
        subType = in.readString();
        deviceStatus = in.readString();
        IP = in.readString();
        ODPType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(deviceNumber);
        dest.writeString(subType);
        dest.writeString(deviceStatus);
        dest.writeString(IP);
        dest.writeString(ODPType);
    }

    public static final Parcelable.Creator<ODPInfo> CREATOR = new Parcelable.Creator<ODPInfo>() {
        @Override
        public ODPInfo createFromParcel(Parcel in) {
            return new ODPInfo(in);
        }

        @Override
        public ODPInfo[] newArray(int size) {
            return new ODPInfo[size];
        }
    };
}
