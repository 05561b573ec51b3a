/*
 * Serializable device record for Gson, with byte fields for type, ID, status, subtype and ODPType,
 * and string fields for name, number and IP.
 */
package com.jallevia.intercom.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SynchronizeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose public byte deviceType;
	@Expose public byte deviceID;
	@Expose public String deviceName;
	@Expose public String deviceNumber;
	
	@Expose public byte deviceStatus;

	@Expose public byte subType;
	@Expose public byte ODPType;
	@Expose public String IP;

	public SynchronizeInfo() {
		super();
	}
}
