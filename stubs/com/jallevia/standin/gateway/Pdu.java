// Stand-in for the home gateway (indoor unit): builds and reads the big-endian PP payloads it exchanges with the app.
package com.jallevia.standin.gateway;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A payload under construction (writing) or a received payload (reading), big-endian as the PP protocol. */
class Pdu {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final byte[] in;
    private int pos;

    Pdu() {
        in = null;
    }

    Pdu(byte[] payload) {
        in = payload == null ? new byte[0] : payload;
    }

    Pdu b(int v) {
        out.write(v);
        return this;
    }

    Pdu s(int v) {
        out.write(v >> 8);
        out.write(v);
        return this;
    }

    Pdu i(int v) {
        s(v >> 16);
        return s(v);
    }

    Pdu raw(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /** A string with a one-byte length prefix (UTF-8); null is sent as length 0. */
    Pdu str(String v) {
        byte[] bytes = v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length);
        return raw(bytes);
    }

    /** A string with a two-byte length prefix (UTF-8). */
    Pdu str2(String v) {
        byte[] bytes = v == null ? new byte[0] : v.getBytes(StandardCharsets.UTF_8);
        s(bytes.length);
        return raw(bytes);
    }

    byte[] bytes() {
        return out.toByteArray();
    }

    // ---- reading ----
    boolean more() {
        return pos < in.length;
    }

    int u8() {
        return pos < in.length ? in[pos++] & 0xFF : 0;
    }

    int u16() {
        return (u8() << 8) | u8();
    }

    String text(int len) {
        len = Math.max(0, Math.min(len, in.length - pos));
        String v = new String(in, pos, len, StandardCharsets.UTF_8);
        pos += len;
        return v;
    }

    /** A string after its one-byte length. */
    String text() {
        return text(u8());
    }

    /** Everything not read yet, as text. */
    String rest() {
        return text(in.length - pos);
    }
}
