/*
 * Sends a manual registration command built from values the user entered. handRegister copies the
 * user name, password, WAN and LAN addresses, MAC and host id into one TSIParameterSet under fixed
 * keys and tags it CMD_REGISTER. It then passes the set to the TSIManager singleton without
 * waiting for or handling a reply.
 */
package com.jallevia.register.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.register.view.HandView;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class RegisterHandPresenter extends BasePresenter<HandView> {

   public void handRegister(String mUserName,String mPassword,String mHost_Wan_Ip,String mHost_Lan_Ip,String mMac,String mHost_id){
       TSIParameterSet Params = new TSIParameterSet();
       Params.addParameter("COMMAND_TYPE","CMD_REGISTER");
       Params.addParameter("USER_NAME",mUserName);
       Params.addParameter("PASSWORD",mPassword);
       Params.addParameter("HOST_WAN_IP",mHost_Wan_Ip);
       Params.addParameter("HOST_LAN_IP",mHost_Lan_Ip);
       Params.addParameter("MAC",mMac);
       Params.addParameter("HOST_ID",mHost_id);
       TSIManager.Instance().sendCommand(Params);
    }
}
