/*
 * Drives MainActivity's security tab through Robolectric against a GatewayServer that is started
 * on its default port before each test and stopped after the AppHost closes. Most tests first
 * change the server's shared GatewayState under its lock, then register through the UI with
 * openSecurityTab. They then act as a user would, by tapping profiles or typing a PIN, or they
 * push gateway-side events. Each waits with host.waitUntil until the views show the expected text.
 * Outcomes are checked on screen, in the server's state and in the list of message ids the server
 * received.
 */
package com.jallevia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.common.utils.PasswordDialog;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The security tab (MainActivity's default tab) against the gateway stand-in, as a user sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SecurityTabTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own AppHost.
     */
    private final AppHost host = new AppHost();
    /**
     * Not final because connectionStateFollowsTheNetworkAndTheGateway replaces it with a new
     * server; tearDown then stops whichever server is current.
     */
    private GatewayServer gateway;
    /**
     * Set only by openSecurityTab, so text, shown, checkedProfile and zones may be used only after
     * it has run.
     */
    private MainActivity main;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        try {
            // Closing the host inside try means the server is still stopped if close throws, so
            // the port is free for the next test.
            host.close();
        } finally {
            gateway.stop();
        }
    }

    /** Registers by hand through the UI and waits until the security tab shows the gateway's profiles and points. */
    private void openSecurityTab() {
        main = host.registerByHand("101", "123456");
        // The second profile button carries the Away label only once the gateway's profiles have
        // loaded; contentEquals compares the CharSequence without converting it to a String.
        host.waitUntil("profiles shown", () -> host.app.getString(R.string.away).contentEquals(text(R.id.security_type_2)));
        // Waits for exactly five point rows, the count these tests expect from
        // GatewayState.withDefaults().
        host.waitUntil("points shown", () -> zones().size() == 5);
    }

    private CharSequence text(int id) {
        return ((TextView) main.findViewById(id)).getText();
    }

    private boolean shown(int id) {
        return main.findViewById(id).isShown();
    }

    private int checkedProfile() {
        return ((RadioGroup) main.findViewById(R.id.detection_radioGroup)).getCheckedRadioButtonId();
    }

    /** Zone name to state text, as the list shows them. */
    private Map<String, String> zones() {
        // LinkedHashMap keeps the rows in list order; if two rows share a name, the later one
        // overwrites the earlier.
        Map<String, String> rows = new LinkedHashMap<>();
        ViewGroup list = main.findViewById(R.id.security_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.security_detection_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.security_status_tv)).getText().toString());
        }
        return rows;
    }

    private void waitToast(int stringId) {
        // The expected text is resolved once, so each poll only compares it with the latest toast.
        String expected = host.app.getString(stringId);
        host.waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the PIN into the password dialog the tab opened and confirms it. */
    private void enterPin(String pin) {
        // Checking isShowing as well keeps a PasswordDialog already dismissed in an earlier step
        // from matching.
        host.waitUntil("PIN dialog", () -> ShadowDialog.getLatestDialog() instanceof PasswordDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pwd_edit)).setText(pin);
        dialog.findViewById(R.id.confirm).performClick();
    }

    private void setNetwork(boolean up) {
        // Replaces the active network with a connected Wi-Fi info when up, or null when down, then
        // broadcasts CONNECTIVITY_ACTION so the app's receivers read it again; without the
        // broadcast the app would not notice the change.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void connectionStateFollowsTheNetworkAndTheGateway() throws Exception {
        openSecurityTab();
        // Right after registration the disconnect views are hidden and the content frame is shown.
        assertFalse(shown(R.id.rl_disconnect));
        assertFalse(shown(R.id.disconnect_notify));
        assertTrue(shown(R.id.fl_content));

        setNetwork(false);
        host.waitUntil("banner on a lost network", () -> shown(R.id.disconnect_notify));
        setNetwork(true);
        host.waitUntil("banner gone with the network back", () -> !shown(R.id.disconnect_notify));

        // The network stays up here, so the banner that follows comes from losing the gateway
        // itself; the header then reads the unconnected text.
        gateway.stop();
        host.waitUntil("banner when the gateway goes", () -> shown(R.id.disconnect_notify));
        assertEquals(host.app.getString(R.string.unconnected), text(R.id.layout_header_center_tv).toString());
        // Tapping the security tab while disconnected shows the disconnect panel in place of the
        // content; its text turns to the network error only after a reconnect attempt fails.
        host.tap(R.id.ll_security);
        assertTrue(shown(R.id.rl_disconnect));
        String netError = host.app.getString(R.string.net_error);
        host.waitUntil("the network error once a reconnect fails", () -> netError.equals(text(R.id.disconnect_tv).toString()));
        assertFalse(shown(R.id.fl_content));

        // A new server on the same port reuses the old state object, so the app finds the same
        // account and profiles when it registers again.
        gateway = new GatewayServer(gateway.state);
        gateway.start(GatewayServer.DEFAULT_PORT);
        host.waitUntil("registered again", () -> !shown(R.id.disconnect_notify) && !shown(R.id.rl_disconnect));
        assertTrue(shown(R.id.fl_content));
    }

    @Test
    public void armingWithThePinChangesTheGatewaysProfile() {
        synchronized (gateway.state) {
            // Profiles map to buttons one up: profile 0 checks security_type_1 (Disarm), 1 checks
            // type_2 (Away), and 2 checks type_3 (Home), which this test expects after
            // registering.
            gateway.state.currentProfile = 2;
        }
        openSecurityTab();
        // Labels come from resources: the first button reads the disarm text and the fifth the
        // fourth preservation mode.
        assertEquals(host.app.getString(R.string.relieve_the_preservation), text(R.id.security_type_1).toString());
        assertEquals(host.app.getString(R.string.preservation_mode_4), text(R.id.security_type_5).toString());
        host.waitUntil("the gateway's profile checked", () -> checkedProfile() == R.id.security_type_3);

        host.tap(host.app.getString(R.string.away));
        // 1234 is the PIN the default state accepts; 9999 in the next test is refused.
        enterPin("1234");
        waitToast(R.string.change_pattern_success);
        host.waitUntil("Away checked", () -> checkedProfile() == R.id.security_type_2);
        synchronized (gateway.state) {
            // Choosing Away leaves the gateway on profile 1.
            assertEquals(1, gateway.state.currentProfile);
        }
        // Checks order, not only presence, in the received ids: the first 0x101A comes before the
        // last 0x1008.
        assertTrue(gateway.received.indexOf(0x101A) < gateway.received.lastIndexOf(0x1008));
    }

    @Test
    public void aWrongPinLeavesTheProfileAsItWas() {
        openSecurityTab();
        host.tap(host.app.getString(R.string.away));
        enterPin("9999");
        waitToast(R.string.open_door_wrong_password);
        // A refused PIN puts the radio group back on Disarm, and the gateway stays on profile 0.
        host.waitUntil("Disarm checked again", () -> checkedProfile() == R.id.security_type_1);
        synchronized (gateway.state) {
            assertEquals(0, gateway.state.currentProfile);
        }
    }

    @Test
    public void anAbnormalPointRefusesArming() {
        openSecurityTab();
        synchronized (gateway.state) {
            // Point 1 gets alarm status 2 only after the tab has loaded, so the arm request is
            // refused even with the right PIN.
            gateway.state.node(1).alarmStatus = 2;
        }
        host.tap(host.app.getString(R.string.away));
        enterPin("1234");
        waitToast(R.string.detect_point_exception);
        host.waitUntil("Disarm checked again", () -> checkedProfile() == R.id.security_type_1);
        synchronized (gateway.state) {
            assertEquals(0, gateway.state.currentProfile);
        }
    }

    @Test
    public void withoutAPinTheProfileChangesAtOnce() {
        synchronized (gateway.state) {
            // With an empty security password no PIN dialog opens, and tapping Home moves the
            // gateway to profile 2 at once.
            gateway.state.securityPassword = "";
        }
        openSecurityTab();
        host.tap(host.app.getString(R.string.home));
        waitToast(R.string.change_pattern_success);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
        synchronized (gateway.state) {
            assertEquals(2, gateway.state.currentProfile);
        }
    }

    @Test
    public void aProfileChangedAtTheGatewayRefreshesTheTab() {
        openSecurityTab();
        // The change starts at the gateway, and the tab follows it by checking type_3.
        gateway.events.setProfile(2);
        host.waitUntil("Home checked", () -> checkedProfile() == R.id.security_type_3);
    }

    /** In the Home profile: Zone 1 is armed, Zone 3 is off, Zone 4 is a 24-hour point. */
    @Test
    public void pointsShowTheirStateAndFollowTheGatewaysReports() {
        synchronized (gateway.state) {
            gateway.state.currentProfile = 2;
        }
        openSecurityTab();
        host.waitUntil("the gateway's profile checked", () -> checkedProfile() == R.id.security_type_3);
        Map<String, String> rows = zones();
        // Rows are keyed by the resource default names, since points still under their default
        // names are shown with those texts.
        assertEquals(host.app.getString(R.string.normal), rows.get(host.app.getString(R.string.di1_default_name)));
        assertEquals(host.app.getString(R.string.close), rows.get(host.app.getString(R.string.di3_default_name)));
        assertEquals(host.app.getString(R.string.always_start), rows.get(host.app.getString(R.string.di4_default_name)));

        // An alert for point 1 turns its row to the abnormal text.
        gateway.events.alertDetect(1, true);
        host.waitUntil("Zone 1 abnormal", () -> host.app.getString(R.string.abnormal)
                .equals(zones().get(host.app.getString(R.string.di1_default_name))));

        synchronized (gateway.state) {
            // The status is reset before the device-change event, so when the app reads the points
            // again after 0001 turns on, it finds point 1 normal.
            gateway.state.node(1).alarmStatus = 1;
        }
        gateway.events.setDevice("0001", "on");
        host.waitUntil("Zone 1 normal after a device change", () -> host.app.getString(R.string.normal)
                .equals(zones().get(host.app.getString(R.string.di1_default_name))));
    }

    @Test
    public void weatherOfTheDayShowsWithTheCity() {
        openSecurityTab();
        // The weather loads separately from the points, so it gets its own wait.
        host.waitUntil("weather", () -> "28℃".contentEquals(text(R.id.weather_num)));
        assertEquals("Taipei", text(R.id.city_tv).toString());
        assertEquals("21", text(R.id.weather_num_lowest).toString());
        assertEquals(host.app.getString(R.string.weather_sun), text(R.id.weather_tv).toString());
        assertTrue(shown(R.id.ll_Location) && shown(R.id.ll_weather_pic) && shown(R.id.ll_weather_num));
        // The first byte of the last 0x3019 payload the server received must be 1.
        assertEquals(1, gateway.lastPayload(0x3019)[0]);
    }

    @Test
    public void beforeVersionFiveTheWeatherComesWithoutCity() {
        synchronized (gateway.state) {
            gateway.state.functionVersion = 4;
            // The first day is replaced so that its values can be told apart from the defaults.
            gateway.state.weather.set(0, new GatewayState.WeatherDay(19, 12, "2100"));
        }
        openSecurityTab();
        host.waitUntil("weather", () -> "19℃".contentEquals(text(R.id.weather_num)));
        assertEquals("12", text(R.id.weather_num_lowest).toString());
        assertEquals(host.app.getString(R.string.weather_cloudy), text(R.id.weather_tv).toString());
        assertTrue(shown(R.id.ll_weather_pic) && shown(R.id.ll_weather_num));
        assertFalse(shown(R.id.ll_Location));
        // Under function version 4 the app sends 0x300B and never 0x3019, so lastPayload returns
        // null.
        assertTrue(gateway.received.contains(0x300B));
        assertNull(gateway.lastPayload(0x3019));
    }

    @Test
    public void noWeatherHidesTheWeatherBlock() {
        openSecurityTab();
        // Waiting for the block first makes its later hiding an observed change.
        host.waitUntil("weather", () -> shown(R.id.ll_weather_num));
        synchronized (gateway.state) {
            gateway.state.weatherAvailable = false;
        }
        gateway.dropConnections(); // the app registers again and asks for the weather anew
        host.waitUntil("weather hidden", () -> !shown(R.id.ll_Location) && !shown(R.id.ll_weather_pic) && !shown(R.id.ll_weather_num));
    }

    @Test
    public void airSensorsShowInTheBannerOneAfterAnother() {
        synchronized (gateway.state) {
            // Adds a second air sensor, 0006, next to the one the defaults hold.
            gateway.state.devices.add(new GatewayState.Device("0006", 15, "Bedroom", "21,48,12,650"));
        }
        openSecurityTab();
        // The pager is null until the air sensors have loaded.
        host.waitUntil("banner", () -> main.findViewById(R.id.vp_lunbo2) != null);
        ViewPager pager = main.findViewById(R.id.vp_lunbo2);
        // Two pages: the default Living Room sensor and the added Bedroom one.
        assertEquals(2, pager.getAdapter().getCount());
        View first = page(pager, 0);
        assertEquals("-Living Room-", ((TextView) first.findViewById(R.id.deviceName)).getText().toString());
        assertEquals("25", ((TextView) first.findViewById(R.id.temp_tv)).getText().toString());
        assertEquals("60", ((TextView) first.findViewById(R.id.humidity_percent)).getText().toString());
        assertEquals("35", ((TextView) first.findViewById(R.id.pm_level)).getText().toString());
        assertEquals("800", ((TextView) first.findViewById(R.id.co2_percent)).getText().toString());
        // The banner advances by itself; the pager is looked up again on every poll.
        host.waitUntil("banner advanced", () -> ((ViewPager) main.findViewById(R.id.vp_lunbo2)).getCurrentItem() == 1);
        View second = page((ViewPager) main.findViewById(R.id.vp_lunbo2), 1);
        assertEquals("-Bedroom-", ((TextView) second.findViewById(R.id.deviceName)).getText().toString());
        assertEquals("650", ((TextView) second.findViewById(R.id.co2_percent)).getText().toString());
    }

    /** The page view of a position: the pager lays its pages side by side, a page width apart. */
    private static View page(ViewPager pager, int position) {
        // Children are kept in the order they were added, not by position, so the page is found by
        // its left edge: with a width of W, position 1 is the child at left W.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) {
                return child;
            }
        }
        // Fails when the page for that position is not attached to the pager.
        throw new AssertionError("no page " + position);
    }
}
