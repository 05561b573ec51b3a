package com.ixrovo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;

import xpod.longtooth.Arguments;
import xpod.longtooth.DatagramInputStream;
import xpod.longtooth.LongTooth;
import xpod.longtooth.LongToothEventHandler;
import xpod.longtooth.LongToothException;
import xpod.longtooth.Service;
import xpod.longtooth.ServiceRequest;
import xpod.longtooth.ServiceResponseHandler;

/**
 * 通过LongTooth中继维护到网关的通道，TcpClient的中继版本。
 * PP frames go to the gateway as the stream of one call to its PP service; the gateway's frames come
 * back as the stream of the response and are read as TcpClient reads its socket: a 40-byte header,
 * processPPHeader, the payload, processPPFrame. Video RTP goes as datagrams of a call to the peer that
 * the call manager reports.
 */
public class LongtoothClient implements LongToothEventHandler, ServiceResponseHandler {
    private static final String TAG = "LongtoothClient";

    // Issued by the relay operator together with the app key; they are not in the tree.
    private static final int LONGTOOTH_DEVELOPER_ID = 1000;
    private static final int LONGTOOTH_APP_ID = 0;
    private static final String LONGTOOTH_APP_KEY = "LONGTOOTH_APP_KEY_PLACEHOLDER";

    /** the gateway's service that carries PP frames both ways */
    static final String PP_SERVICE = "pp";
    /** the service that carries video RTP, see VideoRTPProxyUtils */
    static final String VIDEO_SERVICE = "vdrl";

    // LongTooth event codes
    private static final int EVENT_LICENSE_ACCEPTED = 131075;
    private static final int EVENT_PEER_UNREACHABLE = 163843;
    private static final int EVENT_SERVICE_NOT_FOUND = 262145;
    private static final int EVENT_REQUEST_TIMEOUT = 262148;

    private static final int HEAD_LENGTH = 40;

    private static LongtoothClient instance;

    /** true while a video RTP call is open; the call manager clears it when the call ends */
    public static boolean isRTPCall = false;
    /** the peer that video RTP goes to, reported by the call manager */
    public String connectLongToothIdForRTP;

    private boolean startTried = false;
    private volatile boolean licensed = false;
    private String serverLongToothId;
    private AcceptDataProcesser acceptDataProcesser;

    /** the PP call in progress or up: its outbound stream, also the call's attachment */
    private PPOutputStream ppOut;
    private volatile boolean isConnected = false;
    private PPReader ppReader;

    private DatagramInputStream rtpStream;

    private LongtoothClient() {
    }

    public static synchronized LongtoothClient Instance() {
        if (instance == null) {
            instance = new LongtoothClient();
        }
        return instance;
    }

    /**
     * Starts the relay library once per process. A failed start is not tried again, since the
     * library accepts a single start.
     */
    public synchronized void startLongTooth(Context context) {
        if (startTried) {
            return;
        }
        startTried = true;
        try {
            LongTooth.addService(VIDEO_SERVICE, new VideoService());
            LongTooth.start(context, LONGTOOTH_DEVELOPER_ID, LONGTOOTH_APP_ID, LONGTOOTH_APP_KEY, this);
            LogUtils.d(TAG, "LongTooth started, id " + LongTooth.getLongToothId() + (licensed ? "" : " (no license)"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "LongTooth start failed: " + e.getMessage());
        }
    }

    public String getMyLongToothId() {
        return LongTooth.getLongToothId();
    }

    public void setServerLongToothId(String serverLongToothId) {
        this.serverLongToothId = serverLongToothId;
    }

    public void setAcceptDataProcesser(AcceptDataProcesser acceptDataProcesser) {
        this.acceptDataProcesser = acceptDataProcesser;
    }

    /**
     * Opens the PP call to the gateway. The answer comes later: onReady once the gateway has
     * answered with its stream, onException when it cannot be reached. Without a licensed id the
     * relay reaches no one, so that is reported at once.
     */
    public synchronized boolean connect() {
        if (isConnected) {
            return true;
        }
        if (ppOut != null) {
            // a call is already on its way
            return true;
        }
        if (!licensed || serverLongToothId == null) {
            LogUtils.w(TAG, "connect " + serverLongToothId + " failed: " + (licensed ? "no gateway id" : "no licensed longtooth id"));
            reportException();
            return false;
        }
        PPOutputStream out = new PPOutputStream();
        try {
            LongTooth.call(serverLongToothId, PP_SERVICE, null, out, out, this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, "connect " + serverLongToothId + " failed: " + e.getMessage());
            reportException();
            return false;
        }
        ppOut = out;
        LogUtils.d(TAG, "connecting " + serverLongToothId);
        return true;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Ends the PP call (its outbound stream ends) and, as TcpClient does, reports onException.
     */
    public void disconnect() {
        LogUtils.d(TAG, "disconnect");
        closeChannel();
        reportException();
    }

    public boolean send(byte[] buf, int offset, int len) {
        PPOutputStream out = ppOut;
        if (!isConnected || out == null) {
            return false;
        }
        return out.write(buf, offset, len);
    }

    /**
     * Sends one RTP packet to connectLongToothIdForRTP; the first packet opens the datagram call
     * to the given service.
     */
    public void sendVideoRTPToOuterByLongTooth(byte[] data, int len, String service) throws LongToothException {
        DatagramInputStream stream;
        synchronized (this) {
            if (rtpStream == null) {
                if (connectLongToothIdForRTP == null) {
                    throw new LongToothException("no longtooth id for RTP");
                }
                DatagramInputStream s = new DatagramInputStream();
                LongTooth.call(connectLongToothIdForRTP, service, null, s, s, this);
                rtpStream = s;
                isRTPCall = true;
            }
            stream = rtpStream;
        }
        stream.send(data, 0, len);
    }

    public synchronized void closeRTPIS() {
        if (rtpStream != null) {
            try {
                rtpStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            rtpStream = null;
        }
    }

    private void reportException() {
        AcceptDataProcesser processer = acceptDataProcesser;
        if (processer != null) {
            processer.onException();
        }
    }

    private void closeChannel() {
        PPOutputStream out;
        PPReader reader;
        synchronized (this) {
            out = ppOut;
            reader = ppReader;
            ppOut = null;
            ppReader = null;
            isConnected = false;
        }
        if (out != null) {
            out.close();
        }
        if (reader != null) {
            reader.exit();
        }
    }

    @Override
    public void onEvent(int code, Object attachment, Arguments args) {
        LogUtils.d(TAG, "LongTooth event " + code);
        if (code == EVENT_LICENSE_ACCEPTED) {
            licensed = true;
        } else if (code == EVENT_PEER_UNREACHABLE || code == EVENT_REQUEST_TIMEOUT) {
            if (attachment != null && attachment == ppOut) {
                LogUtils.w(TAG, "gateway " + serverLongToothId + " not reached (" + code + ")");
                disconnect();
            } else if (attachment != null && attachment == rtpStream) {
                synchronized (this) {
                    rtpStream = null;
                }
            }
        } else if (code == EVENT_SERVICE_NOT_FOUND) {
            if (ppOut != null && !isConnected && args != null && PP_SERVICE.equals(args.getString(0))) {
                LogUtils.w(TAG, "gateway " + serverLongToothId + " has no PP service");
                disconnect();
            }
        }
    }

    @Override
    public void handleServiceResponse(String ltid, String service, byte[] args, InputStream stream, Object attachment) {
        if (attachment != null && attachment == ppOut) {
            if (stream == null) {
                LogUtils.w(TAG, "gateway " + ltid + " answered without a stream");
                disconnect();
                return;
            }
            PPReader reader = new PPReader(stream);
            synchronized (this) {
                if (attachment != ppOut) {
                    return;
                }
                ppReader = reader;
                isConnected = true;
            }
            reader.start();
            LogUtils.d(TAG, "connected " + ltid);
            AcceptDataProcesser processer = acceptDataProcesser;
            if (processer != null) {
                processer.onReady();
            }
        } else if (stream != null && VIDEO_SERVICE.equals(service)) {
            new VideoReader(stream).start();
        }
    }

    /**
     * Reads until buf is full; false when the stream ends first. The relay stream gives 0 when
     * nothing came for a while, which is not an end.
     */
    private static boolean readFully(InputStream in, byte[] buf, PPReader reader) throws IOException {
        int offset = 0;
        while (offset < buf.length) {
            if (reader.exited) {
                return false;
            }
            int ret = in.read(buf, offset, buf.length - offset);
            if (ret < 0) {
                return false;
            }
            offset += ret;
        }
        return true;
    }

    /**
     * The gateway's frames: a 40-byte header, then exactly payLoadLength bytes. Every failure
     * disconnects.
     */
    private class PPReader extends Thread {
        private final InputStream in;
        private volatile boolean exited = false;

        PPReader(InputStream in) {
            this.in = in;
        }

        public void run() {
            try {
                while (!exited) {
                    byte[] head = new byte[HEAD_LENGTH];
                    if (!readFully(in, head, this)) {
                        LogUtils.e(TAG, "PPReader stream ended");
                        break;
                    }
                    AcceptDataProcesser processer = acceptDataProcesser;
                    if (processer == null) {
                        break;
                    }
                    FrameHead frameHead = processer.processPPHeader(head);
                    if (frameHead == null || !frameHead.isAllRight) {
                        LogUtils.e(TAG, "PPReader receive head invalid");
                        break;
                    }
                    byte[] payload = new byte[frameHead.payLoadLength];
                    if (!readFully(in, payload, this)) {
                        LogUtils.e(TAG, "PPReader receive frame invalid");
                        break;
                    }
                    processer.processPPFrame(frameHead, payload);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "PPReader have something exception");
            }
            if (!exited) {
                disconnect();
            }
        }

        void exit() {
            exited = true;
        }
    }

    /**
     * Video RTP from the relay to the local video proxy, one datagram a read.
     */
    private static class VideoReader extends Thread {
        private final InputStream in;

        VideoReader(InputStream in) {
            this.in = in;
        }

        public void run() {
            byte[] buf = new byte[1500];
            try {
                int ret;
                while ((ret = in.read(buf, 0, buf.length)) >= 0) {
                    VideoRTPProxyUtils.RTPProxyServer server = VideoRTPProxyUtils.getRTPProxyUtils().getRTPProxyServer();
                    if (ret > 0 && server != null) {
                        server.sendMSGToInner(buf, ret);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d(TAG, "VideoReader exit");
        }
    }

    /**
     * A peer's video call: its datagrams go to the local video proxy.
     */
    private static class VideoService implements Service {
        public void onRequest(ServiceRequest request) {
            InputStream in = request.getInputStream();
            if (in != null) {
                new VideoReader(in).start();
            }
        }
    }

    /**
     * The outbound side of the PP call: send() queues frames, the relay library reads them. A read
     * with nothing queued gives 0 so the library sends an empty block and asks again later; after
     * close it gives -1, which ends the stream.
     */
    private static class PPOutputStream extends InputStream {
        private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
        private byte[] current;
        private int currentOffset;
        private volatile boolean closed = false;

        boolean write(byte[] buf, int offset, int len) {
            if (closed || len <= 0) {
                return false;
            }
            byte[] data = new byte[len];
            System.arraycopy(buf, offset, data, 0, len);
            return queue.offer(data);
        }

        @Override
        public synchronized int read(byte[] buf, int offset, int len) {
            if (current == null) {
                current = queue.poll();
                currentOffset = 0;
                if (current == null) {
                    return closed ? -1 : 0;
                }
            }
            int n = Math.min(len, current.length - currentOffset);
            System.arraycopy(current, currentOffset, buf, offset, n);
            currentOffset += n;
            if (currentOffset == current.length) {
                current = null;
            }
            return n;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            int ret;
            while ((ret = read(b, 0, 1)) == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return ret < 0 ? -1 : b[0] & 0xFF;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
