package com.ixrovo;

/**
 * Converts PCM16 samples between little-endian bytes and shorts.
 */
class BytesTransUtil {
    private static final BytesTransUtil instance = new BytesTransUtil();

    static BytesTransUtil getInstance() {
        return instance;
    }

    /** Fills dst with len / 2 samples read from src. */
    void Bytes2Shorts(byte[] src, int len, short[] dst) {
        for (int i = 0; i < len / 2 && i < dst.length; i++) {
            dst[i] = (short) ((src[2 * i] & 0xFF) | (src[2 * i + 1] << 8));
        }
    }

    byte[] Shorts2Bytes(short[] src, int count) {
        byte[] out = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            out[2 * i] = (byte) src[i];
            out[2 * i + 1] = (byte) (src[i] >> 8);
        }
        return out;
    }
}
