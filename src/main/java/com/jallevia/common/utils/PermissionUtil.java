/*
 * Static runtime-permission helpers that treat every permission as granted and skip requests below
 * API 23, where permissions are granted at install.
 */
package com.jallevia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission){
        return Build.VERSION.SDK_INT < 23 || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode){
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
    /** 获取被拒绝的权限 **/
    public static String[] getDeniedPermissions(Context context , String[] permissions){
        // Collects the permissions not yet granted, keeping input order. It returns null rather
        // than an empty array when none are missing; for example, {CAMERA, RECORD_AUDIO} with only
        // CAMERA granted yields {RECORD_AUDIO}.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> deniedList = new ArrayList<>();
            for (String permission : permissions){
                if (!hasPermission(context,permission)){
                    deniedList.add(permission);
                }
            }
            if (deniedList.size() > 0) {
                return deniedList.toArray(new String[deniedList.size()]);
            }
        }
        return null;
    }
}
