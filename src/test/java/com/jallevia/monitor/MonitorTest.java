/*
 * Exercises the monitor tab end to end under Robolectric: SIP calls with door units through the
 * app's linphone Core, native and web cameras, and visitor photos kept on disk. Before each test a
 * local gateway server starts, phone and alarm statics are reset, the photo folder is emptied, and
 * storage and ringtone playback are set up. openMonitorTab registers, waits for SIP registration
 * and hooks a listener that records every call state. Tests then drive calls from the remote side
 * with Call methods such as remoteAccepted or remoteBusy, and drive the screens with taps.
 */
package com.jallevia.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.LinphoneManager;
import com.jallevia.AppHost;
import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.monitor.activity.MonitorCameraActivity;
import com.jallevia.monitor.activity.MonitorHomegateLandscapeActivity;
import com.jallevia.monitor.activity.MonitorWebCamActivity;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;
import com.jallevia.monitor.activity.VisitorPhotosActivity;
import com.jallevia.monitor.activity.VisitorPhotosShowActivity;
import com.jallevia.security.activity.AlarmActivity;
import com.jallevia.standin.camera.IpCamera;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** Door stations, cameras and visitor photos, as a user meets them from the main screen's monitor tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitorTest.WorkerThreadSleep.class)
public class MonitorTest {
    /**
     * SIP user names the units call from. DOOR_STATION's screen is headed Door Station, and
     * BUILDING_DOOR's screen is headed with R.string.bop.
     */
    private static final String DOOR_STATION = "1001";
    private static final String BUILDING_DOOR = "B00100001";
    private final AppHost host = new AppHost();
    /**
     * Every MediaPlayer shadow created, added by the create listener. The last one is the ringtone
     * that is checked for STARTED and then END.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    /** the states the SIP calls went through, in order */
    private final List<Call.State> callStates = new CopyOnWriteArrayList<>();
    private GatewayServer gateway;
    /**
     * Null unless startCamera ran, and tearDown stops it only in that case.
     */
    private IpCamera camera;

    @Before
    public void startGateway() throws Exception {
        // These statics outlive earlier tests. Tests wait for phoneState to reach 2 while a call
        // rings, so it must not start there.
        Constants.phoneState = 0;
        EhomeApplication.setIsAlarming(false);
        EhomeApplication.clearSosInfos();
        File album = new File(Constants.VISITORABLUMDIRECTORY);
        album.mkdirs();
        // Only files directly in the folder are deleted. Each test starts with no visitor photos,
        // so photos().length counts only what the test caused.
        for (File f : photos()) {
            f.delete();
        }
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported as mounted, with 90000 of 100000 blocks free and available.
        ShadowStatFs.registerStats(host.app.getExternalFilesDir(null), 100000, 90000, 90000);
        // The default ringtone is given 30 s of media info so that Robolectric's MediaPlayer can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        try {
            host.close();
        } finally {
            gateway.stop();
            if (camera != null) {
                camera.stop();
            }
        }
    }

    @Test
    public void watchingTheDoorStationShowsTheCallAndFullScreenKeepsMuteSpeakerAndTime() {
        synchronized (gateway.state) {
            // Door 1 is listed as open from the start. The portrait screen is then expected to
            // show the open_door_normal background.
            gateway.state.openDoors.add(1);
        }
        openMonitorTab();
        GridView doors = host.top().findViewById(R.id.gv_odp);
        host.waitUntil("building door listed", () -> AppHost.viewWithText(doors, host.app.getString(R.string.bop)) != null);
        tapGridItem(R.id.gv_odp, "Door Station");
        MonitorHomegatePortraitActivity portrait = host.waitFor(MonitorHomegatePortraitActivity.class);
        // Tapping the grid item places an outgoing call, which is taken once it reaches
        // OutgoingProgress.
        Call call = waitForCall(Call.State.OutgoingProgress);
        assertEquals(DOOR_STATION, call.getRemoteAddress().getUsername());
        assertEquals("Door Station", text(portrait, R.id.layout_header_center_tv));
        host.waitUntil("door shown open", () -> background(portrait, R.id.portrait_open_door_btn) == R.drawable.open_door_normal);

        call.remoteRinging();
        // The remote side rings and then accepts, which moves the call to StreamsRunning.
        call.remoteAccepted();
        // a door station watched from the app is muted when it connects
        host.waitUntil("call muted", () -> !core().micEnabled());
        host.tap(R.id.portrait_hand_free_btn);
        host.waitUntil("speaker on", () -> audio().isSpeakerphoneOn());
        // Call time must reach 2 s first, so that a count of at least 2 after switching screens
        // shows the time was carried over and not restarted.
        host.waitUntil("call time counts", () -> seconds(portrait, R.id.portrait_elapsedTime) >= 2);

        host.tap(R.id.portrait_btn);
        MonitorHomegateLandscapeActivity landscape = host.waitFor(MonitorHomegateLandscapeActivity.class);
        assertTrue(seconds(landscape, R.id.landscape_elapsedTime) >= 2);
        // The _pre backgrounds show that mute and speaker are still on in the landscape screen.
        assertEquals(R.drawable.full_screen_mute_pre, background(landscape, R.id.landscape_mute_btn));
        assertEquals(R.drawable.full_screen_hand_free_pre, background(landscape, R.id.landscape_hand_free_btn));

        host.tap(R.id.landscape_btn);
        MonitorHomegatePortraitActivity back = host.waitFor(MonitorHomegatePortraitActivity.class);
        assertTrue(seconds(back, R.id.portrait_elapsedTime) >= 2);
        assertEquals(R.drawable.mute_pre, background(back, R.id.portrait_mute_btn));
        assertEquals(R.drawable.hand_free_pre, background(back, R.id.portrait_hand_free_btn));
        assertEquals(Call.State.StreamsRunning, call.getState());
        assertFalse(core().micEnabled());
        assertTrue(audio().isSpeakerphoneOn());

        // Video must be showing before the screenshot button saves a picture.
        showVideo(call, back);
        host.tap(R.id.portrait_screenshot_btn);
        assertEquals(host.app.getString(R.string.capture_photo), ShadowToast.getTextOfLatestToast());
        // The snapshot is written to the visitor photo folder.
        host.waitUntil("snapshot kept as a visitor photo", () -> photos().length > 0);
    }

    @Test
    public void anUnansweredDoorCallKeepsVisitorPhotosAndTheMonitorTabShowsTheNewPhotoBadge() {
        MainActivity main = openMonitorTab();
        // The plain icon shows there are no new photos before the call.
        assertEquals(R.drawable.visitor_photo_icon, image(main, R.id.visitor_photo));
        Call call = ring(DOOR_STATION);
        MonitorHomegatePortraitActivity screen = host.waitFor(MonitorHomegatePortraitActivity.class);
        host.waitUntil("ringing", () -> Constants.phoneState == 2);
        // Frames are sent until video shows. At least two files must then appear in the photo
        // folder while the call is unanswered.
        showVideo(call, screen);
        host.waitUntil("visitor photos kept", () -> photos().length >= 2);

        call.remoteTerminated();
        host.waitFor(MainActivity.class);
        // Once the caller hangs up, the main screen's photo icon switches to
        // visitor_photo_new_icon.
        assertEquals(R.drawable.visitor_photo_new_icon, image(main, R.id.visitor_photo));
    }

    @Test
    public void visitorPhotosAreGroupedUnderTheirTimeShownFullScreenAndDeletedAfterConfirming() throws Exception {
        // The album groups by the time in the file name, not the modification time. The times of 1
        // to 3 s after the epoch would give 1970 headers, yet the headers read 2024. The two 09_30
        // names share a minute and fall under one header.
        File older = photo("2024-06-03-09_30_15.jpg", 1000);
        File sameMinute = photo("2024-06-03-09_30_40.jpg", 2000);
        File newest = photo("2024-06-05-18_05_00.jpg", 3000);
        openMonitorTab();
        host.tap(R.id.visitor_photo);
        VisitorPhotosActivity album = host.waitFor(VisitorPhotosActivity.class);
        GridView grid = album.findViewById(R.id.gv_image);
        // The grid's adapter wraps the grouping adapter, so it is unwrapped to count headers and
        // items.
        StickyGridHeadersBaseAdapter groups = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
        // Newest group first: 18:05 with one photo, then 09:30 with two.
        assertEquals(2, groups.getNumHeaders());
        assertEquals("2024/06/05 18:05", header(groups, grid, 0));
        assertEquals(1, groups.getCountForHeader(0));
        assertEquals("2024/06/03 09:30", header(groups, grid, 1));
        assertEquals(2, groups.getCountForHeader(1));

        host.waitUntil("photos shown", () -> photoItems(grid).size() == 3);
        View first = photoItems(grid).get(0);
        // The first item is the newest photo, whose path the full-screen screen receives as the
        // "path" extra.
        grid.performItemClick(first, grid.getPositionForView(first), 0);
        VisitorPhotosShowActivity shown = host.waitFor(VisitorPhotosShowActivity.class);
        assertEquals(newest.getPath(), shown.getIntent().getStringExtra("path"));
        assertTrue(((ImageView) shown.findViewById(R.id.img_show_pic_fullscreen)).getDrawable() != null);
        // Tapping the full-screen picture returns to the album.
        host.tap(R.id.img_show_pic_fullscreen);
        host.waitFor(VisitorPhotosActivity.class);

        host.tap(host.app.getString(R.string.edit));
        // In edit mode the first photo, the newest, is ticked.
        photoItems(grid).get(0).findViewById(R.id.visitor_pic_check).performClick();
        host.tap(R.id.rl_bottom_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.dialog_message_hint), ((TextView) confirm.findViewById(R.id.text_dialog_message)).getText().toString());
        assertTrue(newest.exists());
        // Confirming deletes the file at once and leaves the other two on disk.
        confirm.findViewById(R.id.text_dialog_confirm).performClick();
        assertFalse(newest.exists());
        assertTrue(older.exists() && sameMinute.exists());
        host.waitUntil("two photos left", () -> photoItems(grid).size() == 2);
    }

    @Test
    public void aBusyDoorStationIsToldAndItsScreenCloses() {
        openMonitorTab();
        tapGridItem(R.id.gv_odp, "Door Station");
        MonitorHomegatePortraitActivity screen = host.waitFor(MonitorHomegatePortraitActivity.class);
        // The remote side answers the outgoing call with busy.
        waitForCall(Call.State.OutgoingProgress).remoteBusy();
        host.waitUntil("busy told", () -> screen.findViewById(R.id.call_status).isShown());
        assertEquals(host.app.getString(R.string.community_call_user_busy), text(screen, R.id.call_status));
        // After showing community_call_user_busy, the screen closes on its own and MainActivity
        // returns.
        host.waitFor(MainActivity.class);
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void anIncomingDoorCallRingsWithEarlyMediaAndIsAnsweredMutedPutOnSpeakerAndHungUp() {
        openMonitorTab();
        Call call = ring(DOOR_STATION);
        MonitorHomegatePortraitActivity screen = host.waitFor(MonitorHomegatePortraitActivity.class);
        // Taking early media lets the door video arrive while the call is still ringing.
        host.waitUntil("early media taken", () -> call.getState() == Call.State.IncomingEarlyMedia);
        host.waitUntil("ringtone playing", () -> !players.isEmpty()
                && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("Door Station", text(screen, R.id.layout_header_center_tv));
        assertEquals(host.app.getString(R.string.answer_phone), text(screen, R.id.mute_tv));

        // The mic is switched off by hand before answering. The later wait for micEnabled then
        // shows that answering turns it back on.
        core().enableMic(false);
        host.waitUntil("ringing", () -> Constants.phoneState == 2);
        // While the call rings, this button answers it, as its answer_phone label says. Afterwards
        // it becomes the mute toggle labelled mute.
        host.tap(R.id.portrait_mute_btn);
        host.waitUntil("answered", () -> call.getState() == Call.State.StreamsRunning);
        // Answering ends the ringtone player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        // a door station's call is not muted once answered
        host.waitUntil("microphone on", () -> core().micEnabled());
        assertEquals(host.app.getString(R.string.mute), text(screen, R.id.mute_tv));

        // A second tap mutes the call and toasts open_mute.
        host.tap(R.id.portrait_mute_btn);
        assertFalse(core().micEnabled());
        assertEquals(host.app.getString(R.string.open_mute), ShadowToast.getTextOfLatestToast());
        host.tap(R.id.portrait_hand_free_btn);
        host.waitUntil("speaker on", () -> audio().isSpeakerphoneOn());

        host.tap(R.id.portrait_hung_up_btn);
        host.waitFor(MainActivity.class);
        assertEquals(Call.State.Released, call.getState());
    }

    @Test
    public void openingTheBuildingDoorDuringItsCallOpensItThenAnswersAndHangsUp() {
        openMonitorTab();
        Call call = ring(BUILDING_DOOR);
        MonitorHomegatePortraitActivity screen = host.waitFor(MonitorHomegatePortraitActivity.class);
        assertEquals(host.app.getString(R.string.bop), text(screen, R.id.layout_header_center_tv));
        host.waitUntil("ringing", () -> Constants.phoneState == 2);

        host.tap(R.id.portrait_open_door_btn);
        host.waitUntil("door opened", () -> host.app.getString(R.string.open_bop_success).equals(ShadowToast.getTextOfLatestToast()));
        // The building door opens with no PIN dialog, and its button keeps open_door_normal. The
        // gateway's bodStatus reads 2 afterwards.
        assertEquals(R.drawable.open_door_normal, background(screen, R.id.portrait_open_door_btn));
        synchronized (gateway.state) {
            assertEquals(2, gateway.state.bodStatus);
        }
        answeredThenHungUp();
    }

    @Test
    public void openingTheDoorStationAsksThePinRemembersItAndAnswersThenHangsUp() {
        openMonitorTab();
        Call call = ring(DOOR_STATION);
        host.waitFor(MonitorHomegatePortraitActivity.class);
        host.waitUntil("ringing", () -> Constants.phoneState == 2);

        // The PIN 1234 with remember ticked opens the door: the gateway records door 1 as open,
        // and storedPin then returns 1234.
        enterPin("1234", true);
        host.waitUntil("door opening", () -> host.app.getString(R.string.open_door_processing).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (gateway.state) {
            assertTrue(gateway.state.openDoors.contains(1));
        }
        assertEquals("1234", storedPin());
        answeredThenHungUp();
    }

    @Test
    public void aWrongPinAndAnUnknownDoorAreToldAndForgetThePin() {
        openMonitorTab();
        Call call = ring(DOOR_STATION);
        host.waitFor(MonitorHomegatePortraitActivity.class);

        enterPin("0000", true);
        host.waitUntil("wrong PIN told", () -> host.app.getString(R.string.open_door_wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        // A refused PIN is not kept even though remember was ticked. The stored value is an empty
        // string, not absent, because storedPin's default is null.
        assertEquals("", storedPin());

        synchronized (gateway.state) {
            // After every unit of type 2 is removed, the same correct PIN is refused with
            // open_door_unknown.
            gateway.state.units.removeIf(u -> u.type == 2);
        }
        enterPin("1234", true);
        host.waitUntil("unknown door told", () -> host.app.getString(R.string.open_door_unknown).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", storedPin());
        synchronized (gateway.state) {
            assertTrue(gateway.state.openDoors.isEmpty());
        }
        // Neither failed opening answers the call, which stays in IncomingEarlyMedia.
        assertEquals(Call.State.IncomingEarlyMedia, call.getState());
    }

    @Test
    public void aNativeCameraShowsItsPicturesTurnsOnAFlingAndClosesForAnIncomingCall() throws Exception {
        startCamera();
        openMonitorTab();
        tapGridItem(R.id.gv_cam, "Garden");
        MonitorCameraActivity screen = host.waitFor(MonitorCameraActivity.class);
        assertEquals("Garden", text(screen, R.id.layout_header_center_tv));
        ImageView picture = screen.findViewById(R.id.imageview_monitor);
        // Counts as connected once a picture is drawn and the connecting text is GONE.
        host.waitUntil("camera picture shown", () -> picture.getDrawable() != null
                && screen.findViewById(R.id.txt_connecting).getVisibility() == View.GONE);
        // The pictures came from the camera started in this test.
        assertTrue(camera.framesServed.get() > 0);

        // Moves left to right along x from 100 to 250, at y 100 in the view's own coordinates.
        fling(picture, 100, 250);
        // The turn reaches the gateway as command 0x102C. Its first byte is 2, and its last two
        // bytes are 4 and 0.
        host.waitUntil("camera turned", () -> gateway.lastPayload(0x102C) != null);
        byte[] control = gateway.lastPayload(0x102C);
        assertEquals(2, control[0]);
        assertEquals(4, control[control.length - 2]); // right
        assertEquals(0, control[control.length - 1]);

        // An incoming door call replaces the camera screen and destroys it.
        ring(DOOR_STATION);
        host.waitFor(MonitorHomegatePortraitActivity.class);
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void aWebCameraShowsItsPageAndClosesForAnAlarm() throws Exception {
        openMonitorTab();
        tapGridItem(R.id.gv_cam, "Lobby");
        MonitorWebCamActivity screen = host.waitFor(MonitorWebCamActivity.class);
        // The web camera screen loads the camera's address into its WebView.
        assertEquals("http://127.0.0.1:8081/", shadowOf((WebView) screen.findViewById(R.id.web_cam_view)).getLastLoadedUrl());

        // An alarm event from the gateway opens AlarmActivity, and the web camera screen is
        // destroyed.
        gateway.events.alarmRing(5);
        host.waitFor(AlarmActivity.class);
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void anAlarmLinkedToACameraOpensThatCamera() throws Exception {
        startCamera();
        openMonitorTab();
        // An alarm for camera 1 opens the native camera screen, headed camera_picture rather than
        // with the camera's name.
        gateway.events.cameraAlarm(1);
        MonitorCameraActivity screen = host.waitFor(MonitorCameraActivity.class);
        assertEquals(host.app.getString(R.string.camera_picture), text(screen, R.id.layout_header_center_tv));
        ImageView picture = screen.findViewById(R.id.imageview_monitor);
        host.waitUntil("camera picture shown", () -> picture.getDrawable() != null);
    }

    @Test
    public void aCameraAlarmWithAnAddressOver127BytesStillOpensTheCamera() throws Exception {
        startCamera();
        openMonitorTab();
        synchronized (gateway.state) {
            gateway.state.cameras.get(0).url = "http://127.0.0.1:8081/ISAPI/Streaming/channels/101/picture?" + "x".repeat(80);
        }
        gateway.events.cameraAlarm(1);
        host.waitFor(MonitorCameraActivity.class);
    }

    // ---- helpers ----

    /** The IP camera the gateway's list names, on 127.0.0.1:8081. */
    private void startCamera() throws Exception {
        // The camera accepts the user admin with the password admin.
        camera = new IpCamera("admin", "admin");
        camera.start(8081);
    }

    /** A quick swipe across the view, left to right. */
    private void fling(View view, float fromX, float toX) {
        // Events go straight to the view, not through the window: 150 px in 50 ms of event time,
        // at a fixed height of 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private MainActivity openMonitorTab() {
        MainActivity main = host.registerByHand("101", "123456");
        // Waits for SIP registration, so the Core exists before a listener is added and before
        // calls are made.
        host.waitUntil("SIP registered", RegisterService::getRegisterStatus);
        // From here on, every call state change is added to callStates in order.
        // answeredThenHungUp reads them from there.
        core().addListener(new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                callStates.add(state);
            }
        });
        host.tap(R.id.ll_monitor);
        GridView doors = main.findViewById(R.id.gv_odp);
        // The tab counts as loaded once the door station appears in its grid.
        host.waitUntil("door station listed", () -> AppHost.viewWithText(doors, "Door Station") != null);
        return main;
    }

    private void tapGridItem(int gridId, String text) {
        GridView grid = host.top().findViewById(gridId);
        host.waitUntil(text + " listed", () -> AppHost.viewWithText(grid, text) != null);
        View item = AppHost.viewWithText(grid, text);
        // viewWithText may find a TextView nested inside an item. Climbing to the grid's direct
        // child gives the item view that getPositionForView and performItemClick expect.
        while (item.getParent() != grid) {
            item = (View) item.getParent();
        }
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
    }

    private static File[] photos() {
        // listFiles returns null when the folder is missing, and that counts as no photos.
        File[] files = new File(Constants.VISITORABLUMDIRECTORY).listFiles();
        return files == null ? new File[0] : files;
    }

    /** A visitor photo as the door screens name it, modified at the given time. */
    private static File photo(String name, long modified) throws Exception {
        File file = new File(Constants.VISITORABLUMDIRECTORY, name);
        java.nio.file.Files.write(file.toPath(), jpeg());
        // The modification time is set after writing, since writing would replace it.
        file.setLastModified(modified);
        return file;
    }

    /** A camera picture as a JPEG. */
    private static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 64×48 RGB image encoded by ImageIO. Any IOException fails the test as an
            // AssertionError.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The door station's camera sends pictures until the screen shows its video. */
    private void showVideo(Call call, android.app.Activity screen) {
        byte[] picture = jpeg();
        // Each poll sends one more frame, so frames keep coming until showconnecting is GONE.
        host.waitUntil("video shown", () -> {
            call.remoteVideoFrame(picture);
            return screen.findViewById(R.id.showconnecting).getVisibility() == View.GONE;
        });
    }

    private static List<View> photoItems(GridView grid) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only photo items hold iv_image, so group header views are left out.
            if (grid.getChildAt(i).findViewById(R.id.iv_image) != null) {
                items.add(grid.getChildAt(i));
            }
        }
        return items;
    }

    private static String header(StickyGridHeadersBaseAdapter groups, GridView grid, int index) {
        // Builds the header view fresh from the adapter for the index, instead of taking it from
        // the grid's children.
        View header = groups.getHeaderView(index, null, grid);
        return ((TextView) header.findViewById(R.id.tv_time_header)).getText().toString();
    }

    /** The unit calls the app, as the gateway's SIP proxy hands on its INVITE. */
    private Call ring(String number) {
        return core().receiveCall("sip:" + number + "@127.0.0.1", null);
    }

    private void enterPin(String pin, boolean remember) {
        host.tap(R.id.portrait_open_door_btn);
        // The PIN dialog is the most recent dialog, and it must be showing.
        host.waitUntil("PIN asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwd_edit)).setText(pin);
        ((CheckBox) dialog.findViewById(R.id.rem_password_cb)).setChecked(remember);
        dialog.findViewById(R.id.confirm).performClick();
    }

    /** The call was answered, then hung up, and the main screen is back. */
    private void answeredThenHungUp() {
        // End must be recorded, and StreamsRunning must come before it. indexOf takes the first
        // time each state occurs, so the call was answered before it was hung up.
        host.waitUntil("hung up", () -> callStates.contains(Call.State.End));
        assertTrue(callStates.indexOf(Call.State.StreamsRunning) >= 0);
        assertTrue(callStates.indexOf(Call.State.StreamsRunning) < callStates.indexOf(Call.State.End));
        host.waitFor(MainActivity.class);
    }

    private String storedPin() {
        // The default of null lets a test tell an absent PIN from an empty one.
        return host.app.getSharedPreferences(host.app.getPackageName(), Context.MODE_PRIVATE).getString("security password", null);
    }

    private Call waitForCall(Call.State state) {
        // core() or its current call may be null early on, so both are checked before the state.
        host.waitUntil("a call in " + state, () -> core() != null && core().getCurrentCall() != null
                && core().getCurrentCall().getState() == state);
        return core().getCurrentCall();
    }

    private static Core core() {
        return LinphoneManager.getLc();
    }

    private AudioManager audio() {
        return (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int background(android.app.Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static int image(android.app.Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static long seconds(android.app.Activity screen, int id) {
        // The chronometer's seconds come back as a String and are parsed to a number.
        return Long.parseLong(CommonUtils.getChronometerSeconds(screen.findViewById(id)));
    }

    /** Time passes for the app's worker threads while they sleep (the clock of the main looper moves with the host). */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class WorkerThreadSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            // The main looper keeps Robolectric's paused-clock sleep, which moves the fake clock
            // on instead of blocking. Worker threads below really sleep, so their waits take real
            // time while host still controls time on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the sleeping thread's own code still sees the
                // interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }
}
