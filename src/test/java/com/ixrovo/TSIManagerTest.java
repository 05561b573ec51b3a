/*
 * Drives the core as the app does, through TSIManager.init and sendCommand, reading replies from
 * EventBus against a local GatewayServer and the Linphone Core. setUp subscribes the test first,
 * initialises TSIManager, and builds the RegisterService that init started. After that, every
 * reply lands in one queue. await consumes that queue in order and drops results of other types,
 * so each test's sequence of awaits also fixes the order it expects. tearDown unregisters, waits
 * briefly for the account to clear, destroys the service and stops the gateway only when a test
 * started one.
 */
package com.ixrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The core as the app drives it: TSIManager.init and sendCommand, replies on EventBus, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TSIManagerTest {
    /**
     * A blocking queue lets replies posted from other threads reach the test thread, and poll with
     * a timeout gives await its deadline.
     */
    private final LinkedBlockingQueue<TSIResultSet> results = new LinkedBlockingQueue<>();
    private GatewayServer gateway;
    private ServiceController<RegisterService> service;

    /**
     * With EventBus's default thread mode the handler runs on whichever thread posts, so it only
     * enqueues.
     */
    @Subscribe
    public void onResult(TSIResultSet result) {
        results.add(result);
    }

    @Before
    public void setUp() {
        // Subscribed before init so that no early result is missed.
        EventBus.getDefault().register(this);
        Application app = RuntimeEnvironment.getApplication();
        TSIManager.Instance().init(app, true);
        // The app (EhomeApplication) has started its own RegisterService before: skip to the core's.
        Intent started = shadowOf(app).getNextStartedService();
        // Skips started services until the core's RegisterService is found. A null from
        // getNextStartedService ends the loop, and the assertion below then fails.
        while (started != null && !RegisterService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        // Built with the exact intent init sent, then created and started once with startId 1.
        service = Robolectric.buildService(RegisterService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() throws Exception {
        TSIParameterSet unregister = new TSIParameterSet();
        unregister.addParameter("COMMAND_TYPE", "CMD_UN_REGISTER");
        TSIManager.Instance().sendCommand(unregister);
        // Waits up to about 10 s for the account to clear but does not fail if it stays, so
        // teardown always goes on to destroy the service.
        for (int i = 0; i < 100 && TSIManager.Instance().getAccount() != null; i++) {
            Thread.sleep(100);
        }
        service.destroy();
        // Only the tests that call startGateway have a server to stop.
        if (gateway != null) {
            gateway.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    private void startGateway() throws Exception {
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    /**
     * Same key and value pairing as the test's other helpers, so an odd count throws.
     */
    private static void send(String... keysAndValues) {
        TSIParameterSet set = new TSIParameterSet();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            set.addParameter(keysAndValues[i], keysAndValues[i + 1]);
        }
        TSIManager.Instance().sendCommand(set);
    }

    private static void register(String user, String password) {
        send("COMMAND_TYPE", "CMD_REGISTER", "USER_NAME", user, "PASSWORD", password,
                "HOST_LAN_IP", "127.0.0.1", "HOST_WAN_IP", "", "HOST_ID", "", "MAC", "00:11:22:33:44:55");
    }

    /** The next result of the given type within 10 s (others are skipped). */
    private TSIResultSet await(String resultType) throws InterruptedException {
        // The deadline is fixed once, and the time left is recomputed after each skipped result.
        // For example, if an unwanted result arrives at 3 s, the next poll waits only 7 s.
        long end = System.currentTimeMillis() + 10000;
        for (long left = 10000; left > 0; left = end - System.currentTimeMillis()) {
            TSIResultSet r = results.poll(left, TimeUnit.MILLISECONDS);
            // Results of any other type are consumed here and lost to later awaits.
            if (r != null && resultType.equals(r.getParameter("RESULT_TYPE"))) {
                return r;
            }
        }
        throw new AssertionError("no " + resultType + " within 10 s");
    }

    private TSIResultSet awaitCallState(String phoneState) throws InterruptedException {
        // Asserts the very next call-status change instead of skipping ahead, so an unexpected
        // intermediate state fails the test.
        TSIResultSet r = await("RST_NOTIFY_CALL_STATUS_CHANGE");
        assertEquals(phoneState, r.getParameter("PHONE_STATE"));
        return r;
    }

    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(what + " not within 10 s");
    }

    @Test
    public void registersWithTheGatewayAndItsSipAccount() throws Exception {
        startGateway();
        register("101", "123456");

        // Since await drops what it skips, this order is required: if RST_REGISTER came before the
        // status change, the second await would time out.
        assertEquals("1", await("RST_NOTIFY_REGISTER_STATUS_CHANGE").getParameter("REGISTER_STATUS"));
        TSIResultSet registered = await("RST_REGISTER");
        assertEquals("1", registered.getParameter("REGISTER_RESULT"));
        assertEquals("8000", registered.getParameter("BROADCAST_NUMBER"));

        // keep-alive time, then SIP port, then the SIP account on the Core, registered
        waitFor("SIP registration", () -> RegisterService.isSipRegistered);
        // contains only shows that each message code arrived, not in what order.
        assertTrue(gateway.received.contains(0x1010));
        assertTrue(gateway.received.contains(0x1028));
        ProxyConfig sip = LinphoneManager.getLc().getDefaultProxyConfig();
        assertEquals("sip:101@127.0.0.1", sip.getIdentityAddress().asStringUriOnly());
        assertEquals("sip:127.0.0.1;transport=udp", sip.getRoute());
        // An exact string match, so a changed field order or an added field fails too.
        assertEquals("{\"user\":\"101\",\"password\":\"123456\",\"serverIp\":\"127.0.0.1\",\"longtoothId\":\"\",\"url\":\"\",\"isSwitched\":false}",
                FileUtils.getIniKey("KEY_ACCOUNT"));

        // a command and its reply
        send("COMMAND_TYPE", "CMD_GET_ALL_PROFILE");
        String profiles = (String) await("RST_GET_ALL_PROFILE").getParameter("ALL_PROFILE");
        assertTrue(profiles, profiles.contains("Away") && profiles.contains("Home"));

        // unregistering drops the SIP account
        send("COMMAND_TYPE", "CMD_UN_REGISTER");
        assertEquals("1", await("RST_UN_REGISTER").getParameter("UN_REGISTER_RESULT"));
        // After RST_UN_REGISTER both the proxy config and the static flag are already cleared,
        // with no further wait.
        assertEquals(null, LinphoneManager.getLc().getDefaultProxyConfig());
        assertEquals(false, RegisterService.isSipRegistered);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        startGateway();
        register("101", "999999");

        TSIResultSet refused = await("RST_REGISTER");
        assertEquals("2", refused.getParameter("REGISTER_RESULT"));
        assertEquals("1", refused.getParameter("REGISTER_FAILED_CODE"));
        // The refused account is cleared asynchronously, so this is polled rather than asserted
        // once.
        waitFor("account dropped", () -> TSIManager.Instance().getAccount() == null);
    }

    @Test
    public void noGatewayIsANetworkError() throws Exception {
        // No gateway is started here, so nothing answers on the default port.
        register("101", "123456");

        TSIResultSet failed = await("RST_REGISTER");
        assertEquals("2", failed.getParameter("REGISTER_RESULT"));
        assertEquals("5", failed.getParameter("REGISTER_FAILED_CODE"));
    }

    @Test
    public void aWanAddressThatIsNoUriIsANetworkErrorToo() throws Exception {
        // The space makes the WAN value unusable as a URI, and it is reported with the same failed
        // code as an absent gateway.
        send("COMMAND_TYPE", "CMD_REGISTER", "USER_NAME", "101", "PASSWORD", "123456", "HOST_LAN_IP", "127.0.0.1",
                "HOST_WAN_IP", "http://my gateway/", "HOST_ID", "", "MAC", "00:11:22:33:44:55");

        assertEquals("5", await("RST_REGISTER").getParameter("REGISTER_FAILED_CODE"));
    }

    @Test
    public void autoRegisterWithoutALanFindsNoGateway() throws Exception {
        send("COMMAND_TYPE", "CMD_AUTO_REGISTER", "MAC", "00:11:22:33:44:55");

        // With no gateway started the result is 3, not the REGISTER_RESULT of 2 used by the other
        // failures.
        assertEquals("3", await("RST_REGISTER").getParameter("REGISTER_RESULT"));
    }

    @Test
    public void incomingCallIsReportedAnsweredAndHungUp() throws Exception {
        Core lc = LinphoneManager.getLc();
        // The custom header must come back unchanged as PHONE_BIND_CAMERA_INFO in the ring result.
        lc.receiveCall("\"Door 1\" <sip:8001@127.0.0.1>",
                Collections.singletonMap("X-Camera-Info", "127.0.0.1;admin;12345;8080;4;"));

        TSIResultSet ring = awaitCallState("PHONE_STATE_RING");
        assertEquals("8001", ring.getParameter("PHONE_NUMBER"));
        assertEquals("Door 1", ring.getParameter("PHONE_NAME"));
        assertEquals("127.0.0.1;admin;12345;8080;4;", ring.getParameter("PHONE_BIND_CAMERA_INFO"));

        send("COMMAND_TYPE", "CMD_OPERATION_PHONE", "OPERATION_TYPE", "PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL");
        // Early media produces no call-status result that the test awaits, so it polls the Core's
        // call state instead.
        waitFor("early media", () -> lc.getCurrentCall().getState() == Call.State.IncomingEarlyMedia);
        send("COMMAND_TYPE", "CMD_OPERATION_PHONE", "OPERATION_TYPE", "PHONE_OPERATION_TYPE_ANSWERCALL");
        awaitCallState("PHONE_STATE_CONNECTED");
        send("COMMAND_TYPE", "CMD_OPERATION_PHONE", "OPERATION_TYPE", "PHONE_OPERATION_TYPE_HUNGUPCALL");
        awaitCallState("PHONE_STATE_IDLE");
        // The IDLE result can come before the Core drops the call, so the count is polled.
        waitFor("call released", () -> lc.getCallsNb() == 0);
    }

    @Test
    public void alarmPushShowsAnAlarmNotification() throws Exception {
        // the notification opens the app's launcher screen
        ComponentName launcher = new ComponentName("com.jallevia", "com.jallevia.SplashActivity");
        // A MAIN plus LAUNCHER filter lets the package manager resolve the app's launch intent to
        // SplashActivity.
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
        // Gives FCMService a stored user while the core is not registered.
        FileUtils.setIniKey("KEY_ACCOUNT", "{\"user\":\"101\"}");
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("isIncomingCall", "false").putExtra("sound", "Alarm.caf").putExtra("body", "Front Door alarm");
        // Started directly, not through a host, with flags 0 and startId 1.
        Robolectric.buildService(FCMService.class, push).create().startCommand(0, 1);

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The alarm uses id 800082 and its own channel, apart from the plain message
        // notification's 800081.
        waitFor("alarm notification", () -> shadowOf(nm).getNotification(800082) != null);
        Notification alarm = shadowOf(nm).getNotification(800082);
        assertEquals("alarm_notify_channel", alarm.getChannelId());
        assertEquals("Front Door alarm", shadowOf(alarm).getContentTitle());
    }

    @Test
    public void busyCalleeIsReportedBeforeIdle() throws Exception {
        startGateway();
        register("101", "123456");
        waitFor("SIP registration", () -> RegisterService.isSipRegistered);
        // Drops the registration replies so the first call-status result read is the dialing one.
        results.clear();

        send("COMMAND_TYPE", "CMD_OPERATION_PHONE", "OPERATION_TYPE", "PHONE_OPERATION_TYPE_MAKECALL", "PHONE_NUMBER", "102");
        TSIResultSet dialing = awaitCallState("PHONE_STATE_DIALING");
        assertEquals("102", dialing.getParameter("PHONE_NUMBER"));
        Call call = LinphoneManager.getLc().getCurrentCall();
        assertNotNull(call);
        assertEquals("sip:102@127.0.0.1", call.getRemoteAddress().asStringUriOnly());
        // A busy callee must be reported as BUSY first and then IDLE, each as the next call-status
        // result.
        call.remoteBusy();
        awaitCallState("PHONE_STATE_BUSY");
        awaitCallState("PHONE_STATE_IDLE");
    }
}
