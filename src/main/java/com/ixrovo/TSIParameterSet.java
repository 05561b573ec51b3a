/*
 * Holds named Object values in a HashMap behind synchronized add, get and clear. A missing name
 * reads back as null.
 */
package com.ixrovo;

import java.util.HashMap;

public class TSIParameterSet {
	HashMap<String, Object> set;
	
	public TSIParameterSet(){
		set = new HashMap<String, Object>();
	}
	
	public synchronized void addParameter(String name ,Object bulk){
		set.put(name, bulk);
	}
	
	public synchronized Object getParameter(String name){
		return set.get(name);
	}
	
	public synchronized void clear(){
		set.clear();
	}

}
