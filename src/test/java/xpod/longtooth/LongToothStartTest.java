/*
 * Starts the library's core in-process against a local directory server that refuses it, then
 * checks the request the node sent and what the node was left holding. The register host and port
 * system properties are saved first and restored in finally, because pointLibraryHere aims the
 * library at the local server and other tests run in the same JVM.
 */
package xpod.longtooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jallevia.standin.longtooth.DirectoryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library started against the directory server's stand-in, which refuses: the node asks with a
 * directory negotiation, is refused, reports the closed register link and keeps no licensed id.
 */
@RunWith(RobolectricTestRunner.class)
public class LongToothStartTest {

    @Test
    public void startAgainstARefusingDirectoryReportsTheClosedLinkAndHoldsNoLicensedId() throws Exception {
        String host = System.getProperty("longtooth.register.host");
        String port = System.getProperty("longtooth.register.port");
        DirectoryServer directory = new DirectoryServer();
        // dirPort is the port the server reports after starting; the closed-link event has to name
        // it.
        int dirPort = directory.start(0);
        directory.pointLibraryHere();
        final List<Object[]> events = new CopyOnWriteArrayList<>();
        try {
            // what LongTooth.start does; its once-per-process guard is left out, since the core's service
            // may have started the library in this test process already
            Asset.setContext(RuntimeEnvironment.getApplication());
            // Constructing LTImpl with 1000 and 7 starts the node; its events arrive on other
            // threads, hence the copy-on-write list.
            new LTImpl(1000, 7, "LONGTOOTH_APP_KEY_PLACEHOLDER", new LongToothEventHandler() {
                public void onEvent(int code, Object attachment, Arguments args) {
                    events.add(new Object[] {code, args});
                }
            });

            Object[] closed = null;
            long deadline = System.currentTimeMillis() + 10000;
            while (closed == null && System.currentTimeMillis() < deadline) {
                for (Object[] e : events) {
                    if ((Integer) e[0] == 65537) closed = e;
                }
                Thread.sleep(20);
            }
            assertNotNull("no register-link-closed event", closed);
            // The event's second argument has to equal the directory server's port.
            assertEquals(dirPort, ((Arguments) closed[1]).getInt(1));

            // The first frame the directory received is the node's request; the two numbers given
            // to LTImpl must sit there as integers at offsets 21 and 25.
            byte[] asked = directory.received.get(0);
            assertEquals(1, asked[18]);
            assertEquals(1, asked[19]);
            assertEquals(1000, Util.bytesToInteger(asked, 21));
            assertEquals(7, Util.bytesToInteger(asked, 25));

            assertFalse(LTAsset.getLTID().isValid());
            // Without a licensed id the node's id stays 1000.7 followed by zeros, and it has no
            // LTAddress.
            assertEquals("1000.7.0.0.0", LongTooth.getLongToothId());
            assertNull(LTAsset.getLTAddress());
            for (Object[] e : events) {
                assertFalse("license accepted", (Integer) e[0] == 131075);
            }
        } finally {
            directory.stop();
            if (host == null) System.clearProperty("longtooth.register.host"); else System.setProperty("longtooth.register.host", host);
            if (port == null) System.clearProperty("longtooth.register.port"); else System.setProperty("longtooth.register.port", port);
        }
    }
}
