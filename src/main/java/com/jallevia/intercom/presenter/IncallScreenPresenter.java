/*
 * Builds phone-control commands for the in-call screen and sends each through
 * TSIManager.Instance(). Every method creates a fresh TSIParameterSet, sets COMMAND_TYPE to
 * CMD_OPERATION_PHONE and an OPERATION_TYPE naming the action, then sends it. No state is kept
 * between calls and nothing is returned here.
 */
package com.jallevia.intercom.presenter;

import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class IncallScreenPresenter {
    public IncallScreenPresenter() {
    }

    /**
     * Outgoing call to the given number; AutoTestService reaches the same action by opening the
     * in-call screen instead of calling this.
     */
    public void makeCall(String phoneNumber) {
        TSIParameterSet tsiParameterSet = new TSIParameterSet();
        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_MAKECALL");
        tsiParameterSet.addParameter("PHONE_NUMBER", phoneNumber);
        TSIManager.Instance().sendCommand(tsiParameterSet);
    }

    /**
     * Sends the hang-up operation for the given number; AutoTestService.hungUpCall sends the same
     * three parameters.
     */
    public void hungUpCall(String phoneNumber) {
        TSIParameterSet tsiParameterSet = new TSIParameterSet();
        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_HUNGUPCALL");
        tsiParameterSet.addParameter("PHONE_NUMBER", phoneNumber);
        TSIManager.Instance().sendCommand(tsiParameterSet);
    }

    /**
     * Mute and unmute send no PHONE_NUMBER parameter, only the command and operation type.
     */
    public void muteCall() {
        TSIParameterSet tsiParameterSet = new TSIParameterSet();
        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_MUTECALL");
        TSIManager.Instance().sendCommand(tsiParameterSet);
    }

    public void unMuteCall() {
        TSIParameterSet tsiParameterSet = new TSIParameterSet();
        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_UNMUTECALL");
        TSIManager.Instance().sendCommand(tsiParameterSet);
    }

    /**
     * Same parameters as AutoTestService.answerCall, so either path produces an identical command.
     */
    public void answerCall(String phoneNumber) {
        TSIParameterSet tsiParameterSet = new TSIParameterSet();
        tsiParameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        tsiParameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ANSWERCALL");
        tsiParameterSet.addParameter("PHONE_NUMBER", phoneNumber);
        TSIManager.Instance().sendCommand(tsiParameterSet);
    }

    
}
