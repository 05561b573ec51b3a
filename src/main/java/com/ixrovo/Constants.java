/*
 * Shared protocol, device, network-kind and crypt constants for the package, together with a few
 * mutable static settings such as isV902, s_context, sdcardPath and FCM_TOKEN that other classes
 * can read and change at run time.
 */
package com.ixrovo;

import android.content.Context;

class Constants {
	public static final byte PROTOCOL_VERSION = (byte) 0x03;
	public static final byte PP_HEAD_LEN = 40;

	/* 公用结构体定义 */
	public static final byte UNIT_TYPE = (byte) 0X03; // 单体机还是感应类型
	public static final byte UNIT_SUB_TYPE = (byte) 0X03; // 单体的设备类型
															// 如模拟机 可视机
	public static final int CUSTOMER_ID_SPROCH = 3;
	public static final int CUSTOMER_ID_OBBEFEN = 0;
	public static final int CUSTOMER_ID = 0;
	/**
	 * Equals 524288 bytes.
	 */
	public static final int ONE_MB= 1024*512;

	public static final byte IDP_DEVICE = 0x01;
	public static final byte IDP_TYPE_DNAKE_T7000 = 7;

	public static final byte DEVICE_TYPE_SMP = 3;

	/* 公用结构体定义 */

	public static final byte NETWORK_NONE = 0;
	/**
	 * With NETWORK_NONE as 0, these code phone, Wi-Fi and wired networks as 1 to 3.
	 */
	public static final byte NETWORK_PHONE = 1;
	public static final byte NETWORK_WIFI = 2;
	public static final byte NETWORK_WIRED = 3;

	/* 加密算法 */
	public static final byte IS_SUPPORT_CRYPT = (byte) 0x01;
	public static final byte CRYPT_ALGORITHM = (byte) 0x01;
	public static final byte CRYPT_TYPE = (byte) 0x01;
	public static final String CODE_BOOK[] = { "CODE_BOOK_KEY_0_PLACEHOLDER",
			"CODE_BOOK_KEY_1_PLACEHOLDER",
			"CODE_BOOK_KEY_2_PLACEHOLDER",
			"CODE_BOOK_KEY_3_PLACEHOLDER",
			"CODE_BOOK_KEY_4_PLACEHOLDER" };

	public static final byte[] CRYPT_ALGORITHMS = { 0x01 };

	public static final int DEFAULT_PORT = 49000;

	public static final String DATAFILE = "sdk.ini";

	/**
	 * When true, CommonUtils.isNetWorkActivity reports a network as present without querying the
	 * system.
	 */
	public static boolean isV902 = false;

	static public Context s_context = null;
	/**
	 * Not final, so the storage root can be reassigned at run time.
	 */
	static public String sdcardPath = "/sdcard";

	static public final String KEY_ACCOUNT = "KEY_ACCOUNT";
	static public final String KEY_TOKEN = "KEY_TOKEN";
	static public final String KEY_MAC = "mac";

	public static final String OBBEFEN_LOG = "/tclog";
	public static final String KEY_CURRENT_LOG = "current log";
	public static String FCM_TOKEN = null;
}
