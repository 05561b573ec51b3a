/*
 * Runs one gateway discovery at a time on a background thread and reports the result to
 * TSIManager. startPNP guards the run with isRunning. discover builds the frame once, sends it to
 * every address from broadcastAddresses, and listens on the same socket. Each datagram goes
 * through parseReply until one yields an Account. The volatile flag is the only state shared
 * between the caller's thread and the worker.
 */
package com.ixrovo;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plug-and-play discovery of the gateway on the LAN: broadcasts a PnP discover frame (0x9101, this
 * unit's type and subtype, the gateway MAC being looked for in the frame head) to UDP port 49000 of the
 * LAN's broadcast address, a few times, and takes the first PnP ACK (0x9102) as the gateway: its phone
 * number, password and WAN url, and the address it answered from. That Account is posted on EventBus,
 * where TSIManager takes it and registers; when no gateway answers, TSIManager is told with a null
 * account (RST_REGISTER "3"). The broadcast address comes from the Wi-Fi DHCP lease (on the indoor
 * unit itself, from its wired interfaces); without one nothing is sent.
 */
class PNPClient {
    private static final String TAG = "PNPClient";
    /**
     * Each of the TRIES rounds sends to all targets, then listens for up to REPLY_WAIT ms, so with
     * no answer at all discovery gives up after about three seconds.
     */
    private static final int TRIES = 3;
    private static final int REPLY_WAIT = 1000;
    /**
     * Created lazily by getInstance under the class lock, so every caller shares the one isRunning
     * flag.
     */
    private static PNPClient pnpClient;
    private volatile boolean isRunning = false;

    private PNPClient() {
    }

    static synchronized PNPClient getInstance() {
        if (pnpClient == null) {
            pnpClient = new PNPClient();
        }
        return pnpClient;
    }

    /** Starts one discovery in the background; a call while one runs is ignored. */
    void startPNP() {
        // The check and the set happen under one lock, so two concurrent calls cannot both pass
        // and start two discovery threads.
        synchronized (this) {
            if (isRunning) {
                LogUtils.d(TAG, "startPNP: already running");
                return;
            }
            isRunning = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Account account = null;
                // Clearing isRunning in finally keeps it from staying set if discover throws. It
                // is cleared before the result is delivered, so a startPNP issued while handling
                // that result is accepted.
                try {
                    account = discover();
                } finally {
                    isRunning = false;
                }
                if (account != null) {
                    EventBusUtils.post(account);
                } else {
                    // A failed discovery bypasses EventBus and goes straight to TSIManager with
                    // null.
                    TSIManager.Instance().onAccpetAccounts(null);
                }
            }
        }, "PNPClient").start();
    }

    private Account discover() {
        List<InetAddress> targets = broadcastAddresses();
        // An empty list comes from no DHCP lease, no usable interface, or an exception inside
        // broadcastAddresses. All of these end here without opening a socket.
        if (targets.isEmpty()) {
            LogUtils.w(TAG, "no LAN to discover on");
            return null;
        }
        ObbefenPPCommand.PPPnpDiscverCMD cmd = new ObbefenPPCommand.PPPnpDiscverCMD(ObbefenPPCommand.EVT_UNIT_PNP_DISCOVER);
        cmd.unitType = Constants.UNIT_TYPE;
        cmd.unitSubType = Constants.UNIT_SUB_TYPE;
        cmd.setDataLen(2);
        byte[] payload = cmd.getData();
        // The head is written at offset 0 and the payload right after PP_HEAD_LEN bytes, so the
        // frame length is the head plus the payload.
        FrameHead head = FrameHead.produceFrameHead(cmd.getPPCommandID(), payload.length, false, CommonUtils.s_mac);
        byte[] frame = new byte[Constants.PP_HEAD_LEN + payload.length];
        FrameHead.frameHeadToByteArray(head, frame, 0);
        System.arraycopy(payload, 0, frame, Constants.PP_HEAD_LEN, payload.length);

        DatagramSocket socket = null;
        try {
            // The socket is bound to an ephemeral port; a gateway replying to the sender reaches
            // this socket and the receive loop below.
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(REPLY_WAIT);
            // One buffer serves every receive, so bytes past a short reply's length can be left
            // over from an earlier, longer one.
            byte[] buf = new byte[1500];
            for (int i = 0; i < TRIES; i++) {
                for (InetAddress target : targets) {
                    LogUtils.d(TAG, "discover to " + target.getHostAddress());
                    socket.send(new DatagramPacket(frame, frame.length, target, Constants.DEFAULT_PORT));
                }
                // Replies that are not a valid ACK do not end the window; the loop keeps receiving
                // until the deadline or a receive timeout, then starts the next round.
                long end = System.currentTimeMillis() + REPLY_WAIT;
                while (System.currentTimeMillis() < end) {
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(reply);
                    } catch (SocketTimeoutException e) {
                        // A receive that times out means nothing more arrived within REPLY_WAIT,
                        // so the rest of this round's window is skipped.
                        break;
                    }
                    Account account = parseReply(reply);
                    if (account != null) {
                        return account;
                    }
                }
            }
        } catch (Exception e) {
            // Any socket error abandons all remaining rounds and returns null, the same as no
            // gateway answering.
            LogUtils.e(TAG, "discover failed: " + e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return null;
    }

    private Account parseReply(DatagramPacket reply) {
        // Shorter datagrams cannot hold a frame head, so they are dropped before it is parsed.
        if (reply.getLength() < Constants.PP_HEAD_LEN) {
            return null;
        }
        byte[] data = reply.getData();
        FrameHead head = FrameHead.checkFrameHead(data, Constants.PP_HEAD_LEN);
        // The declared payload length must equal exactly the bytes received after the head. A
        // truncated or padded datagram is rejected, and stale buffer bytes are never read as
        // payload.
        if (head == null || head.eventType != ObbefenPPResponse.EVT_UNIT_PNP_ACK
                || head.payLoadLength != reply.getLength() - Constants.PP_HEAD_LEN) {
            return null;
        }
        ObbefenPPResponse.PPPnpDiscoverACK ack = new ObbefenPPResponse.PPPnpDiscoverACK(ObbefenPPResponse.EVT_UNIT_PNP_ACK);
        byte[] payload = new byte[head.payLoadLength];
        // Only payLoadLength bytes are copied, so leftovers from earlier replies in the shared
        // buffer stay out of the ACK.
        System.arraycopy(data, Constants.PP_HEAD_LEN, payload, 0, payload.length);
        ack.setData(payload, 0, payload.length);
        if (ack.pnpDiscoverACK == null || !ack.pnpDiscoverACK.isCorrect()) {
            LogUtils.w(TAG, "bad PnP ACK from " + reply.getAddress());
            return null;
        }
        // The gateway's address is taken from the datagram's sender, not from anything inside the
        // payload.
        ack.pnpDiscoverACK.serverAddress = reply.getAddress().getHostAddress();
        LogUtils.d(TAG, "gateway found at " + ack.pnpDiscoverACK.serverAddress);
        return new Account(emptyToNull(ack.pnpDiscoverACK.phoneNumber), emptyToNull(ack.pnpDiscoverACK.password),
                ack.pnpDiscoverACK.serverAddress, null, emptyToNull(ack.pnpDiscoverACK.url));
    }

    private static String emptyToNull(byte[] bytes) {
        // A zero-length field becomes null; anything else is decoded as UTF-8 over its full
        // length.
        return bytes.length == 0 ? null : ConvertUtils.UTF8ByteToString(bytes, bytes.length);
    }

    private static List<InetAddress> broadcastAddresses() {
        List<InetAddress> list = new ArrayList<>();
        try {
            WifiManager wifi = (WifiManager) Constants.s_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
            // Zero in ipAddress or netmask means there is no Wi-Fi lease, and the wired fallback
            // is tried instead.
            if (dhcp != null && dhcp.ipAddress != 0 && dhcp.netmask != 0) {
                int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
                byte[] quads = new byte[4];
                for (int k = 0; k < 4; k++) {
                    // DhcpInfo keeps the first octet in the lowest byte, so shifting by k*8 yields
                    // the quads in address order.
                    quads[k] = (byte) (broadcast >> (k * 8));
                }
                list.add(InetAddress.getByAddress(quads));
            } else if (Constants.isV902) {
                // Every interface that is up and not loopback adds one target per IPv4 address
                // that has a broadcast, so each attached LAN gets its own copy of the frame.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (ni.isUp() && !ni.isLoopback()) {
                        for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                            if (ia.getAddress() instanceof Inet4Address && ia.getBroadcast() != null) {
                                list.add(ia.getBroadcast());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged; whatever addresses were collected before the exception are
            // still returned.
            LogUtils.e(TAG, "broadcastAddresses: " + e);
        }
        return list;
    }
}
