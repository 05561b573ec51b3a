/*
 * One device entry with an id, a name, a numeric type and a value string, all exposed to Gson.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DeviceItemModel implements Serializable{
    @Expose
    public String deviceID;
    @Expose
    public String deviceName;
    @Expose
    public int deviceType;
    @Expose
    public String deviceValue;


}
