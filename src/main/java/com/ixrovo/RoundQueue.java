package com.ixrovo;

/**
 * A ring buffer of voice bytes shared by the reader thread and the audio capture.
 */
class RoundQueue {
    private final byte[] buffer = new byte[512 * 64];
    private int head;
    private int size;

    /** Adds data; when the ring is full the oldest bytes are dropped. */
    synchronized void putVoiceData(byte[] data) {
        for (byte b : data) {
            buffer[(head + size) % buffer.length] = b;
            if (size < buffer.length) {
                size++;
            } else {
                head = (head + 1) % buffer.length;
            }
        }
    }

    /** Fills all of dst and returns true, or takes nothing and returns false. */
    synchronized boolean getVoiceData(byte[] dst) {
        if (size < dst.length) {
            return false;
        }
        for (int i = 0; i < dst.length; i++) {
            dst[i] = buffer[head];
            head = (head + 1) % buffer.length;
        }
        size -= dst.length;
        return true;
    }

    synchronized void clear() {
        head = 0;
        size = 0;
    }
}
