package com.jallevia.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.jallevia.R;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.intercom.activity.IncallScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;

/** The installer's automatic call test (EVT_NOTIFY_AUTO_CALLTEST from the gateway), on either end. */
@RunWith(RobolectricTestRunner.class)
public class AutoCallTestTest {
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
    public void callerCallsHangsUpAfterTheDurationCallsAgainAndStopsWhenCancelled() {
        home.register();
        // With "101" before "102", the app places the call to 102 itself.
        home.gateway.events.callTest(1, "101", "102", 1, 1, 1);
        IncallScreenActivity screen = home.host.waitFor(IncallScreenActivity.class);
        assertEquals("Kitchen", Household.text(screen, R.id.name));
        Call first = home.waitForCall(Call.State.OutgoingProgress);
        assertEquals("102", first.getRemoteAddress().getUsername());
        first.remoteAccepted();
        home.host.waitUntil("the caller hangs up", () -> first.getState() == Call.State.Released);
        home.host.waitFor(MainActivity.class);

        Call second = home.waitForCall(Call.State.OutgoingProgress);
        // Checks that the repeat is a new Call object, not the first one lingering.
        assertNotSame(first, second);
        // After this event, with 2 as its first argument, the test expects no further call.
        home.gateway.events.callTest(2, "101", "102", 0, 0, 0);
        home.host.waitUntil("the call ended", () -> second.getState() == Call.State.Released);
        home.host.waitFor(MainActivity.class);
        home.host.run(2500); // more than the interval: no further call
        assertEquals(0, Household.core().getCallsNb());
    }

    @Test
    public void calleeAnswersAndHangsUpWhenItIsTheCloser() {
        home.register();
        home.gateway.events.callTest(1, "102", "101", 30, 2, 1);
        // Lets the app handle the event before the incoming call from 102 arrives.
        home.host.run(200);
        Household.core().receiveCall("sip:102@127.0.0.1", null);
        home.host.waitFor(IncallScreenActivity.class);
        // No answer tap is made, so reaching StreamsRunning shows that the app answered by itself.
        Call call = home.waitForCall(Call.State.StreamsRunning);
        home.host.waitUntil("the callee hangs up", () -> call.getState() == Call.State.Released);
        home.host.waitFor(MainActivity.class);
    }
}
