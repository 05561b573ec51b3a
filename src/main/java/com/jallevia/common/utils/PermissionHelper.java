/*
 * Runs a runtime-permission request for an Activity, using a PermissionInterface to supply the
 * permissions and request code and to receive the outcome. requestPermissions() either asks for
 * the permissions still missing or reports success at once. The Activity must forward
 * onRequestPermissionsResult to requestPermissionsResult, which reports success or failure for its
 * own request code.
 */
package com.jallevia.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity, @NonNull PermissionInterface permissionInterface){
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
    }

    /**
     * 请求权限
     */
    public void requestPermissions(){
        // 版本判断。当手机系统大于 23 时，才有必要去判断权限是否获取
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        // getDeniedPermissions returns null both below API 23 and when nothing is denied, so
        // either case reports success immediately without a system prompt.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            // 申请权限
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        }
        else {
            // 说明权限都已经通过
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    /**
     * 请求权限结果，对应Activity中onRequestPermissionsResult()方法。
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            // An empty grantResults array means the request was interrupted: nothing is reported,
            // and the repeated request brings the real result.
            if (grantResults.length == 0) {
                return true;
            }
            boolean hasPermissionDismiss = false;
            // One denied entry is enough to report failure; for example, results {GRANTED, DENIED}
            // call requestPermissionsFail.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                mPermissionInterface.requestPermissionsFail();
            }else{
                //权限已经都通过了
                mPermissionInterface.requestPermissionsSuccess();
            }
            // true tells the caller this result was consumed; other request codes return false.
            return true;
        }
        return false;
    }

}
