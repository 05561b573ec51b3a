/*
 * Packs one camera-control request into a keyed parameter set and hands it to the TSIManager
 * singleton. The presenter keeps no state and never calls its view, so the method returns nothing
 * and reports no result.
 */
package com.jallevia.monitor.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.monitor.view.MonitorCameraView;
import com.ixrovo.TSIManager;
import com.ixrovo.TSIParameterSet;

public class MonitorCameraPresenter extends BasePresenter<MonitorCameraView> {

    public void controlCamera(String cameraType, String cameraIp, String cameraPort, String cameraUser, String cameraPassword,
                              String controlAction, String controlStep) {
        TSIParameterSet parameterSet = new TSIParameterSet();
        // COMMAND_TYPE comes first and picks the command; the other seven keys carry the arguments
        // as given, with no checks.
        parameterSet.addParameter("COMMAND_TYPE", "CONTROL_CAMERA");
        parameterSet.addParameter("CAMERA_TYPE", cameraType);
        parameterSet.addParameter("CAMERA_IP", cameraIp);
        parameterSet.addParameter("CAMERA_PORT", cameraPort);
        parameterSet.addParameter("CAMERA_USER", cameraUser);
        parameterSet.addParameter("CAMERA_PASSWORD", cameraPassword);
        parameterSet.addParameter("CONTROL_CAMERA_ACTION", controlAction);
        parameterSet.addParameter("CONTROL_CAMERA_STEP", controlStep);
        TSIManager.Instance().sendCommand(parameterSet);
    }
}
