/*
 * Starts a local IpCamera on a free port and points a TSIVideoController at it. It waits on a
 * latch that the statistics listener releases, then captures the last frame and checks it is a
 * JPEG. Finally it runs the main looper so that work posted there puts a drawable into the
 * ImageView.
 */
package com.ixrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.widget.ImageView;

import com.jallevia.standin.camera.IpCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TSIVideoControllerTest {
    private final IpCamera camera = new IpCamera("admin", "12345");
    /**
     * setup takes the activity through create, start and resume, so views can be attached at once.
     */
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

    @After
    public void tearDown() {
        screen.destroy();
        camera.stop();
    }

    @Test
    public void showsTheCameraAndCapturesItsLastFrame() throws Exception {
        // Started on port 0, and the port actually bound is returned and passed on as text.
        int port = camera.start(0);
        ImageView img = new ImageView(screen.get());
        screen.get().setContentView(img);
        TSIVideoController controller = new TSIVideoController(new GLSurfaceView(screen.get()), img);
        CountDownLatch ready = new CountDownLatch(1);
        controller.setVideoStatisListener(ready::countDown);

        controller.setCameraInfo(5, "127.0.0.1", String.valueOf(port), "admin", "12345", "1");

        assertTrue("no first frame within 10 s", ready.await(10, TimeUnit.SECONDS));
        AtomicReference<byte[]> jpeg = new AtomicReference<>();
        // copyOf keeps only the first len bytes, so nothing past the frame in the buffer is
        // compared.
        controller.capture((data, len) -> jpeg.set(java.util.Arrays.copyOf(data, len)));
        assertNotNull(jpeg.get());
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg.get()[0]);
        assertEquals((byte) 0xD8, jpeg.get()[1]);
        // Runs work posted to the main looper, so the image set there is visible before the
        // drawable check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(img.getDrawable());
    }
}
