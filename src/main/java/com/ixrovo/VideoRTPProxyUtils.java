package com.ixrovo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * 管理视频数据转发类，包含单例管理和视频数据转发
 */
public class VideoRTPProxyUtils {
    /**
     * RTP服务端端口
     */
    public static final int LOCAL_RTP_SERVER_PORT = 49900;
    /**
     * RTP客户端端口
     */
    public static final int LOCAL_RTP_CLIENT_PORT = 49800;

    /**
     * RTCP服务端端口
     */
    public static final int LOCAL_RTCP_SERVER_PORT = 49901;

    /**
     * RTCP客户端端口
     */
    public static final int LOCAL_RTCP_CLIENT_PORT = 49801;
    private static final String TAG = "VideoRTPProxyUtils";
    private static VideoRTPProxyUtils rtpProxyUtils;
    private RTPProxyServer rtpProxyServer = null;

    private VideoRTPProxyUtils() {
        // Assigns the static field here as well as in getRTPProxyUtils, so the instance is
        // registered as soon as it is constructed.
        rtpProxyUtils = this;
    }

    /**
     * 获取（静态）实例
     *
     * @return 视频数据转发管理类
     */
    public static synchronized VideoRTPProxyUtils getRTPProxyUtils() {
        if (rtpProxyUtils == null) {
            rtpProxyUtils = new VideoRTPProxyUtils();
        }
        return rtpProxyUtils;
    }

    /**
     * 获取数据转发服务
     *
     * @return 数据转发服务
     */
    public RTPProxyServer getRTPProxyServer() {
        return rtpProxyServer;
    }

    /**
     * 启动视频数据转发服务
     *
     * @param rtpServerPort  本地服务端rtp端口
     * @param rtpClientPort  本地客户端rtp端口
     * @param rtcpServerPort 未使用
     * @param rtcpClientPort 未使用
     */
    public void startRTPProxyServer(int rtpServerPort, int rtpClientPort, int rtcpServerPort, int rtcpClientPort) {
        // Exit closes the old socket and waits for its thread, so the old port is free before the
        // new thread binds; the RTCP arguments are not used.
        if (rtpProxyServer != null) {
            rtpProxyServer.exit();
        }
        rtpProxyServer = new RTPProxyServer(rtpServerPort, rtpClientPort, "vdrl", 1);
        rtpProxyServer.start();
    }

    /**
     * 数据转发服务类
     */
    public class RTPProxyServer extends Thread {
        /**
         * Cleared by exit or by a failed bind, and checked at the top of every receive loop.
         */
        boolean isRun = true;
        /**
         * Starts false, so nothing is forwarded until setRemoteInfo(true) is called.
         */
        boolean isRTPStart = false;
        int modeType = 0;
        String ltServerName = "";
        int localServerPort = 0;
        int localClientPort = 0;
        DatagramSocket rtpProxySocket = null;

        public RTPProxyServer(int localServerPort, int localClientPort, String ltServerName, int modeType) {
            LogUtils.d(TAG, "Video RTPProxyServer with localServerPort:" + localServerPort + " localClientPort:"
                    + localClientPort);
            this.localServerPort = localServerPort;
            this.localClientPort = localClientPort;
            this.ltServerName = ltServerName;
            this.modeType = modeType;
        }

        public void setRemoteInfo(boolean isRTPStart) {
            this.isRTPStart = isRTPStart;
        }

        public void run() {
            try {
                this.rtpProxySocket = new DatagramSocket(localServerPort);
                LogUtils.d(TAG, "Video RTPProxyServer --- Server IP: " + InetAddress.getLocalHost().getHostAddress());
            } catch (Exception e1) {
                // Binding failed, so the receive loop is skipped and the thread ends with
                // rtpProxySocket still null.
                this.isRun = false;
                e1.printStackTrace();
            }
            // Holds at most 1500 bytes; DatagramSocket discards the excess of a longer datagram.
            byte rtp_Packet[] = new byte[1500];
            while (this.isRun && !Thread.interrupted()) {
                Arrays.fill(rtp_Packet, (byte) 0);
                DatagramPacket rtpPacket = new DatagramPacket(rtp_Packet, rtp_Packet.length);
                try {
                    this.rtpProxySocket.receive(rtpPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                    // After exit closes the socket, receive throws here, and continue returns to
                    // the isRun check, which then ends the loop.
                    continue;
                }
                if (TSIManager.Instance().isLongtooth()) {
                    // InetAddress.toString gives a "host/literal" form, so the loopback test below
                    // uses contains rather than equals.
                    String senderIP = rtpPacket.getAddress().toString();
                    int senderPort = rtpPacket.getPort();
                    // 只转发本机发出的数据
                    if (!"".equals(ltServerName) && isRTPStart) {
                        if (senderIP.contains("127.0.0.1")) {
                            try {
                                LongtoothClient.Instance().sendVideoRTPToOuterByLongTooth(rtpPacket.getData(),
                                        rtpPacket.getLength(), ltServerName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Outside Longtooth mode, each received packet is dropped and logs this line.
                    LogUtils.d(TAG, "Video Current is non-longtooth mode!!!");
                }
            }
            // Copies the field first, because exit may set it to null concurrently.
            DatagramSocket socket = this.rtpProxySocket;
            if (socket != null) {
                socket.close();
            }
        }

        /**
         * Closing the socket unblocks receive in run; join then waits for run to finish before
         * logging.
         */
        public void exit() {
            this.isRun = false;
            if (this.rtpProxySocket != null) {
                this.rtpProxySocket.close();
                this.rtpProxySocket = null;
            }
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "Video RTPProxyServer join exception");
            }
            LogUtils.d(TAG, "Video RTPProxyServer exit!");
        }

        /**
         * Sends only in Longtooth mode. Any failure is printed and swallowed, including a null
         * socket after exit, so callers cannot tell whether the send succeeded.
         */
        public synchronized void sendMSGToInner(byte[] msg, int len) {
            if (TSIManager.Instance().isLongtooth()) {
                try {
                    DatagramPacket sendPacket = new DatagramPacket(msg, len, InetAddress.getByName("127.0.0.1"), localClientPort);
                    this.rtpProxySocket.send(sendPacket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
