package com.jallevia.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ixrovo.FileUtils;
import com.jallevia.R;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.activity.IncallScreenActivity;
import com.jallevia.standin.camera.IpCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Intercom calls as a user makes and takes them, against the gateway and SIP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IntercomCallTest {
    private Household home;

    @Before
    public void start() throws Exception {
        home = new Household();
    }

    @After
    public void tearDown() {
        home.close();
    }

    @Test
    public void extensionIsListedCalledAndHungUp() {
        home.openIntercomTab();
        assertTrue(home.shown("Guard Room"));
        assertTrue(home.shown("Kitchen"));
        assertTrue(home.shown("Management"));
        assertFalse("a door station is no extension", home.shown("Door Station"));

        home.tapItem("Kitchen");
        IncallScreenActivity screen = home.host.waitFor(IncallScreenActivity.class);
        assertEquals("Kitchen", Household.text(screen, R.id.name));
        Call call = home.waitForCall(Call.State.OutgoingProgress);
        // The extension listed as Kitchen is dialled as 102.
        assertEquals("102", call.getRemoteAddress().getUsername());
        assertEquals(home.host.app.getString(R.string.calling), Household.text(screen, R.id.call_status));

        call.remoteRinging();
        call.remoteAccepted();
        // Once the call is accepted, the timer replaces the calling status.
        home.host.waitUntil("timer shown", () -> screen.findViewById(R.id.elapsedTime).isShown());
        assertFalse(screen.findViewById(R.id.call_status).isShown());

        home.host.tap(R.id.hang_up);
        home.host.waitFor(MainActivity.class);
        // Hanging up from the screen releases the SIP call itself.
        assertEquals(Call.State.Released, call.getState());
    }

    @Test
    public void busyGroupIsShownThenTheCallScreenCloses() {
        home.openIntercomTab();
        home.tapItem("Management Centre");
        IncallScreenActivity screen = home.host.waitFor(IncallScreenActivity.class);
        Call call = home.waitForCall(Call.State.OutgoingProgress);
        // The group entry is dialled as 8001.
        assertEquals("8001", call.getRemoteAddress().getUsername());

        call.remoteBusy();
        // The busy text is read from the screen kept above, which is still open before it closes
        // by itself.
        home.host.waitUntil("busy shown", () -> home.host.app.getString(R.string.community_call_user_busy)
                .equals(Household.text(screen, R.id.call_status)));
        home.host.waitFor(MainActivity.class);
    }

    @Test
    public void losingTheGatewayEndsTheCall() {
        home.openIntercomTab();
        home.tapItem("Kitchen");
        home.host.waitFor(IncallScreenActivity.class);
        Call call = home.waitForCall(Call.State.OutgoingProgress);
        call.remoteAccepted();
        // Only the gateway connection is lost, and the app ends the accepted call without any tap.
        home.gateway.dropConnections();
        home.host.waitUntil("the call ended", () -> call.getState() == Call.State.Released);
        home.host.waitFor(MainActivity.class);
    }

    @Test
    public void aGatewayWithoutExtensionsOrHouseholdCallsOffersNeither() {
        synchronized (home.gateway.state) {
            // These changes are made before the tab opens, because the app reads the lists when it
            // registers.
            home.gateway.state.units.removeIf(u -> u.type != 2);
            home.gateway.state.communityCall = false;
        }
        MainActivity main = home.openIntercomTab();
        home.host.waitUntil("no extension shown", () -> home.shown(main.getString(R.string.no_extension)));
        assertFalse(main.findViewById(R.id.dial_call).isShown());
    }

    @Test
    public void householdIsCalledByItsAddress() {
        MainActivity main = home.openIntercomTab();
        assertTrue(main.findViewById(R.id.dial_call).isShown());
        assertFalse(main.findViewById(R.id.land_shi_et).isShown());

        main.findViewById(R.id.land_qu_et).requestFocus();
        // "0300" fills only part of the address, so the dial tap gives the empty-content toast and
        // no call screen.
        home.typeKeys("0300");
        home.host.tap(R.id.dial_call);
        assertEquals(main.getString(R.string.community_call_null_content_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(home.host.top() instanceof MainActivity);

        // Continues in the same fields: the typed keys "030012105" produce the username checked
        // below.
        home.typeKeys("12105");
        home.host.run(1100); // a second tap within a second is taken as a double tap
        home.host.tap(R.id.dial_call);
        home.host.waitFor(IncallScreenActivity.class);
        Call call = home.waitForCall(Call.State.OutgoingProgress);
        assertEquals("H00300012001005000000", call.getRemoteAddress().getUsername());
    }

    @Test
    public void aRingThatEndsAtOnceLeavesThePhoneFreeToCall() {
        home.openIntercomTab();
        Call ringing = Household.core().receiveCall("sip:9001@127.0.0.1", null);
        home.host.waitFor(IncallScreenActivity.class);
        ringing.remoteTerminated(); // within the half second after the ring
        home.host.waitFor(MainActivity.class);
        // Lets more than the half second pass before calling out.
        home.host.run(600);

        home.tapItem("Kitchen");
        assertEquals("102", home.waitForCall(Call.State.OutgoingProgress).getRemoteAddress().getUsername());
    }

    @Test
    public void aCallerWhoseNumberIsPartOfADoorStationsGetsTheCallScreen() {
        home.openIntercomTab();
        // The caller 100 is only the first digits of door station 1001, which must be stored
        // before the call arrives.
        home.host.waitUntil("door stations stored", () -> FileUtils.getIniKey("KEY_ODP_LIST").contains("1001"));
        Household.core().receiveCall("sip:100@127.0.0.1", null);
        home.host.waitFor(IncallScreenActivity.class);
    }

    @Test
    public void incomingCallFromTheManagementCentreRingsIsAnsweredAndShowsItsCamera() throws Exception {
        IpCamera camera = new IpCamera("admin", "admin");
        // Port 0 lets the camera pick a free port, which start returns and the header passes on.
        int port = camera.start(0);
        try {
            home.openIntercomTab();
            Household.core().receiveCall("sip:9001@127.0.0.1",
                    Collections.singletonMap("X-Camera-Info", "127.0.0.1;admin;admin;" + port + ";1;"));
            IncallScreenActivity screen = home.host.waitFor(IncallScreenActivity.class);
            assertEquals("Management", Household.text(screen, R.id.name));
            assertTrue(screen.findViewById(R.id.incall_answer).isShown());
            ImageView video = screen.findViewById(R.id.imageview);
            // The camera picture must appear while the call is still ringing, before it is
            // answered.
            home.host.waitUntil("camera shown", () -> video.isShown() && video.getDrawable() != null);

            home.host.tap(R.id.incall_answer);
            Call call = home.waitForCall(Call.State.StreamsRunning);
            // An answered incoming call shows its timer in elapsedTime2, not in elapsedTime.
            home.host.waitUntil("timer shown", () -> screen.findViewById(R.id.elapsedTime2).isShown());
            assertTrue(screen.findViewById(R.id.hang_up).isShown());

            home.host.tap(R.id.hang_up);
            home.host.waitFor(MainActivity.class);
            assertEquals(Call.State.Released, call.getState());
        } finally {
            // Stops the camera even when an assertion fails.
            camera.stop();
        }
    }
}
