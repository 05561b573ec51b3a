/*
 * Serializable holder for a list of SynchronizeInfo device records, exposed to Gson; the
 * constructor starts the list empty so entries can be added at once.
 */
package com.jallevia.intercom.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class SynchronizeUnitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose public ArrayList<SynchronizeInfo> synchronizeInfos;
	
	public SynchronizeUnitInfo() {
		synchronizeInfos = new ArrayList<SynchronizeInfo>();
	}
}
