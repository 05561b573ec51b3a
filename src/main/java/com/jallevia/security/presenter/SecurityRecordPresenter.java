/*
 * Requests the alarm history for one date by putting a command type and the date into a parameter
 * set and handing it to the shared TSIManager instance.
 */
package com.jallevia.security.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.security.view.SecurityRecordView;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class SecurityRecordPresenter extends BasePresenter<SecurityRecordView> {

    public void getSecurityRecord(String date){
        TSIParameterSet parameters = new TSIParameterSet();
        parameters.addParameter("COMMAND_TYPE", "CMD_GET_ALARM_HISTORY");
        parameters.addParameter("DATE", date);
        // This method only sends the request and passes the date on as given, without checking it.
        TSIManager.Instance().sendCommand(parameters);
    }

}
