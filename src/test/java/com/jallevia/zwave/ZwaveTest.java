/*
 * Covers the Z-Wave tab of MainActivity with Robolectric against a GatewayServer on its default
 * port. Tests register, switch to the tab with zwaveTab, and find grid rows by the text they show.
 * They check a switch by the resource id of its drawable and an input by its status text. The
 * server's device values and control log are read under the state's lock, and gateway-side changes
 * are pushed through gateway.events. tearDown also sets the static Constants.ISM5000 back to false
 * after stopping the server.
 */
package com.jallevia.zwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.common.utils.Constants;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;
import com.jallevia.standin.gateway.GatewayState.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Z-Wave tab of the main screen against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ZwaveTest {
    private final AppHost host = new AppHost();
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        try {
            host.close();
        } finally {
            gateway.stop();
            Constants.ISM5000 = false;
        }
    }

    /** Registered, on the Z-Wave tab, with the lists filled. */
    private MainActivity zwaveTab() {
        MainActivity main = host.registerByHand("101", "123456");
        host.tap(R.id.ll_zwave);
        // Either list may fill first, so seeing a row in either one is enough.
        host.waitUntil("devices listed", () -> row(R.id.gv_do, "Living Light") != null || row(R.id.gv_di, "Hall") != null);
        return main;
    }

    /** The row of the list showing this name. */
    private View row(int list, String name) {
        View text = AppHost.viewWithText(host.top().findViewById(list), name);
        // The row is the parent of the matching text; null means no row shows that name.
        return text == null ? null : (View) text.getParent();
    }

    /** The drawable the row's image shows. */
    private int image(int list, String name) {
        ImageView image = row(list, name).findViewById(R.id.itemImage);
        // Compares by the resource id the drawable was created from, such as R.drawable.on or
        // R.drawable.off.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private String value(String id) {
        // Read under the state's lock, the same lock the tests use when they change the state.
        synchronized (gateway.state) {
            return gateway.state.device(id).value;
        }
    }

    @Test
    public void switchesAndInputsShowAndATappedSwitchTurnsOnAtTheGateway() {
        zwaveTab();
        // In the default state, Living Light is off and Porch Light is on.
        assertEquals(R.drawable.off, image(R.id.gv_do, "Living Light"));
        assertEquals(R.drawable.on, image(R.id.gv_do, "Porch Light"));
        // an input under its default name shows the localized one, with its state
        View frontDoor = row(R.id.gv_di, host.app.getString(R.string.di1_default_name));
        assertEquals(host.app.getString(R.string.normal), ((TextView) frontDoor.findViewById(R.id.status)).getText().toString());

        row(R.id.gv_do, "Living Light").findViewById(R.id.itemImage).performClick();
        // Tapping the off switch sets device 0001 to on at the gateway, and the image then
        // follows.
        host.waitUntil("light on at the gateway", () -> "on".equals(value("0001")));
        host.waitUntil("light shows on", () -> image(R.id.gv_do, "Living Light") == R.drawable.on);

        // a switch turned at the gateway shows its new state when the device-change event comes
        gateway.events.setDevice("0002", "off");
        // The image changes only after the gateway's event arrives.
        host.waitUntil("porch light shows off", () -> image(R.id.gv_do, "Porch Light") == R.drawable.off);
    }

    @Test
    public void aSecondTapWithin500msSendsNothingALaterOneDoes() {
        zwaveTab();
        View light = row(R.id.gv_do, "Living Light").findViewById(R.id.itemImage);
        light.performClick();
        // Two taps in a row: only the first sends 0001 on.
        light.performClick();
        // once the gate is open again, a tap on a switch goes out
        host.waitUntil("porch light control sent", () -> {
            // A tap while the gate is closed sends nothing, so tapping again on each poll only
            // repeats until one goes out.
            if (!controls().contains("0002 off")) {
                row(R.id.gv_do, "Porch Light").findViewById(R.id.itemImage).performClick();
            }
            return controls().contains("0002 off");
        });
        // Exactly these two controls prove that the second tap on Living Light sent nothing.
        assertEquals(Arrays.asList("0001 on", "0002 off"), controls());
    }

    @Test
    public void aSwitchStillWorksAfterLeavingTheTabRightAfterATap() {
        zwaveTab();
        row(R.id.gv_do, "Living Light").findViewById(R.id.itemImage).performClick();
        host.tap(R.id.ll_security);
        host.tap(R.id.ll_zwave);
        host.waitUntil("devices listed again", () -> row(R.id.gv_do, "Porch Light") != null);
        // Running 600 takes the app past the 500 ms gate started by the earlier tap, even though
        // the tab was left and reopened.
        host.run(600);
        row(R.id.gv_do, "Porch Light").findViewById(R.id.itemImage).performClick();
        host.waitUntil("porch light control sent", () -> controls().contains("0002 off"));
    }

    private List<String> controls() {
        synchronized (gateway.state) {
            // Copied under the lock, so the caller can look at the list without holding it.
            return new ArrayList<>(gateway.state.controls);
        }
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void anInputShowsItsStateTextPerValue() {
        synchronized (gateway.state) {
            // Only inputs remain, so the title of the switch list is hidden.
            gateway.state.devices.clear();
            gateway.state.devices.add(new Device("0011", 10, "Hall", "normal,enable,disable"));
            gateway.state.devices.add(new Device("0012", 10, "Porch", "normal,disable,enable"));
            gateway.state.devices.add(new Device("0013", 10, "Garage", "normal,disable,disable"));
            gateway.state.devices.add(new Device("0014", 10, "Patio", "open,disable,enable"));
            gateway.state.devices.add(new Device("0015", 10, "Attic", "open,enable,disable"));
        }
        zwaveTab();
        host.waitUntil("inputs listed", () -> row(R.id.gv_di, "Attic") != null);
        assertEquals(View.GONE, host.top().findViewById(R.id.do_title).getVisibility());
        // Each value string maps to one status text; for example normal,enable,disable shows
        // always_start, and open,disable,enable shows alarm.
        String[][] expected = {{"Hall", "always_start"}, {"Porch", "normal"}, {"Garage", "close"}, {"Patio", "alarm"}, {"Attic", "abnormal"}};
        for (String[] e : expected) {
            TextView status = row(R.id.gv_di, e[0]).findViewById(R.id.status);
            int id = host.app.getResources().getIdentifier(e[1], "string", host.app.getPackageName());
            // The row's name is the failure message, so a mismatch names its input.
            assertEquals(e[0], host.app.getString(id), status.getText().toString());
        }
    }

    @Test
    public void aCurtainFaultPostsANoticeThatOpensTheZwaveTabAndClearsWhenTheFaultEnds() {
        synchronized (gateway.state) {
            // Adds a curtain, 0009, whose faults are reported below.
            gateway.state.devices.add(new Device("0009", 3, "Bedroom Curtain", "5"));
        }
        MainActivity main = host.registerByHand("101", "123456");
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fault code 1 posts the notice, and code 0 later removes it.
        gateway.events.deviceFault("0009", 1);
        host.waitUntil("fault notice", () -> fault(notifications) != null);
        Notification notice = fault(notifications);
        assertEquals(host.app.getString(R.string.odp_abnormal), notice.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Bedroom Curtain"));

        // Starting the notice's saved intent acts as tapping it; the same MainActivity must come
        // to the front with fragmentIndex 4 and the switch grid shown.
        host.start(shadowOf(notice.contentIntent).getSavedIntent());
        host.waitUntil("Z-Wave tab shown", () -> host.top() == main && MainActivity.fragmentIndex == 4
                && main.findViewById(R.id.gv_do) != null && main.findViewById(R.id.gv_do).isShown());

        gateway.events.deviceFault("0009", 0);
        host.waitUntil("fault notice gone", () -> fault(notifications) == null);
    }

    private static Notification fault(NotificationManager notifications) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // The fault notice is picked out by its channel id.
            if ("channel_003".equals(n.getChannelId())) return n;
        }
        return null;
    }

    @Test
    public void theTabIsHiddenForTheGatewayModelThatHasNoZwave() {
        synchronized (gateway.state) {
            // With egwVersion 2 the app hides the Z-Wave tab button after registering.
            gateway.state.egwVersion = 2;
        }
        MainActivity main = host.registerByHand("101", "123456");
        host.waitUntil("Z-Wave tab hidden", () -> main.findViewById(R.id.ll_zwave).getVisibility() == View.GONE);
    }
}
