/*
 * Keeps one TCP connection to an IPv4 server. It writes outgoing bytes and runs a reader thread
 * that splits the stream into frames. The reader fills a 40-byte header and hands it to
 * AcceptDataProcesser.processPPHeader. If the returned FrameHead is valid, it reads payLoadLength
 * bytes and passes them to processPPFrame. Any send or receive failure, bad header or thrown
 * exception ends in disconnect, which closes the socket, stops the reader and calls onException.
 * connect must succeed before send does anything; until then send returns false.
 */
package com.ixrovo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * 维护TCP通道
 */
class TcpClient {

    /**
     * Fallback port that setPort applies when given zero or a negative number.
     */
    public static final int PP_LINSTEN_PORT = 49000;// server接受连接的端口
    // 是否校验IP v4格式
    private static final boolean CHECK_IP_V4 = true;
    // 连接超时时间
    private static final int PP_CONNECT_TIMEOUT = 4000;
    // 接收缓冲区初始大小，随已收数据逐步扩大
    private static final int RECV_CHUNK_SIZE = 8192;
    // TCP通道
    private Socket tcpClientSocket = null;
    /**
     * Required; the constructor rejects null, and disconnect calls onException on it every time.
     */
    private AcceptDataProcesser acceptDataProcesser;
    // TCP数据接收线程
    private TcpAcceptDataThread tcpAcceptDataThread;
    private boolean isConnected = false;
    private String ip;
    private int port;

    private static final String TAG = "TcpClient";

    /**
     * Order matters: the IP check runs first, so a bad IP throws before the processer is checked.
     * The catch rethrows the same exception, so callers see it unchanged.
     */
    public TcpClient(String ip, int port, AcceptDataProcesser acceptDataProcesser) throws IllegalArgumentException {
        try {
            setIp(ip);
            setPort(port);
            if (acceptDataProcesser != null) {
                this.acceptDataProcesser = acceptDataProcesser;
            } else {
                throw new IllegalArgumentException("Error: AcceptDataProcesser must not be null!");
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    public String getIp() {
        return ip;
    }

    /**
     * Null throws, and with CHECK_IP_V4 set, a string that fails CommonUtils.checkIPV4Format also
     * throws and leaves the old ip in place.
     */
    public void setIp(String ip) throws IllegalArgumentException {
        if (ip != null) {
            if (CHECK_IP_V4) {
                if (CommonUtils.checkIPV4Format(ip)) {
                    this.ip = ip;
                } else {
                    throw new IllegalArgumentException("Error: IP Address invalid!");
                }

            } else {
                this.ip = ip;
            }
        } else {
            throw new IllegalArgumentException("Error: IP Address must not be null!");
        }

    }

    public int getPort() {
        return port;
    }

    /**
     * For example, 0 or -5 becomes 49000. A value above 65535 is stored as is and is then rejected
     * by InetSocketAddress inside connect.
     */
    public void setPort(int port) {
        if (port > 0)
            this.port = port;
        else
            this.port = PP_LINSTEN_PORT;
    }

    /**
     * Idempotent while connected. Each successful call creates a new socket and a new reader
     * thread. A failed attempt, including the 4000 ms connect timeout, closes and nulls the socket
     * and returns false with isConnected still false.
     */
    public synchronized boolean connect() {
        if (isConnected) {
            return true;
        }
        tcpClientSocket = new Socket();
        try {
            LogUtils.d(TAG, "connet to server ip = " + ip + " and serverListenPort = " + port);
            tcpClientSocket.connect(new InetSocketAddress(ip, port), PP_CONNECT_TIMEOUT);
            LogUtils.d(TAG, "connet success");
            isConnected = true;
            tcpAcceptDataThread = new TcpAcceptDataThread();
            tcpAcceptDataThread.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "connet failed because of " + e.getMessage());
            if (tcpClientSocket != null) {
                try {
                    tcpClientSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                tcpClientSocket = null;
            }
            return false;
        }
    }

    public synchronized void disconnect() {
        LogUtils.d(TAG, "disconnect");
        if (tcpClientSocket != null) {
            try {
                LogUtils.d(TAG, "shutdownInput");
                // Shutting down input first makes a reader blocked in read see end of stream, so
                // it returns -1 instead of waiting.
                tcpClientSocket.shutdownInput();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                LogUtils.d(TAG, "close");
                tcpClientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tcpClientSocket = null;
            isConnected = false;
        }
        if (tcpAcceptDataThread != null) {
            // exit only sets a flag; the thread is not joined, and it leaves its loop on its next
            // check.
            tcpAcceptDataThread.exit();
        }
        // Runs even when no socket was open, so repeated disconnect calls notify the processer
        // each time.
        acceptDataProcesser.onException();
    }

    /**
     * Writes and flushes the whole slice under the client lock, so concurrent senders never
     * interleave bytes. An IOException disconnects before returning false.
     */
    public synchronized boolean send(byte[] buf, int offset, int len) {
        boolean ret = false;
        if (tcpClientSocket != null) {
            try {
                OutputStream os = tcpClientSocket.getOutputStream();
                os.write(buf, offset, len);
                os.flush();
                ret = true;
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.d(TAG, "send exception " + e.getMessage());
                disconnect();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Returns the count read, or -1 for end of stream, no socket, or an IOException (which also
     * disconnects). It is deliberately not synchronized, so the reader can block here without
     * holding the lock that send and disconnect need.
     */
    private int receive(byte[] buf, int offset, int len) {
        int ret = -1;
        try {
            if (tcpClientSocket != null) {
                try {
                    InputStream is = tcpClientSocket.getInputStream();
                    ret = is.read(buf, offset, len);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "receive exception " + e.getMessage());
                    disconnect();
                    ret = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取tcp连接的的状况
     *
     * @return
     */
    public boolean isConnected() {
        return isConnected;
    }

    /**
     * One reader per successful connect; it loops until exit() clears isRun or the thread is
     * interrupted.
     */
    class TcpAcceptDataThread extends Thread {
        private boolean isRun = true;
        /**
         * Reused for every header; its 40-byte length is the fixed header size the loop below
         * waits for.
         */
        byte[] frameHeader = new byte[40];

        public void run() {
            /** 接收数据buff */
            byte[] recvBuf = null;
            /** 数据头解析后对象 */
            FrameHead frameHead = null;
            int offset = 0;
            int ret = 0;
            int left = 0;
            while (isRun && !Thread.interrupted()) {
                try {
                    // 1，先读取包头
                    offset = 0;
                    // A read may return fewer bytes than asked, so this accumulates until 40 bytes
                    // arrive or a read returns -1 or 0.
                    do {
                        ret = receive(frameHeader, offset, frameHeader.length - offset);
                        if (ret > 0) {
                            offset += ret;
                        }
                    } while (ret > 0 && offset < frameHeader.length);
                    // Turns ret into the total header bytes unless the stream ended. For example,
                    // reads of 25 then 15 give 40 and the header is parsed; a read of -1 keeps -1.
                    if (ret != -1) {
                        ret = offset;
                    }
                    LogUtils.d(TAG, "TcpAcceptDataThread Read Packet Head ret = " + ret);
                    if (ret == frameHeader.length) {
                        // 2，对包头进行解析和校验
                        frameHead = acceptDataProcesser.processPPHeader(frameHeader);
                        if (frameHead != null && frameHead.isAllRight) {// 帧头部分全部校验通过
                            // 3，读取全片数据
                            offset = 0;
                            left = frameHead.payLoadLength;
                            // Starts at the payload size capped at 8192, so a large declared
                            // length is not allocated up front. A negative length throws here, and
                            // the outer catch disconnects.
                            recvBuf = new byte[Math.min(left, RECV_CHUNK_SIZE)];

                            do {
                                // Grows by doubling, capped at the payload length. For
                                // payLoadLength 20000 the sizes go 8192, 16384, 20000. For a
                                // payload of 0, the buffer stays empty and processPPFrame gets a
                                // zero-length array.
                                if (offset == recvBuf.length) {
                                    recvBuf = Arrays.copyOf(recvBuf,
                                            (int) Math.min((long) frameHead.payLoadLength, (long) recvBuf.length * 2));
                                }
                                ret = receive(recvBuf, offset, recvBuf.length - offset);
                                // A read of 0 adds nothing and the loop tries again; only -1 ends
                                // it early.
                                if (ret != -1) {
                                    offset += ret;
                                    left = frameHead.payLoadLength - offset;
                                } else {
                                    recvBuf = null;
                                    LogUtils.w(TAG, "PayLoad read length = -1");
                                    LogUtils.e(TAG, "TcpAcceptDataThread receive frame -1");
                                    disconnectIfRunning();
                                }
                            } while ((frameHead.payLoadLength - offset) > 0 && ret != -1);

                            // PayLoad长度 == 已收字节长度
                            if (offset == frameHead.payLoadLength) {// 读取一帧数据成功
                                // 4，消息体处理
                                acceptDataProcesser.processPPFrame(frameHead, recvBuf);
                            } else {// 数据不完整
                                // Reached only when a -1 ended the payload loop, leaving offset
                                // short of payLoadLength.
                                LogUtils.e(TAG, "TcpAcceptDataThread receive frame invalid");
                                disconnectIfRunning();
                            }

                        } else {// 帧头部分校验出现错误
                            LogUtils.e(TAG, "TcpAcceptDataThread receive head invalid");
                            // A failed header check always disconnects, unlike the read-failure
                            // paths that go through disconnectIfRunning.
                            disconnect();
                        }
                    } else {
                        LogUtils.e(TAG, "TcpAcceptDataThread receive head -1");
                        disconnectIfRunning();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "TcpAcceptDataThread have something exception");
                    // Also covers exceptions thrown from processPPHeader or processPPFrame, so a
                    // processer error drops the connection.
                    disconnect();
                }
            }
            LogUtils.d(TAG, "TcpAcceptDataThread exit!");
        }

        /**
         * A reader that wakes after disconnect has stopped it (and maybe a new connection has
         * been made) leaves the connection alone.
         */
        private void disconnectIfRunning() {
            // Checks the flag while holding the lock that disconnect and connect use, so a reader
            // already stopped by disconnect cannot close a connection made afterwards.
            synchronized (TcpClient.this) {
                if (isRun) {
                    disconnect();
                }
            }
        }

        public void exit() {
            // Does not unblock a pending read; disconnect's shutdownInput and close do that.
            isRun = false;
        }
    }

}
