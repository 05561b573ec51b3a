/*
 * Holds one device's display values through plain getters and setters: a name, an icon resource
 * id, and temperature, PM2.5, humidity and CO2 readings. The readings stay strings, so no parsing
 * or unit handling happens here. Unlike the other models it carries no Gson @Expose annotations.
 */
package com.jallevia.home.model;

import java.io.Serializable;

public class DeviceItemInfo implements Serializable {

	private String deviceName;// 设备名称
	private int imageResId;// 图标资源id
	private String temp;// 温度
	private String PM2;// PM2.5
	private String Humidity;// 湿度
	private String CO2;// CO2

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getPM2() {
		return PM2;
	}

	public void setPM2(String pM2) {
		PM2 = pM2;
	}

	public String getHumidity() {
		return Humidity;
	}

	public void setHumidity(String humidity) {
		Humidity = humidity;
	}

	public String getCO2() {
		return CO2;
	}

	public void setCO2(String cO2) {
		CO2 = cO2;
	}

}
