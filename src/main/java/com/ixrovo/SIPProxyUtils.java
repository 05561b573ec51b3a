package com.ixrovo;

/**
 * Relays SIP over LongTooth: in LongTooth mode RegisterService makes the SIP library send to
 * 127.0.0.1:localServerPort (6070) and listen on localClientPort (5070); this relay carries those
 * datagrams to the gateway's LongTooth peer, and what comes back is handed in with
 * getSIPProxyServer().sendMSGToInner. Every registration starts it; an already running relay on the
 * same ports is kept.
 */
class SIPProxyUtils {
    /** LongTooth service name of the SIP signalling. */
    static final String LT_SERVICE_SIP = "sipl";
    private static SIPProxyUtils sipProxyUtils;
    private RTPProxyUtils.ProxyServer sipProxyServer;

    private SIPProxyUtils() {
    }

    static synchronized SIPProxyUtils getSIPProxyUtils() {
        if (sipProxyUtils == null) {
            sipProxyUtils = new SIPProxyUtils();
        }
        return sipProxyUtils;
    }

    RTPProxyUtils.ProxyServer getSIPProxyServer() {
        return sipProxyServer;
    }

    synchronized void startSIPProxyServer(int localServerPort, int localClientPort) {
        if (sipProxyServer != null) {
            if (sipProxyServer.isAlive() && sipProxyServer.localServerPort == localServerPort
                    && sipProxyServer.localClientPort == localClientPort) {
                return;
            }
            sipProxyServer.exit();
        }
        sipProxyServer = new RTPProxyUtils.ProxyServer(localServerPort, localClientPort, LT_SERVICE_SIP, true);
        sipProxyServer.start();
    }
}
