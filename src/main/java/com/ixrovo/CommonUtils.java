/*
 * Static helpers for an Android client: random tokens, app version lookup, fit-to-area rectangle
 * math, date parsing and formatting, regex input checks, connectivity queries, big-endian byte
 * packing, MAC address parsing, system property reads and files of Java-serialized objects. Shared
 * state lives in static fields. s_appVersion caches the package version after the first successful
 * getAppVersion(Context), and s_mac holds the MAC text that getMac and getMacStr parse. Several
 * SimpleDateFormat instances are created lazily or in the static block and reused across calls.
 * Checked exceptions are caught, printed or logged, and turned into default return values such as
 * null, an empty string or false.
 */
package com.ixrovo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class CommonUtils {
    /**
     * Alphabet of 62 ASCII letters and digits that random16String draws from.
     */
    private static final String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final String TAG = "CommonUtils";

    public static String random16String() {
        StringBuilder sb = new StringBuilder(16);
        // A new SecureRandom per call picks each of the 16 characters uniformly from base, giving
        // 62^16 possible strings.
        Random random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            char ch = base.charAt(random.nextInt(base.length()));
            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Cache for the package versionName, where the empty string means not yet loaded; a null
     * versionName leaves it empty, so the next call repeats the lookup.
     */
    static public String s_appVersion = "";

    static public String getAppVersion(Context context) {
        if ("".equals(s_appVersion)) {
            PackageInfo info;
            try {
                info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                if (info != null && info.versionName != null) {

                    s_appVersion = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return s_appVersion;
    }

    /**
     * Returns only the cached value, so it stays empty until getAppVersion(Context) has succeeded
     * once.
     */
    static public String getAppVersion() {
        return s_appVersion;
    }

    // 获得全屏矩阵数据
    public static int[] getRect(int bx, int by, int dw, int dh) {
        // Returns {left, top, width, height} of the largest box with the source aspect dw:dh that
        // fits centered in a bx by by area; bx and dw are used as divisors.
        int[] ret = new int[4];
        float rotBound = by * 1.0f / bx;
        float rotSrc = dh * 1.0f / dw;
        Log.d("CommonUitls", "rotBound = " + rotBound + ", rotSrc = " + rotSrc);
        // Example: a 1920x1080 bound and a 640x480 source give rotBound 0.5625 and rotSrc 0.75, so
        // height fills: height 1080, width 1440, left (1920-1440)/2 = 240, top 0.
        if (rotSrc > rotBound) { // 按高铺满
            ret[3] = by;
            ret[2] = (int) (by / rotSrc);
            ret[0] = (bx - ret[2]) / 2;
            ret[1] = 0;
        } else { // 按宽度铺满
            // Otherwise width fills and the leftover height is split evenly above and below.
            ret[2] = bx;
            ret[3] = (int) (bx * rotSrc);
            ret[1] = (by - ret[3]) / 2;
            ret[0] = 0;
        }

        for (int i = 0; i < ret.length; i++) {
            Log.d("CommonUitls", "ret[" + i + "] = " + ret[i]);
        }

        return ret;
    }

    /**
     * Created on first use by getFormatString and reused afterwards.
     */
    static private SimpleDateFormat formatDate;

    public static String getFormatString(Date d) {
        if (formatDate == null) {
            formatDate = new SimpleDateFormat("yyyy-MM-dd");
        }
        if (d == null) {
            return "";
        }
        return formatDate.format(d);
    }

    /**
     * Shared by getFormatTime(String) and getFormatTimeString; whichever runs first creates it.
     */
    private static SimpleDateFormat formatTime;

    public static Date getFormatTime(String str) {
        if (formatTime == null) {
            formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        // Null or empty input returns null, and so does text the pattern cannot parse.
        if (!TextUtils.isEmpty(str)) {
            try {
                return formatTime.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getFormatTimeString(Date d) {
        if (formatTime == null) {
            formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        if (d == null) {
            return "";
        }
        return formatTime.format(d);
    }

    /**
     * Pattern.matches requires the whole string to match; a null string is rejected before the
     * regex runs.
     */
    static public boolean checkFormat(String str, String regex) {
        if (str == null) {
            return false;
        }
        if (Pattern.matches(regex, str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks only at the Wi-Fi network type, so a connected mobile or wired network still gives
     * false.
     */
    static public boolean isWifiConnect(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netWifi = connectManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netWifi != null) {
            return netWifi.isConnected();
        } else {
            return false;
        }
    }

    static public boolean isNetWorkActivity(Context context) {
        // With isV902 set, reports a network without asking the system.
        if (Constants.isV902) {
            return true;
        }
        boolean result;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // isAvailable, not isConnected, decides the result, and any active network type counts.
        if (networkInfo != null && networkInfo.isAvailable()) {
            result = true;
            Log.d(TAG, "NETWORK CHANGE: Current Network is Activity!!!");
        } else {
            result = false;
            Log.d(TAG, "NETWORK CHANGE: Current Network is down!!!");
        }
        return result;
    }

    /**
     * Three-digit numbers from 100 to 999; checkUser applies the same pattern inline.
     */
    static public final String nameReg = "^[1-9][0-9][0-9]$";
    /**
     * One or more ASCII letters or digits; checkPassword applies the same pattern inline.
     */
    static public final String pwdReg = "^[a-z0-9A-Z]+$";
    static public final String serverReg = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

    /**
     * Uses the same pattern as serverReg, written out inline.
     */
    static public boolean checkIPV4Format(String str) {
        String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        return checkFormat(str, regex);
    }

    static public boolean checkUser(String str) {
        String regex = "^[1-9][0-9][0-9]$";
        return checkFormat(str, regex);
    }

    static public boolean checkPassword(String str) {
        String regex = "^[a-z0-9A-Z]+$";
        return checkFormat(str, regex);
    }

    /**
     * Logs bufflen bytes as two-digit lowercase hex separated by spaces, with a line break after
     * every 20th byte, in one log call; bufflen must not exceed buff.length.
     */
    public static void printfDataBuff(byte[] buff, int bufflen) {
        if (buff == null || bufflen <= 0) {
            LogUtils.i(TAG, "printfDataBuff:buff is null or bufflen <= 0!");
            return;
        }
        int count = 0;
        LogUtils.i(TAG, "FRAME DATA:");
        StringBuilder sb = new StringBuilder(40);
        for (int i = 0; i < bufflen; i++) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff.
            sb.append(String.format("%02x", new Integer(buff[i] & 0xff)));
            sb.append(" ");
            count++;
            if ((count % 20) == 0) {
                sb.append("\n");
            }

        }
        LogUtils.i(TAG, sb.toString());
    }

    public static byte[] to4Bytes(int i) {
        return new byte[]{(byte) ((i & 0xFF000000) % 0x00FFFFFF),
                (byte) ((i & 0x00FF0000) % 0x0000FFFF),
                (byte) ((i & 0x0000FF00) >> 8),
                (byte) (i & 0x000000FF)};
    }

    /**
     * Big-endian, with b3 the most significant byte; masking each byte with 0xFF stops sign
     * extension, so toInt(0x12, 0x34, 0x56, 0x78) is 0x12345678 and a byte of 0xFF adds 255 rather
     * than -1.
     */
    public static int toInt(byte b3, byte b2, byte b1, byte b) {
        return ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8)
                | (b & 0xFF);
    }

    /**
     * Reads buf[index] as the high byte and buf[index + 1] as the low one; index + 1 must lie
     * inside buf.
     */
    public static short BigEndtoShort(byte[] buf, int index) {

        return toShort(buf[index], buf[index + 1]);
    }

    public static short toShort(byte b1, byte b2) {
        // The short cast drops the sign bits that b1 << 8 brings along, and b2 is masked so a
        // negative low byte cannot set high bits: toShort(0x12, (byte) 0x80) is 0x1280.
        return (short) ((b1 << 8) | (b2 & 0xff));
    }

    /**
     * 对int型数据拆分为8位无符号型数据
     *
     * @param t 拆分数
     * @param i 拆分位置
     */
    static public byte toByte(int t, int i) {
        // Index 0 selects the most significant byte and 3 the least, any other index gives 0;
        // toByte(0x12345678, 1) is 0x34.
        byte b = 0;
        switch (i) {
            case 0:

                b = (byte) ((t >> 24) & 0xFF);
                break;
            case 1:
                b = (byte) ((t >> 16) & 0xFF);
                break;
            case 2:
                b = (byte) ((t >> 8) & 0xFF);
                break;
            case 3:
                b = (byte) (t & 0xFF);
                break;
        }
        return b;
    }

    /**
     * 对short进行拆分为8位无符号数据
     *
     * @param t       拆分数
     * @param isFront 为true取高8位，否则取低8位
     */
    static public byte toByte(short t, boolean isFront) {
        byte b = 0;
        if (isFront) {
            // The arithmetic shift copies the sign into the upper bits, and the mask keeps only
            // the eight that were the high byte.
            b = (byte) ((t >> 8) & 0xFF);
        } else {
            b = (byte) (t & 0xFF);
        }

        return b;
    }

    /**
     * Maps '0'-'9' to 0-9 and letters of either case from 10 upward ('a' and 'A' are 10, 'f' is
     * 15, 'z' is 35); any other character maps to 0.
     */
    static private byte ascTobyte(byte c) {
        byte ret = 0;
        if (c >= '0' && c <= '9') {
            ret = (byte) (c - '0');
        } else if (c >= 'a' && c <= 'z') {
            ret = (byte) (c - 'a' + 10);
        } else if (c >= 'A' && c <= 'Z') {
            ret = (byte) (c - 'A' + 10);
        }
        return ret;
    }

    /**
     * Treats the characters at offset and offset + 1 as the high and low nibble of one byte, so
     * "3F" gives 0x30 + 15 = 0x3F; a null array is logged and yields 0.
     */
    private static byte twoByteToMac(byte[] sourceData, int offset) {
        byte tar = 0;
        if (sourceData == null) {
            LogUtils.i(TAG, "twoByteToMac ourceData is null!");
        } else {
            byte high = ascTobyte(sourceData[offset]);
            byte low = ascTobyte(sourceData[offset + 1]);
            tar = (byte) ((byte) (high << 4) + low);
        }
        return tar;
    }

    /**
     * Text containing a dot is split on dots, anything else on colons, the pieces are joined, and
     * each pair of hex characters becomes one byte: "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E" and
     * then {0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E}.
     */
    static public byte[] getMac() {
        byte[] mac = new byte[6];
        String str = s_mac;
        // A null or empty s_mac returns six zero bytes.
        if (str == null || "".equals(str)) {
            LogUtils.i(TAG, "getMac error  :: mac address is null");
            str = s_mac;
            if (str == null || "".equals(str)) {
                return mac;
            }
        }
        String[] strs;
        String mids = "";
        if (str.contains(".")) {
            strs = str.split("\\.");
        } else {
            strs = str.split("\\:");
        }
        for (int i = 0; i < strs.length; i++) {
            mids += strs[i];
        }
        byte[] sourceData = null;
        try {
            // The joined text needs at least 12 characters, since pairs are read up to offsets 10
            // and 11.
            sourceData = mids.getBytes("UTF-8");
            mac[0] = twoByteToMac(sourceData, 0);
            mac[1] = twoByteToMac(sourceData, 2);
            mac[2] = twoByteToMac(sourceData, 4);
            mac[3] = twoByteToMac(sourceData, 6);
            mac[4] = twoByteToMac(sourceData, 8);
            mac[5] = twoByteToMac(sourceData, 10);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Same splitting and joining as getMac, returning the joined hex text, or an empty string when
     * s_mac is null or empty.
     */
    static public String getMacStr() {
        String str = s_mac;
        if (str == null || "".equals(str)) {
            LogUtils.i(TAG, "getMac error  :: mac address is null");
            str = s_mac;
            if (str == null || "".equals(str)) {
                return "";
            }
        }
        String[] strs;
        String mids = "";
        if (str.contains(".")) {
            strs = str.split("\\.");
        } else {
            strs = str.split("\\:");
        }
        for (int i = 0; i < strs.length; i++) {
            mids += strs[i];
        }

        return mids;
    }

    /**
     * Calls android.os.SystemProperties.get(key, defaultValue) through reflection; if the class or
     * method cannot be found or the call fails, defaultValue comes back unchanged.
     */
    public static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                // The class object is passed as receiver, which invoke ignores for a static
                // method.
                value = (String) (get.invoke(c, key, defaultValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }

        return value;
    }

    /**
     * Full date and time, hours and minutes, and date only; the static block below creates them
     * when the class loads, before any method can use them.
     */
    private static SimpleDateFormat format;
    private static SimpleDateFormat format2;
    private static SimpleDateFormat format3;

    static {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format2 = new SimpleDateFormat("HH:mm");
        format3 = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Tries the full date-time pattern first, then the date-only one; when both fail the current
     * time is returned instead of null.
     */
    public static Date getFormatDate(String data) {
        try {
            return format.parse(data);
        } catch (ParseException e) {
        }
        try {
            return format3.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Formats with the full date-time pattern, while getFormatTime(Date) gives only 24-hour hours
     * and minutes.
     */
    public static String getFormatDate(Date d) {
        return format.format(d);
    }

    public static String getFormatTime(Date d) {
        return format2.format(d);
    }

    /**
     * MAC text parsed by getMac and getMacStr; either colon or dot separators are accepted, and
     * empty means no address.
     */
    static public String s_mac = "";

    /**
     * Closes a possibly null stream; an IOException from close is printed, not thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serializes data only while external storage is mounted, otherwise returns false at once.
     * path only names the directories to create; the stream opens fileName on its own, so it must
     * be a full path. Returns true only after write, flush and close succeed; a non-serializable
     * object raises an IOException and gives false.
     */
    static public boolean writeObjectToFile(Object data, String path,
            String fileName) {
        File dir = null;
        boolean result = false;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            dir = new File(path);
            if (!dir.exists()) {
                // The mkdirs result is not checked; a failure surfaces when the stream is opened.
                dir.mkdirs();
            }
            dir = new File(fileName);
            if (!dir.exists()) {
                try {
                    dir.createNewFile();
                } catch (Exception e) {
                    LogUtils.d(TAG, "writeObjectToFile dir.createNewFile fail"
                            + e.getMessage());
                }

            }
            FileOutputStream fo = null;
            try {
                // FileOutputStream truncates existing content, so the file ends up holding only
                // this object.
                fo = new FileOutputStream(dir);
                ObjectOutputStream oo = new ObjectOutputStream(fo);
                oo.writeObject(data);
                oo.flush();
                oo.close();
                result = true;
                LogUtils.d(TAG, "writeObjectToFile writeObject success");
            } catch (IOException e) {
                LogUtils.d(TAG, "writeObjectToFile writeObject fail"
                        + e.getMessage());
                e.printStackTrace();
            } finally {
                closeQuietly(fo);
            }

        }
        return result;
    }

    /**
     * Reads one serialized object; a missing file, an I/O error or an unknown class all give null.
     */
    static public Object readObjectFromFile(String fileName) {
        File dir = new File(fileName);
        Object obj = null;
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(dir);
            ObjectInputStream oi = new ObjectInputStream(fi);
            obj = oi.readObject();
            oi.close();
            LogUtils.d(TAG, "readObjectFromFile success!");
        } catch (IOException e) {
            LogUtils.d(TAG, "readObjectFromFile failed");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fi);
        }

        return obj;
    }

    /**
     * Reads the MAC from a fixed system XML file by walking every parser event; each element named
     * mac replaces the earlier result, so the last one wins, and null comes back if the file is
     * missing, malformed or has no mac element.
     */
    static public String getLocalMac() {
        File xmlFile = new File("/dnake/cfg/sys_net.xml");
        String result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(xmlFile);
            XmlPullParser pullParsre = Xml.newPullParser();
            pullParsre.setInput(fis, "UTF-8");
            int eventType = pullParsre.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, which never equals "mac".
                String nodename = pullParsre.getName();

                if ("mac".equals(nodename)) {
                    // nextText returns the element's text and leaves the parser on its end tag, so
                    // the following next moves past it.
                    result = pullParsre.nextText();
                    Log.d(TAG, "Currently mac is " + result);
                }
                eventType = pullParsre.next();
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            closeQuietly(fis);
        }

        return result;
    }
}
