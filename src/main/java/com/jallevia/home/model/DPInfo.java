/*
 * Three string fields describing one detect point, each exposed to Gson.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DPInfo implements Serializable{
	@Expose
	public String detectpointattribute;
	@Expose
	public String detectpointactivestatus;
	@Expose
	public String detectpointid;
}
