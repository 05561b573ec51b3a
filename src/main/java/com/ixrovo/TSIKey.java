/*
 * Defines a flat set of public String constants in which every value is exactly its own
 * identifier; for example, LOG_TAG holds "LOG_TAG" and TEMPTURE holds "TEMPTURE". The class has no
 * state and no methods, so callers use it only through static field access. Each field is static,
 * final and set from a literal, which makes it a compile-time constant. The Java compiler copies
 * such a value into every class that reads it, so a changed value reaches a reader only after that
 * reader is recompiled.
 */
package com.ixrovo;

/**
 * No two identifiers are equal, and each value repeats its identifier, so no two constants share a
 * value. A map keyed by these constants therefore keeps one entry per constant. Any new constant
 * must keep this rule, or it would overwrite the entry of the older one.
 */
public class TSIKey {

	public static final String LOG_TAG = "LOG_TAG";
	public static final String LOG_PATH = "LOG_PATH";
	/**
	 * LOG_OPERATION and its SWITCH, OUTPUT and INIT variants are four separate keys. A string key
	 * matches only on its whole value, so a lookup under "LOG_OPERATION" never finds an entry
	 * stored under "LOG_OPERATION_SWITCH", even though one value is a prefix of the other.
	 */
	public static final String LOG_OPERATION = "LOG_OPERATION";
	public static final String LOG_OPERATION_SWITCH = "LOG_OPERATION_SWITCH";
	public static final String LOG_OPERATION_OUTPUT = "LOG_OPERATION_OUTPUT";
	public static final String LOG_OPERATION_INIT = "LOG_OPERATION_INIT";
	public static final String LOG_OPEN = "LOG_OPEN";
	public static final String LOG_CLOSE = "LOG_CLOSE";
	public static final String LOG_MSG = "LOG_MSG";

	public static final String CONTEXT = "CONTEXT";

	public static final String REGISTER_FAILED_CODE = "REGISTER_FAILED_CODE";
	/**
	 * DELETE_MSG_RESULT and DELETE_MSG_RESULT_RESULT differ only by the trailing _RESULT, and they
	 * are independent keys. Reading under one never returns what was stored under the other.
	 */
	public static final String DELETE_MSG_RESULT = "DELETE_MSG_RESULT";
	public static final String DELETE_MSG_RESULT_RESULT = "DELETE_MSG_RESULT_RESULT";
	public static final String READ_MSG_TYPE = "READ_MSG_TYPE";
	public static final String READ_MSG_RESULT = "READ_MSG_RESULT";
	public static final String REAL_IP = "REAL_IP";
	public static final String DAY_NUMBER = "DAY_NUMBER";
	public static final String READ_MSG_PKG_INDEX = "READ_MSG_PKG_INDEX";
	public static final String READ_MSG_CONTENT = "READ_MSG_CONTENT";
	public static final String READ_MSG_TOTAL = "READ_MSG_TOTAL";
	public static final String READ_MSG_INDEX = "READ_MSG_INDEX";
	/**
	 * COMMUNITY_MSG_INDEXS and COMMUNITY_MSG_INDEX, a few fields further down, differ by one
	 * trailing letter. Picking the wrong one still compiles, and a HashMap lookup under it simply
	 * returns null.
	 */
	public static final String COMMUNITY_MSG_INDEXS = "COMMUNITY_MSG_INDEXS";
	public static final String MESSAGE_STATUS = "MESSAGE_STATUS";
	public static final String UNIT_TYPE = "UNIT_TYPE";
	public static final String DP_NUMBER = "DP_NUMBER";
	public static final String COMMUNITY_MSG_INDEX = "COMMUNITY_MSG_INDEX";
	public static final String BOD_NUMBER = "BOD_NUMBER";
	public static final String COMMUNITY_SWITCH = "COMMUNITY_SWITCH";
	public static final String COMMUNITY_NUMBER = "COMMUNITY_NUMBER";
	public static final String COMMUNITY_RESULT = "COMMUNITY_RESULT";
	public static final String COMMUNITY_NEWS_RESULT = "COMMUNITY_NEWS_RESULT";
	public static final String COMMUNITY_NEWS_PAGE = "COMMUNITY_NEWS_PAGE";
	public static final String COMMUNITY_NEWS_ACCESSMODE = "COMMUNITY_NEWS_ACCESSMODE";
	public static final String COMMUNITY_NEWS_ACCOUNT = "COMMUNITY_NEWS_ACCOUNT";
	public static final String COMMUNITY_NEWS_PASSWORD = "COMMUNITY_NEWS_PASSWORD";
	public static final String COMMUNITY_NEWS_PORT = "COMMUNITY_NEWS_PORT";
	public static final String COMMUNITY_NEWS_IP = "COMMUNITY_NEWS_IP";
	public static final String CALLER = "CALLER";
	public static final String CALLEE = "CALLEE";
	public static final String AUTHEN_INFO_PORT = "AUTHEN_INFO_PORT";
	public static final String AUTHEN_INFO_USERNAME = "AUTHEN_INFO_USERNAME";
	public static final String AUTHEN_INFO_PASSWORD = "AUTHEN_INFO_PASSWORD";
	public static final String HOST_LAN_IP = "HOST_LAN_IP";
	public static final String HOST_WAN_IP = "HOST_WAN_IP";
	public static final String FW_URL = "FW_URL";
	public static final String FW_VERSION = "FW_VERSION";
	public static final String EGW_VERSION = "EGW_VERSION";
	public static final String FUNCTION_VERSION = "FUNCTION_VERSION";
	public static final String FORCE_TO_UPGRADE = "FORCE_TO_UPGRADE";
	public static final String COMMAND_TYPE = "COMMAND_TYPE";
	public static final String UPGRADE_TYPE = "UPGRADE_TYPE";
	public static final String OPERATION_TYPE = "OPERATION_TYPE";
	public static final String USER_NAME = "USER_NAME";
	public static final String RESULT_TYPE = "RESULT_TYPE";
	public static final String REGISTER_STATUS = "REGISTER_STATUS";
	public static final String REGISTER_RESULT = "REGISTER_RESULT";
	public static final String UN_REGISTER_RESULT = "UN_REGISTER_RESULT";
	public static final String UPDATE_RESULT = "UPDATE_RESULT";
	public static final String PHONE_INNER_BROADCAST = "PHONE_INNER_BROADCAST";
	/**
	 * START, STOP and START_STOP are three distinct keys for both WELCOME_MUSIC and DINGDONG. Each
	 * START_STOP value is a string of its own, not the other two joined.
	 */
	public static final String WELCOME_MUSIC_START = "WELCOME_MUSIC_START";
	public static final String DINGDONG_START = "DINGDONG_START";
	public static final String DINGDONG_STOP = "DINGDONG_STOP";
	public static final String DINGDONG_START_STOP = "DINGDONG_START_STOP";
	public static final String WELCOME_MUSIC_START_STOP = "WELCOME_MUSIC_START_STOP";
	public static final String WELCOME_MUSIC_STOP = "WELCOME_MUSIC_STOP";
	public static final String CALL_OUT_TYPE = "CALL_OUT_TYPE";
	public static final String PHONE_NAME = "PHONE_NAME";
	/**
	 * The six PHONE_OPERATION_TYPE_ values carry the full prefix, such as
	 * "PHONE_OPERATION_TYPE_MAKECALL". A shorter string like "MAKECALL" therefore equals none of
	 * them, so compare against the constant itself.
	 */
	public static final String PHONE_OPERATION_TYPE_MAKECALL = "PHONE_OPERATION_TYPE_MAKECALL";
	public static final String PHONE_OPERATION_TYPE_ANSWERCALL = "PHONE_OPERATION_TYPE_ANSWERCALL";
	public static final String PHONE_OPERATION_TYPE_HUNGUPCALL = "PHONE_OPERATION_TYPE_HUNGUPCALL";
	public static final String PHONE_OPERATION_TYPE_MUTECALL = "PHONE_OPERATION_TYPE_MUTECALL";
	public static final String PHONE_OPERATION_TYPE_UNMUTECALL = "PHONE_OPERATION_TYPE_UNMUTECALL";
	public static final String PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL = "PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL";
	/**
	 * PHONE_STATE is a key of its own and equals none of the six PHONE_STATE_ values after
	 * SRC_TYPE: RING, CONNECTED, DIALING, WAITANSWER, IDLE and BUSY.
	 */
	public static final String PHONE_STATE = "PHONE_STATE";
	public static final String SRC_TYPE = "SRC_TYPE";
	public static final String PHONE_STATE_RING = "PHONE_STATE_RING";
	public static final String PHONE_STATE_CONNECTED = "PHONE_STATE_CONNECTED";
	public static final String PHONE_STATE_DIALING = "PHONE_STATE_DIALING";
	public static final String PHONE_STATE_WAITANSWER = "PHONE_STATE_WAITANSWER";
	public static final String PHONE_STATE_IDLE = "PHONE_STATE_IDLE";
	public static final String PHONE_STATE_BUSY = "PHONE_STATE_BUSY";
	public static final String CALL_OUT_OPTIONS = "CALL_OUT_OPTIONS";
	public static final String SET_CALL_OUT_OPTIONS_RESULT = "SET_CALL_OUT_OPTIONS_RESULT";
	public static final String DOOR_ID = "DOOR_ID";
	public static final String DOOR_RESULT = "DOOR_RESULT";
	public static final String DOOR_MAX_NUM = "DOOR_MAX_NUM";
	public static final String DOOR_STATUS = "DOOR_STATUS";
	public static final String PHONE_NUMBER = "PHONE_NUMBER";
	public static final String PHONE_NUMBER_TYPE = "PHONE_NUMBER_TYPE";
	public static final String HOST_ID = "HOST_ID";
	public static final String LIFT_STATUS = "LIFT_STATUS";
	public static final String CALL_LIFT_STATUS = "CALL_LIFT_STATUS";
	public static final String CALL_OR_CANCEL = "CALL_OR_CANCEL";
	public static final String PROFILE_ID = "PROFILE_ID";
	public static final String PROFILE_NAME = "PROFILE_NAME";
	public static final String OPERATION = "OPERATION";
	public static final String OPERATION_RESULT = "OPERATION_RESULT";
	public static final String PHONE_BIND_CAMERA_INFO = "PHONE_BIND_CAMERA_INFO";
	/**
	 * The value keeps the identifier's exact spelling, "TEMPTURE", so a key spelled any other way
	 * will not match it.
	 */
	public static final String TEMPTURE = "TEMPTURE";
	public static final String CO2 = "CO2";
	public static final String HUMIDITY = "HUMIDITY";
	public static final String SCENE_PASSWORD = "SCENE_PASSWORD";
	public static final String SCENE_ID = "SCENE_ID";
	/**
	 * WEATHERS is plural and is a separate key from the WEATHER_ keys declared further down, such
	 * as WEATHER_CODE. The one-letter difference matters for lookups.
	 */
	public static final String WEATHERS = "WEATHERS";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String DEVICE_VALUE = "DEVICE_VALUE";
	public static final String ENABLE_DISABLE = "ENABLE_DISABLE";
	public static final String GEAR_TYPE = "GEAR_TYPE";
	public static final String CAMERA_IP = "CAMERA_IP";
	public static final String CAMERA_PORT = "CAMERA_PORT";
	public static final String CAMERA_SMP_PORT = "CAMERA_SMP_PORT";
	public static final String CAMERA_VIDEO_PORT = "CAMERA_VIDEO_PORT";
	public static final String CAMERA_USER = "CAMERA_USER";
	public static final String CAMERA_PASSWORD = "CAMERA_PASSWORD";
	public static final String CAMERA_VIDEO_SDP = "CAMERA_VIDEO_SDP";
	public static final String CAMERA_NAME = "CAMERA_NAME";
	public static final String CAMERA_URL = "CAMERA_URL";
	public static final String CARD_ID = "CARD_ID";
	public static final String CARD_NAME = "CARD_NAME";
	public static final String CARD_ATTRIBUTE = "CARD_ATTRIBUTE";
	public static final String CARD_STATUS = "CARD_STATUS";
	public static final String BROADCAST_NUMBER = "BROADCAST_NUMBER";
	public static final String DEVICE_REFRESH_TIME = "DEVICE_REFRESH_TIME";
	public static final String ALARM_TYPE = "ALARM_TYPE";
	public static final String NOTIFY_TYPE = "NOTIFY_TYPE";
	public static final String TRIGGER_STATUS = "TRIGGER_STATUS";
	public static final String MAC = "MAC";
	public static final String DO_ID = "DO_ID";
	public static final String USB_STATUS = "USB_STATUS";
	public static final String OUT_NUMBERS = "OUT_NUMBERS";
	public static final String DELAY_TIME = "DELAY_TIME";
	public static final String ALARM_DURATION = "ALARM_DURATION";
	public static final String DIAL_PLAN_NORMAL = "DIAL_PLAN_NORMAL";
	public static final String DIAL_PLAN_DEFINE = "DIAL_PLAN_DEFINE";
	public static final String DIAL_PLAN_TYPE = "DIAL_PLAN_TYPE";
	public static final String DATE = "DATE";
	/**
	 * Seventeen ALL_ keys run from ALL_SCENE to ALL_ALARM_LINKAGE_INFO, with DETECT_POINT_ID
	 * placed among them. The order carries no meaning, since each field stands on its own.
	 */
	public static final String ALL_SCENE = "ALL_SCENE";
	public static final String ALL_INDOOR_EXT = "ALL_INDOOR_EXT";
	public static final String ALL_CARD = "ALL_CARD";
	public static final String ALL_DO = "ALL_DO";
	public static final String ALL_DEVICE = "ALL_DEVICE";
	public static final String ALL_PROFILE = "ALL_PROFILE";
	public static final String ALL_DEVICE_SEQUENCE = "ALL_DEVICE_SEQUENCE";
	public static final String ALL_COMMUNITY_MSG = "ALL_COMMUNITY_MSG";
	public static final String ALL_AREA_INFO = "ALL_AREA_INFO";
	public static final String ALL_AREA_DEVICES = "ALL_AREA_DEVICES";
	public static final String ALL_SGP = "ALL_SGP";
	public static final String ALL_NODE = "ALL_NODE";
	public static final String ALL_CAMERA = "ALL_CAMERA";
	public static final String ALL_ERROR_DEVICES = "ALL_ERROR_DEVICES";
	public static final String ALL_ALARM_HISTORY = "ALL_ALARM_HISTORY";
	public static final String ALL_DETECT_POINT = "ALL_DETECT_POINT";
	public static final String DETECT_POINT_ID = "DETECT_POINT_ID";
	public static final String ALL_ALARM_LINKAGE_INFO = "ALL_ALARM_LINKAGE_INFO";
	/**
	 * PASSWORD holds the word "PASSWORD" itself. It is a different key from AUTH_PWD,
	 * SCENE_PASSWORD and the SECURITY_PASSWORD_NEW and SECURITY_PASSWORD_OLD pair.
	 */
	public static final String PASSWORD = "PASSWORD";
	public static final String SET_RESULT = "SET_RESULT";
	public static final String AUTH_NAME = "AUTH_NAME";
	public static final String AUTH_PWD = "AUTH_PWD";
	public static final String SET_PASSWORD_RESULT = "SET_PASSWORD_RESULT";
	public static final String SET_SCENE_RESULT = "SET_SCENE_RESULT";
	public static final String CHANGE_SCENE_RESULT = "CHANGE_SCENE_RESULT";
	public static final String SET_WELCOME_RESULT = "SET_WELCOME_RESULT";
	public static final String SET_SECURITY_PARM_RESULT = "SET_SECURITY_PARM_RESULT";
	public static final String SET_DOOR_PARM_RESULT = "SET_DOOR_PARM_RESULT";
	public static final String ALARM_VOLUME_ENABLE = "ALARM_VOLUME_ENABLE";
	public static final String DEL_CARD_RESULT = "DEL_CARD_RESULT";
	public static final String ADD_CAMERA_RESULT = "ADD_CAMERA_RESULT";
	public static final String EDIT_CAMERA_RESULT = "EDIT_CAMERA_RESULT";
	public static final String AUTO_DETECT_CAMERA_RESULT = "AUTO_DETECT_CAMERA_RESULT";
	public static final String AUTO_DETECT_CAMERA_TYPE = "AUTO_DETECT_CAMERA_TYPE";
	public static final String EDIT_CARD_RESULT = "EDIT_CARD_RESULT";
	public static final String EDIT_TYPE = "EDIT_TYPE";
	public static final String AUTO_REGISTER_RESULT = "AUTO_REGISTER_RESULT";
	public static final String EDIT_RESULT = "EDIT_RESULT";
	public static final String EDIT_CONTENT = "EDIT_CONTENT";
	public static final String SET_ANTI_RESULT = "SET_ANTI_RESULT";
	public static final String GET_ALL_COMMUNITY_MSG_RESULT = "GET_ALL_COMMUNITY_MSG_RESULT";
	public static final String WEATHER_QUERY_RESULT = "WEATHER_QUERY_RESULT";
	/**
	 * The WEATHER_ keys share a prefix but are four independent values, each needing its own exact
	 * name to match.
	 */
	public static final String WEATHER_CODE = "WEATHER_CODE";
	public static final String WEATHER_DEGREE_TYPE = "WEATHER_DEGREE_TYPE";
	public static final String WEATHER_LOWEST_DEGREE = "WEATHER_LOWEST_DEGREE";
	public static final String WEATHER_HIGHEST_DEGREE = "WEATHER_HIGHEST_DEGREE";
	public static final String SET_PROFILE_RESULT = "SET_PROFILE_RESULT";
	public static final String GET_DIAL_PLAN_RESULT = "GET_DIAL_PLAN_RESULT";
	public static final String EARTHQUAKE_INFO = "EARTHQUAKE_INFO";
	public static final String CONTROL_CAMERA_ACTION = "CONTROL_CAMERA_ACTION";
	public static final String CONTROL_CAMERA_RESULT = "CONTROL_CAMERA_RESULT";
	public static final String CAMERA_TYPE = "CAMERA_TYPE";
	public static final String CONTROL_CAMERA_STEP = "CONTROL_CAMERA_STEP";
	public static final String AREA_ID = "AREA_ID";
	public static final String EDIT_CAMERA_TYPE = "EDIT_CAMERA_TYPE";
	public static final String EDIT_CAMERA_OPERATION = "EDIT_CAMERA_OPERATION";
	public static final String EDIT_CAMERA_ID = "EDIT_CAMERA_ID";

	/**
	 * From here down, blank lines split the keys into small groups; this is layout only. Field
	 * order and grouping change nothing at run time.
	 */
	public static final String DOOR_PARM_TYPE = "DOOR_PARM_TYPE";
	public static final String DOOR_PARM_VALUE = "DOOR_PARM_VALUE";
	public static final String SECURITY_PROFILE_ID = "SECURITY_PROFILE_ID";
	public static final String SECURITY_PARM_TYPE = "SECURITY_PARM_TYPE";
	public static final String SECURITY_PARM_VALUE = "SECURITY_PARM_VALUE";
	public static final String SECURITY_PASSWORD_NEW = "SECURITY_PASSWORD_NEW";
	public static final String SECURITY_PASSWORD_OLD = "SECURITY_PASSWORD_OLD";
	public static final String CALL_INTERVAL = "CALL_INTERVAL";
	public static final String CALL_DURING = "CALL_DURING";
	public static final String SET_OUTER_NUMBER_RESULT = "SET_OUTER_NUMBER_RESULT";
	/**
	 * Like TEMPTURE, this value repeats its identifier letter for letter, so only the exact string
	 * "WHO_CANCAL" matches it.
	 */
	public static final String WHO_CANCAL = "WHO_CANCAL";
	
	/**
	 * These three keys share the SET_OUTER_NUMBER_ prefix with SET_OUTER_NUMBER_RESULT above, yet
	 * all four are separate entries.
	 */
	public static final String SET_OUTER_NUMBER_NUMBER = "SET_OUTER_NUMBER_NUMBER";
	public static final String SET_OUTER_NUMBER_TYPE = "SET_OUTER_NUMBER_TYPE";
	public static final String SET_OUTER_NUMBER_INDEX = "SET_OUTER_NUMBER_INDEX";
	
	public static final String SRC_ID = "SRC_ID";
	public static final String SET_DEVICE_SEQUENCE_RESULT = "SET_DEVICE_SEQUENCE_RESULT";
	/**
	 * FRESH_RANGE_MIN and FRESH_RANGE_MAX are independent keys. Any ordering between the values
	 * stored under them is left to the code that stores them.
	 */
	public static final String FRESH_RANGE_MIN = "FRESH_RANGE_MIN";
	public static final String FRESH_RANGE_MAX = "FRESH_RANGE_MAX";
	public static final String SET_FRESH_RANGE_RESULT = "SET_FRESH_RANGE_RESULT";
	
	/**
	 * CONTROL_TYPE and CONTROL_CONTENT are distinct from CONTROL_CAMERA_ACTION,
	 * CONTROL_CAMERA_STEP and CONTROL_CAMERA_RESULT declared earlier.
	 */
	public static final String CONTROL_TYPE = "CONTROL_TYPE";
	public static final String CONTROL_CONTENT = "CONTROL_CONTENT";
	public static final String SET_DOOR_VOL_RESULT = "SET_DOOR_VOL_RESULT";
	
	//密码验证
	public static final String CHECK_PASSWORD_RESULT = "CHECK_PASSWORD_RESULT";
}
