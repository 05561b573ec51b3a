/*
 * Serializable holder for a list of SGPInfo entries, marked @Expose for Gson; the constructor
 * starts the list empty.
 */
package com.jallevia.intercom.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class AllSGPListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose public ArrayList<SGPInfo> SGPInfoList;
	
	public AllSGPListInfo() {
		SGPInfoList = new ArrayList<SGPInfo>();
	}
}
