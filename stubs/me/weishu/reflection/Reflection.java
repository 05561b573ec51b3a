/*
 * Replaces Reflection of the FreeReflection library (me.weishu.reflection, not served to this
 * build). unseal lifts Android 9+'s restriction on reflective access to hidden framework members
 * for this process, by asking VMRuntime to exempt every member ("L" matches all signatures). The
 * VMRuntime methods are themselves looked up through Class's own reflection methods, which the
 * restriction treats as the system's calls.
 */
package me.weishu.reflection;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class Reflection {

    private static final String TAG = "Reflection";

    /**
     * Returns 0 when the restriction is lifted or there is none, -1 when it could not be lifted.
     */
    public static int unseal(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                    "setHiddenApiExemptions", new Class[]{String[].class});
            Object runtime = getRuntime.invoke(null);
            setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return 0;
        } catch (Throwable e) {
            Log.w(TAG, "unseal failed", e);
            return -1;
        }
    }
}
