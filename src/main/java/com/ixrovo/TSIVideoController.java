/*
 * Two video sources feed one readiness flag, videoReady, and one waiting snapshot listener,
 * pendingSnapshot. One source is the SnapshotThread polling a camera; the other is the SIP core's
 * callbacks on the watched call. Both share this object's monitor with the UI-thread methods.
 * Listeners are always invoked after the lock is released. Each source reports onVideoReady once
 * per readiness period, and a pending capture is satisfied by whichever JPEG turns up first.
 * Detaching the watched view tears down both sources.
 */
package com.ixrovo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import org.linphone.core.Call;
import org.linphone.core.CallListener;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shows video for the call, door-station and camera screens.
 * An IP camera (setCameraInfo) is read as JPEG snapshots over HTTP, about five a second, with its user
 * and password (HTTP Basic), and shown in the ImageView. The snapshot URL is the camera's own URL when
 * one is given (an absolute URL, or a path on host:port), else host:port plus the model's snapshot path
 * (Hikvision cameras and NVRs: /ISAPI/Streaming/channels/{channel}01/picture; others /snapshot.jpg).
 * The first frame calls onVideoReady; capture hands over the last frame's JPEG (the next one when none
 * arrived yet). Reading stops when the ImageView leaves its window.
 * Door-station video comes inside the SIP call: the GLSurfaceView is given to the SIP core as its video
 * window, and the controller follows the call that has media (early media or answered): its first
 * decoded frame calls onVideoReady, and capture takes the call's video snapshot when no camera is shown.
 */
public class TSIVideoController {
    private static final String TAG = "TSIVideoController";
    /**
     * Type codes for which snapshotUrl builds the ISAPI picture path from a channel number.
     */
    private static final int CAMERA_TYPE_HIKVISION = 5;
    private static final int CAMERA_TYPE_HIKNVR = 11;
    /**
     * Milliseconds. Frames are polled every 200 ms after a successful fetch, which gives at most
     * about five per second. After a failure the wait is 1000 ms. Connect and read each time out
     * after 4000 ms.
     */
    private static final int FRAME_INTERVAL = 200;
    private static final int RETRY_INTERVAL = 1000;
    private static final int TIMEOUT = 4000;

    public interface IVideoStatusListener {
        void onVideoReady();
    }

    public interface ISnapshotListener {
        void onJpegCapture(byte[] data, int len);
    }

    private final GLSurfaceView surface;
    private final ImageView img;
    /**
     * Volatile because it is set from the UI side and read on the camera thread and in SIP
     * callbacks without taking the lock.
     */
    private volatile IVideoStatusListener videoStatusListener;
    /**
     * Only one waiting capture is kept; a second capture before a JPEG arrives replaces the first
     * listener.
     */
    private ISnapshotListener pendingSnapshot;
    private byte[] lastJpeg;
    /**
     * Set by either source's first frame and cleared only by setCameraInfo, so it gates
     * onVideoReady to once per camera or call.
     */
    private boolean videoReady;
    private byte odpType;
    private SnapshotThread snapshotThread;
    private final Core lc;
    /** the SIP call whose video is shown */
    private Call videoCall;

    private final CoreListenerStub callWatcher = new CoreListenerStub() {
        @Override
        public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
            // Only states with media flowing switch the watched call; ending states are ignored
            // here, and the call is dropped only in stopCallVideo.
            if (state == Call.State.IncomingEarlyMedia || state == Call.State.OutgoingEarlyMedia
                    || state == Call.State.StreamsRunning) {
                watchCall(call);
            }
        }
    };

    private final CallListener callVideo = new CallListener() {
        @Override
        public void onNextVideoFrameDecoded(Call call) {
            onCallVideoReady();
        }

        @Override
        public void onSnapshotTaken(Call call, String filePath) {
            onCallSnapshot(new File(filePath));
        }
    };

    /**
     * The surface is handed to the SIP core only when a core exists. A call already current is
     * watched at once, because its state change may have happened before this listener was added.
     */
    public TSIVideoController(GLSurfaceView surface, ImageView img) {
        this.surface = surface;
        this.img = img;
        lc = LinphoneManager.getLc();
        if (lc != null && surface != null) {
            lc.setNativeVideoWindowId(surface);
            lc.addListener(callWatcher);
            Call current = lc.getCurrentCall();
            if (current != null) {
                watchCall(current);
            }
        }
        // The ImageView is preferred; the surface is watched only when there is no ImageView.
        // Either detach stops both the camera polling and the call tracking.
        View watched = img != null ? img : surface;
        if (watched != null) {
            watched.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    stopCamera();
                    stopCallVideo();
                }
            });
        }
    }

    /** The type of the door station whose call video is shown. */
    public void setOdpType(byte odpType) {
        this.odpType = odpType;
    }

    public void setVideoStatisListener(IVideoStatusListener listener) {
        videoStatusListener = listener;
        boolean ready;
        // Readiness is read under the lock but the listener runs outside it, so a listener set
        // after the first frame is still told at once.
        synchronized (this) {
            ready = videoReady;
        }
        if (ready && listener != null) {
            listener.onVideoReady();
        }
    }

    /** Starts showing an IP camera; a camera shown before is dropped. */
    public void setCameraInfo(int type, String host, String port, String user, String password, String channelOrUrl) {
        // The old camera is stopped even when the new URL is null, so a bad configuration blanks
        // the view instead of leaving the previous camera running.
        String url = snapshotUrl(type, host, port, channelOrUrl);
        LogUtils.d(TAG, "setCameraInfo type=" + type + " url=" + url);
        stopCamera();
        if (url == null) {
            return;
        }
        synchronized (this) {
            // The reset makes the new camera's first frame fire onVideoReady again, and keeps
            // capture from returning the previous camera's frame.
            videoReady = false;
            lastJpeg = null;
            snapshotThread = new SnapshotThread(url, user, password);
            snapshotThread.start();
        }
    }

    /** Hands the last frame's JPEG to the listener, or the next frame's when there is none yet. */
    public void capture(ISnapshotListener listener) {
        byte[] jpeg;
        Call call;
        synchronized (this) {
            jpeg = lastJpeg;
            if (jpeg == null) {
                // With no JPEG yet the listener is parked. It is answered by the next camera
                // frame, or by the call snapshot requested below.
                pendingSnapshot = listener;
            }
            // The call snapshot is used only when no camera thread exists and the call has decoded
            // a frame. The ImageView's context supplies the cache directory for the file.
            call = snapshotThread == null && videoReady ? videoCall : null;
        }
        if (jpeg != null) {
            listener.onJpegCapture(jpeg, jpeg.length);
        } else if (call != null && img != null) {
            call.takeVideoSnapshot(new File(img.getContext().getCacheDir(), "call_snapshot.jpg").getPath());
        }
    }

    /** Shows the video of this SIP call from its next decoded frame on. */
    private void watchCall(Call call) {
        synchronized (this) {
            // The callbacks are moved only when the call changes, so repeated media states on the
            // same call do not add duplicate listeners.
            if (videoCall != call) {
                if (videoCall != null) {
                    videoCall.removeListener(callVideo);
                }
                videoCall = call;
                call.addListener(callVideo);
            }
        }
        // Requested every time because the notice covers only the next decoded frame.
        call.requestNotifyNextVideoFrameDecoded();
    }

    private void stopCallVideo() {
        if (lc != null) {
            lc.removeListener(callWatcher);
        }
        synchronized (this) {
            if (videoCall != null) {
                videoCall.removeListener(callVideo);
                videoCall = null;
            }
        }
    }

    private void onCallVideoReady() {
        boolean first;
        synchronized (this) {
            // Only the transition from not ready to ready reports, so every later decoded frame is
            // ignored.
            first = !videoReady;
            videoReady = true;
        }
        IVideoStatusListener listener = videoStatusListener;
        if (first && listener != null) {
            listener.onVideoReady();
        }
    }

    private void onCallSnapshot(File file) {
        byte[] jpeg;
        // If the snapshot file cannot be read, the parked listener stays waiting for a later
        // source.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            jpeg = out.toByteArray();
        } catch (Exception e) {
            LogUtils.w(TAG, "call snapshot " + file + ": " + e);
            return;
        }
        ISnapshotListener snapshot;
        synchronized (this) {
            snapshot = pendingSnapshot;
            pendingSnapshot = null;
        }
        if (snapshot != null) {
            snapshot.onJpegCapture(jpeg, jpeg.length);
        }
    }

    private synchronized void stopCamera() {
        if (snapshotThread != null) {
            // Clearing isRun and interrupting ends the sleep at once. A fetch already in progress
            // can still finish, but run's isRun check keeps its frame from being shown.
            snapshotThread.isRun = false;
            snapshotThread.interrupt();
            snapshotThread = null;
        }
    }

    static String snapshotUrl(int type, String host, String port, String channelOrUrl) {
        if (channelOrUrl != null && (channelOrUrl.startsWith("http://") || channelOrUrl.startsWith("https://"))) {
            return channelOrUrl;
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String base = "http://" + host + (TextUtils.isEmpty(port) ? "" : ":" + port);
        if (channelOrUrl != null && channelOrUrl.startsWith("/")) {
            return base + channelOrUrl;
        }
        if (type == CAMERA_TYPE_HIKVISION || type == CAMERA_TYPE_HIKNVR) {
            // An empty or non-numeric channel falls back to 1, giving .../channels/101/picture.
            String channel = TextUtils.isEmpty(channelOrUrl) || !TextUtils.isDigitsOnly(channelOrUrl) ? "1" : channelOrUrl;
            return base + "/ISAPI/Streaming/channels/" + channel + "01/picture";
        }
        return base + "/snapshot.jpg";
    }

    private void onFrame(byte[] jpeg) {
        final Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Bodies that do not decode are dropped before any state changes, so they neither mark
        // video ready nor answer a capture.
        if (bitmap == null) {
            LogUtils.w(TAG, "frame is not an image");
            return;
        }
        if (img != null) {
            // The bitmap is built on the camera thread, but it is set on the view through post, on
            // the UI thread.
            img.post(new Runnable() {
                @Override
                public void run() {
                    img.setImageBitmap(bitmap);
                }
            });
        }
        boolean first;
        ISnapshotListener snapshot;
        synchronized (this) {
            // The frame is stored, readiness checked and the waiter taken in one locked step, so a
            // concurrent capture either sees this JPEG or is answered by it.
            lastJpeg = jpeg;
            first = !videoReady;
            videoReady = true;
            snapshot = pendingSnapshot;
            pendingSnapshot = null;
        }
        IVideoStatusListener listener = videoStatusListener;
        if (first && listener != null) {
            listener.onVideoReady();
        }
        if (snapshot != null) {
            snapshot.onJpegCapture(jpeg, jpeg.length);
        }
    }

    private class SnapshotThread extends Thread {
        volatile boolean isRun = true;
        private final String url;
        private final String authorization;

        SnapshotThread(String url, String user, String password) {
            super("TSIVideoController");
            // A daemon thread, so a poller left running does not hold the process open.
            setDaemon(true);
            this.url = url;
            // The header is built once. Without a user none is sent, and a null password is
            // encoded as empty, for example "user:" for the user "user".
            this.authorization = TextUtils.isEmpty(user) ? null
                    : "Basic " + Base64.encodeToString((user + ":" + (password == null ? "" : password)).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }

        @Override
        public void run() {
            while (isRun) {
                byte[] jpeg = fetch();
                // isRun is checked again because a fetch can take up to TIMEOUT, and stopCamera
                // may have run in the meantime.
                if (jpeg != null && isRun) {
                    onFrame(jpeg);
                }
                try {
                    // An interrupt during the sleep ends the thread at once, rather than waiting
                    // for the next isRun check.
                    Thread.sleep(jpeg != null ? FRAME_INTERVAL : RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private byte[] fetch() {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                if (authorization != null) {
                    conn.setRequestProperty("Authorization", authorization);
                }
                int code = conn.getResponseCode();
                // Any status other than 200 counts as a failed fetch, and the body is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    LogUtils.w(TAG, "camera answered " + code + " for " + url);
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                return out.toByteArray();
            } catch (Exception e) {
                LogUtils.w(TAG, "camera " + url + ": " + e);
                return null;
            } finally {
                if (conn != null) {
                    // The connection is disconnected on every path, including failures, so each
                    // poll starts a fresh connection.
                    conn.disconnect();
                }
            }
        }
    }
}
