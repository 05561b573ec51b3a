/*
 * Runs a whole service call inside one process: setUp starts LTAsset and makes a peer for the
 * node's own id whose frames loop back through LoopbackPort into a decoder, and each test calls a
 * service on that peer and waits up to 10 seconds for the outcome. Events from LTAsset are kept in
 * a copy-on-write list because they are added on the loopback thread while the test thread scans
 * them.
 */
package xpod.longtooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A node calls its own service over a loopback link: the maintenance task sends the queued call once
 * the LAN link is negotiated, long arguments follow in chunks, the service answers with long
 * arguments and a stream, and the caller's handler gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class LTServiceCallTest {

    /** Delivers each frame sent on it, in order on one thread, back to the node's decoder. */
    static class LoopbackPort implements LTPort {
        /**
         * Anything the decoder sends on its own port is dropped; answers come back through
         * LoopbackPort, which the decoder gets as the other port.
         */
        final LTPort local = new LTPort() {
            public void send(LTPort srcport, byte[] frame, int offset, int length, SocketAddress addr) {
            }

            public boolean isConnected() {
                return true;
            }
        };
        private final LTDecoder<LTPort> decoder = new LTDecoderImpl(null, 0);
        private final ExecutorService wire = Executors.newSingleThreadExecutor();

        public void send(LTPort srcport, final byte[] frame, int offset, final int length, final SocketAddress addr) {
            // The frame is copied at send time because decoding runs later on another thread, when
            // the caller's buffer may hold something else.
            final byte[] copy = Arrays.copyOfRange(frame, offset, offset + length);
            wire.execute(new Runnable() {
                public void run() {
                    // The single-thread executor decodes frames one at a time, in the order they
                    // were sent.
                    decoder.decode(copy, length, local, LoopbackPort.this, addr);
                }
            });
        }

        public boolean isConnected() {
            return false;
        }
    }

    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    private LoopbackPort port;
    private LTPeer self;

    @Before
    public void setUp() {
        // Every event the library raises is stored as {code, attachment, args} for the tests to
        // scan.
        LTAsset.init(32, 1000, 7, new LongToothEventHandler() {
            public void onEvent(int code, Object attachment, Arguments args) {
                events.add(new Object[] {code, attachment, args});
            }
        });
        port = new LoopbackPort();
        self = LTAsset.createLTPeer(LTAsset.getLTID(), port.local, port);
        self.setLANSocketAddress(new InetSocketAddress("127.0.0.1", 30500));
    }

    /**
     * Fills n bytes with the low byte of i * seed, so each payload is known in advance;
     * bytes(3000, 7) holds 7 * 37 = 259, stored as 3, at index 37.
     */
    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * seed);
        return b;
    }

    @Test
    public void callReachesTheServiceAndItsAnswerWithStreamReachesTheHandler() throws Exception {
        final byte[] args = bytes(3000, 7);
        final byte[] answer = bytes(2500, 3);
        final byte[] stream = bytes(5000, 11);
        final AtomicReference<byte[]> served = new AtomicReference<>();
        LTAsset.addService("echo", new Service() {
            public void onRequest(ServiceRequest request) {
                // The arguments are cloned so the check below sees them as they were received,
                // whatever happens to that array afterwards.
                served.set(request.getArguments().clone());
                request.response(answer, new ByteArrayInputStream(stream), null);
            }
        });
        final AtomicReference<Object[]> response = new AtomicReference<>();
        Object attachment = new Object();

        self.call("echo", args, null, attachment, new ServiceResponseHandler() {
            public void handleServiceResponse(String ltid, String service, byte[] a, InputStream in, Object att) {
                response.set(new Object[] {ltid, service, a, in, att});
            }
        });

        long deadline = System.currentTimeMillis() + 10000;
        while (response.get() == null && System.currentTimeMillis() < deadline) Thread.sleep(20);
        assertNotNull("no response", response.get());
        assertArrayEquals(args, served.get());
        Object[] r = response.get();
        assertEquals(LTAsset.getLTID().toString(), r[0]);
        assertEquals("echo", r[1]);
        assertArrayEquals(answer, (byte[]) r[2]);
        assertEquals(attachment, r[4]);

        // the stream: a read that times out gives 0, the end gives -1
        InputStream in = (InputStream) r[3];
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf, 0, buf.length)) >= 0 && System.currentTimeMillis() < deadline) got.write(buf, 0, n);
        assertEquals(-1, n);
        assertArrayEquals(stream, got.toByteArray());
    }

    @Test
    public void callToAnUnknownServiceFiresServiceNotFound() throws Exception {
        self.call("nosuch", new byte[0], null, null, new ServiceResponseHandler() {
            public void handleServiceResponse(String ltid, String service, byte[] a, InputStream in, Object att) {
            }
        });

        long deadline = System.currentTimeMillis() + 10000;
        Object[] found = null;
        while (found == null && System.currentTimeMillis() < deadline) {
            for (Object[] e : events) {
                // Waits for the caller side's service-not-found event, whose first argument is the
                // service name.
                if ((Integer) e[0] == 262145) found = e;
            }
            Thread.sleep(20);
        }
        assertNotNull("no service-not-found event", found);
        assertEquals("nosuch", ((Arguments) found[2]).getString(0));
        // the callee side reported the unknown request too
        boolean local = false;
        // This scan runs once without waiting, so the callee's event must already be in the list
        // when the caller's event is found.
        for (Object[] e : events) {
            if ((Integer) e[0] == 262146 && "nosuch".equals(((Arguments) e[2]).getString(0))) local = true;
        }
        assertTrue(local);
    }
}
