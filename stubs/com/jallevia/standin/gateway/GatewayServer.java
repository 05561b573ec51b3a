// Stand-in for the home gateway (indoor unit) the app registers with over TCP port 49000: a plain Java program that
// reads the app's PP frames (40-byte header + payload) and answers from GatewayState; it answers PnP discovery on UDP
// port 49000 with the account it hands to a phone on its LAN; it also sends the gateway's unasked events, from a line
// on standard input (run as a program) or from a method call (tests, in-process).
package com.jallevia.standin.gateway;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayServer {
    public static final int DEFAULT_PORT = 49000;
    static final int HEAD_LENGTH = 40;
    static final int PNP_DISCOVER = 0x9101;
    static final int PNP_ACK = 0x9102;

    public final GatewayState state;
    /** the unasked events: server.events.alarmRing(4), ... */
    public final Events events;
    /** ids of the commands received, in order (unsigned, e.g. 0x1000) */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    private final Map<Integer, byte[]> lastPayloads = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Replies replies;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private DatagramSocket discoverySocket;
    private Thread discoveryThread;
    private volatile boolean running;

    public GatewayServer(GatewayState state) {
        this.state = state;
        this.events = new Events(this);
        this.replies = new Replies(this);
    }

    /**
     * Listens on the loopback address, TCP for the apps and UDP on the same port for PnP discovery; port 0 takes a
     * free one. Returns the port listened on.
     */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        try {
            discoverySocket = new DatagramSocket(serverSocket.getLocalPort(), InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            serverSocket.close();
            throw e;
        }
        running = true;
        acceptThread = new Thread(this::acceptLoop, "gateway-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        discoveryThread = new Thread(this::discoveryLoop, "gateway-discovery");
        discoveryThread.setDaemon(true);
        discoveryThread.start();
        return serverSocket.getLocalPort();
    }

    public int port() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    /** Closes the listening socket and every connection; the port is free when it returns. */
    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) serverSocket.close();
            if (discoverySocket != null) discoverySocket.close();
            // the socket is only released once the thread blocked in accept has left it
            if (acceptThread != null) acceptThread.join(5000);
            if (discoveryThread != null) discoveryThread.join(5000);
        } catch (IOException | InterruptedException ignored) {
        }
        for (Session s : sessions) s.close();
        sessions.clear();
    }

    /** The payload of the last command with this id, or null when none came. */
    public byte[] lastPayload(int commandId) {
        return lastPayloads.get(commandId & 0xFFFF);
    }

    /** Number of apps registered now. */
    public int registeredCount() {
        int n = 0;
        for (Session s : sessions) if (s.user != null) n++;
        return n;
    }

    /** Drops every connection, as a gateway that goes away; the app sees its socket close. */
    public void dropConnections() {
        for (Session s : sessions) s.close();
        sessions.clear();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread t = new Thread(session::readLoop, "gateway-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) log("accept failed: " + e.getMessage());
            }
        }
    }

    /** Answers each PnP discover frame with a PnP ACK: the LAN account's user and password, an empty url and key. */
    private void discoveryLoop() {
        byte[] buf = new byte[1500];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                discoverySocket.receive(packet);
                if (packet.getLength() < HEAD_LENGTH || (((buf[34] & 0xFF) << 8) | (buf[35] & 0xFF)) != PNP_DISCOVER) {
                    continue;
                }
                GatewayState.Account account = state.lanAccount;
                if (account == null) continue;
                byte[] payload = new Pdu().str(account.user).str(account.password).str("").str("").bytes();
                byte[] mac = new byte[6];
                System.arraycopy(buf, 4, mac, 0, 6);
                byte[] reply = frame((short) (((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF)), mac, PNP_ACK, payload);
                discoverySocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                log("discovery from " + packet.getSocketAddress() + " answered with account " + account.user);
            } catch (IOException e) {
                if (running) log("discovery failed: " + e.getMessage());
            }
        }
    }

    /** One PP frame: the 40-byte head (protocol version 3, phone number, MAC, event type, length) and the payload. */
    static byte[] frame(short phoneNum, byte[] mac, int eventType, byte[] payload) {
        byte[] frame = new byte[HEAD_LENGTH + payload.length];
        frame[1] = 0x03; // protocol version
        frame[2] = (byte) (phoneNum >> 8);
        frame[3] = (byte) phoneNum;
        System.arraycopy(mac, 0, frame, 4, 6);
        frame[34] = (byte) (eventType >> 8);
        frame[35] = (byte) eventType;
        frame[36] = (byte) (payload.length >> 24);
        frame[37] = (byte) (payload.length >> 16);
        frame[38] = (byte) (payload.length >> 8);
        frame[39] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, HEAD_LENGTH, payload.length);
        return frame;
    }

    /** Sends an unasked event to every registered app. */
    public void sendEvent(int eventType, byte[] payload) {
        for (Session s : sessions) {
            if (s.user != null) s.send(eventType, payload);
        }
    }

    static void log(String line) {
        System.out.println("[gateway] " + line);
    }

    /** One app connection. */
    class Session {
        final Socket socket;
        /** the registered user, null until register succeeds */
        volatile String user;
        short phoneNum;
        final byte[] mac = new byte[6];

        Session(Socket socket) {
            this.socket = socket;
        }

        String localAddress() {
            return socket.getLocalAddress().getHostAddress();
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] head = new byte[HEAD_LENGTH];
                while (true) {
                    in.readFully(head);
                    phoneNum = (short) (((head[2] & 0xFF) << 8) | (head[3] & 0xFF));
                    System.arraycopy(head, 4, mac, 0, 6);
                    int crypt = head[11];
                    int type = ((head[34] & 0xFF) << 8) | (head[35] & 0xFF);
                    int length = ((head[36] & 0xFF) << 24) | ((head[37] & 0xFF) << 16) | ((head[38] & 0xFF) << 8) | (head[39] & 0xFF);
                    byte[] payload = new byte[length];
                    in.readFully(payload);
                    received.add(type);
                    lastPayloads.put(type, payload);
                    if (crypt != 0) {
                        // the code book keys are placeholders here: an encrypted frame cannot be read
                        log(String.format("0x%04X encrypted, not answered", type));
                        continue;
                    }
                    replies.handle(this, type, payload);
                }
            } catch (IOException e) {
                // the app closed the connection
            } finally {
                close();
                sessions.remove(this);
            }
        }

        /** Writes one frame in a single write, as the app reads the 40-byte head in one read. */
        synchronized void send(int eventType, byte[] payload) {
            if (payload == null) payload = new byte[0];
            byte[] frame = frame(phoneNum, mac, eventType, payload);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Starts the stand-in: {@code java com.jallevia.standin.gateway.GatewayServer [port]}. Each line on standard
     * input sends an event (see {@link Console}); "help" lists them.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GatewayServer server = new GatewayServer(GatewayState.withDefaults());
        log("listening on 127.0.0.1:" + server.start(port) + " (TCP, and UDP for discovery)");
        Console console = new Console(server);
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().equals("quit")) break;
            if (!line.trim().isEmpty()) log(console.run(line));
        }
        server.stop();
    }
}
