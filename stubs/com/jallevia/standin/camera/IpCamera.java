// Stand-in for an IP camera on the home LAN (a device): a small HTTP server on loopback that serves a JPEG
// image it draws itself (a new frame on each request) at its snapshot paths, and a plain HTML page at "/"
// as a web camera shows. With a user set, requests need that user and password (HTTP Basic), else 401.
// Run as a program: IpCamera [port [user password]] (default port 8080, no password).
package com.jallevia.standin.camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class IpCamera {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;

    private final String user;
    private final String password;
    /** frames served so far */
    public final AtomicInteger framesServed = new AtomicInteger();
    private ServerSocket serverSocket;
    private volatile boolean running;

    /** A camera; a null user means no password is asked. */
    public IpCamera(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port listened on. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        running = true;
        Thread t = new Thread(this::acceptLoop, "camera-accept");
        t.setDaemon(true);
        t.start();
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** True for the paths a snapshot is served at: /snapshot.jpg and the ISAPI channel picture. */
    static boolean isSnapshotPath(String path) {
        return path.equals("/snapshot.jpg") || path.matches("/ISAPI/Streaming/channels/\\d+/picture");
    }

    private void acceptLoop() {
        while (running) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(5000);
                serve(socket);
            } catch (IOException e) {
                if (running) System.out.println("[camera] " + e.getMessage());
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        if (requestLine == null) return;
        String authorization = null;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Authorization")) {
                authorization = line.substring(colon + 1).trim();
            }
        }
        String[] parts = requestLine.split(" ");
        OutputStream out = socket.getOutputStream();
        if (parts.length < 2 || !parts[0].equals("GET")) {
            respond(out, "405 Method Not Allowed", "text/plain", "GET only\n".getBytes(StandardCharsets.US_ASCII), null);
            return;
        }
        String path = parts[1];
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        if (!authorized(authorization)) {
            respond(out, "401 Unauthorized", "text/plain", "401 Unauthorized\n".getBytes(StandardCharsets.US_ASCII),
                    "WWW-Authenticate: Basic realm=\"IP camera\"");
        } else if (path.equals("/")) {
            String page = "<html><head><title>IP camera</title></head><body><h1>IP camera</h1>"
                    + "<img src=\"/snapshot.jpg\" width=\"" + WIDTH + "\" height=\"" + HEIGHT + "\"></body></html>\n";
            respond(out, "200 OK", "text/html", page.getBytes(StandardCharsets.UTF_8), null);
        } else if (isSnapshotPath(path)) {
            respond(out, "200 OK", "image/jpeg", frame(framesServed.incrementAndGet()), null);
        } else {
            respond(out, "404 Not Found", "text/plain", "404 Not Found\n".getBytes(StandardCharsets.US_ASCII), null);
        }
    }

    private boolean authorized(String authorization) {
        if (user == null) return true;
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8));
        return expected.equals(authorization);
    }

    private static void respond(OutputStream out, String status, String type, byte[] body, String extraHeader) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.0 ").append(status).append("\r\n")
                .append("Content-Type: ").append(type).append("\r\n")
                .append("Content-Length: ").append(body.length).append("\r\n")
                .append("Connection: close\r\n");
        if (extraHeader != null) head.append(extraHeader).append("\r\n");
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** A picture of a small scene: sky, ground, and a box that moves with the frame number. */
    static byte[] frame(int number) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(120, 170, 220));
        g.fillRect(0, 0, WIDTH, HEIGHT * 2 / 3);
        g.setColor(new Color(90, 140, 70));
        g.fillRect(0, HEIGHT * 2 / 3, WIDTH, HEIGHT / 3);
        g.setColor(new Color(200, 60, 40));
        int x = (number * 8) % (WIDTH - 40);
        g.fillRect(x, HEIGHT * 2 / 3 - 40, 40, 40);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        IpCamera camera = new IpCamera(args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("[camera] listening on 127.0.0.1:" + camera.start(port));
        Thread.currentThread().join();
    }
}
