/*
 * Drives TSIManager.init against a local DirectoryServer that refuses the library. The test
 * expects onException without onReady, a client that is not connected, a send that returns false,
 * and an id ending in ".0.0.0". The longtooth.register system properties are saved first and
 * restored in finally, together with the listener and the account, so later tests see the process
 * as it was.
 */
package com.ixrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallevia.standin.longtooth.DirectoryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The relay path of TSIManager.init when the library holds no licensed id (the directory refuses). */
@RunWith(RobolectricTestRunner.class)
public class LongtoothClientTest {

    /**
     * Checks the condition before each 100 ms sleep, for 100 rounds, which is about 10 s. A
     * condition that already holds returns at once, and an exception from the condition
     * propagates.
     */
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
    public void relayConnectWithoutALicenseReportsOnException() throws Exception {
        // Captured before the directory starts, so finally can put back exactly what was there. An
        // absent property is cleared, because System.setProperty rejects null.
        String host = System.getProperty("longtooth.register.host");
        String port = System.getProperty("longtooth.register.port");
        DirectoryServer directory = new DirectoryServer();
        // Port 0 lets the system pick a free port.
        directory.start(0);
        directory.pointLibraryHere();
        // Atomic counters let the listener and the waiting test read the same values whatever
        // thread the callbacks run on.
        final AtomicInteger exceptions = new AtomicInteger();
        final AtomicInteger ready = new AtomicInteger();
        TSIManager.ObbefenPPManagerListener listener = new TSIManager.ObbefenPPManagerListener() {
            public void onReady() {
                ready.incrementAndGet();
            }

            public void onException() {
                exceptions.incrementAndGet();
            }

            public void onAccountChanged() {
            }
        };
        final TSIManager tsi = TSIManager.Instance();
        tsi.addObbefenPPManagerListener(listener);
        try {
            LongtoothClient.Instance().startLongTooth(RuntimeEnvironment.getApplication());
            tsi.setAccount(new Account("101", "123456", null, "1000.7.1.2.3", null));
            // The account shows up later, not on return from setAccount, so init waits until it is
            // visible.
            waitFor("account", () -> tsi.getAccount() != null);

            tsi.init();

            waitFor("onException", () -> exceptions.get() > 0);
            assertEquals(0, ready.get());
            assertFalse(LongtoothClient.Instance().isConnected());
            assertFalse(LongtoothClient.Instance().send(new byte[40], 0, 40));
            assertTrue(LongtoothClient.Instance().getMyLongToothId().endsWith(".0.0.0"));
        } finally {
            tsi.delObbefenPPManagerListener(listener);
            tsi.setAccount(null);
            // Waits until the account is really gone so a later test does not start with it.
            waitFor("account dropped", () -> tsi.getAccount() == null);
            directory.stop();
            if (host == null) System.clearProperty("longtooth.register.host"); else System.setProperty("longtooth.register.host", host);
            if (port == null) System.clearProperty("longtooth.register.port"); else System.setProperty("longtooth.register.port", port);
        }
    }
}
