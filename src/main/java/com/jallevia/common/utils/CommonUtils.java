package com.jallevia.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.widget.Chronometer;
import android.widget.Toast;

import com.jallevia.EhomeApplication;
import com.jallevia.R;
import com.ixrovo.TSIResultSet;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Small helpers used all over the app. Everything goes through the application context, so they
 * can be called without an Activity.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * Two clicks closer than this (ms) count as one.
     */
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    private static final String IP_REG = "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$";
    private static final String URL_REG = "^([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}(:\\d{1,5})?$";
    /**
     * A LongTooth id of the gateway: five dot-separated numbers, e.g. "1000.1.2.3.4".
     */
    private static final String HOST_REG = "^\\d+(\\.\\d+){4}$";

    private static final String KEY_MAC = "mac";
    /**
     * What Android 6+ reports for every device in place of the real Wi-Fi MAC.
     */
    private static final byte[] HIDDEN_MAC = {2, 0, 0, 0, 0, 0};

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(EhomeApplication.getAppContext(), id);
    }

    public static String getString(@StringRes int id) {
        return EhomeApplication.getAppContext().getString(id);
    }

    public static int Dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * A large or extra-large screen gets the pad_ layouts.
     */
    public static boolean isPad() {
        int size = EhomeApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showShortToast(String text) {
        Toast.makeText(EhomeApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static boolean isEN() {
        return "en".equals(currentLocale().getLanguage());
    }

    public static boolean isTW() {
        Locale locale = currentLocale();
        return "zh".equals(locale.getLanguage()) && "TW".equals(locale.getCountry());
    }

    private static Locale currentLocale() {
        Context context = EhomeApplication.getAppContext();
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * True for a click within MIN_CLICK_DELAY_TIME of the last accepted one. Only accepted clicks
     * move the reference time.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * The MAC the gateway knows this app by, as "aa:bb:cc:dd:ee:ff". The Wi-Fi interface's address
     * is used when the system shows it; otherwise (Android 6+ hides it) a random locally
     * administered address is made once and kept in the preferences, so it stays the same.
     */
    public static String getNewMac() {
        SPUtil spUtil = new SPUtil(EhomeApplication.getAppContext(), EhomeApplication.getAppContext().getPackageName());
        String mac = spUtil.getString(KEY_MAC, "");
        if (!mac.isEmpty()) {
            return mac;
        }
        byte[] address = null;
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            if (wlan != null) {
                address = wlan.getHardwareAddress();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getNewMac " + e.getMessage());
        }
        if (address == null || address.length != 6 || Arrays.equals(address, HIDDEN_MAC)) {
            address = new byte[6];
            new Random().nextBytes(address);
            // locally administered, unicast
            address[0] = (byte) ((address[0] & 0xFC) | 0x02);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", address[i] & 0xFF));
        }
        mac = sb.toString();
        spUtil.putString(KEY_MAC, mac);
        return mac;
    }

    /**
     * Seconds the chronometer has been counting, as a decimal string.
     */
    public static String getChronometerSeconds(Chronometer chronometer) {
        long seconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
        return String.valueOf(seconds);
    }

    /**
     * The time of day now, "HH:mm:ss".
     */
    public static String parseToTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /**
     * 65 gives "00:01:05".
     */
    public static String secToTime(long seconds) {
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    public static boolean isIP(String text) {
        return text != null && Pattern.matches(IP_REG, text);
    }

    public static boolean isURL(String text) {
        return text != null && Pattern.matches(URL_REG, text);
    }

    public static boolean isHost(String text) {
        return text != null && Pattern.matches(HOST_REG, text);
    }

    public static String getAppVersion() {
        Context context = EhomeApplication.getAppContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True unless this app's process is the foreground one.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * The camera type code "1" to "12" (see CameraInfo.getCamTypeString) as a byte; anything else
     * gives 0.
     */
    public static byte getCameraTypeByteByString(String camType) {
        try {
            return Byte.parseByte(camType.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The address label of a household number "H" + A(3) B(5) U(3) F(3) N(3) T(3), laid out as
     * MainPresenter.handleDailResultNew lays out the community number: only the parts the normal
     * dial plan names are shown, a part that is 0 is left out. Any other number, a missing or
     * user-defined plan, or a number that does not fit the layout gives the number itself.
     */
    public static String getHouseHoldPhoneName(TSIResultSet dialPlan, String number) {
        if (number == null || !number.startsWith("H") || number.length() < 21 || dialPlan == null) {
            return number;
        }
        try {
            if (!"1".equals(dialPlan.getParameter("GET_DIAL_PLAN_RESULT"))
                    || (byte) dialPlan.getParameter("DIAL_PLAN_TYPE") != 1) {
                return number;
            }
            String plan = (String) dialPlan.getParameter("DIAL_PLAN_NORMAL");
            String typeTW = (String) dialPlan.getParameter("PHONE_NUMBER_TYPE");
            if (typeTW == null) {
                typeTW = Constants.TW;
            }
            String a = plan.contains("A") ? part(number, 1, 4) : "";
            String b = plan.contains("B") ? part(number, 4, 9) : "";
            String u = plan.contains("U") ? part(number, 9, 12) : "";
            String f = plan.contains("F") ? part(number, 12, 15) : "";
            String n = plan.contains("N") ? part(number, 15, 18) : "";
            String t = plan.contains("T") ? part(number, 18, 21) : "";
            String name;
            if (typeTW.equals("1")) {
                name = label(a, "", R.string.building) + label(b, "", R.string.hao) + label(u, getString(R.string.zhi), 0)
                        + " " + label(f, "", R.string.floor) + label(n, getString(R.string.zhi), 0)
                        + " " + label(t, "", R.string.room);
            } else {
                name = label(a, "", R.string.area) + label(b, "", R.string.building) + label(u, "", R.string.unit)
                        + label(f, "", R.string.floor) + label(n, "", R.string.room);
            }
            return name.trim().isEmpty() ? number : name;
        } catch (Exception e) {
            LogUtils.e(TAG, "getHouseHoldPhoneName " + e.getMessage());
            return number;
        }
    }

    /**
     * "007" gives "7".
     */
    private static String part(String number, int start, int end) {
        return Integer.valueOf(number.substring(start, end)).toString();
    }

    private static String label(String value, String prefix, @StringRes int suffix) {
        if (value.isEmpty() || value.equals("0")) {
            return "";
        }
        return prefix + value + (suffix == 0 ? "" : getString(suffix));
    }
}
