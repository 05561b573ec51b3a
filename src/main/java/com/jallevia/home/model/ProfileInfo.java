/*
 * One profile's id and name, both strings exposed to Gson.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ProfileInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	@Expose
	public String id;
	@Expose
	public String name;
}
