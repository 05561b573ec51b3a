/*
 * Caches a dial plan and a name map as JSON strings in a private SharedPreferences file, reached
 * through a lazily created process-wide instance. setDialPlan copies selected parameters of a
 * TSIResultSet into a string map and stores its JSON; getDialPlan parses that JSON and rebuilds a
 * result set. setNames and getNames do the same for a plain string map. Writes go through one
 * shared editor and commit synchronously, and every read and write catches any exception and logs
 * it instead of throwing.
 */
package com.jallevia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallevia.EhomeApplication;
import com.ixrovo.TSIResultSet;

import java.util.HashMap;

public class CacheUtil {
    private static final String TAG = "CacheUtil";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static final String KEY_CACHE_DIALPLAN = "KEY_CACHE_DIALPLAN";

    private static final String KEY_CACHE_NAME = "KEY_CACHE_NAME";
	
    /**
     * The holder class is loaded on the first Instance() call, so the singleton is built then,
     * from the application context.
     */
    static class CacheUtilHolder {
        private static CacheUtil cacheUtil = new CacheUtil(EhomeApplication.getAppContext());
    }

    public static CacheUtil Instance() {
        return CacheUtilHolder.cacheUtil;
    }

    public CacheUtil(Context context) {
        preferences = context.getSharedPreferences("cache_util", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setDialPlan(TSIResultSet resultSet) {

        if (null != resultSet) {
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                String dialPlanResult = (String)resultSet.getParameter("GET_DIAL_PLAN_RESULT");
                LogUtils.d(TAG, "setDialPlan dialPlanResult="+dialPlanResult);
                hashMap.put("GET_DIAL_PLAN_RESULT", dialPlanResult);
                // DIAL_PLAN_TYPE is stored only when the result is "1", and DIAL_PLAN_NORMAL only
                // when that type is also 1; a null result throws here and is caught, so nothing is
                // written.
                if (dialPlanResult.equals("1")) {
                    byte dialPlanType = (byte) resultSet.getParameter("DIAL_PLAN_TYPE");
                    // The byte is kept as decimal text, e.g. type 1 becomes "1", which getDialPlan
                    // turns back into a byte with Byte.parseByte.
                    hashMap.put("DIAL_PLAN_TYPE", (dialPlanType) + "");
                    if (dialPlanType == 1) {
                        String dialPlanNormal = (String)resultSet.getParameter("DIAL_PLAN_NORMAL");
                        LogUtils.d(TAG, "dialPlanNormal="+dialPlanNormal);
                        hashMap.put("DIAL_PLAN_NORMAL", dialPlanNormal);
                    }
                }
                String json = GsonUtil.toStringJson(hashMap);
                putString(KEY_CACHE_DIALPLAN, json);
            } catch (Exception e) {
                LogUtils.e(TAG, "setDialPlan Exception = "+e.getMessage());
            }
        }
    }

    public TSIResultSet getDialPlan() {
        try {
            TSIResultSet resultSet = new TSIResultSet();

            String json = preferences.getString(KEY_CACHE_DIALPLAN, null);
            // When nothing has been cached, json is null and this throws, so the method logs and
            // returns null.
            byte[] bytes = json.getBytes();
            HashMap<String, String> hashMap = GsonUtil.toObj(HashMap.class, bytes);

            resultSet.addParameter("GET_DIAL_PLAN_RESULT", hashMap.get("GET_DIAL_PLAN_RESULT"));
            // If no type was stored because the result was not "1", parseByte receives null and
            // throws, so getDialPlan returns null rather than a partial result set.
            resultSet.addParameter("DIAL_PLAN_TYPE", Byte.parseByte(hashMap.get("DIAL_PLAN_TYPE")));
            resultSet.addParameter("DIAL_PLAN_NORMAL", hashMap.get("DIAL_PLAN_NORMAL"));
            return resultSet;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDialPlan Exception = "+e.getMessage());
        }
        return null;

    }

    public void setNames(HashMap<String, String> names) {
        try {
            LogUtils.d(TAG, "setNames names = "+names);
            if (null != names) {
                String json = GsonUtil.toStringJson(names);
                putString(KEY_CACHE_NAME, json);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "setNames Exception = "+e.getMessage());
        }
    }

    public HashMap<String, String> getNames() {
        try {
            String json = preferences.getString(KEY_CACHE_NAME, null);
            byte[] bytes = json.getBytes();
            HashMap<String, String> hashMap = GsonUtil.toObj(HashMap.class, bytes);
            LogUtils.d(TAG, "getNames names = "+hashMap);
            return hashMap;
        } catch (Exception e) {
            LogUtils.e(TAG, "getNames Exception = "+e.getMessage());
        }
        // Any failure, including an empty cache, yields a new empty map rather than null.
        return new HashMap<String, String>();
    }

    private void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
}
