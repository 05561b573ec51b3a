/*
 * Holds named Object values in a HashMap behind synchronized add, get and clear. A missing name
 * reads back as null.
 */
package com.ixrovo;

import java.util.HashMap;

public class TSIResultSet {
	HashMap<String, Object> set;
	
	public TSIResultSet(){
		set = new HashMap<String, Object>();
	}
	
	public synchronized void addParameter(String name ,Object bulk){
		set.put(name, bulk);
	}
	
	public synchronized Object getParameter(String name){
		Object obj = set.get(name);
		return obj;
	}
	
	public synchronized void clear(){
		set.clear();
	}
}
