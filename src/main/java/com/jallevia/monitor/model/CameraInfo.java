/*
 * Holds one camera's ID, type codes, login name and password, name, address and URL, and carries
 * them between Android components as a Parcelable. Two cameras are equal when their camID values
 * match, so sets and lookups treat entries with the same ID as one camera, whatever their other
 * fields hold. The parcel constructor and writeToParcel handle the nine strings in one fixed order
 * that differs from the declaration order, and the two must stay in step. getCamTypeString turns a
 * numeric type code into a localized name taken from the application's resources.
 */
package com.jallevia.monitor.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.jallevia.EhomeApplication;
import com.jallevia.R;

public class CameraInfo implements Parcelable {

    private String camID;
    /**
     * Numeric code stored as a string; getCamTypeString recognises the values "1" to "12".
     */
    private String camType;
    /**
     * ImgAdapter treats "1" as a personal camera and any other value as a shared one.
     */
    private String camSubType;
    private String authName;
    private String authPwd;
    private String camName;
    private String camIP;
    private String camPort;
    private String url;
    public CameraInfo() {
    }

    public String getCamID() {
        return camID;
    }

    public void setCamID(String camID) {
        this.camID = camID;
    }

    public String getCamType() {
        return camType;
    }

    public void setCamType(String camType) {
        this.camType = camType;
    }

    public String getCamSubType() {
        return camSubType;
    }

    public void setCamSubType(String camSubType) {
        this.camSubType = camSubType;
    }

    public String getCamName() {
        return camName;
    }

    public void setCamName(String camName) {
        this.camName = camName;
    }

    public String getCamIP() {
        return camIP;
    }

    public void setCamIP(String camIP) {
        this.camIP = camIP;
    }

    public String getCamPort() {
        return camPort;
    }

    public void setCamPort(String camPort) {
        this.camPort = camPort;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getAuthPwd() {
        return authPwd;
    }

    public void setAuthPwd(String authPwd) {
        this.authPwd = authPwd;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CameraInfo that = (CameraInfo) o;

        // Compares IDs with null handled: two cameras whose camID is null are equal, and a null ID
        // never equals a non-null one.
        return !(camID != null ? !camID.equals(that.camID) : that.camID != null);
    }

    @Override
    public int hashCode() {
        // Uses only camID, matching equals, so equal cameras hash alike; a null ID hashes to 0.
        return camID != null ? camID.hashCode() : 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with camName before
     * authName, unlike the field list. Reordering only one side would shift every later value into
     * the wrong field.
     */
    protected CameraInfo(Parcel in) {
        camID = in.readString();
        camType = in.readString();
        camSubType = in.readString();
        camName = in.readString();
        camIP = in.readString();
        camPort = in.readString();
        authName = in.readString();
        authPwd = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here defines the parcel layout that the parcel constructor reads back.
        dest.writeString(camID);
        dest.writeString(camType);
        dest.writeString(camSubType);
        dest.writeString(camName);
        dest.writeString(camIP);
        dest.writeString(camPort);
        dest.writeString(authName);
        dest.writeString(authPwd);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<CameraInfo> CREATOR = new Parcelable.Creator<CameraInfo>() {
        @Override
        public CameraInfo createFromParcel(Parcel in) {
            return new CameraInfo(in);
        }

        @Override
        public CameraInfo[] newArray(int size) {
            return new CameraInfo[size];
        }
    };

    public static String getCamTypeString(String camType) {

        // Resolved through the application context, so callers need no Context of their own.
        Resources resources = EhomeApplication.getAppContext().getResources();
        // Codes are matched as exact strings, so "5" matches but " 5" or "05" falls through to the
        // empty result.
        if (camType != null) {
            switch (camType) {
                case "1":
                    return resources.getString(R.string.camera_type_ordinary);
                case "2":
                    return resources.getString(R.string.camera_type_apexis);
                case "3":
                    return resources.getString(R.string.camera_type_acumen);
                case "4":
                    return resources.getString(R.string.camera_type_avtech);
                case "5":
                    return resources.getString(R.string.camera_type_hikvision);
                case "6":
                    return resources.getString(R.string.camera_type_sporch);
                case "7":
                    return resources.getString(R.string.camera_type_obbefen);
                case "8":
                    return resources.getString(R.string.camera_type_inviewtech);
                case "9":
                    return resources.getString(R.string.camera_type_uniview);
                case "10":
                    return resources.getString(R.string.camera_type_customer);
                case "11":
                    return resources.getString(R.string.camera_type_hiknvr);
                case "12":
                    return resources.getString(R.string.camera_type_stream_camera);
            }
        }

        // Returned for null or for any code outside "1" to "12", for example "13".
        return "";
    }
}
