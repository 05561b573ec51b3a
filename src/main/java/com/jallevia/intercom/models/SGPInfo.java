/*
 * Serializable record of one SGP entry, with a byte index, a name and a phone number, all exposed
 * to Gson.
 */
package com.jallevia.intercom.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SGPInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@Expose public byte index;
	@Expose public String sgpName;
	@Expose public String phoneNumber;

	public SGPInfo() {
		super();
	}
}
