package com.jallevia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The start command (not a test: the default includes do not match its name). Starts the gateway
 * stand-in on 49000 unless something listens there, launches the manifest's launcher activity and
 * runs the app for -Dapp.seconds (default 30); each activity that comes to the front is printed and
 * its window saved as target/screens/NN-Name.png (the one in front at the end again, as it is then).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws IOException {
        GatewayServer gateway = null;
        // If another gateway already answers on the port, gateway stays null, so the finally block
        // never stops a server this run did not start.
        if (!listening(GatewayServer.DEFAULT_PORT)) {
            gateway = new GatewayServer(GatewayState.withDefaults());
            gateway.start(GatewayServer.DEFAULT_PORT);
            System.out.println("gateway stand-in on 127.0.0.1:" + GatewayServer.DEFAULT_PORT);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // listFiles returns null when the folder cannot be listed, and the empty array turns that
        // into a no-op. Emptying the folder keeps this run's numbering from 01 apart from an
        // earlier run's pictures.
        File[] old = dir.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        AppHost host = new AppHost();
        try {
            host.launch();
            // This uses the wall clock, read from the system property: -Dapp.seconds=10 sets end
            // to now plus 10000 ms.
            long end = System.currentTimeMillis() + 1000L * Long.getLong("app.seconds", 30);
            Activity shown = null;
            File png = null;
            int n = 0;
            while (System.currentTimeMillis() < end) {
                Activity top = host.top();
                // The comparison is by identity, so a screen that comes back is saved again:
                // fronting A, then B, then A again gives 01-A, 02-B and 03-A.
                if (top != null && top != shown) {
                    shown = top;
                    // %02d pads the counter: the third screen, MainActivity, becomes
                    // 03-MainActivity.png.
                    png = new File(dir, String.format("%02d-%s.png", ++n, top.getClass().getSimpleName()));
                    save(top.getWindow().getDecorView(), png);
                    System.out.println("front: " + top.getClass().getName() + " -> " + png);
                }
                // The front activity is checked only between these steps, so one that comes and
                // goes within a single step is never captured.
                host.run(200);
            }
            // Overwrites the last picture only when that same activity is still in front.
            if (shown != null && shown == host.top()) {
                save(shown.getWindow().getDecorView(), png);
            }
        } finally {
            // The nested finally stops the gateway even when closing the host throws.
            try {
                host.close();
            } finally {
                if (gateway != null) {
                    gateway.stop();
                }
            }
        }
    }

    private static boolean listening(int port) {
        // Any IOException, such as a refused connection, means nothing listens. try-with-resources
        // closes the probe socket at once.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void save(View decor, File png) throws IOException {
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at the exact display size gives the picture full-screen
        // dimensions, whatever layout the window had.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
