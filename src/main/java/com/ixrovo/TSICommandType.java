/*
 * Defines the command identifiers as string constants, one per operation. They cover registration,
 * device and scene control, door stations, cameras, access cards, community messages, security
 * zones and linkage, plus assorted queries. There are no methods or state, only public static
 * final String fields. The strings share no single format: most start with "CMD_", many are just
 * the constant name, and two start with "RST_". Code that compares commands must therefore match
 * whole values, not a prefix.
 */
package com.ixrovo;

/**
 * Every field is a public static final String set from a literal, which makes it a compile-time
 * constant. Java copies such values into the classes that use them, so a changed string here
 * reaches those classes only once they are recompiled as well.
 */
public class TSICommandType {
	
	public final static String REGISTER = "CMD_REGISTER";											// 注册
	public final static String UN_REGISTER = "CMD_UN_REGISTER"; 									// 反注册
	public final static String AUTO_REGISTER = "CMD_AUTO_REGISTER"; 								// 自动注册
	public final static String GET_REGISTER_INFO = "CMD_GET_REGISTER_INFO";							// 获取注册信息
	public final static String START_PNP = "CMD_START_PNP";											// 启动PnP

	public final static String DEVICE_CONTROL = "CMD_DEVICE_CONTROL";									// 设备控制
	public final static String OPERATION_PHONE = "CMD_OPERATION_PHONE";					// 挂断接听拒接
	/**
	 * SET_PROFILE ("CMD_SET_PROFILE") and SET_SCENE ("CMD_SET_SCENE") carry the same Chinese note
	 * but hold different strings, so one cannot stand in for the other. GET_ALL_PROFILE and
	 * GET_ALL_SCENE differ in the same way.
	 */
	public final static String SET_PROFILE = "CMD_SET_PROFILE";							// 设置情景模式
	public final static String GET_ALL_PROFILE = "CMD_GET_ALL_PROFILE"; 							// 获取所有情景
	/**
	 * CALL_LIFT has no "CMD_" prefix, unlike the constants around it; its value is exactly the
	 * constant's name.
	 */
	public final static String CALL_LIFT = "CALL_LIFT"; 											// 召梯
	public final static String QUERY_WEATHER = "CMD_QUERY_WEATHER"; 								// 查询天气
	
	/**
	 * This camera and call-out group uses values equal to the constant names, with no "CMD_"
	 * prefix.
	 */
	public final static String ADD_CAMERA = "ADD_CAMERA";														// 增加摄像头
	public final static String EDIT_CAMERA = "EDIT_CAMERA";													// 修改摄像头
	/**
	 * "GET_ALL_CAMERA_OLD" is a different string from GET_ALL_CAMERA ("CMD_GET_ALL_CAMERA")
	 * further down. The two fields therefore name separate commands despite sharing a description.
	 */
	public final static String GET_ALL_CAMERA_OLD = "GET_ALL_CAMERA_OLD";												// 获取所有摄像头
	public final static String QUERY_CALL_OUT_OPTIONS = "QUERY_CALL_OUT_OPTIONS";												// 查询外呼选项
	public final static String SET_CALL_OUT_OPTIONS = "SET_CALL_OUT_OPTIONS"; 										// 设置外呼选项
	
	
	public final static String QUERY_ODP_MAX = "CMD_QUERY_ODP_MAX";												// 查询ODP最大个数
	
	public final static String QUERY_ODP_SPEAKER = "CMD_QUERY_ODP_SPEAKER"; 										// 查询ODP扬声器状态
	public final static String QUERY_ODP_SHUTTER = "CMD_QUERY_ODP_SHUTTER"; 										// 查询ODP安全门状态
	public final static String QUERY_ODP_DOOR = "CMD_QUERY_ODP_DOOR";												// 查询ODP门禁状态

	public final static String SET_ODP_SPEAKER = "CMD_SET_ODP_SPEAKER"; 											// 设置ODP扬声器状态
	public final static String SET_ODP_SHUTTER = "CMD_SET_ODP_SHUTTER"; 											// 设置ODP安全门状态
	public final static String OPEN_ODP_DOOR = "CMD_OPEN_ODP_DOOR"; 												// 打开ODP门禁

	public final static String GET_ALL_DEVICE = "CMD_GET_ALL_DEVICE";												// 获取所有设备
	public final static String GET_ALL_SCENE = "CMD_GET_ALL_SCENE"; 												// 获取所有情景模式
	public final static String SET_SCENE = "CMD_SET_SCENE";														// 设置情景模式
	public final static String GET_ALL_DO = "CMD_GET_ALL_DO"; 														// 获取所有DO
	public final static String SET_DO = "CMD_SET_DO";																// 设置DO状态

    public final static String DEL_CARD = "CMD_DEL_CARD";															// 删除卡
    public final static String ADD_CARD = "CMD_ADD_CARD";															// 增加卡
	public final static String EDIT_CARD = "CMD_EDIT_CARD"; 														// 编辑卡
	public final static String QUERY_CARD = "CMD_QUERY_CARD"; 														// 查询卡
	
	/**
	 * GET_CAMERA_VIDEO_RTP and GET_CAMERA_VIDEO_RTSP are separate strings, so the stream type is
	 * chosen by which constant is used, not by a parameter held here.
	 */
	public final static String GET_ALL_CAMERA = "CMD_GET_ALL_CAMERA";												// 获取摄像头信息
	public final static String GET_CAMERA_VIDEO_RTP = "CMD_GET_CAMERA_VIDEO_RTP";									// 摄像头获取视频指令，返回RTP流
	public final static String GET_CAMERA_VIDEO_RTSP = "CMD_GET_CAMERA_VIDEO_RTSP";									// 摄像头获取视频指令，返回RTSP流
    public final static String GET_CAMERA_VIDEO_PORT = "CMD_GET_CAMERA_VIDEO_PORT"; 								// 摄像头获取视频端口
	
    /**
     * CONTROL_CAMERA has no "CMD_" prefix, unlike the camera commands around it.
     */
    public final static String CONTROL_CAMERA = "CONTROL_CAMERA";													// 操作摄像头
	public final static String DELETE_ONE_COMMUNITY_MESSAGE = "CMD_DELETE_ONE_COMMUNITY_MESSAGE"; 					// 删除一条社区消息
	public final static String GET_ALL_COMMUNITY_MESSAGE = "CMD_GET_ALL_COMMUNITY_MESSAGE"; 						// 获取所有社区消息
	public final static String GET_ONE_COMMUNITY_MESSAGE = "CMD_GET_ONE_COMMUNITY_MESSAGE"; 						// 获取一条社区消息
	
	public final static String QUERY_FUNCTION_VERSION = "QUERY_FUNCTION_VERSION";									// 查询功能版本
	public final static String AUTO_DETECT_CAMERA  = "AUTO_DETECT_CAMERA";											// 自动探测摄像头
	/**
	 * DELETE_MULT_COMMUNITY_MESSAGE and DELETE_ONE_COMMUNITY_MESSAGE are distinct strings, so
	 * deleting several messages is a command of its own, not a repeat of the single delete.
	 */
	public final static String DELETE_MULT_COMMUNITY_MESSAGE = "CMD_DELETE_MULT_COMMUNITY_MESSAGE"; 				// 删除多条社区消息

	public final static String GET_USB_STATUS = "CMD_GET_USB_STATUS"; 												// 获取USB状态
	
	public final static String UPDATE_ONE_SECURITY_PROFILE = "CMD_UPDATE_ONE_SECURITY_PROFILE"; 								// 修改一个防区
	public final static String CHECK_PASSWORD = "CMD_CHECK_PASSWORD"; 								// 校验密码
	public final static String SET_PASSWORD = "CMD_SET_PASSWORD";									// 设置密码
	
	
	public final static String GET_ALARM_LINKAGE_INFO = "CMD_GET_ALARM_LINKAGE_INFO"; 								// 获取联动信息
    public final static String UPGRADE_INFO = "CMD_UPGRADE_INFO";													// 获取升级信息
    public final static String GET_AREA_INFO = "CMD_GET_AREA_INFO";													// 获取区段号
    public final static String GET_AREA_DEVICES = "CMD_GET_AREA_DEVICES";											// 获取某个区段的设备
    public final static String GET_AREA_DEVICES_WITH_ICON = "CMD_GET_AREA_DEVICES_WITH_ICON";						// 获取某个区段的设备，含图标
    public final static String GET_SECURITY_PARM = "CMD_GET_SECURITY_PARM"; 										// 获取设备防区参数
    public final static String SET_SECURITY_PARM = "CMD_SET_SECURITY_PARM"; 										// 设置设备防区参数
    public final static String GET_ALL_SGP = "CMD_GET_ALL_SGP"; 													// 获取联动组信息
    public final static String ADD_DELETE_LINKAGE_INFO = "CMD_ADD_DELETE_LINKAGE_INFO"; 							// 增加、删除联动组
    public final static String GET_DIAL_PLAN = "CMD_GET_DIAL_PLAN"; 												// 获取拨号规则
    public final static String GET_ALL_NODE = "CMD_GET_ALL_NODE"; 													// 获取所有节点
    public final static String GET_ALL_INDOOR_EXT = "CMD_GET_ALL_INDOOR_EXT"; 										// 获取所有分机
    public final static String GET_ALARM_HISTORY = "CMD_GET_ALARM_HISTORY"; 										// 获取报警历史
    public final static String SOS = "CMD_SOS"; 																	// Send SOS Control
	public final static String QUERY_BOD_DOOR = "CMD_QUERY_BOD_DOOR";												// 查询大门口机开关门情况
	public final static String QUERY_BOD_NUMBER = "CMD_QUERY_BOD_NUMBER";											// 查询大门口编号和名称
	public final static String OPEN_BOD_DOOR = "CMD_OPEN_BOD_DOOR";													// 远程开大门口机的门
	/**
	 * These three, and the welcome, news, call-out and lift group that follows, use the bare
	 * constant name as their value.
	 */
	public final static String CHANGE_SCENE_LINKAGE = "CHANGE_SCENE_LINKAGE";										// Change scene linkage
	public final static String GET_AUTHENTICATION_INFO = "GET_AUTHENTICATION_INFO";									// Get authentication info
	/**
	 * The value matches the field name letter for letter, including "FALUTSTATUS". Any lookup by
	 * string must use this exact spelling.
	 */
	public final static String CHECK_DEVICE_FALUTSTATUS = "CHECK_DEVICE_FALUTSTATUS";									// Check device fault status
	

	public final static String SET_WELCOME = "SET_WELCOME";															// 设置欢迎词
	public final static String GET_WELCOME = "GET_WELCOME"; 														// 获取欢迎词
	public final static String QUERY_NEWS = "QUERY_NEWS";															// 查询信息
	public final static String QUERY_COMMUNITY_NEWS = "QUERY_COMMUNITY_NEWS"; 										// 查询社区信息
	public final static String QUERY_COMMUNITY_CALL = "QUERY_COMMUNITY_CALL"; 										// 查询社区电话信息
	public final static String SET_OUTER_NUMBER = "SET_OUTER_NUMBER"; 												// 设置外呼电话
	public final static String GET_OUTER_NUMBER = "GET_OUTER_NUMBER"; 												// 查询外呼电话
	public final static String QUERY_PHONE_NUMBER_TYPE = "QUERY_PHONE_NUMBER_TYPE"; 								// 查询电话号码类型
	public final static String QUERY_LIFT_STATUS = "QUERY_LIFT_STATUS"; 											// 查询电梯状态
																								
	public final static String LOG = "LOG";																			// Log
	/**
	 * The value adds a "GET_" prefix that the field name lacks. Text compared against it must be
	 * "GET_QUERY_EGW_VERSION", not "QUERY_EGW_VERSION".
	 */
	public final static String QUERY_EGW_VERSION = "GET_QUERY_EGW_VERSION";

	/**
	 * CHANGE_SCENE ("CMD_CHANGE_SCENE") is separate from CHANGE_SCENE_LINKAGE and SET_SCENE above.
	 * All three strings differ.
	 */
	public final static String CHANGE_SCENE = "CMD_CHANGE_SCENE"; 													// 切换情景模式
	public final static String STOP_CAMERA_VIDEO = "CMD_STOP_CAMERA_VIDEO";
	/**
	 * The two fresh-range constants are the only ones here whose values start with "RST_" rather
	 * than "CMD_" or the bare name.
	 */
	public final static String SET_FRESH_RANGE = "RST_SET_FRESH_RANGE"; 
	public final static String QUERY_FRESH_RANGE = "RST_QUERY_FRESH_RANGE";
	/**
	 * From here to the end, each value equals its constant name with no prefix. The get and set
	 * pairs for ANTI and DEVICE_SEQUENCE differ only in the leading verb.
	 */
	public final static String GET_ANTI = "GET_ANTI";
	public final static String SET_ANTI = "SET_ANTI";
	public final static String SET_DEVICE_SEQUENCE = "SET_DEVICE_SEQUENCE";
	public final static String GET_DEVICE_SEQUENCE = "GET_DEVICE_SEQUENCE";

	public final static String GET_CO2 = "GET_CO2";

	
}
