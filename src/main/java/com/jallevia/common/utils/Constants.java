package com.jallevia.common.utils;

import android.app.NotificationManager;
import android.os.Environment;

/**
 * Process-wide state of the app, shared by the activities, fragments, presenters, receivers and
 * RegisterService. The fields are plain statics: the last writer wins.
 */
public class Constants {

    public static NotificationManager mNotificationManager;

    /**
     * 0 idle, 2 ringing, 3 dialling or waiting for an answer, 4 in a call.
     */
    public static int phoneState = 0;

    public static boolean isRegister = false;
    public static boolean netIsOK = false;
    public static boolean isConnectCommunity = false;

    /**
     * Address shown in the title, built from the dial plan. It starts empty, never null.
     */
    public static String addr = "";

    // 拨号规则（CMD_GET_DIAL_PLAN）
    /**
     * PHONE_NUMBER_TYPE of the dial plan: "1" selects the TW number layout. Starts as "0", never
     * null, because readers compare it with equals.
     */
    public static String TW = "0";
    public static byte dialPlanType = 0;
    public static boolean isUserDefine = false;
    public static int userDefineBlank = 0;
    public static boolean isBuilding = false;
    public static boolean isNumber = false;
    public static boolean isNumbers = false;
    public static boolean isFloor = false;
    public static boolean isFloors = false;
    public static boolean isRoom = false;
    public static int buildingBlank = 0;
    public static int numberBlank = 0;
    public static int numbersBlank = 0;
    public static int floorBlank = 0;
    public static int floorsBlank = 0;
    public static int roomBlank = 0;

    /**
     * FUNCTION_VERSION of the gateway; 0 until QUERY_FUNCTION_VERSION is answered.
     */
    public static float version = 0;

    /**
     * String resource id of the current weather text.
     */
    public static int weatherTxt = 0;

    // 报警
    /**
     * Seconds the alarm sound still has to play, as a decimal string.
     */
    public static String duration = "0";
    public static boolean isVoiceSOS = false;
    public static boolean isShowCountDown = false;
    public static int delayTime = 0;
    public static int delayTotalTime = 0;

    /**
     * True when the gateway reports EGW version 2, which has no Z-Wave.
     */
    public static boolean ISM5000 = false;

    /**
     * Camera screens close themselves after three minutes while this is true.
     */
    public static boolean isTimingNeed = true;

    private static final String APP_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/ehome";

    /**
     * Visitor photos taken during door calls.
     */
    public static String VISITORABLUMDIRECTORY = APP_DIRECTORY + "/visitor";

    /**
     * The log file and the zip of it sent with feedback. The zip's directory is shared through
     * the FileProvider (res/xml/file_paths.xml).
     */
    public static String LOG_FILE_PATH = APP_DIRECTORY + "/log/ehome.log";
    public static String LOG_ZIP_FILE_PATH = APP_DIRECTORY + "/log/ehome_log.zip";
}
