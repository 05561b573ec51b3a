/*
 * Callbacks a PermissionHelper uses to get the permissions and request code to ask for, and to
 * report whether all were granted.
 */
package com.jallevia.common.utils;

public interface PermissionInterface {

    int getPermissionsRequestCode();

    /** 请求的权限**/
    String[] getPermissions();
    void requestPermissionsSuccess();
    void requestPermissionsFail();

}
