/*
 * Sends an auto-registration command: autoRegister puts the command type and the given MAC into a
 * TSIParameterSet and passes it to the TSIManager singleton. No reply is handled here.
 */
package com.jallevia.register.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.register.view.AutoView;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class RegisterAutoPresenter extends BasePresenter<AutoView> {

    public void autoRegister(String hostmac){
        TSIParameterSet Params = new TSIParameterSet();
        Params.addParameter("COMMAND_TYPE","CMD_AUTO_REGISTER");
        Params.addParameter("MAC",hostmac);
        TSIManager.Instance().sendCommand(Params);
    }
}
