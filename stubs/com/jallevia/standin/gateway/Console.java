// Stand-in for the home gateway (indoor unit): turns a typed line into one of the gateway's unasked events.
package com.jallevia.standin.gateway;

/** One line, one event; "help" lists the lines. */
class Console {
    static final String HELP = String.join("\n",
            "alarm POINT                      the point alarms (alarm ring; recorded in the history)",
            "alert POINT [normal]             the point turns abnormal, or normal again (alert detect)",
            "profile ID                       the profile is set at the gateway (0 Clear ends the alarms)",
            "env                              environment ring",
            "message TITLE | TEXT             a new text message",
            "image TITLE                      a new image message",
            "calltest CALLER CALLEE [INTERVAL DURING CLOSER]   start the installer's call test",
            "calltest cancel CALLER CALLEE    cancel it",
            "camera-alarm CAMERA_ID           an alarm linked to that camera",
            "device ID VALUE                  a Z-Wave device's value changes (e.g. device 0001 on)",
            "fault ID [CODE]                  a Z-Wave device reports a fault",
            "community-call on|off            calls to other households allowed or not",
            "dialplan                         the dial plan changed",
            "door ID open|close               a door station's door opens or closes",
            "restart                          the gateway restarts",
            "drop                             drop every connection (as a network loss)",
            "quit                             stop the gateway");

    private final GatewayServer server;

    Console(GatewayServer server) {
        this.server = server;
    }

    String run(String line) {
        String[] w = line.trim().split("\\s+");
        Events e = server.events;
        try {
            switch (w[0]) {
                case "alarm":
                    e.alarmRing(Integer.parseInt(w[1]));
                    break;
                case "alert":
                    e.alertDetect(Integer.parseInt(w[1]), !(w.length > 2 && w[2].equals("normal")));
                    break;
                case "profile":
                    e.setProfile(Integer.parseInt(w[1]));
                    break;
                case "env":
                    e.environmentRing();
                    break;
                case "message": {
                    String[] parts = line.trim().substring("message".length()).split("\\|", 2);
                    String text = parts.length > 1 ? parts[1].trim() : "";
                    e.newMessage(1, parts[0].trim(), GatewayState.utf8(text));
                    break;
                }
                case "image":
                    e.newMessage(2, line.trim().substring("image".length()).trim(), Images.png(64, 48));
                    break;
                case "calltest":
                    if (w[1].equals("cancel")) e.callTest(2, w[2], w[3], 0, 0, 0);
                    else e.callTest(1, w[1], w[2], w.length > 3 ? Integer.parseInt(w[3]) : 30,
                            w.length > 5 ? Integer.parseInt(w[5]) : 1, w.length > 4 ? Integer.parseInt(w[4]) : 10);
                    break;
                case "camera-alarm":
                    e.cameraAlarm(Integer.parseInt(w[1]));
                    break;
                case "device":
                    e.setDevice(w[1], w[2]);
                    break;
                case "fault":
                    e.deviceFault(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                    break;
                case "community-call":
                    e.communityCall(w[1].equals("on"));
                    break;
                case "dialplan":
                    e.dialPlanChanged();
                    break;
                case "door":
                    e.doorStatus(Integer.parseInt(w[1]), w[2].equals("open"));
                    break;
                case "restart":
                    e.restart();
                    break;
                case "drop":
                    server.dropConnections();
                    break;
                case "help":
                    return HELP;
                default:
                    return "unknown line, try help";
            }
        } catch (RuntimeException ex) {
            return "bad line (" + ex + "), try help";
        }
        return "sent to " + server.registeredCount() + " app(s)";
    }
}
