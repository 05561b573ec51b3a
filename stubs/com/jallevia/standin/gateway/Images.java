// Stand-in for the home gateway (indoor unit): draws the pictures of its image messages (a small PNG).
package com.jallevia.standin.gateway;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** A PNG picture made in memory, so the gateway needs no image files. */
public class Images {

    /** A w x h RGB picture with a colour gradient and a diagonal band. */
    public static byte[] png(int w, int h) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        int p = 0;
        for (int y = 0; y < h; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x - y) < 4;
                raw[p++] = (byte) (band ? 255 : x * 255 / w);
                raw[p++] = (byte) (band ? 255 : y * 255 / h);
                raw[p++] = (byte) (band ? 255 : 128);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] header = new Pdu().i(w).i(h).b(8).b(2).b(0).b(0).b(0).bytes(); // 8-bit RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] bytes = new Pdu().i(data.length).raw(name).raw(data).i((int) crc.getValue()).bytes();
        out.write(bytes, 0, bytes.length);
    }
}
