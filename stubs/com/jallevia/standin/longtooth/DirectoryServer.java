// Stand-in for the LongTooth relay's directory (register and license) server, an outside server. It listens on
// loopback and refuses every node: it reads the node's first frame, answers it with the ack of that frame whose
// status byte is 0 (refused), and closes the connection. It never hands out a key, a license or a switch route.
// Point the library at it with the system properties longtooth.register.host / longtooth.register.port.
package com.jallevia.standin.longtooth;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DirectoryServer {
    /** the frames received: each whole, with its 2-byte length in front */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    private volatile boolean running;

    /** Listens on the loopback address; port 0 takes a free one. Returns the port listened on. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        running = true;
        Thread t = new Thread(this::acceptLoop, "longtooth-directory");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    /** Sets longtooth.register.host/.port to this server, so a library started after this uses it. */
    public void pointLibraryHere() {
        System.setProperty("longtooth.register.host", "127.0.0.1");
        System.setProperty("longtooth.register.port", String.valueOf(serverSocket.getLocalPort()));
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try (Socket socket = serverSocket.accept()) {
                refuse(socket);
            } catch (IOException e) {
                if (running) System.out.println("[longtooth-directory] " + e);
            }
        }
    }

    private void refuse(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int length = in.readUnsignedByte() | (in.readUnsignedByte() << 8);
        byte[] frame = new byte[length + 2];
        frame[0] = (byte) length;
        frame[1] = (byte) (length >> 8);
        in.readFully(frame, 2, length);
        received.add(frame);
        if (frame.length < 21) return;

        // the ack of the frame: same transfer id, negative action, status 0; sender and receiver swapped
        byte[] ack = new byte[21];
        ack[0] = 19;
        System.arraycopy(frame, 8, ack, 2, 6);
        System.arraycopy(frame, 2, ack, 8, 6);
        System.arraycopy(frame, 14, ack, 14, 4);
        ack[18] = frame[18];
        ack[19] = (byte) -frame[19];
        ack[20] = 0;
        OutputStream out = socket.getOutputStream();
        out.write(ack);
        out.flush();
    }

    /** Starts the stand-in: {@code java com.jallevia.standin.longtooth.DirectoryServer [port]}. */
    public static void main(String[] args) throws IOException, InterruptedException {
        DirectoryServer server = new DirectoryServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 53199);
        System.out.println("[longtooth-directory] refusing on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
