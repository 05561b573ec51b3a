// Stand-in for the indoor unit's platform SDK class vt_uart (on the device only): the serial line to the
// unit's controller board. Here it only keeps whether it was opened and its line settings.
package com.ixrovo;

public class vt_uart {
    private static boolean started;
    private static int[] settings = new int[3];

    public static synchronized void start() {
        started = true;
    }

    public static synchronized void setup(int a, int b, int c) {
        settings = new int[]{a, b, c};
    }
}
