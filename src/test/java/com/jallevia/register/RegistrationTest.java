/*
 * Robolectric tests drive the app through AppHost as a user would, by launching, tapping, typing
 * and waiting, against a GatewayServer started on its default port before each test and stopped
 * after it. Each test checks both the screen (top activity, toasts, dialogs, visible views) and
 * what the gateway saw (registeredCount(), frame ids in received). Tests that need no gateway stop
 * it and occupy its port themselves, with a silent UDP socket or a bound but non-listening TCP
 * socket, so the app's traffic gets no answer. Account values written through SPUtil before launch
 * make a start behave like a later run.
 */
package com.jallevia.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jallevia.AppHost;
import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.jallevia.WelcomeGuideActivity;
import com.jallevia.common.utils.SPUtil;
import com.jallevia.common.widget.BtnDialog;
import com.jallevia.home.activity.MainActivity;
import com.jallevia.register.activity.RegisterActivity;
import com.jallevia.register.activity.RegisterAutoActivity;
import com.jallevia.register.activity.RegisterHandActivity;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** Registration as a user does it, from the launcher, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Frame id looked up in gateway.received to tell whether a registration request reached the
     * gateway at all.
     */
    private static final int REGISTER_FRAME = 0x1000;
    private final AppHost host = new AppHost();
    private GatewayServer gateway;

    /** A user who granted storage, microphone and phone state on an earlier run of the app. */
    public static class GrantedApplication extends EhomeApplication {
        @Override
        public void onCreate() {
            // Granted before super.onCreate(), so any check the application makes while starting
            // already finds them held.
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
            super.onCreate();
        }
    }

    @Before
    public void startGateway() throws Exception {
        // A new server with default state for every test, so counts and received frames of one
        // test never carry into the next.
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        // The finally stops the gateway even when closing the app throws, so the port is free for
        // the next test.
        try {
            host.close();
        } finally {
            gateway.stop();
        }
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageLeadsToRegistration() {
        host.launch();
        WelcomeGuideActivity guide = host.waitFor(WelcomeGuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Index 2 is the guide's last page; the start_home button tapped there must lead to
        // RegisterActivity.
        pager.setCurrentItem(2);
        host.tap(R.id.start_home);
        host.waitFor(RegisterActivity.class);
    }

    @Test
    public void aSplashPausedOnItsFirstLaunchStillOpensOnlyTheGuide() {
        host.launch();
        // A pause and resume during the first launch must not start a second screen: after 500 ms
        // more the guide is still on top.
        host.pauseAndResume();
        host.waitFor(WelcomeGuideActivity.class);
        host.run(500);
        assertTrue(host.top() instanceof WelcomeGuideActivity);
    }

    @Test
    public void handRegistrationOpensTheMainScreenWithItsTabs() {
        // The default gateway state accepts 101/123456 (654321 is refused below); the Z-Wave tab
        // is awaited first, then the other four tabs must already be present, and a GONE
        // rl_disconnect means connected.
        MainActivity main = host.registerByHand("101", "123456");
        host.waitUntil("the Z-Wave tab shown", () -> shown(main, R.string.zwave));
        for (int tab : new int[] {R.string.security, R.string.message, R.string.monitor, R.string.intercom}) {
            assertTrue(host.app.getString(tab), shown(main, tab));
        }
        assertEquals(View.GONE, main.findViewById(R.id.rl_disconnect).getVisibility());
        assertEquals(1, gateway.registeredCount());
    }

    @Test
    public void aWrongPasswordShowsTheWrongNameOrPasswordMessage() {
        // With the wrong password the app stays on the hand screen, shows wrong_name_pwd, and the
        // gateway registers nobody.
        openHandRegistration("101", "654321");
        host.tap(host.app.getString(R.string.register_button));
        String expected = host.app.getString(R.string.wrong_name_pwd);
        host.waitUntil("the wrong-password message", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof RegisterHandActivity);
        assertEquals(0, gateway.registeredCount());
    }

    @Test
    public void anEmptyUserNameIsRefusedBeforeAnythingIsSent() {
        openHandRegistration("", "123456");
        host.tap(host.app.getString(R.string.register_button));
        // Two seconds give any request time to go out, so the missing REGISTER_FRAME in received
        // shows the empty name was caught before sending.
        host.run(2000);
        assertEquals(host.app.getString(R.string.camera_username_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(gateway.received.contains(REGISTER_FRAME));
        assertTrue(host.top() instanceof RegisterHandActivity);
    }

    @Test
    public void automaticRegistrationFindsTheGatewayAndRegistersWithTheAccountItHandsOut() {
        // Automatic registration discovers the gateway, which hands out account 101; the app must
        // store it with the loopback LAN address and end up connected.
        host.start(new Intent(host.app, RegisterActivity.class));
        host.tap(host.app.getString(R.string.register_auto));
        MainActivity main = host.waitFor(MainActivity.class);
        host.waitUntil("registered", () -> gateway.registeredCount() == 1);
        // Opened under the package name, the same store storeAccount writes and the app reads.
        SPUtil stored = new SPUtil(host.app, host.app.getPackageName());
        host.waitUntil("the handed-out account stored", () -> "101".equals(stored.getString("username", "")));
        assertEquals("127.0.0.1", stored.getString("host_lan_ip", ""));
        host.waitUntil("the main screen connected",
                () -> main.findViewById(R.id.rl_disconnect).getVisibility() == View.GONE);
    }

    /** No gateway answers the discovery (a socket on its port takes the frames and stays silent). */
    @Test
    public void automaticRegistrationWithNoGatewayAnsweringOffersRetryAndCancel() throws Exception {
        // The gateway is stopped and a UDP socket takes its loopback port, receiving the discovery
        // frames without replying.
        gateway.stop();
        try (DatagramSocket silent = new DatagramSocket(GatewayServer.DEFAULT_PORT, InetAddress.getLoopbackAddress())) {
            host.start(new Intent(host.app, RegisterActivity.class));
            host.tap(host.app.getString(R.string.register_auto));
            host.waitFor(RegisterAutoActivity.class);
            // Passing null accepts any showing BtnDialog as the first retry dialog.
            Dialog first = waitForRetryDialog(null);
            // Draining the socket proves the app really sent discovery frames before giving up.
            assertTrue(discoveries(silent) > 0);

            // Retry closes the first dialog and restarts discovery; the second dialog must be a
            // new instance and new frames must arrive after the last drain.
            first.findViewById(R.id.btn_dialog_again).performClick();
            assertFalse(first.isShowing());
            Dialog second = waitForRetryDialog(first);
            assertTrue(discoveries(silent) > 0);

            // Quit leaves the automatic screen and returns to RegisterActivity with the dialog
            // closed.
            second.findViewById(R.id.btn_dialog_quit).performClick();
            host.waitFor(RegisterActivity.class);
            assertFalse(second.isShowing());
        }
    }

    @Test
    @Config(application = GrantedApplication.class)
    public void aLaterStartWithTheStoredAccountRegistersByItself() {
        // With permissions already granted and the account stored as after a successful
        // registration, a plain launch must reach MainActivity and register without any input.
        storeAccount("102", "123456");
        host.launch();
        MainActivity main = host.waitFor(MainActivity.class);
        host.waitUntil("registered", () -> gateway.registeredCount() == 1);
        host.waitUntil("the main screen connected",
                () -> main.findViewById(R.id.rl_disconnect).getVisibility() == View.GONE);
        assertTrue(shown(main, R.string.security));
    }

    @Test
    @Config(application = GrantedApplication.class)
    public void aLaterStartWhileTheGatewayIsDownShowsTheNetworkError() throws Exception {
        gateway.stop();
        // Holding the port bound but not listening makes every connection attempt refused for the
        // whole test.
        try (Socket down = boundGatewayPort()) {
            storeAccount("102", "123456");
            host.launch();
            MainActivity main = host.waitFor(MainActivity.class);
            String expected = host.app.getString(R.string.net_error);
            host.waitUntil("the network error", () -> AppHost.viewWithText(main.getWindow().getDecorView(), expected) != null);
            // While the network error is shown, the main content stays hidden.
            assertEquals(View.GONE, main.findViewById(R.id.fl_content).getVisibility());
            // The app is closed while the port is still bound, before the try releases the socket.
            host.close();
        }
    }

    /**
     * Binds the gateway's port without listening on it, so connecting is refused: else one of the core's retries
     * could get 49000 (it is in the ephemeral range) as its own local port and connect to itself. The stopped
     * gateway's listening socket may outlive stop() a moment.
     */
    private static Socket boundGatewayPort() throws Exception {
        // Retries the bind for up to 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Socket socket = new Socket();
            try {
                // Reuse lets the bind succeed while connections of the stopped gateway linger; a
                // BindException then means its listener is still open.
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), GatewayServer.DEFAULT_PORT));
                return socket;
            } catch (BindException e) {
                // The failed socket is closed and the bind retried every 50 ms; past the deadline
                // the last BindException is rethrown.
                socket.close();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /** The account as the app keeps it after a successful registration (RST_GET_REGISTER_INFO, MainActivity). */
    private void storeAccount(String user, String password) {
        // Same store and keys the app writes; isAutoRegister true makes a launch register by
        // itself.
        SPUtil stored = new SPUtil(host.app, host.app.getPackageName());
        stored.putString("username", user);
        stored.putString("password", password);
        stored.putString("host_lan_ip", "127.0.0.1");
        stored.putBoolean("isAutoRegister", true);
    }

    private void openHandRegistration(String user, String password) {
        host.start(new Intent(host.app, RegisterActivity.class));
        host.tap(host.app.getString(R.string.register_hand));
        host.waitFor(RegisterHandActivity.class);
        host.type(R.id.user_name, user);
        host.type(R.id.password, password);
        // The LAN field points at loopback, where the gateway listens.
        host.type(R.id.lan, "127.0.0.1");
    }


    /**
     * True when a view showing the resource's text exists anywhere in the main window.
     */
    private boolean shown(MainActivity main, int text) {
        return AppHost.viewWithText(main.getWindow().getDecorView(), host.app.getString(text)) != null;
    }

    private Dialog waitForRetryDialog(Dialog previous) {
        // Demanding a dialog other than previous keeps an old, closed retry dialog from matching;
        // isShowing rules out one still being built or already dismissed.
        host.waitUntil("the retry dialog", () -> ShadowDialog.getLatestDialog() instanceof BtnDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The discovery frames that reached the gateway's port since the last call. */
    private static int discoveries(DatagramSocket socket) throws Exception {
        // Reads until 200 ms pass with nothing arriving, so the count covers everything queued
        // since the previous drain.
        socket.setSoTimeout(200);
        int n = 0;
        try {
            while (true) {
                // Each 1500-byte buffer receives one datagram; a larger one would be cut short but
                // still counted.
                socket.receive(new DatagramPacket(new byte[1500], 1500));
                n++;
            }
        } catch (SocketTimeoutException e) {
            return n;
        }
    }
}
