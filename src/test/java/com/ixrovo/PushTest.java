/*
 * Runs the app through AppHost against a GatewayServer on its default port, delivering pushes as
 * Firebase would by resolving the service the manifest names for the messaging action. Each test
 * first registers by hand and waits for the gateway to count one registration. The tests cover the
 * push token the gateway receives, a call push after exit, a call push that re-registers SIP, and
 * a message push held back during a call. tearDown closes the host before stopping the gateway, so
 * unregistering can still reach it.
 */
package com.ixrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import com.jallevia.AppHost;
import com.jallevia.R;
import com.jallevia.standin.gateway.GatewayServer;
import com.jallevia.standin.gateway.GatewayState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Pushes as Firebase hands them to the app, and the push token the app hands to the gateway. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh host.
     */
    private final AppHost host = new AppHost();
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // A fresh default state for each test, so registrations and push targets do not carry
        // over.
        gateway = new GatewayServer(GatewayState.withDefaults());
        gateway.start(GatewayServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        // The try/finally stops the gateway even if close throws, which frees the fixed port for
        // the next test.
        try {
            host.close();
        } finally {
            gateway.stop();
        }
    }

    private void registerByHand() {
        host.registerByHand("101", "123456");
        host.waitUntil("registered with the gateway", () -> gateway.registeredCount() == 1);
    }

    /** Hands an intent to the service the manifest names for Firebase's messaging action, as the system does. */
    private void deliver(Intent intent) {
        // The action is resolved through the package manager, the way the system does it, and
        // setPackage limits the match to this app.
        Intent match = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(host.app.getPackageName());
        ResolveInfo service = host.app.getPackageManager().resolveService(match, 0);
        assertNotNull("no service for Firebase's messaging action", service);
        // The delivered intent keeps its own action and extras. Only the component is made
        // explicit.
        host.app.startService(intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
    }

    private void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Reads arguments as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        deliver(intent);
    }

    private GatewayState.PushTarget target(String user) {
        // Reads pushTargets under the state's monitor, so the lookup does not interleave with
        // other code holding the same lock. It returns null until the user has a target.
        synchronized (gateway.state) {
            return gateway.state.pushTargets.get(user);
        }
    }

    @Test
    public void tokenReachesTheGatewayOnRegistrationAndWhenRenewed() {
        registerByHand();
        // the token Firebase handed out is the one kept in sdk.ini
        host.waitUntil("the token at the gateway", () -> target("101") != null && target("101").bundle != null
                && FileUtils.getIniKey("KEY_TOKEN") != null && FileUtils.getIniKey("KEY_TOKEN").equals(target("101").token));
        // Read only after the wait, because bundle and token arrive once registration has
        // finished.
        GatewayState.PushTarget sent = target("101");
        assertEquals("101", sent.alias);
        assertEquals("fcm", sent.type);
        assertEquals("com.jallevia", sent.bundle);
        assertEquals("en", sent.language);

        // A renewed token goes to the same resolved service. Both the gateway's copy and the copy
        // in sdk.ini must follow it.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "renewed-token"));
        host.waitUntil("renewed token at the gateway", () -> "renewed-token".equals(target("101").token));
        assertEquals("renewed-token", FileUtils.getIniKey("KEY_TOKEN"));
    }

    @Test
    public void callPushAfterExitBringsTheCoreBackRegistered() {
        registerByHand();
        // Back on the main screen opens the exit dialog, and its positive button confirms the
        // exit.
        host.top().onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both must hold: the service is gone and the gateway no longer counts a registration.
        host.waitUntil("core stopped", () -> host.service(RegisterService.class) == null && gateway.registeredCount() == 0);
        assertNull(host.top());
        // on a device exitApp's killProcess ends the process, so no account stays in memory
        TSIManager.Instance().setAccount(null);
        // The account is cleared asynchronously, so the push is sent only once it is gone.
        host.waitUntil("account gone from memory", () -> TSIManager.Instance().getAccount() == null);

        // Extras are strings, as Firebase delivers them, so "true" is text, not a boolean.
        push("isIncomingCall", "true", "caller", "8001");
        host.waitUntil("core started by the push", () -> host.service(RegisterService.class) != null);
        host.waitUntil("registered again", () -> gateway.registeredCount() == 1);
    }

    @Test
    public void callPushWhileRegisteredRefreshesTheSipRegistration() {
        registerByHand();
        host.waitUntil("SIP registered", () -> RegisterService.isSipRegistered);
        Core lc = LinphoneManager.getLc();
        // A copy-on-write list lets core callbacks append while the waiting loop reads.
        List<RegistrationState> states = new CopyOnWriteArrayList<>();
        CoreListenerStub listener = new CoreListenerStub() {
            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig config, RegistrationState state, String message) {
                states.add(state);
            }
        };
        lc.addListener(listener);
        try {
            push("isIncomingCall", "true");
            // Needs a None and, after the first None, a later Ok, meaning the registration was
            // dropped and made again. For example, None, Progress, Ok passes, but a lone Ok does
            // not.
            host.waitUntil("SIP registered anew", () -> states.contains(RegistrationState.None)
                    && states.lastIndexOf(RegistrationState.Ok) > states.indexOf(RegistrationState.None));
        } finally {
            lc.removeListener(listener);
        }
    }

    @Test
    public void messagePushIsHeldBackDuringACall() {
        registerByHand();
        host.waitUntil("SIP registered", () -> RegisterService.isSipRegistered);
        // Places an outgoing call through the same command path the app uses.
        TSIParameterSet call = new TSIParameterSet();
        call.addParameter("COMMAND_TYPE", "CMD_OPERATION_PHONE");
        call.addParameter("OPERATION_TYPE", "PHONE_OPERATION_TYPE_MAKECALL");
        call.addParameter("PHONE_NUMBER", "102");
        TSIManager.Instance().sendCommand(call);
        host.waitUntil("calling", () -> LinphoneManager.getLc().getCallsNb() == 1);

        String[] message = {"isIncomingCall", "false", "sound", "default", "body", "Parcel at the guard room"};
        push(message);
        // The test waits for the service to exist and then to stop itself. Without that, the null
        // check below could pass only because the push had not been handled yet.
        host.waitUntil("push taken", () -> host.service(FCMService.class) != null);
        FCMService fcm = host.service(FCMService.class);
        host.waitUntil("push handled", () -> shadowOf(fcm).isStoppedBySelf());
        NotificationManager nm = host.app.getSystemService(NotificationManager.class);
        // No notification under this id while the call is up.
        assertNull(shadowOf(nm).getNotification(800081));

        // The far end hangs up. Once the count drops to zero, the same push must now be shown.
        LinphoneManager.getLc().getCurrentCall().remoteTerminated();
        host.waitUntil("call over", () -> LinphoneManager.getLc().getCallsNb() == 0);
        push(message);
        host.waitUntil("message shown", () -> shadowOf(nm).getNotification(800081) != null);
        Notification shown = shadowOf(nm).getNotification(800081);
        assertEquals("default_notify_high_channel", shown.getChannelId());
        assertEquals("Parcel at the guard room", shadowOf(shown).getContentTitle());
    }
}
