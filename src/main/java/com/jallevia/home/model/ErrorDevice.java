/*
 * One faulty device: an id and a name, a byte type, a byte fault code and an int notifyId.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ErrorDevice implements Serializable{
	@Expose
	public String id;
	@Expose
	public byte type;
	@Expose
	public byte faultCode;
	@Expose
	public String name;
	@Expose
	public int notifyId;
}
