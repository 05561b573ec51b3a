/*
 * Links one security profile's id and name to its detect points; the list starts empty.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileDPInfo implements Serializable{
	@Expose
	public String securityProfileID;
	@Expose
	public String securityProfileName;
	@Expose
	public ArrayList<DPInfo> dps=new ArrayList<>();
}
