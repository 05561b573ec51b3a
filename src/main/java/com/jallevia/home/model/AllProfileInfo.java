/*
 * Holds the profile list and the current profile id; currentId has no @Expose, so a Gson instance
 * that requires @Expose skips it.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class AllProfileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
    public ArrayList<ProfileInfo> profiles = new ArrayList<ProfileInfo>();
    @Expose
    public byte currentprofileid;
	public String currentId;

}
