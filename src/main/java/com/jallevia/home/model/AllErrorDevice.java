/*
 * Wraps a list of ErrorDevice entries for Gson; the list starts empty rather than null.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class AllErrorDevice implements Serializable{
	
	@Expose
	public ArrayList<ErrorDevice> errorDevices = new ArrayList<>();
}
