/*
 * Requests intercom directory data: each method sends a TSIParameterSet carrying only a
 * COMMAND_TYPE through TSIManager.Instance(), and nothing is returned or stored here.
 */
package com.jallevia.intercom.presenter;

import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class IntercomPresenter {

	    public IntercomPresenter() {
	    }
	    
	    public void getAllSGP() {
	    	TSIParameterSet tsiParameterSet = new TSIParameterSet();
	        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_SGP"); 
	        TSIManager.Instance().sendCommand(tsiParameterSet);
	    }
	    
	    /**
	     * Same pattern with CMD_GET_ALL_INDOOR_EXT; no other parameters are added.
	     */
	    public void getAllIndoorExt() {
	    	TSIParameterSet tsiParameterSet = new TSIParameterSet();
	        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_GET_ALL_INDOOR_EXT"); 
	        TSIManager.Instance().sendCommand(tsiParameterSet);
	    }
}
