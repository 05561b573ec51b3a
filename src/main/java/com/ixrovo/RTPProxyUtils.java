package com.ixrovo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Relays a call's audio over LongTooth: the SIP library sends its RTP to 127.0.0.1:rtpServerPort and
 * its RTCP to 127.0.0.1:rtcpServerPort (RegisterService points it there in LongTooth mode); once the
 * call's media is open (setRemoteInfo(true)) each packet goes to the peer through LongtoothClient, and
 * what the peer sends back is handed in with sendMSGToInner, to 127.0.0.1:rtpClientPort/rtcpClientPort
 * where the library listens. VideoRTPProxyUtils does the same for video.
 */
public class RTPProxyUtils {
    private static final String TAG = "RTPProxyUtils";
    /** LongTooth service names of the audio RTP and RTCP streams. */
    static final String LT_SERVICE_AUDIO_RTP = "adrl";
    static final String LT_SERVICE_AUDIO_RTCP = "acrl";
    private static RTPProxyUtils rtpProxyUtils;
    private ProxyServer rtpProxyServer = null;
    private ProxyServer rtcpProxyServer = null;

    private RTPProxyUtils() {
    }

    public static synchronized RTPProxyUtils getRTPProxyUtils() {
        if (rtpProxyUtils == null) {
            rtpProxyUtils = new RTPProxyUtils();
        }
        return rtpProxyUtils;
    }

    public ProxyServer getRTPProxyServer() {
        return rtpProxyServer;
    }

    public ProxyServer getRTCPProxyServer() {
        return rtcpProxyServer;
    }

    /** (Re)starts the RTP and RTCP relays; earlier ones are stopped first, as they may hold the same ports. */
    public synchronized void startRTPProxyServer(int rtpServerPort, int rtpClientPort, int rtcpServerPort, int rtcpClientPort) {
        if (rtpProxyServer != null) {
            rtpProxyServer.exit();
        }
        if (rtcpProxyServer != null) {
            rtcpProxyServer.exit();
        }
        rtpProxyServer = new ProxyServer(rtpServerPort, rtpClientPort, LT_SERVICE_AUDIO_RTP, false);
        rtcpProxyServer = new ProxyServer(rtcpServerPort, rtcpClientPort, LT_SERVICE_AUDIO_RTCP, false);
        rtpProxyServer.start();
        rtcpProxyServer.start();
    }

    /**
     * One loopback UDP relay to a LongTooth service. It forwards only in LongTooth mode, only what
     * comes from this device, and (unless always on) only while setRemoteInfo(true).
     */
    public static class ProxyServer extends Thread {
        private volatile boolean isRun = true;
        private volatile boolean isForwarding;
        private final String ltServiceName;
        final int localServerPort;
        final int localClientPort;
        private DatagramSocket socket = null;

        ProxyServer(int localServerPort, int localClientPort, String ltServiceName, boolean alwaysOn) {
            super("ProxyServer-" + ltServiceName);
            this.localServerPort = localServerPort;
            this.localClientPort = localClientPort;
            this.ltServiceName = ltServiceName;
            this.isForwarding = alwaysOn;
            LogUtils.d(TAG, "ProxyServer " + ltServiceName + " localServerPort:" + localServerPort + " localClientPort:" + localClientPort);
        }

        public void setRemoteInfo(boolean isStart) {
            isForwarding = isStart;
        }

        public void run() {
            DatagramSocket s;
            try {
                s = new DatagramSocket(localServerPort, InetAddress.getByName("127.0.0.1"));
                // a bounded wait lets the loop see exit() even if it came before the socket existed
                s.setSoTimeout(500);
                synchronized (this) {
                    socket = s;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "ProxyServer " + ltServiceName + " cannot bind " + localServerPort + ": " + e);
                return;
            }
            byte[] buf = new byte[1500];
            while (isRun && !Thread.interrupted()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(packet);
                } catch (Exception e) {
                    continue;
                }
                if (isForwarding && TSIManager.Instance().isLongtooth() && packet.getAddress().isLoopbackAddress()) {
                    try {
                        LongtoothClient.Instance().sendVideoRTPToOuterByLongTooth(packet.getData(), packet.getLength(), ltServiceName);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "ProxyServer " + ltServiceName + " send failed: " + e);
                    }
                }
            }
            s.close();
            LogUtils.d(TAG, "ProxyServer " + ltServiceName + " exit!");
        }

        /** Hands a packet from the peer to the SIP library's local port. */
        public synchronized void sendMSGToInner(byte[] msg, int len) {
            if (socket == null) {
                return;
            }
            try {
                socket.send(new DatagramPacket(msg, len, InetAddress.getByName("127.0.0.1"), localClientPort));
            } catch (Exception e) {
                LogUtils.w(TAG, "ProxyServer " + ltServiceName + " sendMSGToInner failed: " + e);
            }
        }

        /** Stops the relay and waits for its thread; closing the socket ends a blocked receive. */
        public void exit() {
            isRun = false;
            synchronized (this) {
                if (socket != null) {
                    socket.close();
                }
            }
            try {
                join();
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "ProxyServer join interrupted");
            }
        }
    }
}
