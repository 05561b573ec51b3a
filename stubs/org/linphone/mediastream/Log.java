// Stand-in for liblinphone's org.linphone.mediastream.Log: writes to the Android log under tag "Linphone".
package org.linphone.mediastream;

/**
 * Joins its arguments with no separator, and writes any throwable as its full stack trace.
 */
public final class Log {
    private static final String TAG = "Linphone";

    private Log() {
    }

    public static void w(Object... objects) {
        android.util.Log.w(TAG, join(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (o instanceof Throwable) {
                sb.append(android.util.Log.getStackTraceString((Throwable) o));
            } else {
                sb.append(o);
            }
        }
        return sb.toString();
    }
}
