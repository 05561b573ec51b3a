package com.jallevia.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrovo.LinphoneManager;
import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.RegisterService;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.common.utils.Constants;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.monitor.activity.MonitorHomegateLandscapeActivity;
import com.jallevia.monitor.activity.MonitorHomegatePortraitActivity;
import com.jallevia.register.activity.RegisterActivity;
import com.jallevia.register.activity.RegisterHandActivity;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Door stations, cameras and visitor photos, as a user meets them from the main screen's monitor tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitorTest.WorkerThreadSleep.class)
public class MonitorTest {
    private static final String DOOR_STATION = "1001";
    private static final String BUILDING_DOOR = "B00100001";
    private final AppHost host = new AppHost();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /** the states the SIP calls went through, in order */
    private final List<Call.State> callStates = new CopyOnWriteArrayList<>();
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        Constants.phoneState = 0;
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(host.app.getExternalFilesDir(null), 100000, 90000, 90000);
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
        }
    }

    @Test
    public void watchingTheDoorStationShowsTheCallAndFullScreenKeepsMuteSpeakerAndTime() {
        synchronized (gateway.state) {
            gateway.state.openDoors.add(1);
        }
        openMonitorTab();
        GridView doors = host.top().findViewById(R.id.gv_odp);
        host.waitUntil("building door listed", () -> AppHost.viewWithText(doors, host.app.getString(R.string.bop)) != null);
        tapGridItem(R.id.gv_odp, "Door Station");
        MonitorHomegatePortraitActivity portrait = host.waitFor(MonitorHomegatePortraitActivity.class);
        Call call = waitForCall(Call.State.OutgoingProgress);
        assertEquals(DOOR_STATION, call.getRemoteAddress().getUsername());
        assertEquals("Door Station", text(portrait, R.id.layout_header_center_tv));
        host.waitUntil("door shown open", () -> background(portrait, R.id.portrait_open_door_btn) == R.drawable.open_door_normal);

        call.remoteRinging();
        call.remoteAccepted();
        // a door station watched from the app is muted when it connects
        host.waitUntil("call muted", () -> !core().micEnabled());
        host.tap(R.id.portrait_hand_free_btn);
        host.waitUntil("speaker on", () -> audio().isSpeakerphoneOn());
        host.waitUntil("call time counts", () -> seconds(portrait, R.id.portrait_elapsedTime) >= 2);

        host.tap(R.id.portrait_btn);
        MonitorHomegateLandscapeActivity landscape = host.waitFor(MonitorHomegateLandscapeActivity.class);
        assertTrue(seconds(landscape, R.id.landscape_elapsedTime) >= 2);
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
    }

    @Test
    public void anIncomingDoorCallRingsWithEarlyMediaAndIsAnsweredMutedPutOnSpeakerAndHungUp() {
        openMonitorTab();
        Call call = ring(DOOR_STATION);
        MonitorHomegatePortraitActivity screen = host.waitFor(MonitorHomegatePortraitActivity.class);
        host.waitUntil("early media taken", () -> call.getState() == Call.State.IncomingEarlyMedia);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals("Door Station", text(screen, R.id.layout_header_center_tv));
        assertEquals(host.app.getString(R.string.answer_phone), text(screen, R.id.mute_tv));

        core().enableMic(false);
        host.waitUntil("ringing", () -> Constants.phoneState == 2);
        host.tap(R.id.portrait_mute_btn);
        host.waitUntil("answered", () -> call.getState() == Call.State.StreamsRunning);
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        // a door station's call is not muted once answered
        host.waitUntil("microphone on", () -> core().micEnabled());
        assertEquals(host.app.getString(R.string.mute), text(screen, R.id.mute_tv));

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
        assertEquals("", storedPin());

        synchronized (gateway.state) {
            gateway.state.units.removeIf(u -> u.type == 2);
        }
        enterPin("1234", true);
        host.waitUntil("unknown door told", () -> host.app.getString(R.string.open_door_unknown).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", storedPin());
        synchronized (gateway.state) {
            assertTrue(gateway.state.openDoors.isEmpty());
        }
        assertEquals(Call.State.IncomingEarlyMedia, call.getState());
    }

    // ---- helpers ----

    private MainActivity openMonitorTab() {
        host.start(new Intent(host.app, RegisterActivity.class));
        host.tap(host.app.getString(R.string.register_hand));
        host.waitFor(RegisterHandActivity.class);
        host.type(R.id.user_name, "101");
        host.type(R.id.password, "123456");
        host.type(R.id.lan, "127.0.0.1");
        host.tap(host.app.getString(R.string.register_button));
        MainActivity main = host.waitFor(MainActivity.class);
        host.waitUntil("SIP registered", RegisterService::getRegisterStatus);
        core().addListener(new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                callStates.add(state);
            }
        });
        host.tap(R.id.ll_monitor);
        GridView doors = main.findViewById(R.id.gv_odp);
        host.waitUntil("door station listed", () -> AppHost.viewWithText(doors, "Door Station") != null);
        return main;
    }

    private void tapGridItem(int gridId, String text) {
        GridView grid = host.top().findViewById(gridId);
        host.waitUntil(text + " listed", () -> AppHost.viewWithText(grid, text) != null);
        View item = AppHost.viewWithText(grid, text);
        while (item.getParent() != grid) {
            item = (View) item.getParent();
        }
        int position = grid.getPositionForView(item);
        grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
    }

    /** The unit calls the app, as the gateway's SIP proxy hands on its INVITE. */
    private Call ring(String number) {
        return core().receiveCall("sip:" + number + "@127.0.0.1", null);
    }

    private void enterPin(String pin, boolean remember) {
        host.tap(R.id.portrait_open_door_btn);
        host.waitUntil("PIN asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwd_edit)).setText(pin);
        ((CheckBox) dialog.findViewById(R.id.rem_password_cb)).setChecked(remember);
        dialog.findViewById(R.id.confirm).performClick();
    }

    /** The call was answered, then hung up, and the main screen is back. */
    private void answeredThenHungUp() {
        host.waitUntil("hung up", () -> callStates.contains(Call.State.End));
        assertTrue(callStates.indexOf(Call.State.StreamsRunning) >= 0);
        assertTrue(callStates.indexOf(Call.State.StreamsRunning) < callStates.indexOf(Call.State.End));
        host.waitFor(MainActivity.class);
    }

    private String storedPin() {
        return host.app.getSharedPreferences(host.app.getPackageName(), Context.MODE_PRIVATE).getString("security password", null);
    }

    private Call waitForCall(Call.State state) {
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

    private static long seconds(android.app.Activity screen, int id) {
        return Long.parseLong(CommonUtils.getChronometerSeconds(screen.findViewById(id)));
    }

    /** Time passes for the app's worker threads while they sleep (the clock of the main looper moves with the host). */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class WorkerThreadSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
