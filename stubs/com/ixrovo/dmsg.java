// Stand-in for the indoor unit's platform SDK class dmsg (on the device only): its message bus, where an
// app sends a request to a path with an XML body and gets a reply body back. Here the unit's side is a
// small in-memory state: the LAN settings (/settings/lan/setup and /settings/lan/query, with the DHCP
// switch), the hooter (/control/hooter) and the external audio path (/talk/audio/ext/start|stop).
package com.ixrovo;

public class dmsg {
    public static final int OK = 200;
    public static final int NOT_FOUND = 404;

    private static final Object lock = new Object();
    private static String app;
    private static int dhcp = 1;
    private static int hooter = 0;
    private static boolean extAudio = false;

    /** The reply body of the last request (null when it had none). */
    public String mBody;

    public dmsg() {
    }

    /** Joins the bus under an app path such as "/exApp". */
    public static void start(String appPath) {
        synchronized (lock) {
            app = appPath;
        }
    }

    /** Sends a request and waits for the reply; returns its status (200 or 404). */
    public int to(String url, String body) {
        mBody = null;
        dxml req = new dxml();
        req.parse(body);
        synchronized (lock) {
            if ("/settings/lan/setup".equals(url)) {
                dhcp = req.getInt("/params/dhcp", dhcp);
                return OK;
            } else if ("/settings/lan/query".equals(url)) {
                dxml reply = new dxml();
                reply.setInt("/params/dhcp", dhcp);
                mBody = reply.toString();
                return OK;
            } else if ("/control/hooter".equals(url)) {
                hooter = req.getInt("/params/onoff", hooter);
                return OK;
            } else if ("/talk/audio/ext/start".equals(url)) {
                extAudio = true;
                return OK;
            } else if ("/talk/audio/ext/stop".equals(url)) {
                extAudio = false;
                return OK;
            }
        }
        return NOT_FOUND;
    }
}
