/*
 * Holds node entries together with per-profile detect-point lists; both lists start empty rather
 * than null until filled.
 */
package com.jallevia.home.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class AllNodeInfo implements Serializable {

    @Expose
    public ArrayList<NodesInfo> nodes = new ArrayList<NodesInfo>();
	@Expose
	public ArrayList<ProfileDPInfo> profileDPList = new ArrayList<>();
}
