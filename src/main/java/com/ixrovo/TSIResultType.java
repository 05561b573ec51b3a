/*
 * Defines the string keys that identify result and event message types. Each constant is a
 * compile-time String literal. Callers compare against the value, not the field name, so a change
 * to a value changes which messages match. A change to a field name changes only source
 * references. Values follow mixed conventions: most start with "RST_", some with "EVT_", and some
 * have no prefix at all. No two constants share a value, so each key maps back to exactly one
 * field.
 */
package com.ixrovo;

/**
 * Because every field is static final with a literal initializer, Java inlines the values into
 * each class that reads them, so editing a value needs those classes recompiled too.
 */
public class TSIResultType {
    /**
     * The "RST_" prefix exists only in the value; the field name drops it, so searching for the
     * wire string will not find the field by name.
     */
    public static final String OPERATION_PHONE = "RST_OPERATION_PHONE";
    public static final String NOTIFY_CARD_UPDATE = "RST_NOTIFY_CARD_UPDATE";
    /**
     * Notification fields mix prefixes: this one's value starts with "EVT_", while
     * NOTIFY_CARD_UPDATE above uses "RST_", so the prefix cannot be derived from the field name.
     */
    public static final String NOTIFY_DING_DONG = "EVT_NOTIFY_DING_DONG";
    public static final String NOTIFY_RESTART = "EVT_NOTIFY_RESTART";
    public static final String QUERY_CARD = "RST_QUERY_CARD";
    public static final String CHECK_PASSWORD = "RST_CHECK_PASSWORD";
    public static final String SET_PASSWORD = "RST_SET_PASSWORD";
    public static final String CONTROL_CAMERA = "RST_CONTROL_CAMERA";
    public static final String GET_ALL_SCENE = "RST_GET_ALL_SCENE";
    public static final String REGISTER = "RST_REGISTER";
    public static final String UN_REGISTER = "RST_UN_REGISTER";
    public static final String GET_ALL_CAMERA = "RST_GET_ALL_CAMERA";
    /**
     * The field name already begins with EVT_, yet the value puts "RST_" in front of it, giving
     * both prefixes in one key.
     */
    public static final String EVT_ALARM_RING = "RST_EVT_ALARM_RING";
    public static final String GET_ALL_PROFILE = "RST_GET_ALL_PROFILE";
    public static final String SET_PROFILE = "RST_SET_PROFILE";
    /**
     * Unlike UPDATE_ONE_SECURITY_PROFILE below, this value has no "RST_" prefix, so the two keys
     * differ in more than the word ONE.
     */
    public static final String UPDATE_SECURITY_PROFILE = "UPDATE_SECURITY_PROFILE";
    public static final String GET_SECURITY_PARM = "RST_GET_SECURITY_PARM";
    public static final String SET_SECURITY_PARM = "RST_SET_SECURITY_PARM";
    public static final String UPDATE_ONE_SECURITY_PROFILE = "RST_UPDATE_ONE_SECURITY_PROFILE";
    public static final String QUERY_WEATHER = "RST_QUERY_WEATHER";

    //升级相关
    public static final String UPGRADE_INFO = "RST_UPGRADE_INFO";
    //查询告警历史记录
    public static final String GET_ALARM_HISTORY = "RST_GET_ALARM_HISTORY";
    /**
     * Value equals the field name exactly, spelling included; matching code must use this literal
     * as it stands.
     */
    public static final String CHECK_DEVICE_FALUTSTATUS = "CHECK_DEVICE_FALUTSTATUS";
    public static final String CALL_LIFT = "CALL_LIFT";
    public static final String NOTIFY_WELCOME_MUSIC = "EVT_NOTIFY_WELCOME_MUSIC";
    public static final String SET_FRESH_RANGE = "RST_SET_FRESH_RANGE";
    public static final String QUERY_FRESH_RANGE = "RST_QUERY_FRESH_RANGE";
    public static final String QUERY_BOD_DOOR = "RST_QUERY_BOD_DOOR";
    public static final String NOTIFY_ENVIRONMENT = "EVT_NOTIFY_ENVIRONMENT";
    public static final String GET_ALL_NODE = "RST_GET_ALL_NODE";
    /**
     * A NOTIFY field whose value carries "RST_" rather than "EVT_", like NOTIFY_CARD_UPDATE.
     */
    public static final String NOTIFY_ALERT_DETECT = "RST_NOTIFY_ALERT_DETECT";
    public static final String QUERY_BOD_NUMBER = "RST_QUERY_BOD_NUMBER";
    public static final String GET_ALL_INDOOR_EXT = "RST_GET_ALL_INDOOR_EXT";
    /**
     * From here through EVT_GEAR_CAMERA, only the last value has a prefix; the rest equal their
     * field names.
     */
    public static final String QUERY_NEWS = "QUERY_NEWS";
    public static final String QUERY_COMMUNITY_NEWS = "QUERY_COMMUNITY_NEWS";
    public static final String EDIT_CAMERA = "EDIT_CAMERA";
    public static final String ADD_CAMERA = "ADD_CAMERA";
    public static final String AUTO_DETECT_CAMERA = "AUTO_DETECT_CAMERA";
    public static final String UPDATE_CAMERA_EVT = "UPDATE_CAMERA_EVT";
    public static final String EVT_GEAR_CAMERA = "EVT_GEAR_CAMERA";
    public static final String QUERY_EGW_VERSION = "RST_QUERY_EGW_VERSION";
    //门口机摄像头视频转发端口，RTP协议
    public static final String GET_CAMERA_VIDEO_PORT = "RST_GET_CAMERA_VIDEO_PORT";
    //门口机摄像头视频转发地址
    public static final String GET_CAMERA_VIDEO_RTP = "RST_GET_CAMERA_VIDEO_RTP";

    //门口机摄像头视频转发地址，RTSP协议
    public static final String GET_CAMERA_VIDEO_RTSP = "RST_GET_CAMERA_VIDEO_RTSP";
    //门口机开门
    public static final String OPEN_BOD_DOOR = "RST_OPEN_BOD_DOOR";
    //获取外部服务器号码
    public static final String GET_OUTER_NUMBER = "GET_OUTER_NUMBER";
    //设置外部服务器号码
    public static final String SET_OUTER_NUMBER = "SET_OUTER_NUMBER";
    //自动测试外线
    public static final String NOTIFY_AUTO_CALLTEST = "EVT_NOTIFY_AUTO_CALLTEST";
    /**
     * Plain "RST_" keys resume here; DO and SGP are used as they appear.
     */
    public static final String GET_ALL_DO = "RST_GET_ALL_DO";
    public static final String SET_DO = "RST_SET_DO";
    public static final String GET_ALL_SGP = "RST_GET_ALL_SGP";
    public static final String GET_ALL_DEVICE = "RST_GET_ALL_DEVICE";
    public static final String DEL_CARD = "RST_DEL_CARD";
    public static final String EDIT_CARD = "RST_EDIT_CARD";
    public static final String GET_USB_STATUS = "RST_GET_USB_STATUS";
    public static final String GET_WELCOME = "GET_WELCOME";
    public static final String SET_WELCOME = "SET_WELCOME";
    public static final String ADD_CARD = "RST_ADD_CARD";
    public static final String LIFT_STATUS = "LIFT_STATUS";
    public static final String SET_DEVICE_SEQUENCE = "SET_DEVICE_SEQUENCE";
    public static final String GET_DEVICE_SEQUENCE = "GET_DEVICE_SEQUENCE";
    public static final String SET_ANTI = "SET_ANTI";
    public static final String GET_ANTI = "GET_ANTI";
    public static final String ADD_DELETE_LINKAGE_INFO = "RST_ADD_DELETE_LINKAGE_INFO";
    public static final String GET_ALARM_LINKAGE_INFO = "RST_GET_ALARM_LINKAGE_INFO";
    public static final String GET_AREA_INFO = "RST_GET_AREA_INFO";
    /**
     * The value lacks the "RST_" that GET_AREA_DEVICES carries, so the two area-device keys are
     * distinct strings rather than one key with a suffix.
     */
    public static final String GET_AREA_DEVICES_WITH_ICON = "GET_AREA_DEVICES_WITH_ICON";
    public static final String GET_AREA_DEVICES = "RST_GET_AREA_DEVICES";
    public static final String DELETE_ONE_COMMUNITY_MESSAGE = "RST_DELETE_ONE_COMMUNITY_MESSAGE";
    public static final String GET_ONE_COMMUNITY_MESSAGE = "RST_GET_ONE_COMMUNITY_MESSAGE";
    public static final String DELETE_MULT_COMMUNITY_MESSAGE = "RST_DELETE_MULT_COMMUNITY_MESSAGE";
    public static final String GET_ALL_COMMUNITY_MESSAGE = "RST_GET_ALL_COMMUNITY_MESSAGE";
    /**
     * The value drops the word NOTIFY that the field name has.
     */
    public static final String NOTIFY_NEW_COMMUNITY_MESSAGE = "RST_NEW_COMMUNITY_MESSAGE";
    public static final String NOTIFY_ERROR_DEVICES = "RST_NOTIFY_ERROR_DEVICES";
    public static final String NOTIFY_DEVICES_CHANGE = "RST_NOTIFY_DEVICES_CHANGE";
    public static final String NOTIFY_REGISTER_STATUS_CHANGE = "RST_NOTIFY_REGISTER_STATUS_CHANGE";
    public static final String NOTIFY_PHONE_STATUS_CHANGE = "RST_NOTIFY_PHONE_STATUS_CHANGE";
    public static final String QUERY_ODP_SHUTTER = "RST_QUERY_ODP_SHUTTER";
    public static final String QUERY_ODP_MAX = "RST_QUERY_ODP_MAX";
    public static final String QUERY_ODP_SPEAKER = "RST_QUERY_ODP_SPEAKER";
    public static final String SET_ODP_SHUTTER = "RST_SET_ODP_SHUTTER";
    public static final String SET_ODP_SPEAKER = "RST_SET_ODP_SPEAKER";
    public static final String QUERY_ODP_DOOR = "RST_QUERY_ODP_DOOR";
    public static final String OPEN_ODP_DOOR = "RST_OPEN_ODP_DOOR";
    public static final String QUERY_CALL_OUT_OPTIONS = "QUERY_CALL_OUT_OPTIONS";
    public static final String SET_CALL_OUT_OPTIONS = "SET_CALL_OUT_OPTIONS";
    /**
     * Reversed relation to the line above: here the value adds "RST_NOTIFY_" while the field name
     * has neither part.
     */
    public static final String CALL_STATUS_CHANGE = "RST_NOTIFY_CALL_STATUS_CHANGE" ;
    public static final String GET_DIAL_PLAN = "RST_GET_DIAL_PLAN";
    public static final String QUERY_COMMUNITY_CALL = "RST_QUERY_COMMUNITY_CALL";
    public static final String GET_AUTHENTICATION_INFO = "GET_AUTHENTICATION_INFO";
    public static final String QUERY_FUNCTION_VERSION = "RST_QUERY_FUNCTION_VERSION";
    public static final String GET_REGISTER_INFO = "RST_GET_REGISTER_INFO";
    public static final String CHANGE_SCENE = "RST_CHANGE_SCENE";
    /**
     * A separate key from GET_ALL_CAMERA, with no prefix, so the two camera-list results are told
     * apart by value.
     */
    public static final String GET_ALL_CAMERA_OLD = "GET_ALL_CAMERA_OLD";
    public static final String SET_SCENE = "RST_SET_SCENE";
    public static final String AUTO_REGISTER = "RST_AUTO_REGISTER";
    /**
     * Last key; it equals its field name with no prefix.
     */
    public static final String GET_CO2 = "GET_CO2";
}
