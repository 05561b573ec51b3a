package com.ixrovo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ExtAudio {
    public static final String TAG = "ExtAudio";
    public static final int RxPort = 14033;
    public static final int TxPort = 14032;
    public static DatagramSocket socket;
    public static volatile Boolean ok = false;

    static public void start() {
        try {
            // The socket is created once and reused by later start() calls; nothing here closes
            // it.
            if (socket == null) {
                socket = new DatagramSocket(RxPort, InetAddress.getByName("127.0.0.1"));
                // The 500 ms timeout makes receive throw SocketTimeoutException, an IOException,
                // so AudioThread rechecks ok at least twice a second even when no audio arrives.
                socket.setSoTimeout(500);
            }
        } catch (SocketException e) {
            e.printStackTrace();
            // On a socket error, start() returns before the dmsg start request, and ok is left as
            // it was.
            return;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return;
        }
        dmsg msg = new dmsg();
        msg.to("/talk/audio/ext/start" , null);
        ok = true;
    }

    static public void stop() {
        ok = false;
        dmsg msg = new dmsg();
        msg.to("/talk/audio/ext/stop" , null);
    }

    static public void play(byte[] data, int length) {
        if ( socket == null )
            return;

        try {
            // Sends from the bound receive socket, so the datagram's source port is RxPort.
            DatagramPacket p = new DatagramPacket(data, length, InetAddress.getByName("127.0.0.1"), TxPort);
            DatagramSocket s = socket ;
            s.send(p);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the received length, or 0 on timeout or any error. If start() has not created the
     * socket, the resulting NullPointerException is caught the same way.
     */
    static public int record(byte[] buf, int length) {
        int ret = 0;
        DatagramPacket dp = new DatagramPacket(buf, length);
        try {
            socket.receive(dp);
            if (dp.getLength() > 0) {
                ret = dp.getLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static class AudioThread implements Runnable {
        @Override
        public void run() {

            // The 320-byte buffer is reused for every datagram; a longer datagram is cut to 320
            // bytes.
            byte[] audioRecData = new byte[320];
            while (ok) {
                DatagramPacket dp = new DatagramPacket(audioRecData, audioRecData.length);
                try {
                    socket.receive(dp);
                    if (dp.getLength() > 0) {
                        play(dp.getData(), dp.getLength());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
