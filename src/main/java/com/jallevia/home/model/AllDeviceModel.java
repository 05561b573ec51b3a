/*
 * Pairs an area id with its device list; both fields are Gson @Expose fields.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class AllDeviceModel implements Serializable{
    @Expose
    public String areaID;
    @Expose
    public ArrayList<DeviceItemModel> deviceList;
}
