/*
 * Builds phone and door commands as keyed parameter sets and hands each one to the TSIManager
 * singleton. Every public method creates a fresh set that starts with COMMAND_TYPE, adds its
 * arguments without checks, logs its own name and returns nothing. The class holds no state beyond
 * its log tag and never calls its view, so the code imposes no call order; call, door and password
 * commands all go out through the same send path.
 */
package com.jallevia.monitor.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.common.utils.LogUtils;
import com.jallevia.monitor.view.MonitorHomegateView;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class MonitorHomegatePresenter extends BasePresenter<MonitorHomegateView> {
    /**
     * Tag passed to LogUtils.d by every method, so all log lines from this presenter share one
     * label.
     */
    private static final String TAG = "MonitorHomegatePresenter";

    /**
     * The building code is sent under PHONE_NUMBER; makeCall, hungUpCall and answerCall differ
     * only in OPERATION_TYPE.
     */
    public void makeCall(String buildingCode) {
        LogUtils.d(TAG, "makeCall");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        parameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_MAKECALL");
        parameterSet.addParameter("PHONE_NUMBER", buildingCode);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    public void hungUpCall(String buildingCode) {
        LogUtils.d(TAG, "hungUpCall");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        parameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_HUNGUPCALL");
        parameterSet.addParameter("PHONE_NUMBER", buildingCode);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Door queries use their own COMMAND_TYPE rather than CMD_OPERATION_PHONE; the ODP query keys
     * the door by DOOR_ID, while queryBODDoorStatus uses BOD_NUMBER.
     */
    public void queryODPDoorStatus(String doorId) {
        LogUtils.d(TAG, "queryODPDoorStatus");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_QUERY_ODP_DOOR");
        parameterSet.addParameter("DOOR_ID", doorId);
        TSIManager.Instance().sendCommand(parameterSet);

    }

    public void queryBODDoorStatus(String bodNumber) {
        LogUtils.d(TAG, "queryBODDoorStatus");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_QUERY_BOD_DOOR");
        parameterSet.addParameter("BOD_NUMBER", bodNumber);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    public void answerCall(String buildingCode) {
        LogUtils.d(TAG, "answerCall");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        parameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_ANSWERCALL");
        parameterSet.addParameter("PHONE_NUMBER", buildingCode);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Mute and unmute send no PHONE_NUMBER, only the phone command and its OPERATION_TYPE.
     */
    public void muteCall() {
        LogUtils.d(TAG, "muteCall");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        parameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_MUTECALL");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    public void unMuteCall() {
        LogUtils.d(TAG, "unMuteCall");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        parameterSet.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_UNMUTECALL");
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Opening a BOD door reuses the BOD_NUMBER key from queryBODDoorStatus, paired with
     * CMD_OPEN_BOD_DOOR.
     */
    public void openBODDoor(String bodNumber) {
        LogUtils.d(TAG, "openBODDoor");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPEN_BOD_DOOR");
        parameterSet.addParameter("BOD_NUMBER", bodNumber);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Sends CMD_OPEN_ODP_DOOR with DOOR_ID only; smpOpenODPDoor sends the same command type plus a
     * PASSWORD entry, so the two differ only in that key.
     */
    public void idpOpenODPDoor(String doorId) {
        LogUtils.d(TAG, "idpOpenODPDoor");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPEN_ODP_DOOR");
        parameterSet.addParameter("DOOR_ID", doorId);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    public void smpOpenODPDoor(String doorId, String password) {
        LogUtils.d(TAG, "smpOpenODPDoor");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_OPEN_ODP_DOOR");
        parameterSet.addParameter("DOOR_ID", doorId);
        parameterSet.addParameter("PASSWORD", password);
        TSIManager.Instance().sendCommand(parameterSet);
    }

    /**
     * Although the name reads like a check, this only sends CMD_CHECK_PASSWORD with a PASSWORD
     * entry set to the empty string, and no boolean comes back from this method.
     */
    public void isPwdEmpty() {
        LogUtils.d(TAG, "isPwdEmpty");
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_CHECK_PASSWORD");
        parameterSet.addParameter("PASSWORD", "");
        TSIManager.Instance().sendCommand(parameterSet);

    }


}
