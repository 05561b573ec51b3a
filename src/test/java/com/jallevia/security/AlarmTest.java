/*
 * Tests for alarm history, the alarm screen, the arm countdown and the environment bell, driving
 * the app through AppHost against a GatewayServer whose events object pushes alarms, rings and
 * profile changes. ShadowMediaPlayer is set up so every player reports a ten-minute file and is
 * recorded in players when created, letting playing() tell which raw sound is running. Timeouts
 * are tested by advancing the main looper's clock with idleFor instead of waiting. The
 * application's static alarm flag and SOS list outlive each test, so tearDown resets them after
 * closing the app and stopping the gateway.
 */
package com.jallevia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevia.AppHost;
import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.common.utils.Constants;
import com.jallevia.common.utils.PasswordDialog;
import com.jallevia.home.activity.EnvirActivity;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.security.activity.AlarmActivity;
import com.jallevia.security.activity.SecurityRecordActivity;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Alarm history, the alarm and environment-ring screens, driven by the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final AppHost host = new AppHost();
    /**
     * Every player shadow created during the test, in creation order; playing() scans all of them.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private GatewayServer gateway;

    @Before
    public void start() throws Exception {
        // every sound file plays for ten minutes, as a media file on a device would
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        try {
            host.close();
        } finally {
            gateway.stop();
            // Static application state would otherwise leave the next test starting mid-alarm.
            EhomeApplication.setIsAlarming(false);
            EhomeApplication.clearSosInfos();
        }
    }

    /**
     * True if any recorded player of that raw resource is in STARTED; a stopped, paused or
     * completed player doesn't count, so after a stop this returns false.
     */
    private boolean playing(int rawId) {
        for (ShadowMediaPlayer p : players) {
            if (p.getSourceResId() == rawId && p.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private MainActivity registered() {
        MainActivity main = host.registerByHand("101", "123456");
        // Registration is done only once the security list has rows, so the points are loaded.
        host.waitUntil("points shown", () -> ((ViewGroup) main.findViewById(R.id.security_list)).getChildCount() > 0);
        return main;
    }

    /** Row texts (point name and time) of the history list. */
    private static List<String> rows(SecurityRecordActivity screen) {
        ListView list = screen.findViewById(R.id.alarm_infos_lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row per index; name and time are
            // joined by one space, giving e.g. "<point name> 2024/03/02 08:15:00".
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.alarm_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.alarm_time)).getText());
        }
        return rows;
    }

    private SecurityRecordActivity openHistory() {
        registered();
        host.tap(R.id.layout_header_right_btn);
        SecurityRecordActivity screen = host.waitFor(SecurityRecordActivity.class);
        // The default gateway state holds two history records.
        host.waitUntil("history", () -> rows(screen).size() == 2);
        return screen;
    }

    /** Picks the range in the date dialog and taps OK. Months are 1-based here. */
    private void pickRange(int y1, int m1, int d1, int y2, int m2, int d2) {
        host.tap(R.id.date_picker);
        // The dialog opened by the tap is the latest one; its DatePickers take 0-based months, so
        // each gets m - 1 (May, 5, goes in as 4).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.st)).updateDate(y1, m1 - 1, d1);
        ((DatePicker) dialog.findViewById(R.id.et)).updateDate(y2, m2 - 1, d2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Counts every 0x100E in gateway.received, the id whose payload carries the history date range
     * (checked with lastPayload below).
     */
    private int historyQueries() {
        int n = 0;
        for (int id : gateway.received) {
            if (id == 0x100E) n++;
        }
        return n;
    }

    @Test
    public void alarmHistoryForAllDaysAndForAPickedRange() {
        SecurityRecordActivity screen = openHistory();
        assertEquals(host.app.getString(R.string.di1_default_name) + " 2024/03/02 08:15:00", rows(screen).get(0));
        assertEquals(host.app.getString(R.string.select_alarm_date), ((TextView) screen.findViewById(R.id.select_date_range)).getText().toString());

        // The label shows unpadded dates (2024/5/1) while the request sent to the gateway uses
        // padded, dot-separated ones (2024.05.01).
        pickRange(2024, 5, 1, 2024, 5, 31);
        host.waitUntil("one record in May", () -> rows(screen).size() == 1);
        assertEquals(host.app.getString(R.string.di4_default_name) + " 2024/05/20 22:40:10", rows(screen).get(0));
        assertEquals("2024/5/1-2024/5/31", ((TextView) screen.findViewById(R.id.select_date_range)).getText().toString());
        assertTrue(new String(gateway.lastPayload(0x100E), java.nio.charset.StandardCharsets.US_ASCII).contains("2024.05.01 2024.05.31"));
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        SecurityRecordActivity screen = openHistory();
        // Baseline taken first: a start after the end must show date_error, send no new query and
        // leave both rows in place.
        int queries = historyQueries();
        pickRange(2024, 6, 1, 2024, 5, 1);
        host.run(300);
        assertEquals(host.app.getString(R.string.date_error), ShadowToast.getTextOfLatestToast());
        assertEquals(queries, historyQueries());
        assertEquals(2, rows(screen).size());
    }

    private AlarmActivity alarmOf(int node) {
        registered();
        // The gateway raises an alarm on the given node; the helper returns once the alarm screen
        // is up and its sound is playing.
        gateway.events.alarmRing(node);
        AlarmActivity alarm = host.waitFor(AlarmActivity.class);
        host.waitUntil("alarm sound", () -> playing(R.raw.alarmvoice_new));
        return alarm;
    }

    private void relieveWith(String pin) {
        host.run(1000); // a person reads the screen before tapping (the app drops taps within 1 s of the alarm's start)
        host.tap(R.id.tv_relieve);
        // Waits for the PIN dialog opened by the relieve tap, showing, before typing into it.
        host.waitUntil("PIN dialog", () -> ShadowDialog.getLatestDialog() instanceof PasswordDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pwd_edit)).setText(pin);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void anAlarmRingsUntilItIsRelievedWithThePin() {
        // Node 1 is listed under the name Front Door.
        AlarmActivity alarm = alarmOf(1);
        ViewGroup list = alarm.findViewById(R.id.alarm_list);
        host.waitUntil("alarming point listed", () -> list.getChildCount() == 1
                && "Front Door".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.alarm_name)).getText()));

        relieveWith("1234");
        host.waitFor(MainActivity.class);
        host.waitUntil("sound stopped", () -> !playing(R.raw.alarmvoice_new));
        assertFalse(EhomeApplication.isAlarming());
        assertTrue(EhomeApplication.getSosInfos().isEmpty());
        // Read under the state's lock, since the gateway's own threads change it; relieving sets
        // the profile and the node's alarm status on the gateway side too.
        synchronized (gateway.state) {
            assertEquals(0, gateway.state.currentProfile);
            assertEquals(1, gateway.state.node(1).alarmStatus);
        }
    }

    @Test
    public void theAlarmSoundEndsAfterTheGatewaysDuration() {
        synchronized (gateway.state) {
            // With alarmDuration 1, the sound must still play after 55 s of looper time and be
            // stopped by 61 s.
            gateway.state.alarmDuration = 1;
        }
        alarmOf(2);
        // Advances the main looper's clock and runs every task due in that span, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertTrue(playing(R.raw.alarmvoice_new));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(playing(R.raw.alarmvoice_new));
    }

    @Test
    public void aWrongPinKeepsTheAlarm() {
        alarmOf(1);
        relieveWith("0000");
        host.waitUntil("failure toast", () -> host.app.getString(R.string.relieve_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof AlarmActivity);
        assertTrue(EhomeApplication.isAlarming());
        assertTrue(playing(R.raw.alarmvoice_new));
    }

    @Test
    public void anSosClearedAtTheGatewayClosesTheAlarmScreen() {
        // Node 0 raises an SOS, which is listed by that name.
        AlarmActivity alarm = alarmOf(0);
        ViewGroup list = alarm.findViewById(R.id.alarm_list);
        host.waitUntil("SOS listed", () -> list.getChildCount() == 1
                && "SOS".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.alarm_name)).getText()));
        // Changing the profile at the gateway, not in the app, must close the alarm screen with
        // relieve_success and stop the sound.
        gateway.events.setProfile(0);
        host.waitFor(MainActivity.class);
        assertEquals(host.app.getString(R.string.relieve_success), ShadowToast.getTextOfLatestToast());
        host.waitUntil("sound stopped", () -> !playing(R.raw.alarmvoice_new));
        assertFalse(EhomeApplication.isAlarming());
    }

    @Test
    public void aCountDownFromZeroStopsBeepingAfterItsFirstTick() {
        // A countdown starting at zero must end after its first tick: within 3 s it is hidden and
        // the long beep is not playing.
        Constants.delayTotalTime = 0;
        host.app.sendBroadcast(new Intent("startCountDown").setPackage(host.app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Constants.isShowCountDown);
        assertFalse(playing(R.raw.long_beep));
    }

    @Test
    public void theEnvironmentBellRingsUntilStopped() {
        registered();
        // The environment ring opens EnvirActivity with its title and bell sound; the clear button
        // returns to the main screen and stops it.
        gateway.events.environmentRing();
        EnvirActivity screen = host.waitFor(EnvirActivity.class);
        assertEquals(host.app.getString(R.string.play_envring), ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(playing(R.raw.envring));
        host.tap(host.app.getString(R.string.enviro_clear));
        host.waitFor(MainActivity.class);
        assertFalse(playing(R.raw.envring));
    }

    @Test
    public void theEnvironmentBellStopsByItselfAfterAMinute() {
        registered();
        gateway.events.environmentRing();
        host.waitFor(EnvirActivity.class);
        // At 59 s the bell still rings; one more second returns to MainActivity with the sound
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(playing(R.raw.envring));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.waitFor(MainActivity.class);
        assertFalse(playing(R.raw.envring));
    }
}
