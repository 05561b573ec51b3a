/*
 * One node with a name, an id and a type, plus four detect-point status fields. Every field is a
 * Gson-exposed string.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NodesInfo implements Serializable {

	@Expose
	public String name;
	@Expose
	public String id;
	@Expose
	public String type;
	@Expose
	public String Detectpointattribute;
	@Expose
	public String detectpointactivestatus;
	@Expose
	public String detectPointAlarmStatus;
	@Expose
	public String detectPointAlarmDelayStatus;


}
