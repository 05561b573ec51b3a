/*
 * Round-trips longtooth frames: most tests have LTEncoder write a frame onto a CapturePort, feed
 * the captured bytes to an LTDecoderImpl whose callback is overridden to record what it was
 * handed, and compare that with what was encoded. Other tests cover a data stream split across
 * several reads and LTArguments nesting. The last test drives LAN link negotiation, which depends
 * on the process-wide id in LTAsset, so it restores that id afterwards.
 */
package xpod.longtooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Frames built by LTEncoder read back through LTDecoder. */
@RunWith(RobolectricTestRunner.class)
public class LTCodecTest {

    /** Keeps what is sent on it. */
    static class CapturePort implements LTPort {
        final List<byte[]> frames = new ArrayList<>();

        public void send(LTPort srcport, byte[] frame, int offset, int length, SocketAddress addr) {
            // Only the sent slice is kept, so each entry is exactly one frame even when the sender
            // passes a larger buffer.
            frames.add(Arrays.copyOfRange(frame, offset, offset + length));
        }

        public boolean isConnected() {
            return true;
        }
    }

    private final CapturePort local = new CapturePort();
    private final CapturePort wire = new CapturePort();
    private final SocketAddress lan = new InetSocketAddress("127.0.0.1", 30555);

    private void decode(LTDecoder<LTPort> decoder, byte[] frame) {
        // The decoder gets local as its port and wire as the other port, so any answer it sends
        // shows up in wire.frames; lan is handed in as the remote address.
        decoder.input(frame, frame.length, local, wire, lan);
    }

    @Test
    public void serviceRequestDecodesToTheSameFields() {
        final Object[] got = new Object[12];
        LTDecoder<LTPort> decoder = new LTDecoderImpl(null, 0) {
            @Override
            void onServiceRequest(LTAddress srcAddress, LTID source, LTAddress dstAddress, LTID destination, int transferId,
                    int channelId, int session, byte window, String service, int argumentSize, byte[] argument,
                    LTPort port, LTPort otherPort, SocketAddress remoteAddress) {
                // Addresses are kept as their toString text, such as 88:4002, for the checks
                // below; the two ports are not recorded.
                Object[] v = {srcAddress.toString(), source, dstAddress.toString(), destination, transferId, channelId,
                        session, window, service, argumentSize, argument, remoteAddress};
                System.arraycopy(v, 0, got, 0, v.length);
            }
        };
        LTID dst = new LTID("1000.3.4.5.6");
        LTID src = new LTID("1000.7.1.2.3");
        byte[] inline = new byte[1024];
        Arrays.fill(inline, (byte) 0x5A);

        LTEncoder.serviceRequest(local, wire, dst, new LTAddress(77, 4001), src, new LTAddress(88, 4002),
                0x12345678, -5, 991, "pp", 3000, inline, (byte) 32, null);
        decode(decoder, wire.frames.get(0));

        assertEquals("88:4002", got[0]);
        assertEquals(src, got[1]);
        assertEquals("77:4001", got[2]);
        assertEquals(dst, got[3]);
        assertEquals(0x12345678, got[4]);
        assertEquals(-5, got[5]);
        assertEquals(991, got[6]);
        assertEquals((byte) 32, got[7]);
        assertEquals("pp", got[8]);
        assertEquals(3000, got[9]);
        assertArrayEquals(inline, (byte[]) got[10]);
        // The remote address must come back as the very object passed to input.
        assertSame(lan, got[11]);
    }

    @Test
    public void serviceResponseDecodesToTheSameFields() {
        final Object[] got = new Object[7];
        LTDecoder<LTPort> decoder = new LTDecoderImpl(null, 0) {
            @Override
            void onServiceResponse(LTAddress srcAddress, LTAddress dstAddress, int sresponseId, int transferId, int argSize,
                    byte[] argument, LTPort port, LTPort otherPort, byte tag, SocketAddress remoteAddress) {
                Object[] v = {srcAddress.toString(), dstAddress.toString(), sresponseId, transferId, argSize, argument, tag};
                System.arraycopy(v, 0, got, 0, v.length);
            }
        };
        byte[] inline = "answer".getBytes();

        // The destination address comes first: (5, 6) comes back as dstAddress and (7, 8) as
        // srcAddress; 6 is the length of "answer".
        LTEncoder.serviceResponse(local, wire, new LTAddress(5, 6), new LTAddress(7, 8), 4242, 0, 6, inline, (byte) 32, lan);
        decode(decoder, wire.frames.get(0));

        assertEquals("7:8", got[0]);
        assertEquals("5:6", got[1]);
        assertEquals(4242, got[2]);
        assertEquals(0, got[3]);
        assertEquals(6, got[4]);
        assertArrayEquals(inline, (byte[]) got[5]);
        assertEquals((byte) 32, got[6]);
    }

    /**
     * A stream built by LTDataSource, sent as LTEncoder stream data frames and delivered split over
     * three reads (as TCP may), reaches its destination's input stream whole and then ends.
     */
    @Test
    public void streamDataFramesSplitAcrossReadsReachTheirDestination() throws Exception {
        LTPeer peer = new LTPeer(new LTID("1000.7.9.9.9"), local, wire);
        LTServiceResponse dd = new LTServiceResponse(peer, "s", null, null, null);
        dd.setup(wire, local, new LTAddress(1, 1), new LTAddress(2, 2), dd.getId(), 32);
        // Registering dd lets the decoder find it by dd.getId(), the same id handed to
        // LTDataSource below.
        LTAsset.addDataDestination(dd);
        LTDataSource ds = new LTDataSource("s", local, wire, dd.getId(), 1024, new byte[0],
                new ByteArrayInputStream("hello stream".getBytes()), null, peer);
        ds.run();
        byte[] wanted = new byte[32];
        Arrays.fill(wanted, (byte) 1);
        // run and then read make the source send its stream on wire; the frames are joined below
        // so the split points need not match frame boundaries.
        ds.read(new LTAddress(2, 2), new LTAddress(1, 1), 0, wanted, 0, wanted.length, null);

        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] f : wire.frames) sent.write(f);
        wire.frames.clear();
        byte[] bytes = sent.toByteArray();
        LTDecoder<LTPort> decoder = new LTDecoderImpl(null, 0);
        // Reads of 10 bytes, 20 bytes and then the rest: the decoder has to keep partial frames
        // between calls and join them.
        decoder.input(Arrays.copyOfRange(bytes, 0, 10), 10, local, wire, null);
        decoder.input(Arrays.copyOfRange(bytes, 10, 30), 20, local, wire, null);
        decoder.input(Arrays.copyOfRange(bytes, 30, bytes.length), bytes.length - 30, local, wire, null);

        byte[] buf = new byte[64];
        int n = dd.getInputStream().read(buf, 0, buf.length);
        assertEquals("hello stream", new String(buf, 0, n));
        // A second read gives -1, so the stream's end must be carried in the frames as well as its
        // data.
        assertEquals(-1, dd.getInputStream().read(buf, 0, buf.length));
    }

    @Test
    public void nestedArgumentsAndBytesKeepTheirOwnKindsThroughAParse() {
        // built holds two entries, a nested LTArguments with the int 7 and then a two-byte array;
        // copyTo fills a buffer sized by getTotalSize.
        LTArguments built = LTArguments.create().add(LTArguments.create().add(7)).add(new byte[] {1, 2});
        byte[] bytes = new byte[built.getTotalSize()];
        built.copyTo(bytes, 0);
        LTArguments read = LTArguments.parse(bytes);
        assertEquals(7, read.getArguments(0).getInt(0));
        // The nested list and the byte array must come back as different kinds.
        assertNotEquals(read.getType(0), read.getType(1));
    }

    @Test
    public void lanLinkNegotiateIsAnsweredOnlyForThisNodesIdAndTheAnswerLinksThePeer() {
        LTID before = LTAsset.getLTID();
        LTID self = new LTID("1000.7.3.3.3");
        // LTAsset's id is shared by the whole process, so it is swapped in here and put back in
        // finally even if an assertion fails.
        LTAsset.setLTID(self);
        try {
            lanLinkNegotiate(self);
        } finally {
            LTAsset.setLTID(before);
        }
    }

    private void lanLinkNegotiate(LTID self) {
        LTDecoder<LTPort> decoder = new LTDecoderImpl(null, 0);
        LTPeer peer = LTAsset.createLTPeer(self, local, wire);

        // asked for another node: the check fails, no answer
        LTEncoder.lanLinkNegotiate(local, wire, new LTID("1000.7.1.1.1"), 12345L, self.hashCode(), lan);
        // The request frame is removed from wire.frames before decoding, so anything left there
        // afterwards is the decoder's answer.
        decode(decoder, wire.frames.remove(0));
        assertEquals(0, wire.frames.size());

        // asked for this node: answered with its own id's check
        LTEncoder.lanLinkNegotiate(local, wire, self, 12345L, self.hashCode(), lan);
        decode(decoder, wire.frames.remove(0));
        assertEquals(1, wire.frames.size());
        byte[] ack = wire.frames.remove(0);
        assertEquals(9, ack[18]);
        assertEquals(-2, ack[19]);

        // a forged answer (check over another id) does not link the peer, the real one does
        byte[] forged = ack.clone();
        // The forged copy differs from the real answer only in the lowest bit of byte 29.
        forged[29] ^= 1;
        decode(decoder, forged);
        assertNull(peer.getSocketAddress());
        decode(decoder, ack);
        // Only after the genuine answer does the peer made for this node take lan as its socket
        // address.
        assertSame(lan, peer.getSocketAddress());
    }
}
