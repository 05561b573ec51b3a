/*
 * Builds the payloads for numbered commands and events, with one nested class per command. Each
 * class carries a 16-bit command ID and its own field values. The base getData encodes the object
 * as JSON through GsonUtil.toJson and records the byte count in dataLen. Most subclasses replace
 * that with a hand-packed binary layout of single bytes and length-prefixed strings. Those binary
 * getData methods only read dataLen as the buffer size, so the caller sets dataLen to the payload
 * size first and then calls getData; with dataLen at zero they return null. Subclasses whose
 * getData returns null send their command ID with no payload.
 */
package com.ixrovo;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;

/**
 * The class declares no abstract methods, so being abstract only stops direct instantiation. Every
 * command is built through a nested subclass that passes its ID to the single constructor. The
 * subclass then either keeps the JSON getData below or overrides it with a binary layout.
 */
abstract class ObbefenPPCommand
{
    // DN定义
    public static final short CMD_IDP_TO_MFCB_REGISTER = 0x1000;
    /**
     * The command IDs are not listed in numeric order: 0x1008 follows 0x100A, and 0x3xxx IDs are
     * mixed in among the 0x1xxx ones. Find a value by searching rather than by its position in the
     * list.
     */
    public static final short CMD_IDP_TO_MFCB_OPEN_DOOR = 0x1001;
    public static final short CMD_IDP_TO_MFCB_QUERY_DOOR_STATUS = 0x1002;
    public static final short CMD_IDP_TO_MFCB_QUERY_CARD_INFO = 0x1003;
    public static final short CMD_IDP_TO_MFCB_ADD_CARD_OPERATION = 0x1004;
    public static final short CMD_IDP_TO_MFCB_EDIT_SINGLE_CARD = 0x1005;
    public static final short CMD_IDP_TO_MFCB_QUERY_CURRENT_SCENE = 0x1006;
    public static final short CMD_IDP_TO_MFCB_SET_SCENE_INFO = 0x1007;
    public static final short CMD_IDP_TO_MFCB_QUERY_DETECT_POINT = 0x1009;
    public static final short CMD_IDP_TO_MFCB_CHANGE_SCENE = 0x100A;
    public static final short CMD_IDP_TO_MFCB_SET_SECURITY_PROFILE = 0x1008;
    public static final short CMD_IDP_TO_MFCB_UPDATE_ONE_SECURITY_PROFILE = 0x100B;
    public static final short CMD_IDP_TO_MFCB_CHANGE_SCENE_LINKAGE = 0x1044;
    public static final short CMD_IDP_TO_MFCB_QUERY_WEATHER = 0x300B;
    public static final short CMD_IDP_TO_MFCB_QUERY_WEATHER_DAYS = 0x3019;
    public static final short CMD_IDP_TO_MFCB_DELETE_SINGLE_CARD = 0x100D;
    public static final short CMD_IDP_TO_MFCB_QUERY_ALARM_HISTORY = 0x100E;
    public static final short CMD_IDP_TO_MFCB_KEEP_ALIVE = 0x100F;
    public static final short CMD_CONSULT_KEEP_ALIVE_TIMEOUT = 0x1010;
    public static final short CMD_IDP_TO_MFCB_QUERY_CAM = 0x1011;
    public static final short CMD_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_PROFILE = 0x1015;
    public static final short CMD_IDP_TO_MFCB_SYNCHRONIZE_UNIT = 0x1017;
    public static final short CMD_IDP_TO_MFCB_DO_CONTROL = 0x1016;
    public static final short CMD_IDP_TO_MFCB_QUERY_DO = 0x1018;
    public static final short CMD_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD = 0x1019;
    public static final short CMD_IDP_TO_MFCB_GET_ALARM_TIME = 0x1025;
    public static final short CMD_IDP_TO_MFCB_SET_ALARM_TIME = 0x1014;
    public static final short CMD_IDP_TO_MFCB_SET_ANTI_DURESS = 0x1032;
    public static final short CMD_IDP_TO_MFCB_GET_ANTI_DURESS = 0x1031;
    public static final short CMD_IDP_TO_MFCB_SET_WELCOME_MUSIC = 0x1030;
    public static final short CMD_IDP_TO_MFCB_GET_WELCOME_MUSIC = 0x102F;
    public static final short CMD_IDP_TO_MFCB_SET_FRESH_AIR_RANGE = 0x103B;
    public static final short CMD_IDP_TO_MFCB_QUERY_CAM_ADV = 0x1040;
    public static final short CMD_IDP_TO_MFCB_ADD_CAM_ADV = 0x1041;
    public static final short CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM_ADV = 0x1042;
    /**
     * This value, 0x1045, is also used by CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTP further down.
     */
    public static final short CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTSP = 0x1045;
    public static final short CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_ADV = 0x1043;
    public static final short CMD_IDP_TO_MFCB_QUERY_CALL_LIFT_STATUS = 0x1037;
    public static final short CMD_IDP_TO_MFCB_CALL_LIFT = 0x1038;
    public static final short CMD_IDP_TO_MFCB_AUTODETECT_CAMERA = 0x102B;
    public static final short CMD_IDP_TO_MFCB_CONTROL_CAMERA = 0x102C;
    public static final short CMD_IDP_TO_MFCB_QUERY_DOOR_SHUTTER = 0x1048;
    public static final short CMD_IDP_TO_MFCB_ADJUST_DOOR_SHUTTER = 0x1047;
    public static final short CMD_IDP_TO_MFCB_QUERY_CO2 = 0x1115;
    public static final short CMD_IDP_TO_MFCB_SIP_REGISTER_PORT = 0x1028;
    public static final short CMD_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD = 0x101A;
    public static final short CMD_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL = 0x1022;
    public static final short CMD_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL = 0x1023;
    public static final short CMD_IDP_TO_MFCB_GET_AUTHENTICATION_INFO = 0x101E;
    public static final short CMD_UNIT_TO_MFCB_QUERY_UPGRADE_INFO = 0x101F;
    public static final short CMD_IDP_TO_MFCB_QUERY_BOD_NUMBER = 0x3003;
    public static final short CMD_IDP_TO_MFCB_OPEN_BOD = 0x3004;
    public static final short CMD_IDP_TO_MFCB_QUERY_DIAL_PLAN = 0x3005;
    public static final short CMD_IDP_TO_MFCB_QUERY_NEWS = 0x300C;
    public static final short CMD_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE = 0x3000;
    public static final short CMD_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE = 0x3002;
    public static final short CMD_IDP_TO_MFCB_QUERY_COMMUNITY_NEWS = 0x300F;
    public static final short CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE = 0x3001;
    public static final short CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGES = 0x3018;
    public static final short CMD_IDP_TO_MFCB_QUERY_PHONE_NUMBER_TYPE = 0x300E;
    public static final short CMD_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS = 0x3007;
    public static final short CMD_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS = 0x3006;
    public static final short CMD_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER = 0x3008;
    public static final short CMD_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER = 0x3009;
    public static final short CMD_IDP_TO_MFCB_QUERY_SGP_LIST = 0x300A;
    public static final short CMD_IDP_TO_MFCB_QUERY_COMMUNITY_CALL_SETTING = 0x301A;
    public static final short CMD_IDP_TO_MFCB_QUERY_DOOR_MAXNUM = 0x103E;
    public static final short CMD_IDP_TO_MFCB_QUERY_BOP_DOOR_STATUS = 0x300D;
    public static final short CMD_IDP_TO_MFCB_QUERY_PARA_LIST = 0x1800;
    public static final short CMD_UNIT_TO_MFCB_QUERY_FUNCTION_VERSION = 0x1035;
    public static final short CMD_UNIT_TO_MFCB_QUERY_EGW_VERSION = 0x1036;
    public static final short CMD_UNIT_TO_MFCB_CRYPT_INFO = 0x10B1;
    public static final short CMD_IDP_TO_MFCB_ADD_DELETE_LINKAGE_INFO = 0x1034;
    public static final short CMD_IDP_TO_MFCB_GET_LINKAGE_INFO = 0x1033;
    public static final short CMD_IDP_TO_MFCB_GET_FRESH_AIR_RANGE = 0x103A;
    /**
     * The event IDs from 0x9000 upward exceed Short.MAX_VALUE (0x7FFF), so they need the (short)
     * cast and are stored as negative numbers; 0x9100 becomes -28416. To compare one with an ID
     * held in an int, apply the same cast to the int, or mask the short with 0xFFFF.
     */
    public static final short EVT_UNIT_PNP_START = (short)0x9100;
    public static final short EVT_IPHONE_TO_MFCB_REPORT_DEVICE_TOKEN = (short)0x9021;
    public static final short EVT_IPHONE_TO_MFCB_REPORT_DEVICE_TOKEN_NEW = (short)0x904F;
    public static final short EVT_IDP_TO_MFCB_ZWAVE_COMMAND = (short)0x9018;
    public static final short EVT_IDP_TO_MFCB_URGENTALARM = (short)0x901A;
    public static final short EVT_UNIT_PNP_DISCOVER = (short)0x9101;
    public static final short EVT_IDP_TO_MFCB_STOP_CAMERA_VIDEO = (short)0x9040;
    /**
     * 0x50A2 is below 0x8000, so it fits a positive short and needs no cast.
     */
    public static final short ACK_DEV_TO_MFCB_REPORT_TYPE = 0x50A2;
    /**
     * This has the same value, 0x1045, as CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTSP, so the two
     * constants are one wire ID. They cannot be told apart by value, and they cannot both be
     * labels in one switch.
     */
    public static final short CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTP = 0x1045;

    /**
     * Set once by the constructor and read back through getPPCommandID; there is no setter, so a
     * command object keeps its ID for life.
     */
    private short cmdID = 0;
    /**
     * Payload length in bytes. The base getData writes it after JSON encoding. The binary
     * overrides only read it, as the size of the buffer they allocate, so it must be set before
     * they run. Zero or a negative value makes them return null.
     */
    private int dataLen = 0;

    /**
     * commandID is stored as given, with no check that it fits the subclass. For example, a
     * PPKeepAliveCMD could be built with the register ID.
     */
    public ObbefenPPCommand(short commandID) {
        cmdID = commandID;
    }

    public short getPPCommandID() {
        return cmdID;
    }

    public int getDataLen() {
        return dataLen;
    }

    /**
     * There is no range check. A value smaller than a binary layout needs makes that getData throw
     * ArrayIndexOutOfBoundsException on its first write past the end. A larger value leaves
     * trailing zero bytes in the payload.
     */
    public void setDataLen(int len) {
        dataLen = len;
    }

    /**
     * Default payload: the whole command object encoded by GsonUtil.toJson into bytes. Unlike the
     * binary overrides, this method sets dataLen itself from the encoded length, so getDataLen is
     * valid only after this call. Every subclass that does not override getData uses it, for
     * example PPQueryParaListCMD and PPSendTokenNewCMD.
     */
    public byte[] getData() {
        byte[] pdu = null;

        // Any exception from encoding is printed and swallowed. pdu stays null and dataLen keeps
        // its earlier value, so a failed encoding looks the same to the caller as a command with
        // no payload.
        try {
            //采用json格式
            pdu = GsonUtil.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a non-null result updates dataLen; a failure leaves the previous length in place.
        if(pdu != null)
            setDataLen(pdu.length);
        return pdu;
    }

    /**
     * Two-byte payload: callOutType, then callOutOption. As in every binary command here, the
     * caller sets dataLen first. A value under 2 throws ArrayIndexOutOfBoundsException, and a
     * larger value pads the payload with zeros.
     */
    public static class PPSetCallOutOptionsCMD extends ObbefenPPCommand
    {
        public byte callOutType;
        public byte callOutOption;

        public PPSetCallOutOptionsCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = callOutType;
                pdu[1] = callOutOption;
            }
            return pdu;
        }
    }

    /**
     * One-byte payload holding callOutType, so dataLen should be 1.
     */
    public static class PPQueryCallOutOptionsCMD extends ObbefenPPCommand
    {
        public byte callOutType;

        public PPQueryCallOutOptionsCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = callOutType;
            }
            return pdu;
        }
    }

    /**
     * This class has no fields or getData of its own, so it is sent through the base JSON
     * encoding. The same holds for the other field-less classes that do not override getData, such
     * as PPQueryNewsCMD and PPQueryCommunityNewsCMD.
     */
    public static class PPQueryCameraCMD extends ObbefenPPCommand {
        public PPQueryCameraCMD(short commandID) {
            super(commandID);
        }
    }

    public static class PPQueryNewsCMD extends ObbefenPPCommand {
        public PPQueryNewsCMD(short commandID) {
            super(commandID);
        }
    }

    public static class PPQueryCommunityNewsCMD extends ObbefenPPCommand {
        public PPQueryCommunityNewsCMD(short commandID) {
            super(commandID);
        }
    }

    /**
     * Layout: callOutType, numberIndex, the byte length of outerNumber, then the number bytes.
     * dataLen must be 3 plus that length; for outerNumber "8001" it is 7. outerNumber must be
     * non-null.
     */
    public static class PPSetOutNumberCMD extends ObbefenPPCommand
    {
        public byte callOutType;
        public byte numberIndex;
        public String outerNumber;

        public PPSetOutNumberCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = callOutType;
                pdu[1] = numberIndex;
                // getBytes uses the platform default charset, which is UTF-8 on Android. The copy
                // length is read back from the signed byte pdu[2], so a number of 128 bytes or
                // more gives a negative count and arraycopy throws.
                pdu[2] = (byte)outerNumber.getBytes().length;
                System.arraycopy(outerNumber.getBytes(), 0, pdu, 3, pdu[2]);
            }
            return pdu;
        }
    }

    /**
     * getData returns null, so the command goes out with only its ID and dataLen is left
     * untouched. PPGetOutNumberCMD, PPKeepAliveCMD and the other overrides that return null behave
     * the same way.
     */
    public static class PPGetAuthenticationInfoCMD extends ObbefenPPCommand {
        public PPGetAuthenticationInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    public static class PPGetOutNumberCMD extends ObbefenPPCommand {
        public PPGetOutNumberCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    /**
     * No fields and no override, so it is sent through the base JSON encoding, as are
     * PPQueryEgwVersionCMD, PPQueryFunctionVersionCMD and PPQueryPhoneNumberTypeCMD.
     */
    public static class PPQueryCommunityCallCMD extends ObbefenPPCommand {
        public PPQueryCommunityCallCMD(short commandID) {
            super(commandID);
        }
    }

    public static class PPQueryEgwVersionCMD extends ObbefenPPCommand {
        public PPQueryEgwVersionCMD(short commandID) {
            super(commandID);
        }
    }

    public static class PPQueryFunctionVersionCMD extends ObbefenPPCommand {
        public PPQueryFunctionVersionCMD(short commandID) {
            super(commandID);
        }
    }

    public static class PPQueryPhoneNumberTypeCMD extends ObbefenPPCommand {
        public PPQueryPhoneNumberTypeCMD(short commandID) {
            super(commandID);
        }
    }

    /**
     * Sent through the base JSON encoding, since it does not override getData.
     */
    public static class PPStartPNPCMD extends ObbefenPPCommand {
        public PPStartPNPCMD(short commandID) {
            super(commandID);
        }
    }

    /**
     * Two-byte payload holding the 16-bit timeout. CommonUtils.toByte is called with flag true for
     * pdu[0] and false for pdu[1]; which half of the short each flag selects is decided by that
     * helper, so the byte order comes from there.
     */
    public static class PPKeepAliveTimeOutCMD extends ObbefenPPCommand
    {

        /**
         * A signed short, so values above 32767 cannot be stored here.
         */
        public short timeout;

        public PPKeepAliveTimeOutCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = CommonUtils.toByte(timeout,true);
                pdu[1] = CommonUtils.toByte(timeout,false);
            }
            return pdu;
        }
    }

    public static class PPQueryParaListCMD extends ObbefenPPCommand
    {
        @Expose
        public int statistics_type;

        @Expose
        public int para_type;

        @Expose
        public int para_index;

        public PPQueryParaListCMD(short commandID) {
            super(commandID);
        }
    }

    /**
     * The SIP port query carries no payload; getData returns null.
     */
    public static class PPQuerySipRegisterPortInfoCMD extends ObbefenPPCommand
    {
        public PPQuerySipRegisterPortInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    /**
     * The keep-alive carries only its command ID. Because getData returns null, dataLen is neither
     * needed nor changed.
     */
    public static class PPKeepAliveCMD extends ObbefenPPCommand
    {
        public PPKeepAliveCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    /**
     * Layout: phone number length and bytes, password length and bytes, deviceType, firmware
     * length and bytes, server IP length and bytes. dataLen is 5 plus the four encoded byte
     * counts.
     */
    public static class PPRegisterCMD extends ObbefenPPCommand {
        public String phoneNumber;
        public String registerPassword;
        public byte deviceType;
        public String firmwareVersion;
        public String serverIP;

        public PPRegisterCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                // The prefix uses phoneNumber.length(), a character count, while the copy below
                // uses the encoded byte count. The two agree only when every character encodes to
                // one byte, as digits do.
                pdu[0] = (byte)phoneNumber.length();
                byte[] numberBytes = ConvertUtils.StringToUTF8Byte(phoneNumber);
                byte[] registerPasswordBytes = ConvertUtils.StringToUTF8Byte(registerPassword);
                byte[] firmwareVersionBytes = ConvertUtils.StringToUTF8Byte(firmwareVersion);
                // Each string is encoded once up front. Every later offset is a running sum of
                // these byte lengths, so all four strings must be set before getData runs.
                byte[] serverIPBytes = ConvertUtils.StringToUTF8Byte(serverIP);

                //Phone Number
                System.arraycopy(numberBytes, 0, pdu, 1, numberBytes.length);
                //registration password
                pdu[numberBytes.length + 1] = (byte)registerPasswordBytes.length;
                // Example: with a 4-byte number and a 3-byte password, the password length sits at
                // index 5, its bytes at 6..8, and deviceType at 9.
                System.arraycopy(registerPasswordBytes, 0, pdu, numberBytes.length + 2, registerPasswordBytes.length);
                //reg Dev Type
                pdu[numberBytes.length + 2 + registerPasswordBytes.length] = deviceType;
                //firmware version
                pdu[numberBytes.length + 3 + registerPasswordBytes.length] = (byte)firmwareVersionBytes.length;
                System.arraycopy(firmwareVersionBytes, 0, pdu, numberBytes.length + 4 + registerPasswordBytes.length, firmwareVersionBytes.length);
                //server ip
                pdu[numberBytes.length + 4 + registerPasswordBytes.length + firmwareVersionBytes.length] = (byte)serverIPBytes.length;
                // Continuing the example: a 3-byte firmware version and an 8-byte server IP put
                // the firmware length at 10, its bytes at 11..13, the IP length at 14 and its
                // bytes at 15..22. dataLen must therefore be 23, which is 5 plus 4, 3, 3 and 8.
                System.arraycopy(serverIPBytes, 0, pdu, numberBytes.length + 5 + registerPasswordBytes.length + firmwareVersionBytes.length, serverIPBytes.length);
            }
            return pdu;
        }
    }

    /**
     * Payload: three flag bytes, then the code book minimum and maximum, each converted by
     * CommonUtils.to4Bytes. The offsets follow the lengths of the returned arrays, so with 4-byte
     * arrays the minimum fills 3..6, the maximum fills 7..10, and dataLen must be 11.
     */
    public static class PPConsultCryptCMD extends ObbefenPPCommand {
        public byte cryptSupport;//1byte：0：不支持；1：支持
        public byte cryptType;//0：未加密；1：加密
        public byte cryptAlgorithm;//0：未加密；1：AES256
        public int codeBookMinIndex;//新的码本起始值
        public int codeBookMaxIndex;//新的码本最大值

        public PPConsultCryptCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = cryptSupport;
                pdu[1] = cryptType;
                pdu[2] = cryptAlgorithm;
                //4bytes:new code book min index
                byte[] codeBookMinIndexBytes = CommonUtils.to4Bytes(codeBookMinIndex);
                // The maximum's offset is built from codeBookMinIndexBytes.length, not a fixed 7,
                // so it stays adjacent to the minimum whatever size the helper returns.
                System.arraycopy(codeBookMinIndexBytes,0,pdu,3,codeBookMinIndexBytes.length);
                //4bytes: new code book max index
                byte[] codeBookMaxIndexBytes = CommonUtils.to4Bytes(codeBookMaxIndex);
                System.arraycopy(codeBookMaxIndexBytes,0,pdu,3+codeBookMinIndexBytes.length,codeBookMaxIndexBytes.length);
            }
            return pdu;
        }
    }

    /**
     * Two-byte reply: deviceType, then deviceSubType.
     */
    public static class PPAckReportTypeCMD extends ObbefenPPCommand
    {

        public byte deviceType;
        public byte deviceSubType;

        public PPAckReportTypeCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = deviceType;
                pdu[1] = deviceSubType;
            }
            return pdu;
        }
    }

    /**
     * Sent as JSON through the base getData. By default Gson omits null fields unless it is
     * configured with serializeNulls, so an unset string is normally absent from the JSON rather
     * than empty.
     */
    public static class PPSendTokenNewCMD extends ObbefenPPCommand
    {

        @Expose
        public String registration_id;
        @Expose
        public String alias_id;
        @Expose
        public String bundleID;
        @Expose
        public String platform;
        @Expose
        public String language;
        @Expose
        public String masterSecret;
        @Expose
        public String appKey;
        @Expose
        public String push_type;

        public PPSendTokenNewCMD(short commandID) {
            super(commandID);
        }
    }
    /**
     * Layout: token length, token bytes, language length, language bytes; dataLen is 2 plus both
     * byte counts. A token "abc" with language "en" needs 7 bytes, with the language length at
     * index 4. Both strings must be non-null.
     */
    public static class PPSendTokenCMD extends ObbefenPPCommand
    {
        public String token;
        public String language;

        public PPSendTokenCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = (byte)token.getBytes().length;
                System.arraycopy(token.getBytes(), 0, pdu,1,token.getBytes().length);
                // pos is the index just past the token bytes; for a 3-byte token it is 4.
                int pos = 1 + token.getBytes().length;
                pdu[pos] = (byte)language.getBytes().length;
                System.arraycopy(language.getBytes(), 0, pdu,pos + 1,language.getBytes().length);

            }
            return pdu;
        }
    }

    // 0x9018
    public static class PPZWaveCMD extends ObbefenPPCommand {
        /**
         * Case 1 writes the bytes 0xA0, 0x01 literally, which is the bit pattern of this constant.
         * The other private constants are compared against the byte zwaveCmdType, and some
         * branches use bare numbers instead of these names.
         */
        private static final short EVT_SET_CMD = (short)0xA001;
        private static final short CMD_GET_AREA_INFO = 0x01;
        private static final short CMD_GET_SCENE_INFO = 0x02;
        private static final short CMD_GET_AREA_DEVICES = 0x03;
        private static final short CMD_GET_DEVICE_BY_TYPE = 0x04;
        /**
         * These constants are public so that callers can store them in zwaveCmdType; every value
         * is below 128, so each fits the byte selector.
         */
        public static final short CMD_GET_AREA_DEVICES_WITH_ICON = 0x10;
        public static final short CMD_CHECK_DEVICE_FALUTSTATUS = 0x12;

        private static final short CMD_EDIT_MOBUSAC_SETTING = 0x07;
        private static final short CMD_ADD_MOBUSAC_SETTING = 0x08;
        private static final short CMD_DELETE_MOBUSAC_SETTING = 0x09;
        private static final short CMD_GET_MOBUSAC_SCHEDULE_INFO = 0x0A;
        private static final short CMD_EDIT_MOBUSAC_SCHEDULE_INFO = 0x0B;
        private static final short CMD_ADD_MOBUSAC_SCHEDULE_INFO = 0x0C;
        private static final short CMD_DELETE_MOBUSAC_SCHEDULE_INFO = 0x0D;
        private static final short CMD_GET_POWER_HISTORY = 0x0E;


        public static final short CMD_GET_DEVICES_SEQUENCE = 0x14;
        public static final short CMD_SET_DEVICES_SEQUENCE = 0x15;

        /**
         * Chooses the branch in getData. The selector is not always the sub-command byte that gets
         * written. Selector 2 writes 0x04, 4 writes 0x02, 5 writes 0x01, 6 writes 0x07, 7 writes
         * 0x08, 8 writes 0x09, 9 writes 0x0A, 10 writes 0x0B and 11 writes 0x0E. Selectors 3,
         * 0x10, 0x12, 0x14 and 0x15 write their own value.
         */
        public byte zwaveCmdType;
        public String deviceId;
        public String commandValue;
        public byte profileId;
        public byte deviceIndex;
        public String deviceName;
        public String deviceIndexForDelete;
        public String scheduleRepeat;
        public String scheduleValue;
        public String scheduleTime;
        public String scheduleRemark;
        public byte scheduleIndex;
        public byte scheduleStauts;
        public byte powerNumber;
        public byte powerType;
        /**
         * Read only by the 0x15 branch; that branch needs its deviceSequences list to be non-null.
         */
        public ObbefenPPResponse.AllDeviceSequence allDeviceSequence;

        /**
         * Read by the 3, 0x10 and 0x14 branches; typeId is read only by selector 2.
         */
        public byte areaId;
        public byte typeId;

        public PPZWaveCMD(short commandID) {
            super(commandID);
        }

        /**
         * Every branch except selector 1 starts with 0x00 and then a sub-command byte. An unknown
         * selector falls through to default and returns a zero-filled buffer of dataLen bytes
         * rather than null.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                switch (zwaveCmdType) {
                    // Layout: A0 01, id length, id, value length, value. dataLen is 4 plus both
                    // lengths. For example, id "12" and value "on" give 8 bytes, with the value
                    // length at index 5 and the value at 6..7.
                    case 1:
                        //set command: device id + command value
                        pdu[0] = (byte)0xA0;
                        pdu[1] = (byte)0x01;
                        // Most lengths in these branches come from String.length(). That matches the
                        // UTF-8 byte count only when every character is a single byte.
                        pdu[2] = (byte)deviceId.length();
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceId), 0, pdu, 3,deviceId.length());
                        pdu[deviceId.length() + 3] = (byte)commandValue.length();
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(commandValue), 0, pdu, deviceId.length() + 4, commandValue.length());
                        break;
                    // Two bytes only; this branch reads no field.
                    case 5:
                        pdu[0] = (byte)0x00;
                        //1byte:0x01（get area
                        pdu[1] = (byte)0x01;
                        break;
                    // Three bytes: 00 04 and typeId.
                    case CMD_GET_SCENE_INFO:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x04;
                        pdu[2] = typeId;
                        break;
                    // Three bytes: 00 03 and areaId. The 0x10 and 0x14 branches below have the
                    // same shape with their own sub-command byte.
                    case CMD_GET_AREA_DEVICES:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x03;
                        //1byte： area id
                        pdu[2] = areaId;
                        break;
                    case CMD_GET_AREA_DEVICES_WITH_ICON:
                        pdu[0] = (byte)0x00;
                        //1byte:0x10get designated
                        pdu[1] = (byte)0x10;
                        //1byte： area id
                        pdu[2] = areaId;
                        break;
                    // Two bytes, 00 02; this branch reads no field.
                    case CMD_GET_DEVICE_BY_TYPE:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x02;
                        break;
                    // Unlike most neighbouring branches, this one takes the id length from the
                    // encoded byte count of getBytes, so the prefix matches the copied bytes for
                    // any characters. dataLen is 3 plus that count.
                    case CMD_CHECK_DEVICE_FALUTSTATUS:
                        pdu[0] = (byte)0x00;
                        //1byte:0x12 check device fault status
                        pdu[1] = (byte)0x12;
                        //1byte： device id length
                        pdu[2] = (byte)deviceId.getBytes().length;
                        System.arraycopy(deviceId.getBytes(), 0, pdu, 3, deviceId.getBytes().length);
                        break;
                    case CMD_GET_DEVICES_SEQUENCE:
                        pdu[0] = (byte)0x00;
                        //1byte:0x14get devices sequence
                        pdu[1] = (byte)0x14;
                        //1byte： area id
                        pdu[2] = areaId;
                        break;
                    // The count byte keeps only the low 8 bits of the list size, so 300 devices
                    // would be announced as 44 while all 300 entries are still written.
                    case CMD_SET_DEVICES_SEQUENCE:
                        pdu[0] = (byte)0x00;
                        //1byte:0x15set devices sequence
                        pdu[1] = (byte)0x15;
                        //1bytes: the number of devices
                        pdu[2] = (byte)allDeviceSequence.deviceSequences.size();
                        // posit is the next free index and advances past each field as it is
                        // written.
                        int posit = 3;
                        // Per device: id length, id bytes, deviceType, then the sequence length
                        // and bytes. A null deviceSequence is written as a single zero length
                        // byte.
                        for (ObbefenPPResponse.DeviceSequence deviceSequence : allDeviceSequence.deviceSequences) {
                            pdu[posit] = (byte)deviceSequence.deviceID.getBytes().length;
                            System.arraycopy(deviceSequence.deviceID.getBytes(), 0, pdu, posit + 1, deviceSequence.deviceID.getBytes().length);
                            posit = posit + 1 + deviceSequence.deviceID.getBytes().length;
                            pdu[posit] = deviceSequence.deviceType;
                            posit = posit + 1;
                            // Example: devices ("d1", type 5, sequence "3") and ("d22", type 6,
                            // null sequence) fill indexes 3..8 and 9..14. posit ends at 15, which
                            // is the dataLen needed.
                            if (deviceSequence.deviceSequence != null) {
                                pdu[posit] = (byte)deviceSequence.deviceSequence.getBytes().length;
                                System.arraycopy(deviceSequence.deviceSequence.getBytes(), 0, pdu, posit + 1, deviceSequence.deviceSequence.getBytes().length);
                                posit = posit + 1 + deviceSequence.deviceSequence.getBytes().length;
                            } else {
                                pdu[posit] = 0;
                                posit = posit + 1;
                            }
                        }
                        break;
                    // Layout: 00 07, deviceIndex, id length, id, name length, name. The name's
                    // prefix and copy use its encoded byte count, while the id uses its character
                    // count. dataLen is 5 plus the id characters plus the name bytes.
                    case 6:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x07;
                        pdu[2] = deviceIndex;
                        pdu[3] = (byte)deviceId.length();
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceId), 0, pdu, 4,deviceId.length());
                        pdu[deviceId.length() + 4] = (byte)ConvertUtils.StringToUTF8Byte(deviceName).length;
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceName), 0, pdu, deviceId.length() + 5, ConvertUtils.StringToUTF8Byte(deviceName).length);
                        break;
                    // Same layout as selector 6 but without deviceIndex, so every later offset is
                    // one lower; the name length sits at the id length plus 3.
                    case CMD_EDIT_MOBUSAC_SETTING:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x08;
                        pdu[2] = (byte)deviceId.length();
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceId), 0, pdu, 3,deviceId.length());
                        pdu[deviceId.length() + 3] = (byte)ConvertUtils.StringToUTF8Byte(deviceName).length;
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceName), 0, pdu, deviceId.length() + 4, ConvertUtils.StringToUTF8Byte(deviceName).length);
                        break;
                    // Layout: 00 09, then deviceIndexForDelete as a length-prefixed string;
                    // dataLen is 3 plus its length.
                    case 8:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x09;
                        pdu[2] = (byte)deviceIndexForDelete.length();
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceIndexForDelete), 0, pdu, 3,deviceIndexForDelete.length());
                        break;
                    // Layout: 00 0A, then the length-prefixed deviceId; dataLen is 3 plus its
                    // length.
                    case 9:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x0A;
                        pdu[2] = (byte)deviceId.length();
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceId), 0, pdu, 3,deviceId.length());
                        break;
                    // The total size is 9 plus the lengths of the id, time, repeat, value and
                    // remark strings. Example: a 1-character id, a 5-character time, a 7-character
                    // repeat, a 1-character value and an empty remark need 23 bytes, and the
                    // remark length lands at index 22. All five strings must be non-null.
                    case 10:
                        // 0x00
                        pdu[0] = (byte)0x00;
                        // 0x0B
                        pdu[1] = (byte)0x0B;
                        //1byte:index(-1)
                        pdu[2] = scheduleIndex;
                        // 1byte id length
                        pdu[3] = (byte)deviceId.length();
                        // 1byte id
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceId), 0, pdu, 4,deviceId.length());
                        // 1byte id index(schedule status)
                        pdu[deviceId.length() + 4] = scheduleStauts;
                        // time length
                        pdu[deviceId.length() + 5] = (byte)scheduleTime.length();
                        //schedule time
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(scheduleTime), 0, pdu, deviceId.length() + 6,scheduleTime.length());

                        //repeat length
                        pdu[deviceId.length() + 6 + scheduleTime.length()] = (byte)scheduleRepeat.length();
                        //schedule repeat
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(scheduleRepeat), 0, pdu, deviceId.length() + 7 +scheduleTime.length(),scheduleRepeat.length());

                        // value  length
                        pdu[deviceId.length() + 7 + scheduleTime.length() + scheduleRepeat.length()] = (byte)scheduleValue.length();
                        //schedule value
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(scheduleValue), 0, pdu, deviceId.length() + 8 +scheduleTime.length() + scheduleRepeat.length(),scheduleValue.length());

                        // remark  length
                        pdu[deviceId.length() + 8 + scheduleTime.length() + scheduleRepeat.length() + scheduleValue.length()] = (byte)scheduleRemark.length();
                        //schedule remark
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(scheduleRemark), 0, pdu, deviceId.length() + 9 +scheduleTime.length() + scheduleRepeat.length() + scheduleValue.length(),scheduleRemark.length());

                        break;
                    // Layout: 00 0E, id length, id, powerNumber, powerType; dataLen is 5 plus the
                    // id length.
                    case 11:
                        pdu[0] = (byte)0x00;
                        pdu[1] = (byte)0x0E;
                        pdu[2] = (byte)deviceId.length();
                        System.arraycopy(ConvertUtils.StringToUTF8Byte(deviceId), 0, pdu, 3,deviceId.length());
                        pdu[deviceId.length() + 3] = powerNumber;
                        pdu[deviceId.length() + 4] = powerType;
                        break;
                    // Nothing is written here, so the buffer is returned as all zeros.
                    default:
                        break;
                }
            }
            return pdu;
        }
    }

    /**
     * The dial plan query carries no payload; getData returns null.
     */
    public static class PPGetDialPlanCMD extends ObbefenPPCommand {
        public PPGetDialPlanCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    /**
     * Two-byte payload: unitType, then unitSubType.
     */
    public static class PPPnpDiscverCMD extends ObbefenPPCommand
    {

        public byte unitType;
        public byte unitSubType;

        public PPPnpDiscverCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = unitType;
                pdu[1] = unitSubType;
            }
            return pdu;
        }
    }

    /**
     * Sent through the base JSON encoding, as is PPQueryLeftStatusCMD.
     */
    public static class PPCallLeftEVT extends ObbefenPPCommand {
        public PPCallLeftEVT(short commandID) {
            super(commandID);
        }
    }

    public static class PPQueryLeftStatusCMD extends ObbefenPPCommand {
        public PPQueryLeftStatusCMD(short commandID) {
            super(commandID);
        }
    }

    // 0x1048
    public static class PPQueryDoorShutterCMD extends ObbefenPPCommand
    {

        public byte doorId;
        public byte paraType;

        public PPQueryDoorShutterCMD(short commandID) {
            super(commandID);
        }

        /**
         * Two bytes: doorId, then paraType.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = doorId;
                pdu[1] = paraType;
            }
            return pdu;
        }
    }

    // 0x1047
    public static class PPAdjustDoorShutterCMD extends ObbefenPPCommand
    {

        public byte doorId;
        public byte paraType;
        public byte paraValue;

        public PPAdjustDoorShutterCMD(short commandID) {
            super(commandID);
        }

        /**
         * Three bytes: doorId, paraType, then paraValue.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = doorId;
                pdu[1] = paraType;
                pdu[2] = paraValue;
            }
            return pdu;
        }
    }

    // 0x1023
    public static class PPQueryDoorSpeakerCMD extends ObbefenPPCommand
    {

        public byte doorId;

        public PPQueryDoorSpeakerCMD(short commandID) {
            super(commandID);
        }

        /**
         * One byte holding doorId.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = doorId;
            }
            return pdu;
        }
    }

    // 0x1022
    public static class PPAdjustDoorSpeakerCMD extends ObbefenPPCommand
    {

        public byte doorId;
        public byte speakerVol;

        public PPAdjustDoorSpeakerCMD(short commandID) {
            super(commandID);
        }

        /**
         * Two bytes: doorId, then speakerVol.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = doorId;
                pdu[1] = speakerVol;
            }
            return pdu;
        }
    }

    /**
     * Sent through the base JSON encoding, since it does not override getData.
     */
    public static class PPQueryDoorMaxnumCMD extends ObbefenPPCommand
    {
        public PPQueryDoorMaxnumCMD(short commandID) {
            super(commandID);
        }
    }

    // 0x901A
    public static class PPUrgentAlarmCMD extends ObbefenPPCommand {
        /**
         * The urgent alarm event is sent through the base JSON encoding.
         */
        public PPUrgentAlarmCMD(short commandID) {
            super(commandID);
        }
    }

    // 0x1005
    public static class PPEditCardCMD extends ObbefenPPCommand {
        public String cardId;
        public String cardName;
        public byte attributeType;
        public byte status;

        public PPEditCardCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: card id length and bytes, card name length and bytes, attributeType, status.
         * dataLen is 4 plus both encoded lengths. For example, id "A1" and name "Gate" need 10
         * bytes, with attributeType at index 8 and status at index 9.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                //card id
                byte[] deviceIdBytes = ConvertUtils.StringToUTF8Byte(cardId);
                pdu[0] = (byte)deviceIdBytes.length;
                for(int i = 0;i < deviceIdBytes.length;i++)
                    pdu[1+i] = deviceIdBytes[i];

                //card name
                byte[] deviceNameBytes = ConvertUtils.StringToUTF8Byte(cardName);
                pdu[1 + deviceIdBytes.length] = (byte)deviceNameBytes.length;
                for(int i = 0;i < deviceNameBytes.length;i++)
                    pdu[2+i + deviceIdBytes.length] = deviceNameBytes[i];

                //1byte:card type
                pdu[2 + deviceIdBytes.length + deviceNameBytes.length] = attributeType;
                //1byte:status
                pdu[3 + deviceIdBytes.length + deviceNameBytes.length] = status;

            }
            return pdu;
        }
    }

    // 0x100D
    public static class PPDelCardCMD extends ObbefenPPCommand {
        public String id;

        public PPDelCardCMD(short commandID) {
            super(commandID);
        }

        /**
         * A null id returns null even when dataLen is set. Otherwise the payload is the id length,
         * then its bytes, and dataLen is 1 plus the byte count.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0 && id != null) {
                pdu = new byte[getDataLen()];
                pdu[0] = (byte)id.getBytes().length;
                System.arraycopy(id.getBytes(), 0, pdu,1,id.getBytes().length);

            }
            return pdu;
        }
    }

    // 0x1004
    public static class PPAddCardCMD extends ObbefenPPCommand {
        public byte actionType;

        public PPAddCardCMD(short commandID) {
            super(commandID);
        }

        /**
         * One byte holding actionType.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = actionType;

            }
            return pdu;
        }
    }

    // 0x1003 card list
    public static class PPQueryCardCMD extends ObbefenPPCommand {
        public PPQueryCardCMD(short commandID) {
            super(commandID);
        }

        /**
         * The card list query carries no payload; getData returns null.
         */
        public byte[] getData() {
            return null;
        }
    }

    // 0x1014
    public static class PPSetAlarmTimeInfoCMD extends ObbefenPPCommand
    {
        public byte timeType;
        public int timeValue;

        public PPSetAlarmTimeInfoCMD(short commandID) {
            super(commandID);
        }

        /**
         * Three bytes: timeType, then the value as a 16-bit big-endian number.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                // The (short) cast keeps the low 16 bits. For example, 300 is 0x012C and is
                // written as 0x01, 0x2C, while 70000 wraps to 0x1170 and is written as 0x11, 0x70.
                short timeValShort = (short)timeValue;
                pdu[0] = timeType;
                pdu[1] = (byte)((timeValShort & 0xFF00) >> 8);
                pdu[2] = (byte)(timeValShort & 0x00FF);
            }
            return pdu;
        }
    }

    // 0x1025
    public static class PPGetAlarmTimeInfoCMD extends ObbefenPPCommand
    {
        public byte timeType;

        public PPGetAlarmTimeInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                // Only timeType values 1, 2 and 3 are copied. Any other value leaves pdu[0] at
                // zero, and the one-byte payload is still returned.
                if(timeType == 1)
                    pdu[0] = timeType;
                else if(timeType == 2)
                    pdu[0] = timeType;
                else if(timeType == 3)
                    pdu[0] = timeType;
            }
            return pdu;
        }
    }

    // 0x3019
    public static class PPQueryWeatherDaysCMD extends ObbefenPPCommand
    {
        public byte days;

        public PPQueryWeatherDaysCMD(short commandID) {
            super(commandID);
        }

        /**
         * One byte holding the number of days.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = days;
            }
            return pdu;
        }
    }

    public static class PPQueryWeatherCMD extends ObbefenPPCommand {
        public PPQueryWeatherCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    public static class PPQueryBodNumberCMD extends ObbefenPPCommand {
        public PPQueryBodNumberCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    public static class PPDOControlCMD extends ObbefenPPCommand {
        public byte doIndex;
        public byte controlType;
        public String controlContent;

        public PPDOControlCMD(short commandID) {
            super(commandID);
        }

        /**
         * doIndex and controlType are always written. For types 2 and 3, controlContent must be a
         * decimal number from -128 to 127, or Byte.parseByte throws NumberFormatException; for
         * example, "5" becomes 0x05 and dataLen is 3. Type 1 writes the content length-prefixed,
         * so dataLen is 3 plus its byte count. Any other type leaves the rest of the buffer zero.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = doIndex;
                pdu[1] = controlType;
                // controlType is compared against plain int literals; the byte is widened, so
                // negative bytes never match these branches.
                if(controlType == 2 ||
                        controlType == 3) {
                    pdu[2] = Byte.parseByte(controlContent);
                } else if(controlType == 1) {
                    pdu[2] = (byte)controlContent.getBytes().length;
                    System.arraycopy(controlContent.getBytes(), 0, pdu, 3,controlContent.getBytes().length);
                }
            }
            return pdu;
        }
    }

    public static class PPQueryDOCMD extends ObbefenPPCommand {
        public PPQueryDOCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    // 0x101F
    public static class PPQueryUpgradeInfoCMD extends ObbefenPPCommand {
        public byte deviceType;

        public PPQueryUpgradeInfoCMD(short commandID) {
            super(commandID);
        }

        /**
         * One byte holding deviceType.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = deviceType;
            }
            return pdu;
        }
    }

    // 0x9040
    public static class PPStopVideoCMD extends ObbefenPPCommand {
        public byte camType;
        public String camIP;
        public String camPort;
        public String camAuthName;
        public String camAuthPwd;
        public String camURL;
        public String smpPort;

        public PPStopVideoCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: camType, then six length-prefixed strings (IP, port, auth name, auth password,
         * URL, smpPort), then a final zero byte. Every string must be non-null.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = camType;
                // start always points at the next length byte, and each field moves it forward by
                // 1 plus that field's byte length.
                int start = 1;
                pdu[start] = (byte)camIP.getBytes().length;
                System.arraycopy(camIP.getBytes(), 0, pdu, start + 1, camIP.getBytes().length);
                start = start + 1 + camIP.getBytes().length;
                pdu[start] = (byte)camPort.getBytes().length;
                System.arraycopy(camPort.getBytes(), 0, pdu, start + 1, camPort.getBytes().length);
                start = start + 1 + camPort.getBytes().length;
                pdu[start] = (byte)camAuthName.getBytes().length;
                System.arraycopy(camAuthName.getBytes(), 0, pdu, start + 1, camAuthName.getBytes().length);
                start = start + 1 + camAuthName.getBytes().length;
                pdu[start] = (byte)camAuthPwd.getBytes().length;
                System.arraycopy(camAuthPwd.getBytes(), 0, pdu, start + 1, camAuthPwd.getBytes().length);
                start = start + 1 + camAuthPwd.getBytes().length;
                pdu[start] = (byte)camURL.getBytes().length;
                System.arraycopy(camURL.getBytes(), 0, pdu, start + 1, camURL.getBytes().length);
                start = start + 1 + camURL.getBytes().length;
                pdu[start] = (byte)smpPort.getBytes().length;
                System.arraycopy(smpPort.getBytes(), 0, pdu, start + 1, smpPort.getBytes().length);
                // After the six strings, start equals 7 plus their byte total, and the zero
                // written there is the last byte. dataLen is therefore 8 plus the total; strings
                // of 12, 3, 5, 0, 5 and 4 bytes give 37.
                start = start + 1 + smpPort.getBytes().length;
                //1byte:RPT port length =0
                pdu[start] = 0;
            }
            return pdu;
        }
    }

    // 0x1045
    public static class PPGetCameraVideoRTSPCMD extends ObbefenPPCommand {
        public byte camType;
        public String camIP;
        public String camPort;
        public String camAuthName;
        public String camAuthPwd;
        public String camURL;
        public String smpPort;

        public PPGetCameraVideoRTSPCMD(short commandID) {
            super(commandID);
        }

        /**
         * Same byte layout and size rule as PPStopVideoCMD: camType, six length-prefixed strings,
         * then a trailing zero byte.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = camType;
                int start = 1;
                pdu[start] = (byte)camIP.getBytes().length;
                System.arraycopy(camIP.getBytes(), 0, pdu, start + 1, camIP.getBytes().length);
                start = start + 1 + camIP.getBytes().length;
                pdu[start] = (byte)camPort.getBytes().length;
                System.arraycopy(camPort.getBytes(), 0, pdu, start + 1, camPort.getBytes().length);
                start = start + 1 + camPort.getBytes().length;
                pdu[start] = (byte)camAuthName.getBytes().length;
                System.arraycopy(camAuthName.getBytes(), 0, pdu, start + 1, camAuthName.getBytes().length);
                start = start + 1 + camAuthName.getBytes().length;
                pdu[start] = (byte)camAuthPwd.getBytes().length;
                System.arraycopy(camAuthPwd.getBytes(), 0, pdu, start + 1, camAuthPwd.getBytes().length);
                start = start + 1 + camAuthPwd.getBytes().length;
                pdu[start] = (byte)camURL.getBytes().length;
                System.arraycopy(camURL.getBytes(), 0, pdu, start + 1, camURL.getBytes().length);
                start = start + 1 + camURL.getBytes().length;
                pdu[start] = (byte)smpPort.getBytes().length;
                System.arraycopy(smpPort.getBytes(), 0, pdu, start + 1, smpPort.getBytes().length);
                start = start + 1 + smpPort.getBytes().length;
                //1byte:RPT port length =0
                pdu[start] = 0;
            }
            return pdu;
        }
    }

    // 0x1045
    public static class PPGetCameraVideoRTPCMD extends ObbefenPPCommand {
        public byte camType;
        public String camIP;
        public String camPort;
        public String camAuthName;
        public String camAuthPwd;
        public String camURL;
        public String smpPort;

        public PPGetCameraVideoRTPCMD(short commandID) {
            super(commandID);
        }

        /**
         * Same layout as the RTSP variant; this class's ID constant has the same value, 0x1045, as
         * the RTSP one.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = camType;
                int start = 1;
                pdu[start] = (byte)camIP.getBytes().length;
                System.arraycopy(camIP.getBytes(), 0, pdu, start + 1, camIP.getBytes().length);
                start = start + 1 + camIP.getBytes().length;
                pdu[start] = (byte)camPort.getBytes().length;
                System.arraycopy(camPort.getBytes(), 0, pdu, start + 1, camPort.getBytes().length);
                start = start + 1 + camPort.getBytes().length;
                pdu[start] = (byte)camAuthName.getBytes().length;
                System.arraycopy(camAuthName.getBytes(), 0, pdu, start + 1, camAuthName.getBytes().length);
                start = start + 1 + camAuthName.getBytes().length;
                pdu[start] = (byte)camAuthPwd.getBytes().length;
                System.arraycopy(camAuthPwd.getBytes(), 0, pdu, start + 1, camAuthPwd.getBytes().length);
                start = start + 1 + camAuthPwd.getBytes().length;
                pdu[start] = (byte)camURL.getBytes().length;
                System.arraycopy(camURL.getBytes(), 0, pdu, start + 1, camURL.getBytes().length);
                start = start + 1 + camURL.getBytes().length;
                pdu[start] = (byte)smpPort.getBytes().length;
                System.arraycopy(smpPort.getBytes(), 0, pdu, start + 1, smpPort.getBytes().length);
                start = start + 1 + smpPort.getBytes().length;
                //1byte:RPT port length =0
                pdu[start] = 0;
            }
            return pdu;
        }
    }

    // 0x1043
    public static class PPGetCameraVideoADVCMD extends ObbefenPPCommand {
        public byte camType;
        public String camIP;
        public String camPort;
        public String camAuthName;
        public String camAuthPwd;
        public String camURL;

        public PPGetCameraVideoADVCMD(short commandID) {
            super(commandID);
        }

        /**
         * Like the RTSP layout but with five strings and no smpPort or trailing zero, so dataLen
         * is 6 plus the byte total of the five strings.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = camType;
                int start = 1;
                pdu[start] = (byte)camIP.getBytes().length;
                System.arraycopy(camIP.getBytes(), 0, pdu, start + 1, camIP.getBytes().length);
                start = start + 1 + camIP.getBytes().length;
                pdu[start] = (byte)camPort.getBytes().length;
                System.arraycopy(camPort.getBytes(), 0, pdu, start + 1, camPort.getBytes().length);
                start = start + 1 + camPort.getBytes().length;
                pdu[start] = (byte)camAuthName.getBytes().length;
                System.arraycopy(camAuthName.getBytes(), 0, pdu, start + 1, camAuthName.getBytes().length);
                start = start + 1 + camAuthName.getBytes().length;
                pdu[start] = (byte)camAuthPwd.getBytes().length;
                System.arraycopy(camAuthPwd.getBytes(), 0, pdu, start + 1, camAuthPwd.getBytes().length);
                start = start + 1 + camAuthPwd.getBytes().length;
                pdu[start] = (byte)camURL.getBytes().length;
                System.arraycopy(camURL.getBytes(), 0, pdu, start + 1, camURL.getBytes().length);
                start = start + 1 + camURL.getBytes().length;
            }
            return pdu;
        }
    }

    // 0x3004
    public static class PPOpenBodCMD extends ObbefenPPCommand {
        byte bodNumberLength;
        /**
         * These fields have no access modifier, so only code in com.ixrovo can set them;
         * bodNumberLength is not read by getData.
         */
        String bodNumber;
        public PPOpenBodCMD(short commandID) {
            super(commandID);
        }

        /**
         * The payload is the raw number with no length prefix, so its size reaches the receiver
         * only through dataLen. The copy length is bodNumber.length(), a character count, which
         * should equal dataLen.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                System.arraycopy(ConvertUtils.StringToUTF8Byte(bodNumber), 0, pdu, 0, bodNumber.length());
            }
            return pdu;
        }
    }

    // 0x1002
    public static class PPQueryDoorStatusCMD extends ObbefenPPCommand {
        public byte doorId;
        public PPQueryDoorStatusCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = doorId;
            }
            return pdu;
        }
    }

    // 0x1001
    public static class PPOpenDoorCMD extends ObbefenPPCommand {
        public byte doorId;
        public byte requirePasswordFlag;
        public byte passwordLength;
        public String password;
        public PPOpenDoorCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: doorId, requirePasswordFlag, passwordLength, then passwordLength bytes of the
         * encoded password. The copy relies on passwordLength, so it must not exceed the encoded
         * length, and dataLen must be at least 3 plus it. With passwordLength 0, only the three
         * header bytes are written.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = doorId;
                pdu[1] = requirePasswordFlag;
                pdu[2] = passwordLength;
                // The copy count is passwordLength as a signed byte, so a length above 127 becomes
                // negative and arraycopy throws.
                System.arraycopy(ConvertUtils.StringToUTF8Byte(password), 0, pdu, 3, passwordLength);
            }
            return pdu;
        }
    }

    // 0x300D
    public static class PPQueryBopDoorStatusCMD extends ObbefenPPCommand {
        public String bodNumber;
        public PPQueryBopDoorStatusCMD(short commandID) {
            super(commandID);
        }

        /**
         * Same raw, unprefixed form as PPOpenBodCMD: the number's characters fill the buffer from
         * index 0.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                System.arraycopy(ConvertUtils.StringToUTF8Byte(bodNumber), 0, pdu, 0, bodNumber.length());
            }
            return pdu;
        }
    }

    // 0x1011
    public static class PPQueryCamCMD extends ObbefenPPCommand {
        public PPQueryCamCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    // 0x1017
    public static class PPSynchronizeUnitCMD extends ObbefenPPCommand {
        public PPSynchronizeUnitCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    // 0x300A
    public static class PPQuerySGPListCMD extends ObbefenPPCommand {
        public PPQuerySGPListCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    // 0x3002
    public static class PPReadOneCommunityMessagesInfoCMD extends ObbefenPPCommand {
        public byte messageIndex;
        public PPReadOneCommunityMessagesInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = messageIndex;
            }
            return pdu;
        }
    }

    // 0x3018
    public static class PPDeleteMultCommunityMessagesInfoCMD extends ObbefenPPCommand {
        public byte[] indexs;
        public PPDeleteMultCommunityMessagesInfoCMD(short commandID) {
            super(commandID);
        }

        /**
         * pdu[0] is not written and stays zero. The count goes in pdu[1] and the indexes start at
         * pdu[2], so three indexes need dataLen 5. A null indexs returns null.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0 && indexs != null) {
                pdu = new byte[getDataLen()];
                //多个
                pdu[1] = (byte)indexs.length;
                System.arraycopy(indexs, 0, pdu, 2, indexs.length);
            }
            return pdu;
        }
    }

    // 0x3001
    public static class PPDeleteCommunityMessagesInfoCMD extends ObbefenPPCommand {
        public byte messageIndex;
        public PPDeleteCommunityMessagesInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = messageIndex;
            }
            return pdu;
        }
    }

    // 0x3000
    public static class PPGetCommunityMessagesInfoCMD extends ObbefenPPCommand {
        public PPGetCommunityMessagesInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    public static class PPSetProfileDPInfoCMD extends ObbefenPPCommand {
        public ObbefenPPResponse.ProfileDPList setProfileDPList = null;

        public byte profileNameLength;
        public byte detectPointNameLength;

        public PPSetProfileDPInfoCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: profile id, point count, profile name length and bytes, then 6 bytes plus the
         * name for each detection point. Example: profile "Home" with points named "Door" and
         * "Win" needs 3 + 4 + 10 + 9 = 26 bytes. setProfileDPList and its dps list must be set
         * first.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                byte[] profileNameBytes = ConvertUtils.StringToUTF8Byte(setProfileDPList.securityProfileName);
                // The (byte) cast keeps the low 8 bits. The field is overwritten on every call, so
                // after getData it holds the length of the name just encoded.
                profileNameLength = (byte)profileNameBytes.length;

                Log.d("PPSetProfileDPInfoCMD", "profileNameLength:" + profileNameLength);

                pdu = new byte[getDataLen()];
                int start = 0;
                pdu[start] = setProfileDPList.securityProfileID;
                start += 1;
                pdu[start] = (byte)setProfileDPList.dps.size();
                start += 1;
                pdu[start] = profileNameLength;
                start += 1;
                // An empty profile name writes a zero length and skips the copy; start then moves
                // on by zero.
                if(profileNameLength > 0) {
                    System.arraycopy(profileNameBytes, 0, pdu, start, profileNameLength);
                }
                start += profileNameLength;
                // Per point: id, name length, name bytes, type, active status, attribute, alarm
                // delay status. The counter is a byte, so it counts only up to 127 before
                // wrapping.
                for(byte i=0;i<setProfileDPList.dps.size();i++)
                {
                    pdu[start] = setProfileDPList.dps.get(i).detectpointid;
                    start += 1;

                    byte[] detectPointNameBytes = ConvertUtils.StringToUTF8Byte(setProfileDPList.dps.get(i).detectpointname);
                    // This field is reused on every pass, so after the loop it holds the last
                    // point's name length.
                    detectPointNameLength = (byte)detectPointNameBytes.length;

                    Log.d("PPSetProfileDPInfoCMD", "DP name:" + setProfileDPList.dps.get(i).detectpointname);
                    Log.d("PPSetProfileDPInfoCMD", "DPNameLength:" + detectPointNameLength);

                    pdu[start] = detectPointNameLength;
                    start += 1;
                    System.arraycopy(detectPointNameBytes, 0, pdu, start, detectPointNameLength);
                    start += detectPointNameLength;
                    pdu[start] = setProfileDPList.dps.get(i).detectpointtype;
                    start += 1;
                    pdu[start] = setProfileDPList.dps.get(i).detectpointactivestatus;
                    start += 1;
                    pdu[start] = setProfileDPList.dps.get(i).detectpointattribute;
                    start += 1;
                    pdu[start] = setProfileDPList.dps.get(i).detectpointalarmdelaystatus;
                    start += 1;
                }
            }
            return pdu;
        }
    }

    // 0x1034
    public static class PPAddDeleteLinkageInfoCMD extends ObbefenPPCommand {
        public byte editType;
        public byte srcType;
        public byte srcID;
        public byte triggerStatus;
        public byte gearType;
        public byte destID;
        public byte controlContent;

        public PPAddDeleteLinkageInfoCMD(short commandID) {
            super(commandID);
        }

        /**
         * editType 1 gives 7 bytes ending with controlContent. editType 2 gives 6 bytes without
         * it. Any other editType returns null even when dataLen is set.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = editType;
                if(editType == 1) {
                    pdu[1] = srcType;
                    pdu[2] = srcID;
                    pdu[3] = triggerStatus;
                    pdu[4] = gearType;
                    pdu[5] = destID;
                    pdu[6] = controlContent;
                } else if(editType == 2) {
                    pdu[1] = srcType;
                    pdu[2] = srcID;
                    pdu[3] = triggerStatus;
                    pdu[4] = gearType;
                    pdu[5] = destID;
                } else {
                    // The allocated buffer is dropped here, so the caller gets null just as if
                    // dataLen were zero.
                    pdu = null;
                }
            }
            return pdu;
        }
    }

    // 0x1033
    public static class PPGetLinkageInfoCMD extends ObbefenPPCommand {
        public PPGetLinkageInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    // 0x1009
    public static class PPGetDetectPointInfoCMD extends ObbefenPPCommand {
        public PPGetDetectPointInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    // 0x1019
    public static class PPChangeSecurityPasswordCMD extends ObbefenPPCommand {
        public byte newPasswordLength;
        public String newPassword;
        public byte oldPasswordLength;
        public String oldPassword;

        public PPChangeSecurityPasswordCMD(short commandID) {
            super(commandID);
        }

        /**
         * The old password is written first: old length, old bytes, new length, new bytes. The
         * length bytes come from the caller-set fields, but the offsets and copy counts use
         * String.length(). Each length field should therefore equal its string's length, and
         * dataLen is 2 plus both. For example, "1234" and "5678" need 10 bytes, with
         * newPasswordLength at index 5.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = oldPasswordLength;
                System.arraycopy(ConvertUtils.StringToUTF8Byte(oldPassword), 0, pdu, 0 + 1, oldPassword.length());

                pdu[0 + oldPassword.length() + 1] = newPasswordLength;
                System.arraycopy(ConvertUtils.StringToUTF8Byte(newPassword), 0, pdu, 0 + oldPassword.length() + 2, newPassword.length());
            }
            return pdu;
        }
    }

    // 0x100E
    public static class PPGetAlarmHistoryInfoCMD extends ObbefenPPCommand
    {
        public String queryDate;

        public PPGetAlarmHistoryInfoCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: date length, then the date characters. An empty queryDate sends a single zero
         * byte and skips the copy, while a 10-character date needs 11 bytes. queryDate must be
         * non-null.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = (byte)queryDate.length();
                if(queryDate.length() > 0)
                    System.arraycopy(ConvertUtils.StringToUTF8Byte(queryDate), 0, pdu, 1,queryDate.length());
            }
            return pdu;
        }
    }

    // 0x1008
    public static class PPSetSecurityProfileCMD extends ObbefenPPCommand
    {
        //1byte:security id
        public byte securityProfileID;
        //password
        public String password;

        public PPSetSecurityProfileCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: securityProfileID, the password's character count, then the encoded password;
         * dataLen is 2 plus that count.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                //1byte:security id
                pdu[0] = securityProfileID;
                //1byte: password length
                pdu[1] = (byte)password.length();
                System.arraycopy(ConvertUtils.StringToUTF8Byte(password), 0, pdu, 2, password.length());
            }
            return pdu;
        }
    }

    // 0x1015
    public static class PPGetSecurityProfileInfoCMD extends ObbefenPPCommand
    {
        public PPGetSecurityProfileInfoCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            return null;
        }
    }

    // 0x1044
    public static class PPChangeSceneLinkageCMD extends ObbefenPPCommand {
        public String password;
        public byte sceneID;

        public PPChangeSceneLinkageCMD(short commandID) {
            super(commandID);
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so either one sends sceneID followed by
         * a zero length. Otherwise dataLen is 2 plus the password's byte count.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = sceneID;
                if(!TextUtils.isEmpty(password)) {
                    pdu[1] = (byte)password.getBytes().length;
                    System.arraycopy(password.getBytes(), 0, pdu, 2,pdu[1]);
                } else {
                    pdu[1] = 0;
                }
            }
            return pdu;
        }
    }

    // 0x100A
    public static class PPChangeSceneCMD extends ObbefenPPCommand {
        public byte sceneID;

        public PPChangeSceneCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {

            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = sceneID;
            }
            return pdu;
        }
    }

    // 0x1007
    public static class PPSetSceneInfoCMD extends ObbefenPPCommand {
        public ObbefenPPResponse.AllSceneInfo allSceneInfo;

        public PPSetSceneInfoCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: the scene count, then per scene its id, name length, name bytes, status and
         * linkage profile id, which is 4 bytes plus the name. The loop runs totalSceneNumber
         * times, not scenes.size(), so the list must hold at least that many entries or get throws
         * IndexOutOfBoundsException.
         */
        public byte[] getData() {


            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                //1byte:total num
                pdu[0] = allSceneInfo.totalSceneNumber;

                int index = 1;
                // totalSceneNumber is a signed byte, so a value above 127 is negative and the loop
                // writes no scenes.
                for(int i=0;i<allSceneInfo.totalSceneNumber;i++)
                {
                    ObbefenPPResponse.SceneInfo perScene = allSceneInfo.scenes.get(i);
                    //1byte:scene id
                    pdu[index+0] = perScene.sceneID;
                    //1byte: scene name length
                    pdu[index+1] = (byte)perScene.sceneName.getBytes().length;
                    byte[] sceneNameBytes = ConvertUtils.StringToUTF8Byte(perScene.sceneName);
                    System.arraycopy(sceneNameBytes, 0, pdu, index+2,perScene.sceneName.getBytes().length);
                    //1byte: scene
                    pdu[index+2+perScene.sceneName.getBytes().length] = perScene.sceneStatus;
                    //1byte: security id
                    pdu[index+3+perScene.sceneName.getBytes().length] = perScene.linkageProfileId;

                    // index moves past the id, length, name, status and linkage id. For scenes
                    // "Away" and "Night" it goes 1, then 9, then 18, which is the dataLen
                    // required.
                    index = index+4 + perScene.sceneName.getBytes().length;
                }

            }
            return pdu;
        }
    }

    // 0x1006
    public static class PPQueryCurrentSceneCMD extends ObbefenPPCommand {
        public PPQueryCurrentSceneCMD(short commandID) {
            super(commandID);
        }
        public byte[] getData() {
            return null;
        }
    }

    // 0x101A
    public static class PPCheckSecurityPasswordCMD extends ObbefenPPCommand {
        public String password;

        public PPCheckSecurityPasswordCMD(short commandID) {
            super(commandID);
        }

        /**
         * A null password sends a single zero length byte. Otherwise dataLen is 1 plus the
         * password's byte count.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = (byte)(password != null ? password.getBytes().length : 0);
                if(password != null)
                {
                    System.arraycopy(password.getBytes(), 0, pdu, 1,password.getBytes().length);
                }
            }
            return pdu;
        }
    }

    // 0x103B
    public static class PPSetFreshAirRangeCMD extends ObbefenPPCommand {
        public String min;
        public String max;

        public PPSetFreshAirRangeCMD(short commandID) {
            super(commandID);
        }

        /**
         * min and max are sent as text, each with a length prefix. For example, "16" and "28" give
         * 6 bytes, with the max length at index 3. Both strings must be non-null.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] =(byte) min.getBytes().length;
                System.arraycopy(min.getBytes(), 0, pdu, 1, min.getBytes().length);
                int start = 1 + min.getBytes().length;
                pdu[start] = (byte)max.getBytes().length;
                System.arraycopy(max.getBytes(), 0, pdu, start + 1, max.getBytes().length);
            }
            return pdu;
        }
    }

    // 0x103A
    public static class PPGetFreshAirRangeCMD extends ObbefenPPCommand {
        /**
         * Sent through the base JSON encoding, as is PPGetCO2CMD below.
         */
        public PPGetFreshAirRangeCMD(short commandID) {
            super(commandID);
        }
    }

    // 0x1115
    public static class PPGetCO2CMD extends ObbefenPPCommand {
        public PPGetCO2CMD(short commandID) {
            super(commandID);
        }
    }

    //0x102C
    public static class PPControlCameraCMD extends ObbefenPPCommand {
        public byte camType;
        public String camIP;
        public String camPort;
        public String camAuthName;
        public String camAuthPwd;
        public byte action;
        public byte oneStep;

        public PPControlCameraCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: camType, four length-prefixed strings (IP, port, auth name, auth password), then
         * action and oneStep. dataLen is 7 plus the four byte counts, and oneStep is the last
         * byte.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                int start = 0;
                pdu[start] = camType;
                start = start+1;

                byte[] camIPBytes = ConvertUtils.StringToUTF8Byte(camIP);
                pdu[start] = (byte)camIPBytes.length;
                start = start+1;
                for(int i = 0;i < camIPBytes.length;i++)
                    pdu[start+i] = camIPBytes[i];
                start = start + camIPBytes.length;

                byte[] camPortBytes = ConvertUtils.StringToUTF8Byte(camPort);
                pdu[start] = (byte)camPortBytes.length;
                start = start+1;
                for(int i = 0;i < camPortBytes.length;i++)
                    pdu[start+i] = camPortBytes[i];
                start = start + camPortBytes.length;

                byte[] camAuthNameBytes = ConvertUtils.StringToUTF8Byte(camAuthName);
                pdu[start] = (byte)camAuthNameBytes.length;
                start = start+1;
                for(int i = 0;i < camAuthNameBytes.length;i++)
                    pdu[start+i] = camAuthNameBytes[i];
                start = start + camAuthNameBytes.length;

                byte[] camAuthPwdBytes = ConvertUtils.StringToUTF8Byte(camAuthPwd);
                pdu[start] = (byte)camAuthPwdBytes.length;
                start = start+1;
                for(int i = 0;i < camAuthPwdBytes.length;i++)
                    pdu[start+i] = camAuthPwdBytes[i];
                start = start + camAuthPwdBytes.length;

                // start now points just past the last string, so action and oneStep take the final
                // two positions.
                pdu[start] = action;
                start += 1;
                pdu[start] = oneStep;
            }
            return pdu;
        }
    }

    //0x102B
    public static class PPAutoDetectCameraCMD extends ObbefenPPCommand {
        public byte operation;
        public PPAutoDetectCameraCMD(short commandID) {
            super(commandID);
        }

        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0)
            {
                pdu = new byte[getDataLen()];
                pdu[0] = operation;
            }
            return pdu;
        }
    }

    //0x1041
    public static class PPAddCameraADVCMD extends ObbefenPPCommand {
        public byte cameraType;
        public String cameraName;
        public String cameraIp;
        public String port;
        public String cameraAuthenticationName;
        public String cameraAuthenticationPWD;
        public String URL;

        public PPAddCameraADVCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: cameraType, then six length-prefixed strings (name, IP, port, auth name, auth
         * password, URL); dataLen is 7 plus their byte total. Each offset is written out as a
         * constant plus the earlier lengths, with no running index. Inserting a field means
         * updating every later expression.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                //1byte:camera type
                pdu[0] = cameraType;
                //camera name
                byte[] cameraNameBytes = ConvertUtils.StringToUTF8Byte(cameraName);
                pdu[1] = (byte)cameraNameBytes.length;
                //String camera name
                for(int i = 0;i < cameraNameBytes.length;i++)
                    pdu[1+i+1] = cameraNameBytes[i];

                //camera ip
                byte[] cameraIpBytes = ConvertUtils.StringToUTF8Byte(cameraIp);
                pdu[2+cameraNameBytes.length] = (byte)cameraIpBytes.length;
                //String cameraIp
                for(int i = 0;i < cameraIpBytes.length;i++)
                    pdu[3+i + cameraNameBytes.length] = cameraIpBytes[i];

                //port
                byte[] portBytes = ConvertUtils.StringToUTF8Byte(port);
                pdu[3+cameraNameBytes.length + cameraIpBytes.length] = (byte)portBytes.length;
                //String port
                for(int i = 0;i < portBytes.length;i++)
                    pdu[4+i + cameraNameBytes.length + cameraIpBytes.length] = portBytes[i];

                //1byte cameraAuthenticationName
                byte[] cameraAuthenticationNameBytes = ConvertUtils.StringToUTF8Byte(cameraAuthenticationName);
                pdu[4+cameraNameBytes.length + cameraIpBytes.length + portBytes.length] = (byte)cameraAuthenticationNameBytes.length;
                //String cameraAuthenticationName
                for(int i = 0;i < cameraAuthenticationNameBytes.length;i++)
                    pdu[5+i + cameraNameBytes.length + cameraIpBytes.length + portBytes.length] = cameraAuthenticationNameBytes[i];

                //1byte cameraAuthenticationPWD
                byte[] cameraAuthenticationPWDBytes = ConvertUtils.StringToUTF8Byte(cameraAuthenticationPWD);
                pdu[5+cameraNameBytes.length + cameraIpBytes.length + cameraAuthenticationNameBytes.length + portBytes.length] = (byte)cameraAuthenticationPWDBytes.length;
                //String cameraAuthenticationPWD
                for(int i = 0;i < cameraAuthenticationPWDBytes.length;i++)
                    pdu[6+i + cameraNameBytes.length + cameraIpBytes.length + cameraAuthenticationNameBytes.length + portBytes.length] = cameraAuthenticationPWDBytes[i];

                //1byte url
                byte[] URLBytes = ConvertUtils.StringToUTF8Byte(URL);
                pdu[6+cameraNameBytes.length + cameraIpBytes.length + cameraAuthenticationNameBytes.length + cameraAuthenticationPWDBytes.length + portBytes.length] = (byte)URLBytes.length;
                //String URL
                for(int i = 0;i < URLBytes.length;i++)
                    pdu[7+i + cameraNameBytes.length + cameraIpBytes.length + cameraAuthenticationNameBytes.length + portBytes.length + cameraAuthenticationPWDBytes.length] = URLBytes[i];

            }
            return pdu;
        }
    }

    //0x1042
    public static class PPEditCameraADVCMD extends ObbefenPPCommand {
        public byte cameraId;
        public byte editCameraType;
        public byte cameraType;
        public String cameraName;
        public String cameraIP;
        public String cameraPort;
        public String cameraAuthName;
        public String cameraAuthPWD;
        public String newAuthentication;
        public String cameraUrl;

        public PPEditCameraADVCMD(short commandID) {
            super(commandID);
        }

        /**
         * Layout: cameraId, editCameraType, cameraType, then six length-prefixed strings (name,
         * IP, port, auth name, auth password, URL); dataLen is 9 plus their byte total. A running
         * index, start, tracks the next position.
         */
        public byte[] getData() {
            byte[] pdu = null;
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                int start = 0;

                byte[] cameraNameBytes = ConvertUtils.StringToUTF8Byte(cameraName);
                byte[] cameraIPBytes = ConvertUtils.StringToUTF8Byte(cameraIP);
                byte[] cameraPortBytes = ConvertUtils.StringToUTF8Byte(cameraPort);
                byte[] cameraAuthNameBytes = ConvertUtils.StringToUTF8Byte(cameraAuthName);
                byte[] cameraAuthPWDBytes = ConvertUtils.StringToUTF8Byte(cameraAuthPWD);
                // All six strings are encoded before anything is written, so each one must be set
                // even when editCameraType changes only some of them.
                byte[] cameraUrlBytes = ConvertUtils.StringToUTF8Byte(cameraUrl);

                pdu[start] = cameraId;
                start = start+1;
                pdu[start] = editCameraType;
                start = start+1;
                pdu[start] = cameraType;
                start = start+1;

                pdu[start] = (byte)cameraNameBytes.length;
                start = start+1;
                for(int i = 0;i < cameraNameBytes.length;i++)
                    pdu[start+i] = cameraNameBytes[i];
                start = start + cameraNameBytes.length;

                pdu[start] = (byte)cameraIPBytes.length;
                start = start+1;
                for(int i = 0;i < cameraIPBytes.length;i++)
                    pdu[start+i] = cameraIPBytes[i];
                start = start + cameraIPBytes.length;

                pdu[start] = (byte)cameraPortBytes.length;
                start = start+1;
                for(int i = 0;i < cameraPortBytes.length;i++)
                    pdu[start+i] = cameraPortBytes[i];
                start = start + cameraPortBytes.length;

                pdu[start] = (byte)cameraAuthNameBytes.length;
                start = start+1;
                for(int i = 0;i < cameraAuthNameBytes.length;i++)
                    pdu[start+i] = cameraAuthNameBytes[i];
                start = start + cameraAuthNameBytes.length;

                pdu[start] = (byte)cameraAuthPWDBytes.length;
                start = start+1;
                for(int i = 0;i < cameraAuthPWDBytes.length;i++)
                    pdu[start+i] = cameraAuthPWDBytes[i];
                start = start + cameraAuthPWDBytes.length;

                pdu[start] = (byte)cameraUrlBytes.length;
                start = start+1;
                for(int i = 0;i < cameraUrlBytes.length;i++)
                    pdu[start+i] = cameraUrlBytes[i];
                start = start + cameraUrlBytes.length;

            }
            return pdu;
        }
    }

    // 0x1032
    public static class PPSetAntiDuressCMD extends ObbefenPPCommand
    {
        public byte enable;

        public PPSetAntiDuressCMD(short commandID) {
            super(commandID);
        }

        /**
         * One byte holding the enable flag.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = enable;
            }
            return pdu;
        }
    }

    // 0x1031
    public static class PPGetAntiDuressCMD extends ObbefenPPCommand
    {
        /**
         * Sent through the base JSON encoding, since it does not override getData.
         */
        public PPGetAntiDuressCMD(short commandID) {
            super(commandID);
        }
    }

    public static class PPSetWelcomeMusicCMD extends ObbefenPPCommand
    {
        public byte enable;

        public PPSetWelcomeMusicCMD(short commandID) {
            super(commandID);
        }

        /**
         * One byte holding the enable flag; the layout is the same as PPSetAntiDuressCMD.
         */
        public byte[] getData() {
            byte[] pdu = null;
            //固定格式
            if(getDataLen() > 0) {
                pdu = new byte[getDataLen()];
                pdu[0] = enable;
            }
            return pdu;
        }
    }

    public static class PPGetWelcomeMusicCMD extends ObbefenPPCommand
    {
        /**
         * Sent through the base JSON encoding, since it does not override getData.
         */
        public PPGetWelcomeMusicCMD(short commandID) {
            super(commandID);
        }
    }

}
