/*
 * Turns binary replies and event messages from the controller link into TSIResultSet objects
 * posted on the event bus, with one nested subclass per message kind. Each subclass is built with
 * its 16-bit command ID and implements setData(data, offset, dataLen). That method walks a cursor
 * over single bytes, length-prefixed strings and big-endian 16-bit values, adds a RESULT_TYPE key
 * plus fields, and calls EventBusUtils.post; a few subclasses keep the decoded values only in
 * public fields. List-shaped replies are gathered into small Serializable value classes and posted
 * as JSON from GsonUtil.toStringJson. Parsers differ on where they start: some honor offset, many
 * read from index 0 of the buffer. The static mutable fields are isSyncTime,
 * PPQueryPhoneNumberTypeAck.phoneNumberType (which PPGetDialPlanACK reads later), and PPZWaveACK's
 * notifyHM map and notifyIdStart counter.
 */
package com.ixrovo;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every decoded message. It stores the command ID passed to its constructor and an
 * optional data length, and leaves all payload parsing to setData in the nested subclasses.
 */
abstract class ObbefenPPResponse {
    /**
     * Log tag used by setSystemTime and by the parsers that check bounds with fieldFits; most
     * other subclasses pass the class name as a literal string instead.
     */
    private static final String TAG = "ObbefenPPResponse";

    /**
     * Command IDs are 16-bit values held in a short. Every value from 0x0000 to 0x7FFF fits
     * without a cast, which is why the ACK constants here need none while the 0x9xxx and 0xBxxx
     * event IDs further down do.
     */
    public static final short  ACK_MFCB_TO_UNIT_CRYPT_INFO                  = 0x50B1;

    public static final short ACK_IDP_TO_MFCB_REGISTER						= 0x5000; /*0x5000 注册 软终端 注册服务 停止注册服务*/
    public static final short ACK_IDP_TO_MFCB_OPEN_DOOR						= 0x5001; /*0x5001 开锁 门口机 室内机 手机*/
    public static final short ACK_IDP_TO_MFCB_QUERY_DOOR_STATUS				= 0x5002; /*0x5002 状态查询 门口机 室内机 手机*/
    public static final short ACK_IDP_TO_MFCB_QUERY_CARD_INFO				= 0x5003; /*0x5003 门禁卡查询*/
    public static final short ACK_IDP_TO_MFCB_EDIT_SINGLE_CARD				= 0x5005; /*0x5005 卡设定*/
    public static final short ACK_IDP_TO_MFCB_QUERY_CURRENT_SCENE			= 0x5006; /*0x5006 查询当前情景模式*/
    public static final short ACK_IDP_TO_MFCB_SET_SCENE_INFO				= 0x5007; /*0x5007 设置情景模式配置信息*/
    public static final short ACK_IDP_TO_MFCB_SET_SECURITY_PROFILE			= 0x5008; /*0x5008 设定布撤防配置信息*/
    public static final short ACK_IDP_TO_MFCB_QUERY_DETECT_POINT			= 0x5009; /*0x5009 查询当前探测点信息*/
    public static final short ACK_IDP_TO_MFCB_CHANGE_SCENE					= 0x500a; /*0x500a 切换情景模式*/
    public static final short ACK_IDP_TO_MFCB_UPDATE_ONE_SECURITY_PROFILE	= 0x500b; /*0x500b 更新单个情景配置*/
    public static final short ACK_IDP_TO_MFCB_DELETE_SINGLE_CARD			= 0x500d;
    public static final short ACK_IDP_TO_MFCB_QUERY_ALARM_HISTORY			= 0x500e;
    public static final short ACK_IDP_TO_MFCB_KEEP_ALIVE					= 0x500f;
    public static final short ACK_CONSULT_KEEP_ALIVE_TIMEOUT	            = 0x5010;
    public static final short ACK_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_PROFILE= 0x5015; /*0x5015 查询当前布撤防状态信息*/

    public static final short ACK_IDP_TO_MFCB_DO_CONTROL					= 0x5016; /* 0x5016 进行开合操作 */
    public static final short ACK_IDP_TO_MFCB_QUERY_DO						= 0x5018; /* 0x5018 进行路灯等开关量查询操作 */
    public static final short ACK_IDP_TO_MFCB_SYNCHRONIZE_UNIT              = 0x5017;
    public static final short ACK_IDP_TO_MFCB_QUERY_PARA_LIST               = 0x5800;

    public static final short ACK_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD		= 0x5019; // 0x5019 修改布撤防密码
    public static final short ACK_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD		= 0x501A; // 0x501A 验证布撤防密码
    public static final short ACK_IDP_TO_MFCB_GET_AUTHENTICATION_INFO		= 0x501E; // 0x501E 查询用户名密码
    public static final short ACK_UNIT_TO_MFCB_QUERY_UPGRADE_INFO           = 0x501F;  // 0x501F 查询门口机升级信息
    public static final short ACK_IDP_TO_MFCB_SIP_REGISTER_PORT             = 0x5028; // 0x5028 查询SIP注册信息
    public static final short ACK_IDP_TO_MFCB_GET_ALARM_TIME                = 0x5025;
    public static final short ACK_IDP_TO_MFCB_SET_ALARM_TIME                = 0x5014;

    public static final short ACK_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL		= 0x5023; // 0x5023 查询梯口机扬声器音量
    public static final short ACK_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL       = 0x5022;
    public static final short ACK_IDP_TO_MFCB_AUTODETECT_CAMERA            = 0x502B;
    public static final short ACK_IDP_TO_MFCB_CONTROL_CAMERA               = 0x502C;

    public static final short ACK_IDP_TO_MFCB_GET_FRESH_AIR_RANGE		    = 0x503A;
    public static final short ACK_IDP_TO_MFCB_SET_FRESH_AIR_RANGE		    = 0x503B;

    public static final short ACK_IDP_TO_MFCB_CALL_LIFT                     = 0x5038;
    /**
     * The upper-case 0X prefix is the same hexadecimal literal form as 0x and does not change the
     * value; the same holds for the other 0X constants below.
     */
    public static final short ACK_IDP_TO_MFCB_QUERY_CALL_LIFT_STATUS        = 0X5037;

    public static final short ACK_IDP_TO_MFCB_QUERY_DOOR_MAXNUM             = 0X503E;
    public static final short ACK_UNIT_TO_MFCB_QUERY_FUNCTION_VERSION       = 0X5035;
    public static final short ACK_UNIT_TO_MFCB_QUERY_EGW_VERSION            = 0X5036;

    public static final short ACK_IDP_TO_MFCB_GET_LINKAGE_INFO              = 0X5033;
    public static final short ACK_IDP_TO_MFCB_ADD_DELETE_LINKAGE_INFO       = 0X5034;

    public static final short ACK_IDP_TO_MFCB_GET_ANTI_DURESS               = 0X5031;
    public static final short ACK_IDP_TO_MFCB_SET_ANTI_DURESS               = 0X5032;

    public static final short ACK_IDP_TO_MFCB_GET_WELCOME_MUSIC             = 0X502F;
    public static final short ACK_IDP_TO_MFCB_SET_WELCOME_MUSIC             = 0X5030;

    public static final short ACK_IDP_TO_MFCB_QUERY_CAM						= 0x5011; /*0x5011 摄像头信息查询*/
    public static final short ACK_IDP_TO_MFCB_ADD_CARD_OPERATION            = 0x5004; /*0x5004 远程开门卡设置*/

    public static final short ACK_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS        = 0x7006; // 0x7006 查询CALL_OUT对外使能

    public static final short ACK_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS          = 0x7007; // 0x7007 设置CALL_OUT对外使能

    public static final short ACK_IDP_TO_MFCB_QUERY_DIAL_PLAN               = 0x7005; // 0x7005 查拨号方案

    public static final short ACK_IDP_TO_MFCB_QUERY_WEATHER                 = 0x700b;
    public static final short ACK_IDP_TO_MFCB_QUERY_NEWS                    = 0x700c;  /*信息提示*/
    public static final short ACK_IDP_TO_MFCB_QUERY_BOD_NUMBER              = 0x7003; // 0x7003 查询物业机号码
    public static final short ACK_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER         = 0x7008; // 0x7008 查询可拨号表
    public static final short ACK_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER         = 0x7009;
    public static final short ACK_IDP_TO_MFCB_QUERY_BOP_DOOR_STATUS         = 0x700d;

    public static final short ACK_IDP_TO_MFCB_QUERY_WEATHER_DAYS            = 0x7019;

    public static final short ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE      = 0x7001;
    public static final short ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGES      = 0x7018;
    public static final short ACK_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE   = 0x7002;
    public static final short ACK_IDP_TO_MFCB_OPEN_BOD                      = 0x7004;
    public static final short ACK_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE      = 0x7000;

    public static final short ACK_IDP_TO_MFCB_QUERY_PHONE_NUMBER_TYPE       = 0x700e;   //查询可拨号方案
    public static final short ACK_IDP_TO_MFCB_QUERY_SGP_LIST                = 0x700a;   //查询SGP列表
    public static final short ACK_IDP_TO_MFCB_QUERY_COMMUNITY_CALL_SETTING = 0X701a;   // 0x701a 物业电话号码

    public static final short ACK_IDP_TO_MFCB_QUERY_COMMUNITY_NEWS               = 0x700f;   /*物业信息提示*/



    public static final short ACK_IDP_TO_MFCB_ADJUST_DOOR_SHUTTER          = 0x5047;
    public static final short ACK_IDP_TO_MFCB_QUERY_DOOR_SHUTTER           = 0x5048;
    public static final short ACK_IDP_TO_MFCB_CHANGE_SCENE_LINKAGE          = 0x5044;


    public static final short ACK_IDP_TO_MFCB_ADD_CAM_ADV					= 0x5041; //0x5041 高级摄像头添加
    public static final short ACK_IDP_TO_MFCB_EDIT_SINGLE_CAM_ADV			= 0x5042; //0x5042 高级摄像头编辑
    public static final short ACK_IDP_TO_MFCB_QUERY_CAM_ADV					= 0x5040; //0x5040 高级摄像头查询

    public static final short ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_ADV       = 0x5043; //0x5043 摄像头视频流信息查询
    public static final short ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTP       = 0x5045; //0x5045 摄像头视频流信息查询
    public static final short ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTSP       = 0x5046; //0x5046 摄像头视频流信息查询

    public static final short ACK_IDP_TO_MFCB_QUERY_CO2                 = 0x5115; //0x5115 环境信息查询


    public static final short CMD_MFCB_TO_DEV_REPORT_TYPE                   = 0x10A2;

    /**
     * 0x9024 is above Short.MAX_VALUE (32767), so the cast wraps it: 0x9024 is 36900, which
     * becomes 36900 - 65536 = -28636. A short assembled from the two wire bytes 0x90, 0x24 with
     * (short)((hi << 8) | lo) holds the same negative value, so equality tests against these
     * constants still match.
     */
    public static final short EVT_MFCB_TO_DEV_START_REGISTER                = (short) 0x9024;
    public static final short EVT_MFCB_TO_IDP_ALARM_RING                    = (short) 0x9007;
    public static final short EVT_MFCB_TO_IDP_ALERT_DETECT                  = (short) 0x9001;
    public static final short EVT_MFCB_TO_IDP_CALL_LIFT_STATUS_CHANGE       = (short) 0x9034;
    public static final short EVT_MFCB_TO_IDP_DOOR_STATUS_UPDATE            = (short) 0x900A;
    public static final short EVT_MFCB_TO_IDP_GEAR_CAMERA                   = (short) 0x9016;
    public static final short EVT_MFCB_TO_IDP_GEAR_CAMERA_ADV               = (short) 0x9041;
    public static final short EVT_MFCB_TO_IDP_NEW_CARD_INFO                 = (short) 0x9000;
    /**
     * The 0xBxxx IDs wrap the same way: 0xB000 is 45056, which becomes -20480.
     */
    public static final short EVT_MFCB_TO_IDP_NEW_COMMUNITY_MESSAGE_AVAILABLE = (short) 0xB000;
    public static final short EVT_MFCB_TO_IDP_PLAY_ENVIRONMENT_GUARD_RING   = (short) 0xB001;
    public static final short EVT_MFCB_TO_IDP_RING_DINGDONG                 = (short) 0x9026;
    public static final short EVT_MFCB_TO_IDP_STOP_WELCOME_MUSIC            = (short) 0x902B;
    public static final short EVT_MFCB_TO_IDP_SYNCHRONIZATION_TIME          = (short) 0x9003;
    public static final short EVT_MFCB_TO_IDP_SYNCHRONIZE_UNIT              = (short) 0x900C;
    public static final short EVT_MFCB_TO_IDP_UPDATE_CAMERA                 = (short) 0x9027;
    public static final short EVT_MFCB_TO_IDP_UPDATE_CARD                   = (short) 0x900B;
    public static final short EVT_MFCB_TO_IDP_UPDATE_COMMUNITY_CALL_SETTING = (short) 0xB00B;
    public static final short EVT_MFCB_TO_IDP_UPDATE_DIAL_PLAN              = (short) 0xB002;
    public static final short EVT_MFCB_TO_IDP_UPDATE_SCENE                  = (short) 0x9005;
    public static final short EVT_MFCB_TO_IDP_UPDATE_SECURITY_PROFILE       = (short) 0x9002;
    public static final short EVT_MFCB_TO_IDP_WELCOME_MUSIC                 = (short) 0x9029;
    public static final short EVT_MFCB_TO_IDP_ZWAVE_COMMAND                 = (short) 0x9019;
    public static final short EVT_MFCB_TO_ODP_AUTOTEST                      = (short) 0x9010;
    public static final short EVT_MFCB_TO_UNIT_RESTART_REGISTER             = (short) 0x9200;
    public static final short EVT_UNIT_PNP_ACK                              = (short) 0x9102;

    /**
     * Decodes one message. data is the receive buffer, offset is where this message's payload
     * starts, and dataLen is its length. Implementations differ: some read from offset, others
     * from index 0 of data, and several use offset and dataLen only for an up-front test that
     * data.length is at least offset + dataLen.
     */
    public abstract void setData(byte[] data, int offset, int dataLen) throws UnsupportedEncodingException;

    /**
     * Static, so one value is shared by every response object; it starts out false.
     */
    public static boolean isSyncTime =false;

    /**
     * Set once by the constructor and never changed afterwards; getPPCommandID returns it.
     */
    private short cmdID = 0;
    public short getPPCommandID()
    {
        return cmdID;
    }

    /**
     * Starts at 0. setDataLen is the only writer, and none of the setData implementations in this
     * class touch it.
     */
    private int dataLen = 0;
    public int getDataLen()
    {
        return dataLen;
    }


    public void setDataLen(int dataLen){
        this.dataLen = dataLen;
    }
    public ObbefenPPResponse(short cmdID)
    {
        this.cmdID = cmdID;
    }

    /**
     * True when len bytes starting at pos fit in data and at least trailing more bytes follow
     * them. The test is written as pos <= data.length - len - trailing rather than summing pos +
     * len + trailing, so large lengths cannot overflow. A negative len, which a signed length byte
     * above 127 produces, fails the len >= 0 test. Example: length 10, pos 7, len 2, trailing 1
     * gives 7 <= 7, true; trailing 2 gives 7 <= 6, false.
     */
    private static boolean fieldFits(byte[] data, int pos, int len, int trailing) {
        return data != null && pos >= 0 && len >= 0 && trailing >= 0
                && pos <= data.length - len - trailing;
    }

    //==============================================
    // 设置系统时间
    //==============================================
    private static boolean setSystemTime(String systemTime) {
        boolean change = false;
        LogUtils.d(TAG,"systemtime is " + systemTime);
        int len = systemTime.length();
        // Any other length is rejected without parsing. The separator characters at positions 4,
        // 7, 10, 13 and 16 are never checked, so only the digit positions matter.
        if(len == 19) {
            try {
                // A non-numeric year throws NumberFormatException, which the catch below turns
                // into a false return; the same holds for every later field.
                int year = Integer.parseInt(systemTime.substring(0, 4));
                // Times before 2015 are dropped and reported as unchanged, before any broadcast is
                // sent.
                if (year < 2015) {
                    LogUtils.d(TAG, "The time is invalid  < 2015,drop it!");
                    return false;
                }

                // getInstance starts from the current moment and only the six fields below are
                // overwritten, so the milliseconds of now carry over into when.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, Integer.parseInt(systemTime.substring(0, 4)));
                // Calendar months are zero-based: the text 03 becomes 2, which is March.
                c.set(Calendar.MONTH, Integer.parseInt(systemTime.substring(5, 7)) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(systemTime.substring(8, 10)));
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(systemTime.substring(11, 13)));
                c.set(Calendar.MINUTE, Integer.parseInt(systemTime.substring(14, 16)));
                c.set(Calendar.SECOND, Integer.parseInt(systemTime.substring(17, 19)));

                long when = c.getTimeInMillis();
                long currentTime = System.currentTimeMillis();
                LogUtils.d(TAG, "currentTime = " + currentTime + ",when = " + when);
                // Example: a parsed time of 12:00:40 against a clock at 12:00:00 gives a 40000 ms
                // gap, so timeChanged is true; a 29 s gap in either direction gives false.
                boolean timeChanged = Math.abs(when - currentTime) >= 30 * 1000;

                // The broadcast goes out even when the gap is under 30 seconds; only the return
                // value depends on timeChanged.
                Intent intent = new Intent("com.dnake.broadcast");
                intent.putExtra("event", "com.dnake.talk.settime");
                // The time extra is rebuilt from the Calendar fields without zero padding, so
                // 2021-03-04 05:06:07 goes out as 2021-3-4 5:6:7.
                intent.putExtra("time", "" + c.get(Calendar.YEAR) + "-" +
                        (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " +
                        c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
                // Needs Constants.s_context to be set. If it is null, the NullPointerException is
                // caught below and the method returns false.
                Constants.s_context.sendBroadcast(intent);
                // only reported as changed once the broadcast went out
                change = timeChanged;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            LogUtils.e(TAG,"synchronizetime fail,time format is error");
        }
       return change;
    }

    //================================================
    // MFCB通知TSI服务器摄像头有更新
    //================================================
    public static class PPUpdateCameraEvt extends ObbefenPPResponse{
        public PPUpdateCameraEvt(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "UPDATE_CAMERA_EVT");
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Reply to setting a call-out option: three single bytes at offset, namely the call-out type,
     * the option value and the result.
     */
    public static class PPSetCallOutOptions extends ObbefenPPResponse{
        public PPSetCallOutOptions(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            // All three bytes must be present; a short or null buffer logs and posts nothing.
            if (!fieldFits(data, offset, 3, 0)) {
                LogUtils.e(TAG,"PPSetCallOutOptions::setData packet too short");
                return;
            }
            byte call_out_type = data[offset];
            byte call_out_option = data[offset+1];
            byte result = data[offset+2];

            LogUtils.d(TAG,"PPSetCallOutOptions::setData call_out_type:" + call_out_type);
            LogUtils.d(TAG,"PPSetCallOutOptions::setData call_out_option:" + call_out_option);
            LogUtils.d(TAG,"PPSetCallOutOptions::setData result:" + result);

            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "SET_CALL_OUT_OPTIONS");
            // Bytes are posted as signed decimal text, so a wire value of 0xFF arrives as -1.
            resultset.addParameter("CALL_OUT_TYPE", "" + call_out_type);
            resultset.addParameter("CALL_OUT_OPTIONS", "" + call_out_option);
            resultset.addParameter("SET_CALL_OUT_OPTIONS_RESULT", "" + result);
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Reply to querying a call-out option: two bytes at offset, the call-out type and its current
     * option value, posted as signed decimal text.
     */
    public static class PPQueryCallOutOptions extends ObbefenPPResponse{
        public PPQueryCallOutOptions(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            // Both bytes must exist; otherwise the reply is logged and dropped without posting.
            if (!fieldFits(data, offset, 2, 0)) {
                LogUtils.e(TAG,"PPQueryCallOutOptions::setData packet too short");
                return;
            }
            byte call_out_type = data[offset];
            byte call_out_option = data[offset+1];

            LogUtils.d(TAG,"PPQueryCallOutOptions::setData call_out_type:" + call_out_type);
            LogUtils.d(TAG,"PPQueryCallOutOptions::setData call_out_option:" + call_out_option);

            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "QUERY_CALL_OUT_OPTIONS");
            resultset.addParameter("CALL_OUT_TYPE", "" + call_out_type);
            resultset.addParameter("CALL_OUT_OPTIONS", "" + call_out_option);
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Reply carrying a 16-bit version number stored big-endian at offset.
     */
    public static class PPQueryEgwVersion extends ObbefenPPResponse{
        public PPQueryEgwVersion(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            if (!fieldFits(data, offset, 2, 0)) {
                LogUtils.e(TAG,"PPQueryEgwVersion::setData packet too short");
                return;
            }
            // Masking with 0xff00 drops the sign bits that byte-to-int promotion adds, and 0xff
            // does the same for the low byte. Example: bytes 0x01, 0x2C give 0x0100 | 0x2C = 300.
            // Values of 0x8000 and above turn negative once cast to short.
            int high = (data[offset] << 8) & 0xff00;
            int low = 0xff & data[offset+1];
            short version = (short) (high | low);

            LogUtils.d(TAG,"PPQueryEgwVersion::setData EGWVersion:" + version);

            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "RST_QUERY_EGW_VERSION");
            resultset.addParameter("EGW_VERSION", "" + version);
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Reply with the news server location. Layout at offset: a result byte, then, only when it is
     * 1, three length-prefixed strings for the IP, port and page. Any other result posts the
     * result with all three strings empty.
     */
    public static class PPQueryNewsAck extends ObbefenPPResponse{
        public PPQueryNewsAck(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            int offset_header = offset;

            if (!fieldFits(data, offset_header, 1, 0)) {
                LogUtils.e(TAG,"PPQueryNewsAck::setData packet too short");
                return;
            }
            byte result = data[offset_header];
            offset_header += 1;

            String communityNewsIP = "";
            String communityNewsPort = "";
            String communityNewsPage = "";

            // Example payload 1, 2, 'a', 'b', 1, '8', 0 yields IP ab, port 8 and an empty page.
            if(result == 1){
                if (!fieldFits(data, offset_header, 1, 0)) {
                    LogUtils.e(TAG,"PPQueryNewsAck::setData packet too short");
                    return;
                }
                byte ipLength = data[offset_header];
                offset_header += 1;

                // The trailing 1 makes sure the port length byte after the IP exists before it is
                // read below; a negative ipLength fails this check.
                if (!fieldFits(data, offset_header, ipLength, 1)) {
                    LogUtils.e(TAG,"PPQueryNewsAck::setData packet too short");
                    return;
                }
                if(ipLength > 0) {
                    byte[] trail = new byte[ipLength];
                    System.arraycopy(data, offset_header, trail, 0, ipLength);
                    // new String(byte[]) decodes with the platform default charset, unlike the
                    // ConvertUtils.UTF8ByteToString calls elsewhere in this file.
                    communityNewsIP = new String(trail);
                }
                offset_header += ipLength;

                byte portLength = data[offset_header];
                offset_header += 1;

                if (!fieldFits(data, offset_header, portLength, 1)) {
                    LogUtils.e(TAG,"PPQueryNewsAck::setData packet too short");
                    return;
                }
                if(portLength > 0) {
                    byte[] trail = new byte[portLength];
                    System.arraycopy(data, offset_header, trail, 0, portLength);
                    communityNewsPort = new String(trail);
                }
                offset_header += portLength;

                byte pageLength = data[offset_header];
                offset_header += 1;

                // The page is the last field, so no trailing byte is required after it.
                if (!fieldFits(data, offset_header, pageLength, 0)) {
                    LogUtils.e(TAG,"PPQueryNewsAck::setData packet too short");
                    return;
                }
                if(pageLength > 0) {
                    byte[] trail = new byte[pageLength];
                    System.arraycopy(data, offset_header, trail, 0, pageLength);
                    communityNewsPage = new String(trail);
                }
            }

            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData result:" + result);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsIP:" + communityNewsIP);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsPort:" + communityNewsPort);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsPage:" + communityNewsPage);

            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "QUERY_NEWS");
            // result is passed as a byte rather than as text, unlike most parameters in this file.
            resultset.addParameter("COMMUNITY_NEWS_RESULT", result);
            resultset.addParameter("COMMUNITY_NEWS_IP", communityNewsIP);
            resultset.addParameter("COMMUNITY_NEWS_PORT", communityNewsPort);
            resultset.addParameter("COMMUNITY_NEWS_PAGE", communityNewsPage);
            EventBusUtils.post(resultset);
        }
    }


    /**
     * Reply with login details, all starting at offset: user-name length and bytes, password
     * length and bytes, then a 16-bit big-endian port.
     */
    public static class PPGetAuthenticationAck extends ObbefenPPResponse{
        public PPGetAuthenticationAck(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            int offset_header = offset;

            // Stays null when the name length is 0, so AUTHEN_INFO_USERNAME can be posted as null;
            // the news parsers use empty strings instead.
            String userName = null;
            if (!fieldFits(data, offset_header, 1, 0)) {
                LogUtils.e(TAG,"PPGetAuthenticationAck::setData packet too short");
                return;
            }
            byte userNameLength = data[offset_header];
            offset_header += 1;

            // The trailing 1 reserves the password length byte read right after the user name.
            if (!fieldFits(data, offset_header, userNameLength, 1)) {
                LogUtils.e(TAG,"PPGetAuthenticationAck::setData packet too short");
                return;
            }
            if(userNameLength > 0) {
                byte[] userNameData = new byte[userNameLength];
                System.arraycopy(data, offset_header, userNameData, 0, userNameLength);
                userName = new String(userNameData);
            }
            offset_header +=userNameLength;

            String password = null;
            byte passwordLength = data[offset_header];
            offset_header += 1;

            // The trailing 2 reserves the two port bytes, so the reads at offset_header and
            // offset_header+1 below stay in range.
            if (!fieldFits(data, offset_header, passwordLength, 2)) {
                LogUtils.e(TAG,"PPGetAuthenticationAck::setData packet too short");
                return;
            }
            if(passwordLength > 0) {
                byte[] passwordData = new byte[passwordLength];
                System.arraycopy(data, offset_header, passwordData, 0, passwordLength);
                password = new String(passwordData);
            }
            offset_header +=passwordLength;

            // Big-endian port assembly; values of 0x8000 and above show up as negative numbers in
            // AUTHEN_INFO_PORT.
            int high = (data[offset_header] << 8) & 0xff00;
            int low = (0xff & data[offset_header+1]);
            short port =  (short) (high | low);

            LogUtils.d(TAG,"PPGetAuthenticationAck::setData userName:" + userName);
            // Only whether a password arrived is logged; its text is replaced by a mask.
            LogUtils.d(TAG,"PPGetAuthenticationAck::setData password:" + (password == null ? null : "******"));
            LogUtils.d(TAG,"PPGetAuthenticationAck::setData port:" + port);

            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "GET_AUTHENTICATION_INFO");
            resultset.addParameter("AUTHEN_INFO_USERNAME", userName);
            resultset.addParameter("AUTHEN_INFO_PASSWORD", password);
            resultset.addParameter("AUTHEN_INFO_PORT", "" + port);
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Extended news reply. It starts with a result byte; only when that is 1 do an access-mode
     * byte and five length-prefixed strings follow: IP, port, page, account and password. Each
     * string check keeps one trailing byte for the next length byte, except for the final
     * password.
     */
    public static class PPQueryCommunityNewsAck extends ObbefenPPResponse{
        public PPQueryCommunityNewsAck(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            int offset_header = offset;

            if (!fieldFits(data, offset_header, 1, 0)) {
                LogUtils.e(TAG,"PPQueryCommunityNewsAck::setData packet too short");
                return;
            }
            byte result = data[offset_header];
            offset_header += 1;

            byte accessMode = 0;
            String communityNewsIP = "";
            String communityNewsPort = "";
            String communityNewsPage = "";
            String accountStr = "";
            String pwdStr = "";

            if(result == 1){
                // Covers the access-mode byte and the IP length byte read right after it.
                if (!fieldFits(data, offset_header, 2, 0)) {
                    LogUtils.e(TAG,"PPQueryCommunityNewsAck::setData packet too short");
                    return;
                }
                accessMode = data[offset_header];
                offset_header += 1;

                byte ipLength = data[offset_header];
                offset_header += 1;

                if (!fieldFits(data, offset_header, ipLength, 1)) {
                    LogUtils.e(TAG,"PPQueryCommunityNewsAck::setData packet too short");
                    return;
                }
                if(ipLength > 0) {
                    byte[] trail = new byte[ipLength];
                    System.arraycopy(data, offset_header, trail, 0, ipLength);
                    communityNewsIP = new String(trail);
                }
                offset_header += ipLength;

                byte portLength = data[offset_header];
                offset_header += 1;

                if (!fieldFits(data, offset_header, portLength, 1)) {
                    LogUtils.e(TAG,"PPQueryCommunityNewsAck::setData packet too short");
                    return;
                }
                if(portLength > 0) {
                    byte[] trail = new byte[portLength];
                    System.arraycopy(data, offset_header, trail, 0, portLength);
                    communityNewsPort = new String(trail);
                }
                offset_header += portLength;

                byte pageLength = data[offset_header];
                offset_header += 1;

                if (!fieldFits(data, offset_header, pageLength, 1)) {
                    LogUtils.e(TAG,"PPQueryCommunityNewsAck::setData packet too short");
                    return;
                }
                if(pageLength > 0) {
                    byte[] trail = new byte[pageLength];
                    System.arraycopy(data, offset_header, trail, 0, pageLength);
                    communityNewsPage = new String(trail);
                }
                offset_header += pageLength;

                byte accountLength = data[offset_header];
                offset_header += 1;

                if (!fieldFits(data, offset_header, accountLength, 1)) {
                    LogUtils.e(TAG,"PPQueryCommunityNewsAck::setData packet too short");
                    return;
                }
                if(accountLength > 0) {
                    byte[] pdata = new byte[accountLength];
                    System.arraycopy(data, offset_header, pdata, 0, accountLength);
                    accountStr = new String(pdata);
                }
                offset_header += accountLength;

                byte pwdLength = data[offset_header];
                offset_header += 1;

                // The password is the last field, so no trailing byte is reserved.
                if (!fieldFits(data, offset_header, pwdLength, 0)) {
                    LogUtils.e(TAG,"PPQueryCommunityNewsAck::setData packet too short");
                    return;
                }
                if(pwdLength > 0) {
                    byte[] pdata = new byte[pwdLength];
                    System.arraycopy(data, offset_header, pdata, 0, pwdLength);
                    pwdStr = new String(pdata);
                }
            }

            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData result:" + result);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData accessMode:" + accessMode);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsIP:" + communityNewsIP);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsPort:" + communityNewsPort);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsPage:" + communityNewsPage);
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsAccount:" + accountStr);
            // Logs a mask instead of the password whenever one is present.
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsPWD:" + (pwdStr.isEmpty() ? "" : "******"));

            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "QUERY_COMMUNITY_NEWS");
            resultset.addParameter("COMMUNITY_NEWS_RESULT", result);
            resultset.addParameter("COMMUNITY_NEWS_ACCESSMODE", accessMode);
            resultset.addParameter("COMMUNITY_NEWS_IP", communityNewsIP);
            resultset.addParameter("COMMUNITY_NEWS_PORT", communityNewsPort);
            resultset.addParameter("COMMUNITY_NEWS_PAGE", communityNewsPage);
            resultset.addParameter("COMMUNITY_NEWS_ACCOUNT", accountStr);
            resultset.addParameter("COMMUNITY_NEWS_PASSWORD", pwdStr);
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Reply to storing one outbound number, read from index: result, call-out type, number slot
     * index, number length, then the number bytes.
     */
    public static class PPSetOutNumberAck extends ObbefenPPResponse{

        public PPSetOutNumberAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	// The four fixed bytes must exist; the bounds test for the number bytes comes
        	// separately below.
        	if (data==null || index<0 || data.length<(index+4)) {
        		LogUtils.d("ObbefenPPResponse","PPSetOutNumberAck::setData error !!!");
        		return;
        	}
        	byte result = (byte) data[index];
            LogUtils.d("ObbefenPPResponse","PPSetOutNumberAck::setData result:"+result);
        	byte type = (byte) data[index+1];
        	byte numberIndex = (byte) data[index+2];
        	byte numberSize = (byte) data[index+3];
        	String number = null;
        	// A zero or negative length skips the copy and leaves number null, so
        	// SET_OUTER_NUMBER_NUMBER is posted as null.
        	if (numberSize>0) {
        		if (data.length<(index+4+numberSize)) {
        			LogUtils.d("ObbefenPPResponse","PPSetOutNumberAck::setData error !!!");
        			return;
        		}
        		byte[] temp = new byte[numberSize];
        		System.arraycopy(data, index+4,temp,0,numberSize);
        		number = new String(temp);
        	}
        	
        	TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "SET_OUTER_NUMBER");
            result_set.addParameter("SET_OUTER_NUMBER_RESULT", (result+""));
            result_set.addParameter("SET_OUTER_NUMBER_TYPE", (type+""));
            result_set.addParameter("SET_OUTER_NUMBER_INDEX", (numberIndex+""));
            result_set.addParameter("SET_OUTER_NUMBER_NUMBER", number);
            EventBusUtils.post(result_set);
        	
        }
    }
    
    /**
     * Reply listing outbound numbers grouped by call-out type. The buffer is checked against
     * index+length but parsed from position 0. Groups come in a fixed order, type 1 then 2 then 3,
     * each as a type byte, an entry count and entries of slot index, length and number bytes. A
     * later group is read only when every earlier one was present.
     */
    public static class PPGetOutNumberACK extends ObbefenPPResponse{

        /**
         * Rebuilt on every setData call and posted as JSON. A truncated buffer returns before
         * posting, leaving the partial object in this field.
         */
        AllOutNumbers allOutNumbers = null;
    	
    	public PPGetOutNumberACK(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	if (data==null) {
        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
        		return;
        	}
        	if (data.length<(index+length)) {
        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
        		return;
        	}
        	
        	allOutNumbers = new AllOutNumbers();
        	int pos = 0;
        	// The type byte is consumed even when it is not 1. A buffer that does not start with 1
        	// posts an empty group list.
        	if (pos<data.length && data[pos++]==1) {//alarm type
        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData Alarm ============");
            	TypeOutNumbers typeOutNumbers = new TypeOutNumbers();
        		typeOutNumbers.callOutType = 1;
        		if (pos>=data.length) {
        			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
        			return;
        		}
	        	// The count is a signed byte, so values above 127 come out negative and the loop
	        	// reads no entries.
	        	int number_items = data[pos++];
	        	for (int i=0;i<number_items;i++) {
	        		// Each entry needs its slot index and length bytes before anything else is
	        		// read.
	        		if (pos+2>data.length) {
	        			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
	        			return;
	        		}
	        		OutNumber outNumber = new OutNumber();
	        		outNumber.numberIndex = data[pos++];
	            	int number_size = data[pos++];
	            	// Zero or negative sizes give an entry whose number stays null.
	            	if (number_size>0) {
	            		if (pos+number_size>data.length) {
	            			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
	            			return;
	            		}
	            		byte[] temp = new byte[number_size];
	            		System.arraycopy(data, pos,temp,0,number_size);
	            		pos+=number_size;
	            		outNumber.number = new String(temp);
	            	}
	            	
	        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData outNumber.numberIndex = "+
	        				outNumber.numberIndex+",outNumber.number"+outNumber.number);
	        		
	        		typeOutNumbers.outNumbers.add(outNumber);
	        	}
	        	allOutNumbers.tpyeOutNumbers.add(typeOutNumbers);
        	
	        	// Example: 1, 1, 0, 3, '1', '1', '0', 2, 0 gives an alarm group with slot 0
	        	// holding 110, then a stay-out group with no entries, and no admin group because
	        	// the buffer ends there.
	        	if (pos<data.length && data[pos++]==2) {//staying out type
	        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData Stay Out ============");
	            	TypeOutNumbers stayOutNumbers = new TypeOutNumbers();
	            	stayOutNumbers.callOutType = 2;
	            	if (pos>=data.length) {
	            		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
	            		return;
	            	}
		        	int stayOut_items = data[pos++];
		        	for (int i=0;i<stayOut_items;i++) {
		        		if (pos+2>data.length) {
		        			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
		        			return;
		        		}
		        		OutNumber outNumber = new OutNumber();
		        		outNumber.numberIndex = data[pos++];
		            	int number_size = data[pos++];
		            	if (number_size>0) {
		            		if (pos+number_size>data.length) {
		            			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
		            			return;
		            		}
		            		byte[] temp = new byte[number_size];
		            		System.arraycopy(data, pos,temp,0,number_size);
		            		pos+=number_size;
		            		outNumber.number = new String(temp);
		            	}
		            	
		        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData outNumber.numberIndex = "+
		        				outNumber.numberIndex+",outNumber.number"+outNumber.number);
		        		
		        		stayOutNumbers.outNumbers.add(outNumber);
		        	}
		        	allOutNumbers.tpyeOutNumbers.add(stayOutNumbers);
	        	
		        	if (pos<data.length && data[pos++]==3) {//alarm admin type
		        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData Alarm Admin ============");
		            	TypeOutNumbers adminNumbers = new TypeOutNumbers();
		            	adminNumbers.callOutType = 3;
		            	if (pos>=data.length) {
		            		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
		            		return;
		            	}
			        	int admin_items = data[pos++];
			        	for (int i=0;i<admin_items;i++) {
			        		if (pos+2>data.length) {
			        			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
			        			return;
			        		}
			        		OutNumber outNumber = new OutNumber();
			        		outNumber.numberIndex = data[pos++];
			            	int number_size = data[pos++];
			            	if (number_size>0) {
			            		if (pos+number_size>data.length) {
			            			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
			            			return;
			            		}
			            		byte[] temp = new byte[number_size];
			            		System.arraycopy(data, pos,temp,0,number_size);
			            		pos+=number_size;
			            		outNumber.number = new String(temp);
			            	}
			            	
			        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData outNumber.numberIndex = "+
			        				outNumber.numberIndex+",outNumber.number"+outNumber.number);
			        		
			        		adminNumbers.outNumbers.add(outNumber);
			        	}
			        	allOutNumbers.tpyeOutNumbers.add(adminNumbers);
		        	}
	        	}
        	}
        	
        	
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "GET_OUTER_NUMBER");
            try {
				// If the conversion throws, OUT_NUMBERS is simply absent from the posted result,
				// while RESULT_TYPE is still sent.
				result_set.addParameter("OUT_NUMBERS", GsonUtil.toStringJson(allOutNumbers));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse", e.toString());
			}
            EventBusUtils.post(result_set);
        }
    }

    /**
     * Event that reports the community call switch from the byte at index. COMMUNITY_RESULT is
     * always posted as 1 because this event carries no result byte.
     */
    public static class PPCommunityCallEvt extends ObbefenPPResponse{

        public PPCommunityCallEvt(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte bSwitch = (byte) data[index];
            LogUtils.d("ObbefenPPResponse","PPCommunityCallEvt::setData bSwitch:"+bSwitch);
            
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "RST_QUERY_COMMUNITY_CALL");
            result_set.addParameter("COMMUNITY_RESULT", (1+""));
            result_set.addParameter("COMMUNITY_SWITCH", (bSwitch+""));
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Reply to querying the community call switch: a result byte at index and, when it is 1, a
     * switch byte. For any other result the switch is posted as 0.
     */
    public static class PPQueryCommunityCallAck extends ObbefenPPResponse{

        public PPQueryCommunityCallAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte result = (byte) data[index];
            LogUtils.d("ObbefenPPResponse","PPQueryCommunityCallAck::setData result:"+result);
            
            byte bSwitch = 0;
            if (result==1) {
            	bSwitch = (byte) data[1];
            }
            
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "RST_QUERY_COMMUNITY_CALL");
            result_set.addParameter("COMMUNITY_RESULT", (result+""));
            result_set.addParameter("COMMUNITY_SWITCH", (bSwitch+""));
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Reply with a 16-bit big-endian function version at index, posted as signed decimal text.
     */
    public static class PPQueryFunctionVersionAck extends ObbefenPPResponse{

        public PPQueryFunctionVersionAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	short FunctionVersion = 0;
        	FunctionVersion = (short) ((data[index]<<8 & 0xFF00) |
        			(data[index+1] & 0x00FF));
        	
            LogUtils.d("ObbefenPPResponse","PPQueryFunctionVersionAck::setData functionVersion:"+FunctionVersion);
 	       
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "RST_QUERY_FUNCTION_VERSION");
            result_set.addParameter("FUNCTION_VERSION", (FunctionVersion+""));
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Reply to a security password check. The result is the first byte of the buffer, whatever
     * index is.
     */
    public static class PPCheckSecurityPasswordAck extends ObbefenPPResponse{

        public PPCheckSecurityPasswordAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            
        	byte checkSecurityCodeResult = (byte) (data[0]);
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "RST_CHECK_PASSWORD");
            result_set.addParameter("CHECK_PASSWORD_RESULT", checkSecurityCodeResult+"");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Automatic call test event, read from index: command byte, caller ID length and bytes, callee
     * ID length and bytes, a 16-bit interval, a closer byte and a 16-bit duration.
     */
    public static class PPAutoCallTest extends ObbefenPPResponse{

        public PPAutoCallTest(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	int temp_index = index;
        	// Covers the command byte and the caller length byte.
        	if (data==null || temp_index<0 || data.length<(temp_index+2)) {
        		LogUtils.d("ObbefenPPResponse","PPAutoCallTest::setData error !!!");
        		return;
        	}
            byte callCommand = data[temp_index++];
            byte szCallerId_size = (byte) (data[temp_index++]);
            // The +1 reserves the callee length byte after the caller ID; a negative length is
            // rejected.
            if (szCallerId_size<0 || data.length<(temp_index+szCallerId_size+1)) {
            	LogUtils.d("ObbefenPPResponse","PPAutoCallTest::setData error !!!");
            	return;
            }
            byte[] szCallerId = new byte[szCallerId_size];
            for (int i = 0; i < szCallerId_size; i++,i=(byte)i)
            {
            	szCallerId[i] = (byte) (data[temp_index+i]);
            }   
            temp_index += szCallerId_size;
            
            byte szCallerIdCallee_size = (byte) (data[temp_index++]);
            // The +5 reserves the 2-byte interval, the closer byte and the 2-byte duration that
            // follow the callee ID. Example: caller length 3 and callee length 4 with index 0 need
            // a buffer of 2 + 3 + 1 + 4 + 5 = 15 bytes.
            if (szCallerIdCallee_size<0 || data.length<(temp_index+szCallerIdCallee_size+5)) {
            	LogUtils.d("ObbefenPPResponse","PPAutoCallTest::setData error !!!");
            	return;
            }
            byte[] szCallerIdCallee = new byte[szCallerIdCallee_size];
            for (int i = 0; i < szCallerIdCallee_size; i++,i=(byte)i)
            {
            	szCallerIdCallee[i] = (byte) (data[temp_index+i]);
            }       
            
            temp_index += szCallerIdCallee_size;
            
            // Interval and duration are big-endian 16-bit values; masking keeps the sign extension
            // of the high byte out of the result.
            short callIntervalTime = (short) ((data[temp_index]<<8 & 0xFF00) |
            				(data[temp_index+1] & 0x00FF));
            temp_index += 2;
            
           byte callCloser = (byte) (data[temp_index++]);
            
           short callDuringTime = (short) ((data[temp_index]<<8 & 0xFF00) |
    				(data[temp_index+1] & 0x00FF));
            
            LogUtils.d("ObbefenPPResponse","PPAutoCallTest callCommand = "+callCommand);
            LogUtils.d("ObbefenPPResponse","PPAutoCallTest callerNumber = "+
            			ConvertUtils.UTF8ByteToString(szCallerId, szCallerId_size));
            LogUtils.d("ObbefenPPResponse","PPAutoCallTest calleeNumber = "+
        			ConvertUtils.UTF8ByteToString(szCallerIdCallee, szCallerIdCallee_size));
            LogUtils.d("ObbefenPPResponse","PPAutoCallTest callIntervalTime = "+callIntervalTime);
            LogUtils.d("ObbefenPPResponse","PPAutoCallTest callCloser = "+callCloser);
            LogUtils.d("ObbefenPPResponse","PPAutoCallTest callDuringTime = "+callDuringTime);
            
            //发送结果给UI
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "EVT_NOTIFY_AUTO_CALLTEST");
            result_set.addParameter("CALL_OR_CANCEL", callCommand+"");
            result_set.addParameter("CALLER", ConvertUtils.UTF8ByteToString(szCallerId, szCallerId_size));
            result_set.addParameter("CALLEE", ConvertUtils.UTF8ByteToString(szCallerIdCallee, szCallerIdCallee_size));
            result_set.addParameter("CALL_INTERVAL", callIntervalTime+"");
            result_set.addParameter("CALL_DURING", callDuringTime+"");
            result_set.addParameter("WHO_CANCAL", callCloser+"");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Event with no payload fields: it posts EVT_NOTIFY_ENVIRONMENT and ignores the buffer.
     */
    public static class PPEnvironment extends ObbefenPPResponse{
        public PPEnvironment(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            //发送结果给UI
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "EVT_NOTIFY_ENVIRONMENT");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Event that only signals a restart; the buffer is ignored.
     */
    public static class PPRestart extends ObbefenPPResponse{

        public PPRestart(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            //发送结果给UI
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "EVT_NOTIFY_RESTART");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Ring event. A value of 1 at index means start; every other value, including 0, is reported
     * as stop.
     */
    public static class PPDingDong extends ObbefenPPResponse{

        public PPDingDong(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte start = data[index];
            
            //发送结果给UI
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "EVT_NOTIFY_DING_DONG");
            if (start==1) {
            	result_set.addParameter("DINGDONG_START_STOP", "DINGDONG_START");
            } else {
            	result_set.addParameter("DINGDONG_START_STOP", "DINGDONG_STOP");
            }
            
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Stop and start welcome-music events carry no fields. Both post EVT_NOTIFY_WELCOME_MUSIC and
     * differ only in the START/STOP value.
     */
    public static class PPStopWelcomeMusic extends ObbefenPPResponse{

        public PPStopWelcomeMusic(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            //发送结果给UI
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "EVT_NOTIFY_WELCOME_MUSIC");
        	result_set.addParameter("WELCOME_MUSIC_START_STOP", "WELCOME_MUSIC_STOP");
            
            EventBusUtils.post(result_set);
        }
    }
    
    public static class PPStartWelcomeMusic extends ObbefenPPResponse{

        public PPStartWelcomeMusic(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            //发送结果给UI
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "EVT_NOTIFY_WELCOME_MUSIC");
        	result_set.addParameter("WELCOME_MUSIC_START_STOP", "WELCOME_MUSIC_START");
            
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Time synchronisation event: a length byte at index, then that many time bytes, decoded as
     * UTF-8 and handed to setSystemTime.
     */
    public static class PPUpdateTime extends ObbefenPPResponse{

        public PPUpdateTime(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            int temp_index = index;
            if (data==null || temp_index<0 || temp_index>=data.length) {
            	LogUtils.d("ObbefenPPResponse","PPUpdateTime::setData error !!!");
            	return;
            }
            // Masking with 0xFF and casting back to byte restores the sign, so length bytes above
            // 127 become negative and are rejected by the check below.
            byte szTime_size = (byte) (data[temp_index++]&0xFF);
            if (szTime_size<0 || data.length<(temp_index+szTime_size)) {
            	LogUtils.d("ObbefenPPResponse","PPUpdateTime::setData error !!!");
            	return;
            }
            byte[] szTime = new byte[szTime_size];
            for (int i = 0; i < szTime_size; i++,i=(byte)i)
            {
            	szTime[i] = (byte) (data[temp_index+i]&0xFF);
            }
            
            // setSystemTime expects exactly 19 characters; any other length is logged there and
            // reported as unchanged.
            String time = ConvertUtils.UTF8ByteToString(szTime, szTime_size);
            boolean ret = setSystemTime(time);
            
            // Runs only when SIP registration is flagged as active and setSystemTime reported a
            // change of 30 seconds or more.
            if (RegisterService.isSipRegistered && ret) {
            	 LogUtils.d("ObbefenPPResponse","Sync time we need to register sip again ==========");
        		 new Thread(new Runnable() {
    				@Override
    				public void run() {
    					try {
    						Thread.sleep(1000);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    				}
    			}).start();
            }           
        }
    }
    
    /**
     * Event with the current security mode byte at index, followed by a 16-bit big-endian delay
     * time.
     */
    public static class PPUpdateSecurityProfile extends ObbefenPPResponse{

        public PPUpdateSecurityProfile(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            byte currentSecurityMode = data[index];
            LogUtils.d("ObbefenPPResponse","currentSecurityMode:"+currentSecurityMode);
            
            short DPDelayTime = 0;
            DPDelayTime = (short) ((data[index+1]<<8 & 0xFF00) |
            		(data[index+2] & 0x00FF));
            
            LogUtils.d("ObbefenPPResponse","PPUpdateSecurityProfile::setData DPDelayTime:"+DPDelayTime);

            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "UPDATE_SECURITY_PROFILE");
            result_set.addParameter("SECURITY_PROFILE_ID", currentSecurityMode+"");
            result_set.addParameter("DELAY_TIME", DPDelayTime+"");
            EventBusUtils.post(result_set);

        }
    }
    
    /**
     * Camera control reply. After checking data against index+length, parsing ignores index: it
     * starts at position 1, skips four length-prefixed fields and then two more bytes, and reads
     * the result byte.
     */
    public static class PPCameraControlACK extends ObbefenPPResponse{

        public PPCameraControlACK(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	
        	if (data==null) {
        		LogUtils.d("ObbefenPPResponse","PPCameraControlACK::setData error !!!");
        		return;
        	}
        	if (data.length<(index+length)) {
        		LogUtils.d("ObbefenPPResponse","PPCameraControlACK::setData error !!!");
        		return;
        	}
        	int pos = 1;
        	//跳过四个长度不定的字段，每个字段前一个字节为长度
        	for (int field = 0; field < 4; field++) {
        		// A negative length byte stops parsing, since adding it would move pos backwards.
        		if (pos>=data.length || data[pos]<0) {
        			LogUtils.d("ObbefenPPResponse","PPCameraControlACK::setData error !!!");
        			return;
        		}
        		// Example: 9, 2, a, b, 0, 1, c, 0, p, q, E moves pos from 1 to 4, 5, 7 and 8;
        		// adding 2 gives 10, so the result is E.
        		pos += 1 + data[pos];
        	}
        	pos += 2;
        	if (pos>=data.length) {
        		LogUtils.d("ObbefenPPResponse","PPCameraControlACK::setData error !!!");
        		return;
        	}
        	
        	byte enable = (byte) data[pos];
            
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "RST_CONTROL_CAMERA");
            result_set.addParameter("CONTROL_CAMERA_RESULT", enable+"");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Reply with the phone-number type. On success it stores the type in a static field and sends
     * a follow-up QUERY_PHONE_NUMBER_TYPE command instead of posting. On failure it posts
     * RST_GET_DIAL_PLAN carrying the result code.
     */
    public static class PPQueryPhoneNumberTypeAck extends ObbefenPPResponse{
    	
    	/**
    	 * Static and shared. PPGetDialPlanACK reads this value when it builds its result, so it
    	 * reports the type from the most recent successful reply here, or 0 if none has arrived.
    	 */
    	public static byte phoneNumberType;

        public PPQueryPhoneNumberTypeAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
            
            byte result = data[index];
            LogUtils.d("ObbefenPPResponse","PPQueryPhoneNumberTypeAck::setData result:"+result);
            
            if (result==1 ) {

                phoneNumberType = data[index+1];
                LogUtils.d("ObbefenPPResponse","PPQueryPhoneNumberTypeAck::setData phoneNumberType:"+phoneNumberType);
                
                TSIParameterSet parameterSet = new TSIParameterSet();
                parameterSet.addParameter("COMMAND_TYPE", "QUERY_PHONE_NUMBER_TYPE");
                TSIManager.Instance().sendCommand(parameterSet);
                
            } else {
            	TSIResultSet result_set = new TSIResultSet();
                result_set.addParameter("RESULT_TYPE", "RST_GET_DIAL_PLAN");
                result_set.addParameter("GET_DIAL_PLAN_RESULT", result+"");
                EventBusUtils.post(result_set);
            }
            
        }
    }
    
    /**
     * Environment reading reply: three length-prefixed UTF-8 strings from index, namely CO2,
     * temperature and humidity. A zero or negative length leaves that value as an empty string and
     * consumes only its length byte.
     */
    public static class PPGetCo2Ack extends ObbefenPPResponse{

        public PPGetCo2Ack(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	String co2 = "";
        	String tempture = "";
        	String humidity = "";
        	int pos = index;
        	
        	if (data==null || pos<0 || pos>=data.length) {
        		LogUtils.d("ObbefenPPResponse","PPGetCo2Ack::setData error !!!");
        		return;
        	}
        	// The length is a signed byte widened to int, so values above 127 are negative and
        	// fall into the empty-string case.
        	int co2Size = data[pos++];
        	if (co2Size>0) {
        		if (data.length<(pos+co2Size)) {
        			LogUtils.d("ObbefenPPResponse","PPGetCo2Ack::setData error !!!");
        			return;
        		}
        		byte[] temp = new byte[co2Size];
        		System.arraycopy(data,pos ,temp,0, co2Size);
        		pos += co2Size;
        		co2 = ConvertUtils.UTF8ByteToString(temp, temp.length);
        	}
        	
        	// Each later length byte must exist before it is read; a missing one logs and posts
        	// nothing.
        	if (pos>=data.length) {
        		LogUtils.d("ObbefenPPResponse","PPGetCo2Ack::setData error !!!");
        		return;
        	}
        	int temptureSize = data[pos++];
        	if (temptureSize>0) {
        		if (data.length<(pos+temptureSize)) {
        			LogUtils.d("ObbefenPPResponse","PPGetCo2Ack::setData error !!!");
        			return;
        		}
        		byte[] temp = new byte[temptureSize];
        		System.arraycopy(data,pos ,temp,0, temptureSize);
        		pos += temptureSize;
        		tempture = ConvertUtils.UTF8ByteToString(temp, temp.length);
        	}
        	
        	if (pos>=data.length) {
        		LogUtils.d("ObbefenPPResponse","PPGetCo2Ack::setData error !!!");
        		return;
        	}
        	int humiditySize = data[pos++];
        	if (humiditySize>0) {
        		if (data.length<(pos+humiditySize)) {
        			LogUtils.d("ObbefenPPResponse","PPGetCo2Ack::setData error !!!");
        			return;
        		}
        		byte[] temp = new byte[humiditySize];
        		System.arraycopy(data,pos ,temp,0, humiditySize);
        		humidity = ConvertUtils.UTF8ByteToString(temp, temp.length);
        	}
        	
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "GET_CO2");
            result_set.addParameter("CO2", co2+"");
            result_set.addParameter("TEMPTURE", tempture+"");
            result_set.addParameter("HUMIDITY", humidity+"");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Camera edit reply. The result is the byte at position length-1, which is the last payload
     * byte when the payload starts at 0. The edit type is the byte at index+1.
     */
    public static class PPEditCameraAck extends ObbefenPPResponse{

        public PPEditCameraAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte enable = data[length-1];
        	byte editType = data[index+1];
        	 LogUtils.d("ObbefenPPResponse","PPEditCameraAck::setData enable:"+enable);
        	 LogUtils.d("ObbefenPPResponse","PPEditCameraAck::setData editType:"+editType);
        	 TSIResultSet result_set = new TSIResultSet();
             result_set.addParameter("RESULT_TYPE", "EDIT_CAMERA");
             result_set.addParameter("EDIT_TYPE", editType+"");
             result_set.addParameter("EDIT_CAMERA_RESULT", enable+"");
             EventBusUtils.post(result_set);
        }
    }
    
    
    /**
     * Camera add reply. The result is the byte at position length-2, the second-to-last payload
     * byte when the payload starts at 0.
     */
    public static class PPAddCameraAck extends ObbefenPPResponse{

        public PPAddCameraAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte enable = data[length-2];
        	 LogUtils.d("ObbefenPPResponse","PPAddCameraAck::setData enable:"+enable);
             TSIResultSet result_set = new TSIResultSet();
             result_set.addParameter("RESULT_TYPE", "ADD_CAMERA");
             result_set.addParameter("ADD_CAMERA_RESULT", enable+"");
             EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Camera auto-detect reply: the result at index and the detection type at index+1. The log
     * line prints the type.
     */
    public static class PPAutoDetectCameraAck extends ObbefenPPResponse{

        public PPAutoDetectCameraAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte enable = data[index];
            byte detectenable = data[index+1];
            LogUtils.d("ObbefenPPResponse","PPAutoDetectCameraAck::setData enable:"+detectenable);
            TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "AUTO_DETECT_CAMERA");
            result_set.addParameter("AUTO_DETECT_CAMERA_TYPE", detectenable+"");
            result_set.addParameter("AUTO_DETECT_CAMERA_RESULT", enable+"");
            EventBusUtils.post(result_set);
        }
    }

    /**
     * Set reply for the ANTI setting: one result byte at index, posted as SET_ANTI_RESULT.
     */
    public static class PPSetANTIAck extends ObbefenPPResponse{

        public PPSetANTIAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte enable = data[index];
        	LogUtils.d("ObbefenPPResponse","PPSetANTIAck::setData enable:"+enable);
        	TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "SET_ANTI");
            result_set.addParameter("SET_ANTI_RESULT", enable+"");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * Get reply for the same setting: one enable byte at index, posted as ENABLE_DISABLE.
     */
    public static class PPGetANTIAck extends ObbefenPPResponse{

        public PPGetANTIAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	byte enable = data[index];
        	LogUtils.d("ObbefenPPResponse","PPGetANTIAck::setData enable:"+enable);
        	TSIResultSet result_set = new TSIResultSet();
            result_set.addParameter("RESULT_TYPE", "GET_ANTI");
            result_set.addParameter("ENABLE_DISABLE", enable+"");
            EventBusUtils.post(result_set);
        }
    }
    
    /**
     * JSON root for PPGetOutNumberACK, holding one TypeOutNumbers per group found, in wire order.
     * By default Gson uses the field name as the JSON key, so the key is spelled tpyeOutNumbers.
     */
    public static class AllOutNumbers implements Serializable{

		private static final long serialVersionUID = 1L;
    	
    	@Expose
        public ArrayList<TypeOutNumbers> tpyeOutNumbers = new ArrayList<TypeOutNumbers>();
    }
    
    /**
     * One call-out group: the type byte 1, 2 or 3 that PPGetOutNumberACK assigns, plus its numbers
     * in wire order.
     */
    public static class TypeOutNumbers implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
    	public byte callOutType;
    	@Expose
    	public ArrayList<OutNumber> outNumbers = new ArrayList<OutNumber>();
    	
    }
    
    /**
     * One outbound number: the slot index from the wire and the number text, which stays null when
     * its length byte was zero or negative.
     */
    public static class OutNumber implements Serializable {

		private static final long serialVersionUID = 1L;
    	
    	@Expose
    	public byte numberIndex;
    	@Expose
    	public String number;
    }

    /**
     * Welcome-music set reply: one result byte at start.
     */
    public static class PPSetWelcomeMusicAck extends ObbefenPPResponse {
        public PPSetWelcomeMusicAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte enable = data[offset];
            LogUtils.d("ObbefenPPResponse","PPSetWelcomeMusicAck::setData enable:"+enable);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","SET_WELCOME");
            resultSet.addParameter("SET_WELCOME_RESULT",String.valueOf(enable));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Welcome-music get reply: one enable byte at start, posted as ENABLE_DISABLE.
     */
    public static class PPGetWelcomeMusicAck extends ObbefenPPResponse {
        public PPGetWelcomeMusicAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte enable = data[offset];
            LogUtils.d("ObbefenPPResponse","PPGetWelcomeMusicAck::setData enable:"+enable);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","GET_WELCOME");
            resultSet.addParameter("ENABLE_DISABLE",String.valueOf(enable));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Fresh-air range set reply from start: min length and text, max length and text, then a
     * result byte. A length of zero or below leaves that value null and consumes only its length
     * byte.
     */
    public static class PPSetFreshRangeAck extends ObbefenPPResponse {
        public PPSetFreshRangeAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            // hasBytes guards each read, so truncated input logs and posts nothing.
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                return;
            }
            byte length = data[offset];
            offset += 1;
            String strMin = null;
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                strMin=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                offset+=length;
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                return;
            }
            length=data[offset];
            offset += 1;
            String strMax=null;
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                strMax=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                offset+=length;
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData error !!!");
                return;
            }
            byte result = data[offset];

            LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData strMin:"+strMin);
            LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData strMax:"+strMax);
            LogUtils.d("ObbefenPPResponse","PPSetFreshRangeAck::setData result:"+result);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_FRESH_RANGE");
            resultSet.addParameter("FRESH_RANGE_MIN",strMin);
            resultSet.addParameter("FRESH_RANGE_MAX",strMax);
            resultSet.addParameter("SET_FRESH_RANGE_RESULT",String.valueOf(result));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Query counterpart of the set reply above: the same min and max strings, without the trailing
     * result byte.
     */
    public static class PPQueryFreshRangeAck extends ObbefenPPResponse {
        public PPQueryFreshRangeAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                return;
            }
            byte length = data[offset];
            offset += 1;
            String strMin = null;
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                strMin=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                offset+=length;
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                return;
            }
            length=data[offset];
            offset += 1;
            String strMax=null;
            if (length > 0) {
                if (!hasBytes(data, offset, length)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, length);
                strMax=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }

            LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData strMin:"+strMin);
            LogUtils.d("ObbefenPPResponse","PPQueryFreshRangeAck::setData strMax:"+strMax);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_FRESH_RANGE");
            resultSet.addParameter("FRESH_RANGE_MIN",strMin);
            resultSet.addParameter("FRESH_RANGE_MAX",strMax);
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Lift call reply: one status byte at start, posted as CALL_LIFT_STATUS.
     */
    public static class PPCallLiftAck extends ObbefenPPResponse {
        public PPCallLiftAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte liftStatus = data[offset];

            LogUtils.d("ObbefenPPResponse","PPCallLiftAck::setData liftStatus:"+liftStatus);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","CALL_LIFT");
            resultSet.addParameter("CALL_LIFT_STATUS",String.valueOf(liftStatus));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Lift status event: one status byte at start, posted as LIFT_STATUS.
     */
    public static class PPLiftStatusChange extends ObbefenPPResponse {
        public PPLiftStatusChange(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte liftStatus = data[offset];

            LogUtils.d("ObbefenPPResponse","PPLiftStatusChange::setData liftStatus:"+liftStatus);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","LIFT_STATUS");
            resultSet.addParameter("LIFT_STATUS",String.valueOf(liftStatus));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Reply to setting a door-station parameter: door ID, parameter type and result, one byte each
     * from start.
     */
    public static class PPSetODPParmAck extends ObbefenPPResponse {
        public PPSetODPParmAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte doorId = data[offset];
            offset += 1;
            byte parmType = data[offset];
            offset += 1;
            byte result = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_ODP_SHUTTER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            resultSet.addParameter("DOOR_PARM_TYPE",String.valueOf(parmType));
            resultSet.addParameter("SET_DOOR_PARM_RESULT",String.valueOf(result));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Query counterpart: door ID, parameter type and the current value.
     */
    public static class PPQueryODPParmAck extends ObbefenPPResponse {
        public PPQueryODPParmAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte doorId = data[offset];
            offset += 1;
            byte parmType = data[offset];
            offset += 1;
            byte value = data[offset];
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_ODP_SHUTTER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            resultSet.addParameter("DOOR_PARM_TYPE",String.valueOf(parmType));
            resultSet.addParameter("DOOR_PARM_VALUE",String.valueOf(value));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Speaker volume set reply: door ID, then the result.
     */
    public static class PPSetODPSpeakerAck extends ObbefenPPResponse {
        public PPSetODPSpeakerAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte doorId = data[offset];
            offset += 1;
            byte result = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_ODP_SPEAKER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            resultSet.addParameter("SET_DOOR_VOL_RESULT",String.valueOf(result));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Speaker volume query reply: door ID, then the volume, posted under DOOR_PARM_VALUE.
     */
    public static class PPQueryODPSpeakerAck extends ObbefenPPResponse {
        public PPQueryODPSpeakerAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte doorId = data[offset];
            offset += 1;
            byte volValue = data[offset];
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_ODP_SPEAKER");
            resultSet.addParameter("DOOR_ID",String.valueOf(doorId));
            resultSet.addParameter("DOOR_PARM_VALUE",String.valueOf(volValue));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Reply with the maximum door count as a single byte.
     */
    public static class PPQueryODPMaxNumAck extends ObbefenPPResponse {
        public PPQueryODPMaxNumAck(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            int offset=start;
            byte maxNum = data[offset];
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_ODP_MAX");
            resultSet.addParameter("DOOR_MAX_NUM",String.valueOf(maxNum));
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * The card update and new-card events both post RST_NOTIFY_CARD_UPDATE without reading the
     * buffer, so receivers cannot tell them apart.
     */
    public static class PPUpdateCardEvt  extends ObbefenPPResponse {
        public PPUpdateCardEvt(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_NOTIFY_CARD_UPDATE");
            EventBusUtils.post(resultSet);
        }
    }

    public static class PPNewCardEvt  extends ObbefenPPResponse {
        public PPNewCardEvt(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_NOTIFY_CARD_UPDATE");
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Card delete reply, parsed from position 0 after the offset check: card ID length and bytes,
     * then a result byte.
     */
    public static class PPDelCardInfoACK extends ObbefenPPResponse {
        public PPDelCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;
            byte lenId = data[offset];
            offset += 1;

            String id="";
            // A zero or negative length leaves the ID as an empty string rather than null.
            if (lenId > 0) {
                if (!hasBytes(data, offset, lenId)) {
                    LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[lenId];
                System.arraycopy(data, offset, bytes, 0, lenId);
                offset += lenId;
                id=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData error !!!");
                return;
            }
            byte delResult = data[offset];
            
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_DEL_CARD");
            resultSet.addParameter("CARD_ID",id);
            resultSet.addParameter("DEL_CARD_RESULT",String.valueOf(delResult));
            EventBusUtils.post(resultSet);

            LogUtils.d("ObbefenPPResponse","PPDelCardInfoACK::setData id:"+id+",delResult:"+delResult);
        }
    }

    /**
     * Card edit reply from position 0: ID, name, attribute byte, status byte and result. Only the
     * ID and the result are posted; name, attribute and status appear only in the log.
     */
    public static class PPEditCardInfoACK extends ObbefenPPResponse {
        public PPEditCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;

            Card card=new Card();

            byte lenId = data[offset];
            offset += 1;
            if (lenId > 0) {
                if (!hasBytes(data, offset, lenId)) {
                    LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[lenId];
                System.arraycopy(data, offset, bytes, 0, lenId);
                offset += lenId;
                card.id=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }
            if (!hasBytes(data, offset, 1)) {
                LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                return;
            }
            byte lenName = data[offset];
            offset += 1;
            if (lenName > 0) {
                if (!hasBytes(data, offset, lenName)) {
                    LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                    return;
                }
                byte[] bytes = new byte[lenName];
                System.arraycopy(data, offset, bytes, 0, lenName);
                offset += lenName;
                card.name=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
            }
            // Reserves the attribute, status and result bytes together.
            if (!hasBytes(data, offset, 3)) {
                LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData error !!!");
                return;
            }
            card.attribute = data[offset];
            offset += 1;
            card.status = data[offset];
            offset += 1;
            byte editResult = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_EDIT_CARD");
            resultSet.addParameter("CARD_ID",card.id);
            resultSet.addParameter("EDIT_CARD_RESULT",String.valueOf(editResult));
            EventBusUtils.post(resultSet);

            LogUtils.d("ObbefenPPResponse","PPEditCardInfoACK::setData  id:"+card.id+",name:"+card.name+",attribute:"+card.attribute+
                    ",status:"+card.status+",editResult:"+editResult);
        }
    }

    /**
     * Add-card reply from position 0: an operation type byte, then a result byte.
     */
    public static class PPAddCardInfoACK extends ObbefenPPResponse {
        public PPAddCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPAddCardInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;

            byte operationType = data[offset];
            offset += 1;
            byte operationResult = data[offset];
            
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_ADD_CARD");
            resultSet.addParameter("OPERATION",String.valueOf(operationType));
            resultSet.addParameter("OPERATION_RESULT",String.valueOf(operationResult));
            EventBusUtils.post(resultSet);

            LogUtils.d("ObbefenPPResponse","PPAddCardInfoACK::setData operationType:"+operationType+",operationResult:"+operationResult);
        }
    }

    /**
     * Card list reply from position 0: a card count, then per card a length-prefixed ID and name
     * plus attribute and status bytes. The list is posted as JSON under ALL_CARD.
     */
    public static class PPQueryCardInfoACK extends ObbefenPPResponse {
        public PPQueryCardInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;
            // A signed byte, so a count above 127 reads as negative and yields an empty list.
            byte count = data[offset];
            offset += 1;

            Cards cards=new Cards();
            for(int i=0;i<count;i++){
                Card card=new Card();
                // Any truncation returns before posting, so a partial card list is never sent.
                if (!hasBytes(data, offset, 1)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                    return;
                }
                byte lenId = data[offset];
                offset += 1;
                if (lenId > 0) {
                    if (!hasBytes(data, offset, lenId)) {
                        LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                        return;
                    }
                    byte[] bytes = new byte[lenId];
                    System.arraycopy(data, offset, bytes, 0, lenId);
                    offset += lenId;
                    card.id=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                }
                if (!hasBytes(data, offset, 1)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                    return;
                }
                byte lenName = data[offset];
                offset += 1;
                if (lenName > 0) {
                    if (!hasBytes(data, offset, lenName)) {
                        LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                        return;
                    }
                    byte[] bytes = new byte[lenName];
                    System.arraycopy(data, offset, bytes, 0, lenName);
                    offset += lenName;
                    card.name=ConvertUtils.UTF8ByteToString(bytes,bytes.length);
                }
                if (!hasBytes(data, offset, 2)) {
                    LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData error !!!");
                    return;
                }
                card.attribute = data[offset];
                offset += 1;
                card.status = data[offset];
                offset += 1;

                cards.cards.add(card);

                LogUtils.d("ObbefenPPResponse","PPQueryCardInfoACK::setData "+i+" id:"+card.id+",name:"+card.name+",attribute:"+card.attribute+
                        ",status:"+card.status);
            }
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_CARD");
            try {
                resultSet.addParameter("ALL_CARD", GsonUtil.toStringJson(cards));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.e("ObbefenPPResponse",e.toString());
            }
            EventBusUtils.post(resultSet);
        }
    }

    /**
     * Card record for JSON; id and name stay null when their lengths were zero or negative.
     */
    public static class Card implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String id;
        @Expose
        public String name;
        @Expose
        public byte attribute;
        @Expose
        public byte status;
    }

    public static class Cards implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<Card> cards=new ArrayList<>();
    }

    /**
     * Alarm-time set reply from position 0: a time type byte, a 16-bit time value and a result
     * byte. The decoded values also stay in the public fields below.
     */
    public static class PPSetAlarmTimeInfoACK extends ObbefenPPResponse {
        public PPSetAlarmTimeInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;
            timeType = data[offset];
            offset += 1;

            // two-byte value placed in the low half of a 4-byte int
            byte[] valueByte=new byte[4];
            // With input bytes 0x01, 0x2C the array becomes 0, 0, 0x01, 0x2C; the upper half stays
            // zero.
            System.arraycopy(data, offset, valueByte, valueByte.length-2, 2);
            timeValue = ConvertUtils.toInt(valueByte[0], valueByte[1], valueByte[2], valueByte[3]);
            offset += 2;

            setResult = data[offset];

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_SET_SECURITY_PARM");
            resultSet.addParameter("SET_SECURITY_PARM_RESULT",String.valueOf(setResult));
            resultSet.addParameter("SECURITY_PARM_TYPE",String.valueOf(timeType));
            resultSet.addParameter("SECURITY_PARM_VALUE",String.valueOf(timeValue));
            EventBusUtils.post(resultSet);
        }

        public byte timeType;
        public int timeValue;
        public byte setResult;
    }

    /**
     * Alarm-time query reply from position 0: a time type byte, then the 16-bit time value,
     * converted the same way as in the set reply.
     */
    public static class PPGetAlarmTimeInfoACK extends ObbefenPPResponse {
        public PPGetAlarmTimeInfoACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
            // payload is read from the beginning of the buffer
            int offset = 0;

            timeType = data[offset];
            offset += 1;

            LogUtils.d("ObbefenPPResponse","alarmTimeType"+timeType);

            // two-byte value placed in the low half of a 4-byte int
            byte[] valueByte=new byte[4];
            System.arraycopy(data, offset, valueByte, valueByte.length-2, 2);
            timeValue = ConvertUtils.toInt(valueByte[0], valueByte[1], valueByte[2], valueByte[3]);

            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_GET_SECURITY_PARM");
            resultSet.addParameter("SECURITY_PARM_TYPE",String.valueOf(timeType));
            resultSet.addParameter("SECURITY_PARM_VALUE",String.valueOf(timeValue));
            EventBusUtils.post(resultSet);
        }

        public byte timeType;
        public int timeValue;
    }

    /**
     * Weather reply from start: a result byte; when it is 1, the degree type, highest and lowest
     * degree bytes and a length-prefixed weather code follow. Codes 2, 3 and 4 are logged as
     * distinct failures, and every result is posted.
     */
    public static class PPQueryWeatherACK extends ObbefenPPResponse {
        public PPQueryWeatherACK(short type) {
            super(type);
        }

        @Override
        public void setData(byte[] data, int start, int size) {
            if (data == null || data.length < start + size) {
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::setData error !!!");
                return;
            }
            int offset = start;

            result=data[offset];
            offset+=1;

            if(result==1){//查询成功
                weatherDegreeType=data[offset];
                offset+=1;
                weatherHighestDegree=data[offset];
                offset+=1;
                weatherLowestDegree=data[offset];
                offset+=1;
                // The degree values are single signed bytes, posted as decimal text from -128 to
                // 127.
                byte lenCode=data[offset];
                offset+=1;
                if(lenCode>0){
                    if (!hasBytes(data, offset, lenCode)) {
                        LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::setData error !!!");
                        return;
                    }
                    byte[] bytesCode=new byte[lenCode];
                    System.arraycopy(data,offset,bytesCode,0,lenCode);
                    weatherCode=ConvertUtils.UTF8ByteToString(bytesCode,lenCode);
                }
            }else if(result==2){
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::CCP Failed !!!");
            }else if(result==3){
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::CMS Failed !!!");
            }else if(result==4){
                LogUtils.d("ObbefenPPResponse","PPQueryWeatherACK::Other Failed !!!");
            }
            TSIResultSet resultSet=new TSIResultSet();
            resultSet.addParameter("RESULT_TYPE","RST_QUERY_WEATHER");
            resultSet.addParameter("WEATHER_QUERY_RESULT",String.valueOf(result));
            resultSet.addParameter("WEATHER_DEGREE_TYPE",String.valueOf(weatherDegreeType));
            resultSet.addParameter("WEATHER_HIGHEST_DEGREE",String.valueOf(weatherHighestDegree));
            resultSet.addParameter("WEATHER_LOWEST_DEGREE",String.valueOf(weatherLowestDegree));
            resultSet.addParameter("WEATHER_CODE",weatherCode);
            EventBusUtils.post(resultSet);
        }

        /**
         * These keep their last values between calls on the same instance; weatherCode stays null
         * unless a code was present.
         */
        public byte result;
        public byte weatherDegreeType;
        public byte weatherHighestDegree;
        public byte weatherLowestDegree;
        public String weatherCode;
    }

    /**
     * Same test as fieldFits with no trailing bytes: true when count bytes starting at offset lie
     * inside data. Example: length 5, offset 3, count 2 gives 3 <= 3, true; count 3 gives false.
     */
    private static boolean hasBytes(byte[] data, int offset, int count) {
        return data != null && offset >= 0 && count >= 0 && offset <= data.length - count;
    }
	/**
	 * Alert detection event; no fields are read and RST_NOTIFY_ALERT_DETECT is posted.
	 */
	public static class PPAlertDetectEvt extends ObbefenPPResponse
	{

		public PPAlertDetectEvt(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", ("RST_NOTIFY_ALERT_DETECT"));
			EventBusUtils.post(rs);
		}
	}
	
	/**
	 * Reply to a DO setting, parsed from position 0: the DO index and control type, then content
	 * chosen by type. Type 1 is a length-prefixed name, type 2 a type byte, type 3 a delay byte,
	 * and each is followed by the result byte.
	 */
	public static class PPSetDOACK extends ObbefenPPResponse
	{
		public byte doIndex;
		public byte controlType;
		public byte doNamelength;
		public String doName;
		public byte doType;
		public byte doDelayTime;
		public byte settingResult;
		public PPSetDOACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPGetSecurityProfileInfo::setData error !!!");
				return ;
			}			
			int iPos = 0;
			this.doIndex = msgContent[iPos];
			iPos += 1;
			this.controlType = msgContent[iPos];
			iPos += 1;
			String ctrlContect = null;
			TSIResultSet rs = new TSIResultSet();
			// Control type 1 with a zero or negative name length adds no CONTROL_CONTENT and
			// leaves settingResult at its earlier value.
			if(this.controlType == 1)
			{
				this.doNamelength = msgContent[iPos];
				if (doNamelength > 0)
				{
					byte[] bDoName = new byte[doNamelength];
					iPos += 1;
					System.arraycopy(msgContent, iPos, bDoName, 0, doNamelength);
					this.doName = ConvertUtils.UTF8ByteToString(bDoName, bDoName.length);	
					// The result sits right after the name: with the name starting at iPos, it is
					// at iPos + doNamelength.
					this.settingResult = msgContent[iPos + doNamelength];
					ctrlContect = this.doName;
					rs.addParameter("CONTROL_CONTENT", ctrlContect);
				}
			}
			else if(this.controlType == 2)
			{
				this.doType = msgContent[iPos];
				ctrlContect = this.doType+"";
				rs.addParameter("CONTROL_CONTENT", ctrlContect);
				iPos += 1;
				this.settingResult = msgContent[iPos];
			}
			else if(this.controlType == 3)
			{
				this.doDelayTime = msgContent[iPos];
				ctrlContect = this.doDelayTime+"";
				rs.addParameter("CONTROL_CONTENT", ctrlContect);
				iPos += 1;
				this.settingResult = msgContent[iPos];
			}
			// Unknown control types still post, with no CONTROL_CONTENT and settingResult
			// unchanged.
			rs.addParameter("RESULT_TYPE", "RST_SET_DO");
			rs.addParameter("DO_ID", this.doIndex+"");
			rs.addParameter("CONTROL_TYPE", this.controlType+"");
			rs.addParameter("SET_RESULT", this.settingResult+"");
			EventBusUtils.post(rs);
		}
	}
	
	/**
	 * One day's weather in the JSON posted by PPQueryWeathersACK.
	 */
	public static class Weather implements Serializable
	{
		/**
		 * The serial version id
		 */
		private static final long serialVersionUID = 1L;

		// 气候类型编码
		@Expose
		public String weatherCode;
		
		// 温度类型
		@Expose
		public byte weatherDegreeType;
		
		// 最高温度
		@Expose
		public byte weatherHighestDegree;
		
		// 最低温度
		@Expose
		public byte weatherLowestDegree;
	}
	
	/**
	 * JSON root for the multi-day weather reply: the city and one Weather per day in wire order.
	 */
	public static class Weathers implements Serializable
	{
		/**
		 * The serial version id
		 */
		private static final long serialVersionUID = 1L;
		
		// 城市
		@Expose
		public String city;
		
		// 气候
		@Expose
		public ArrayList<Weather> weathers = new ArrayList<Weather>();
	}
	
	/**
	 * Multi-day weather reply from nOffset: a result byte. When it is 1, a day count, a
	 * length-prefixed city and a degree type shared by all days follow, then per day highest and
	 * lowest bytes and a length-prefixed code.
	 */
	public static class PPQueryWeathersACK extends ObbefenPPResponse
	{
		// 查询城市气候应答结果 0x01 成功，0x02,CCP验证失败；0x03 CMS故障；0x04其他故障；
		public byte result;
		
		// 气候列表
		public Weathers weathers = new Weathers();
		
		public PPQueryWeathersACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::setData error !!!");
				return;
			}

			int iPos = nOffset;
			result = msgContent[iPos];
			iPos++;
			// weathers is created once with the object and is not reset here, so a second setData
			// call on the same instance appends its days after those of the first call.
			if (result == 0x01)
			{
				// 天数
				byte daynumber = msgContent[iPos];
				++iPos;

				// 城市
				byte cityLength = msgContent[iPos];			
				++iPos;
				if (cityLength > 0)
				{
					byte[] cityvalue = new byte[cityLength];
					System.arraycopy(msgContent, iPos, cityvalue, 0, cityLength);
					iPos += cityLength;
					weathers.city = ConvertUtils.UTF8ByteToString(cityvalue, cityLength);
					LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::setData city = " + weathers.city);
				}
				
				// 温度类型
				byte degreetype = msgContent[iPos];			
				++iPos;
				LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::setData" + " dayNumber = " + daynumber);
				LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::setData" + " degreeType = " + degreetype);
				
				// 天气数据
				if(daynumber > 0)
				{
					for(int i = 0 ; i < daynumber ; i++)
					{
						Weather weather = new Weather();
						// Every day gets the single degree type read before the loop.
						weather.weatherDegreeType = degreetype;

						// 最高温度
						weather.weatherHighestDegree = msgContent[iPos];
						LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::setData" + " weather.weatherHighestDegree = " + weather.weatherHighestDegree);				
						++iPos;
						
						// 最低温度
						weather.weatherLowestDegree = msgContent[iPos];
						LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::setData" + " weather.weatherLowestDegree = " + weather.weatherLowestDegree);				
						++iPos;
						
						// 气候类型编码
						byte codeLength = msgContent[iPos];			
						++iPos;
						if (codeLength > 0)
						{
							byte[] codevalue = new byte[codeLength];
							System.arraycopy(msgContent, iPos, codevalue, 0, codeLength);
							iPos += codeLength;
							weather.weatherCode = ConvertUtils.UTF8ByteToString(codevalue, codeLength);
							LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::setData" + " weather.weatherCode = " + weather.weatherCode);
						}

						weathers.weathers.add(weather);
					}
				}
			}
			else if (result == 0x02)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::CCP Failed !!!");
			}
			else if (result == 0x03)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::CMS Failed !!!");
			}
			else if (result == 0x04)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryWeathersACK::Other Failed !!!");
			}

			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "RST_QUERY_WEATHER");
			rs.addParameter("WEATHER_QUERY_RESULT", String.valueOf(result));
			try
			{
				rs.addParameter("WEATHERS", GsonUtil.toStringJson(weathers));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse", e.toString());
			}
			EventBusUtils.post(rs);
		}
	}
	
	/**
	 * One DO entry as sent in the list reply; doName stays null when its length was zero or
	 * negative.
	 */
	public static class DOInfo implements Serializable
	{
		/**
		 * The serial version id
		 */
		private static final long serialVersionUID = 1L;
		@Expose
		public byte doIndex;
		@Expose
		public String doName;
		@Expose
		public byte doType;
		@Expose
		public byte doDelayTime;
		@Expose
		public byte doStatus;
	}
	
	public static class AllDOInfo implements Serializable
	{
		/**
		 * The serial version id
		 */
		private static final long serialVersionUID = 1L;
		public byte doAmount;
		@Expose
		public ArrayList<DOInfo> doInfoList = new ArrayList<DOInfo>();
	}
	
	/**
	 * DO list reply from position 0: a count, then per entry index, name length and name, type,
	 * delay and status bytes, posted as JSON under ALL_DO.
	 */
	public static class PPGetDOInfoACK extends ObbefenPPResponse
	{
		public byte doNameLength;	
		
		// DO信息
		public AllDOInfo allDOInfo = null;
		
		public PPGetDOInfoACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPChangeSecurityPassword::setData error !!!");
				return;
			}
			
			int iPos = 0;
			allDOInfo = new AllDOInfo();
			allDOInfo.doAmount = msgContent[iPos];
			++iPos;			
			// Both the count and i are signed bytes, so a count above 127 reads as negative and
			// nothing is parsed.
			for (byte i = 0; i < allDOInfo.doAmount; i++)
			{
				LogUtils.d("ObbefenPPResponse", "**************Process DOInfo " + (i+1) + "  Begin*************");
				DOInfo tempdoInfo = new DOInfo();
				tempdoInfo.doIndex = msgContent[iPos];
				++iPos;
				doNameLength = msgContent[iPos];
				++iPos;
				LogUtils.d("ObbefenPPResponse", "tempdoInfo.doIndex = " + tempdoInfo.doIndex);
				if(doNameLength > 0)
				{
					byte[] nameValue = new byte[doNameLength];
					System.arraycopy(msgContent, iPos, nameValue, 0, doNameLength);
					iPos += doNameLength ;
					tempdoInfo.doName = ConvertUtils.UTF8ByteToString(nameValue, nameValue.length);
				}
				tempdoInfo.doType = msgContent[iPos]	;
				iPos += 1;
				tempdoInfo.doDelayTime = msgContent[iPos];
				iPos += 1;
				tempdoInfo.doStatus = msgContent[iPos];
				iPos += 1;
				allDOInfo.doInfoList.add(tempdoInfo);
				LogUtils.d("ObbefenPPResponse", "**************Process DOInfo " + (i+1) + "  End*************");
			}
						
			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "RST_GET_ALL_DO");
			try
			{
				rs.addParameter("ALL_DO", GsonUtil.toStringJson(allDOInfo));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse", e.toString());
			}
			EventBusUtils.post(rs);
		}
	}
	
	/**
	 * Reply with a BOD number: a result byte and, when it is 1, a length byte and the number
	 * bytes, decoded with the platform default charset.
	 */
	public static class PPQueryBodNumberACK extends ObbefenPPResponse
	{
		// 0x01 成功，0x02 CCP验证失败；0x03 CMS故障；0x04 其他故障；
		public byte result;

		/**
		 * Stays null unless the result is 1, and is posted as BOD_NUMBER either way.
		 */
		public String number;

		public PPQueryBodNumberACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
				return;
			}

			int iPos = nOffset;
			result = msgContent[iPos];
			iPos++;
			if (result == 0x01)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryBodNumberACK::Success !!!");
				byte bdoorlength = msgContent[iPos];
				byte[] bdoor = new byte[bdoorlength];
				++iPos;
				System.arraycopy(msgContent, iPos, bdoor, 0, bdoorlength);
				number = new String(bdoor);
			}
			else if (result == 0x02)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryBodNumberACK::CCP Failed !!!");
			}
			else if (result == 0x03)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryBodNumberACK::CMS Failed !!!");
			}
			else if (result == 0x04)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryBodNumberACK::Other Failed !!!");
			}
			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "RST_QUERY_BOD_NUMBER");
			rs.addParameter("DOOR_RESULT", String.valueOf(result));
			rs.addParameter("BOD_NUMBER", number);			
			EventBusUtils.post(rs);
		}
	}
	
	/**
	 * Upgrade information reply from nOffset: upgrade type, force flag, then version, URL, auth
	 * name and auth password, each preceded by an unsigned length byte (0 to 255).
	 */
	public static class PPQueryUpgradeInfoACK extends ObbefenPPResponse
	{
		public byte upgradeType;

		public byte force;

		public String version;

		public String url;

		public String authName;

		public String authPassword;

		public PPQueryUpgradeInfoACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPQueryUpgradeInfoACK::setData error !!!");
				return;
			}

			int iPos = nOffset;
			// An out-of-range read or copy anywhere in this block lands in the catch, which logs
			// and returns without posting; fields assigned before the failure keep their new
			// values.
			try {
			upgradeType = msgContent[iPos];
			iPos++;

			force = msgContent[iPos];
			iPos++;

			// & 0xFF turns the byte into 0..255, so a length byte of 0xC8 means 200 bytes, not
			// -56.
			int bVersionLength = msgContent[iPos] & 0xFF;
			byte[] bVersion = new byte[bVersionLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bVersion, 0, bVersionLength);
			iPos += bVersionLength;
			version = ConvertUtils.UTF8ByteToString(bVersion, bVersionLength);
			LogUtils.d("ObbefenPPResponse", "version = " + version);

			int bURLLength = msgContent[iPos] & 0xFF;
			byte[] bURL = new byte[bURLLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bURL, 0, bURLLength);
			iPos += bURLLength;
			url = ConvertUtils.UTF8ByteToString(bURL, bURLLength);
			LogUtils.d("ObbefenPPResponse", "url = " + url);

			int bAuthNameLength = msgContent[iPos] & 0xFF;
			byte[] bAuthName = new byte[bAuthNameLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bAuthName, 0, bAuthNameLength);
			iPos += bAuthNameLength;
			authName = ConvertUtils.UTF8ByteToString(bAuthName, bAuthNameLength);
			LogUtils.d("ObbefenPPResponse", "bAuthName = " + bAuthName);

			int bAuthPasswordLength = msgContent[iPos] & 0xFF;
			byte[] bAuthPassword = new byte[bAuthPasswordLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bAuthPassword, 0, bAuthPasswordLength);
			authPassword = ConvertUtils.UTF8ByteToString(bAuthPassword, bAuthPasswordLength);
			} catch (IndexOutOfBoundsException e) {
				LogUtils.d("ObbefenPPResponse", "PPQueryUpgradeInfoACK::setData error !!!");
				return;
			}

			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "RST_UPGRADE_INFO");
			rs.addParameter("UPGRADE_TYPE", String.valueOf(upgradeType));
			rs.addParameter("FORCE_TO_UPGRADE", String.valueOf(force));
			rs.addParameter("FW_VERSION", version);
			rs.addParameter("FW_URL", url);
			rs.addParameter("AUTH_NAME", authName);
			rs.addParameter("AUTH_PWD", authPassword);
			EventBusUtils.post(rs);
		}
	}

	/**
	 * Camera video reply. It skips the first byte at nOffset and five length-prefixed fields (IP,
	 * port, user, password, URL), then decodes only the media server video port string.
	 */
	public static class PPGetCameraVideoACK extends ObbefenPPResponse
	{
		public String cameraVideoPort;

		public PPGetCameraVideoACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPGetCameraVideoACK::setData error !!!");
				return;
			}

			// 跳过首字节
			int iPos = nOffset + 1;

			// 摄像机IP
			int camIPLength = msgContent[iPos] & 0xFF;
			++iPos;
			// Skipped fields only advance iPos; their content is never read. Example: with nOffset
			// 0 and camIPLength 11, iPos goes from 2 to 13.
			iPos += camIPLength;

			// 摄像机端口
			int camPortLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camPortLength;

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camAuthNameLength;

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camAuthPwdLength;

			// 摄像机URL
			int camURLLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camURLLength;
			
			// 媒体服务器视频端口
			int cameraVideoPortLen = msgContent[iPos];
			++iPos;
			byte[] bcameraVideoPort = new byte[cameraVideoPortLen];
			System.arraycopy(msgContent, iPos, bcameraVideoPort, 0, cameraVideoPortLen);
			iPos += bcameraVideoPort.length;
			cameraVideoPort = ConvertUtils.UTF8ByteToString(bcameraVideoPort, bcameraVideoPort.length);

			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "RST_GET_CAMERA_VIDEO_PORT");
			rs.addParameter("CAMERA_VIDEO_PORT", cameraVideoPort);
			EventBusUtils.post(rs);
			LogUtils.d("ObbefenPPResponse", "cameraVideoPort" + cameraVideoPort);
		}
	}
	
	/**
	 * RTP variant of the video reply: the same layout with two more length-prefixed fields, an RTP
	 * port and a reserved field, skipped before the video port.
	 */
	public static class PPGetCameraVideoRTPACK extends ObbefenPPResponse
	{
		public String cameraVideoPort;

		public PPGetCameraVideoRTPACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPGetCameraVideoRTPACK::setData error !!!");
				return;
			}

			// 跳过首字节
			int iPos = nOffset + 1;

			// 摄像机IP
			int camIPLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camIPLength;

			// 摄像机端口
			int camPortLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camPortLength;

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camAuthNameLength;

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camAuthPwdLength;


			// 摄像机URL
			int camURLLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += camURLLength;
			
			// smp 流媒体 媒体服务器RTP端口
			int smpRtpPortLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += smpRtpPortLength;

			// smp 流媒体 保留
			int reserveLength = msgContent[iPos] & 0xFF;
			++iPos;
			iPos += reserveLength;
			
			// 媒体服务器视频端口
			int cameraVideoPortLen = msgContent[iPos];
			++iPos;
			byte[] bcameraVideoPort = new byte[cameraVideoPortLen];
			System.arraycopy(msgContent, iPos, bcameraVideoPort, 0, cameraVideoPortLen);
			iPos += bcameraVideoPort.length;
			cameraVideoPort = ConvertUtils.UTF8ByteToString(bcameraVideoPort, bcameraVideoPort.length);
			
			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "RST_GET_CAMERA_VIDEO_RTP");
			rs.addParameter("CAMERA_VIDEO_PORT", cameraVideoPort);
			EventBusUtils.post(rs);
			LogUtils.d("ObbefenPPResponse", "cameraVideoPort" + cameraVideoPort);
		}
	}

	
	/**
	 * RTSP variant: the RTP layout plus a 4-byte SDP length and the SDP text after the video port.
	 */
	public static class PPGetCameraVideoRTSPACK extends ObbefenPPResponse
	{
		public String cameraVideoPort;
		public String cameraVideoSDP;

		public PPGetCameraVideoRTSPACK(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPGetCameraVideoRTSPACK::setData error !!!");
				return;
			}

			// 跳过首字节
			int iPos = nOffset + 1;

			// 摄像机IP
			int camIPLength = msgContent[iPos] & 0xFF;
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camIPLength=" + camIPLength);
			
			
			iPos += camIPLength;
			

			// 摄像机端口
			int camPortLength = msgContent[iPos] & 0xFF;
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camPortLength=" + camPortLength);
			
			iPos += camPortLength;

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos] & 0xFF;
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camAuthNameLength=" + camAuthNameLength);
			
			iPos += camAuthNameLength;

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos] & 0xFF;
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camAuthPwdLength=" + camAuthPwdLength);
			
			iPos += camAuthPwdLength;


			// 摄像机URL
			int camURLLength = msgContent[iPos] & 0xFF;
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camURLLength=" + camURLLength);
			
			iPos += camURLLength;
			
			// smp 流媒体 媒体服务器RTP端口
			int smpRtpPortLength = msgContent[iPos] & 0xFF;
			++iPos;
			LogUtils.d("ObbefenPPResponse", "smpRtpPortLength=" + smpRtpPortLength);
			
			iPos += smpRtpPortLength;

			// smp 流媒体 保留
			int reserveLength = msgContent[iPos] & 0xFF;
			++iPos;
			LogUtils.d("ObbefenPPResponse", "reserveLength=" + reserveLength);
			
			iPos += reserveLength;
			
			// 媒体服务器视频端口
			int cameraVideoPortLen = msgContent[iPos];
			++iPos;
			LogUtils.d("ObbefenPPResponse", "cameraVideoPortLen=" + cameraVideoPortLen);
			
			byte[] bcameraVideoPort = new byte[cameraVideoPortLen];
			for( int i =0;i < cameraVideoPortLen;i++)
			{
				bcameraVideoPort[i] = msgContent[iPos];
				iPos++;
			}
			
			cameraVideoPort = ConvertUtils.UTF8ByteToString(bcameraVideoPort, bcameraVideoPort.length);
			LogUtils.d("ObbefenPPResponse", "cameraVideoPort=" + cameraVideoPort);
			
			// 4 bytes RTSP SDP字符串长度
			int cameraVideoRTSPSDPLength = 4;
			// The four length bytes are gathered in wire order and combined by CommonUtils.toInt.
			byte[] bcameraVideoRTSPSDPLengthbytes = new byte[cameraVideoRTSPSDPLength];
			for( int j =0;j < cameraVideoRTSPSDPLength;j++)
			{
				bcameraVideoRTSPSDPLengthbytes[j] = msgContent[iPos];
				LogUtils.d("ObbefenPPResponse", "cameraVideoRTSPSDPLength[j]=" + bcameraVideoRTSPSDPLengthbytes[j]);
				iPos++;
			}
			int cameraVideoRTSPSDPRealLength = CommonUtils.toInt(
					bcameraVideoRTSPSDPLengthbytes[0], 
					bcameraVideoRTSPSDPLengthbytes[1], 
					bcameraVideoRTSPSDPLengthbytes[2], 
					bcameraVideoRTSPSDPLengthbytes[3]);
			LogUtils.d("ObbefenPPResponse", "cameraVideoRTSPSDPRealLength=" + cameraVideoRTSPSDPRealLength);
			// Rejects an SDP length larger than the bytes left in the buffer. A zero or negative
			// length leaves cameraVideoSDP null on a fresh object, or at its earlier value when
			// the object is reused.
			if (cameraVideoRTSPSDPRealLength > msgContent.length - iPos)
			{
				LogUtils.d("ObbefenPPResponse", "PPGetCameraVideoRTSPACK::setData error !!!");
				return;
			}
			if(cameraVideoRTSPSDPRealLength > 0)
			{
				byte[] bcameraVideoRTSPSDP = new byte[cameraVideoRTSPSDPRealLength];
				System.arraycopy(msgContent, iPos, bcameraVideoRTSPSDP, 0, cameraVideoRTSPSDPRealLength);
				iPos += cameraVideoRTSPSDPRealLength;
				cameraVideoSDP = ConvertUtils.UTF8ByteToString(bcameraVideoRTSPSDP, cameraVideoRTSPSDPRealLength);
				LogUtils.d("ObbefenPPResponse", "cameraVideoRTSPSDPStr=" + cameraVideoSDP);
			}
			
			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "RST_GET_CAMERA_VIDEO_RTSP");
			rs.addParameter("CAMERA_VIDEO_PORT", cameraVideoPort);
			rs.addParameter("CAMERA_VIDEO_SDP", cameraVideoSDP);
			EventBusUtils.post(rs);
			LogUtils.d("ObbefenPPResponse", "cameraVideoPort" + cameraVideoPort);
		}
	}

	/**
	 * Camera event from nOffset: a camera type byte, then IP, port, user and password, each with
	 * an unsigned length byte and decoded as UTF-8, and optionally a URL.
	 */
	public static class PPGearCameraEvt extends ObbefenPPResponse
	{
		public PPGearCameraEvt(short commandType)
		{
			super(commandType);
		}

		@Override
		public void setData(byte[] msgContent, int nOffset, int nLength)
		{
			if (msgContent == null || msgContent.length < nOffset + nLength)
			{
				LogUtils.d("ObbefenPPResponse", "PPGetCameraVideoRTSPACK::setData error !!!");
				return;
			}

			int iPos = nOffset;
			
			// 摄像机类型
			byte cameraType = msgContent[iPos];
			++iPos;
			
			// 摄像机ip
			int camIPLength = msgContent[iPos] & 0xFF;
			LogUtils.d("ObbefenPPResponse", "camIPLength=" + camIPLength);
			++iPos;
			byte[] camIP = new byte[camIPLength];
			System.arraycopy(msgContent, iPos, camIP, 0, camIPLength);
			iPos += camIPLength;
			String cameraIP  = ConvertUtils.UTF8ByteToString(camIP, camIP.length);

			// 摄像机端口
			int camPortLength = msgContent[iPos] & 0xFF;
			LogUtils.d("ObbefenPPResponse", "camPortLength=" + camPortLength);
			++iPos;
			byte[] camPort = new byte[camPortLength];
			System.arraycopy(msgContent, iPos, camPort, 0, camPortLength);
			iPos += camPortLength;
			String cameraPort  = ConvertUtils.UTF8ByteToString(camPort, camPort.length);

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos] & 0xFF;
			LogUtils.d("ObbefenPPResponse", "userLength=" + camAuthNameLength);
			++iPos;
			byte[] camAuthName = new byte[camAuthNameLength];
			System.arraycopy(msgContent, iPos, camAuthName, 0, camAuthNameLength);
			iPos += camAuthNameLength;
			String cameraUserName  = ConvertUtils.UTF8ByteToString(camAuthName, camAuthName.length);

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos] & 0xFF;
			LogUtils.d("ObbefenPPResponse", "passwordLength=" + camAuthPwdLength);
			++iPos;
			byte[] camAuthPwd = new byte[camAuthPwdLength];
			System.arraycopy(msgContent, iPos, camAuthPwd, 0, camAuthPwdLength);
			iPos += camAuthPwdLength;
			String cameraAuthPwd  = ConvertUtils.UTF8ByteToString(camAuthPwd, camAuthPwd.length);

			TSIResultSet rs = new TSIResultSet();
			rs.addParameter("RESULT_TYPE", "EVT_GEAR_CAMERA");
			rs.addParameter("CAMERA_TYPE", cameraType+"");
			rs.addParameter("CAMERA_IP", cameraIP);
			rs.addParameter("CAMERA_PORT", cameraPort);
			rs.addParameter("CAMERA_USER", cameraUserName);
			rs.addParameter("CAMERA_PASSWORD", cameraAuthPwd);
			// iPos is an absolute buffer position while nLength is a payload length. With nOffset
			// 0, the URL is read when at least two bytes remain inside the payload; otherwise
			// CAMERA_URL is left out.
			if(iPos+1 < nLength)
			{
				// 摄像机URL			
				int camURLLength = msgContent[iPos] & 0xFF;
				LogUtils.d("ObbefenPPResponse", "urlLength=" + camURLLength);
				++iPos;
				byte[] camURL = new byte[camURLLength];
				System.arraycopy(msgContent, iPos, camURL, 0, camURLLength);
				iPos += camURLLength;
				String cameraURL  = ConvertUtils.UTF8ByteToString(camURL, camURL.length);
				rs.addParameter("CAMERA_URL", cameraURL);
			}
			
			EventBusUtils.post(rs);
		}
	}
    /**
     * Open-door reply: the door ID and message status at origin and origin+1.
     */
    public static class PPOpenDoorACK extends ObbefenPPResponse
    {
        public byte doorId;
        public byte messageStaus;

        public PPOpenDoorACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {
            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            doorId = obbefen_data[origin];
            messageStaus = obbefen_data[origin+1];

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_OPEN_ODP_DOOR");
            tr.addParameter("DOOR_ID",doorId + "");
            tr.addParameter("MESSAGE_STATUS",messageStaus+ "");
            EventBusUtils.post(tr);
        }
    }

    /**
     * Door status reply: the door ID and status at origin and origin+1, posted as
     * RST_QUERY_ODP_DOOR.
     */
    public static class PPQueryDoorStatusACK extends ObbefenPPResponse
    {
        public byte doorId;
        public byte doorStatus;

        public PPQueryDoorStatusACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {
            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            doorId = obbefen_data[origin];
            doorStatus = obbefen_data[origin+1];

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_QUERY_ODP_DOOR");
            tr.addParameter("DOOR_ID",doorId + "");
            tr.addParameter("DOOR_STATUS",doorStatus+ "");
            EventBusUtils.post(tr);
            LogUtils.d("ObbefenPPResponse","doorStatus" + doorStatus);

        }
    }

    /**
     * BOD door status reply, parsed from position 0: a result byte. When it is 1, a fixed 21-byte
     * number field sits at positions 1 to 21 and a status byte at 22, hence the 23-byte minimum.
     */
    public static class PPQueryBopDoorStatusACK extends ObbefenPPResponse
    {
        public byte result;
        public String bodNumber;
        public byte doorStatus;

        public PPQueryBopDoorStatusACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {
            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            // this reply is read from the start of the buffer, not from origin
            if (obbefen_data.length < 1)
            {
                LogUtils.d("ObbefenPPResponse", "PPQueryBopDoorStatusACK::setData error !!!");
                return;
            }
            result = obbefen_data[0];
            LogUtils.d("ObbefenPPResponse","result" + result);
            if (result == 0x01) {
                if (obbefen_data.length < 23)
                {
                    LogUtils.d("ObbefenPPResponse", "PPQueryBopDoorStatusACK::setData error !!!");
                    return;
                }
                byte[] temp_byte = new byte[21];
                System.arraycopy(obbefen_data, 1, temp_byte, 0, 21);
                bodNumber = ConvertUtils.UTF8ByteToString(temp_byte, temp_byte.length);
                LogUtils.d("ObbefenPPResponse", "bodNumber" + bodNumber);
                doorStatus = obbefen_data[22];
                LogUtils.d("ObbefenPPResponse", "doorStatus" + doorStatus);
            } else if (result == 0x02) {
                LogUtils.d("ObbefenPPResponse", "CCP Failed  ");
            } else if (result == 0x03) {
                LogUtils.d("ObbefenPPResponse", "CMS Failed ");
            } else if (result == 0x04) {
                LogUtils.d("ObbefenPPResponse", "Other Failed  ");
            }

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_QUERY_BOD_DOOR");
            tr.addParameter("BOD_NUMBER",bodNumber);
            tr.addParameter("DOOR_STATUS",doorStatus+ "");
            tr.addParameter("DOOR_RESULT",result+ "");
            EventBusUtils.post(tr);
        }
    }


    /**
     * Open BOD door reply from position 0: a result byte and, when it is 1, a state byte at
     * position 1. Failures leave state at its earlier value, which is 0 on a fresh object.
     */
    public static class PPOpenBodACK extends ObbefenPPResponse
    {
        public byte result;
        public byte state;

        public PPOpenBodACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {
            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            // this reply is read from the start of the buffer, not from origin
            if (obbefen_data.length < 1)
            {
                LogUtils.d("ObbefenPPResponse", "PPOpenBodACK::setData error !!!");
                return;
            }
            result = obbefen_data[0];
            if (result == 0x01) {
                LogUtils.d("ObbefenPPResponse", "PPOpenBodACK::Success !!!");
                if (obbefen_data.length < 2)
                {
                    LogUtils.d("ObbefenPPResponse", "PPOpenBodACK::setData error !!!");
                    return;
                }
                state = obbefen_data[1];
            } else if (result == 2) {
                LogUtils.d("ObbefenPPResponse", "PPOpenBodACK::CCP Failed !!!");
            } else if (result == 3) {
                LogUtils.d("ObbefenPPResponse", "PPOpenBodACK::CMS Failed !!!");
            } else if (result == 4) {
                LogUtils.d("ObbefenPPResponse", "PPOpenBodACK::Other Failed !!!");
            }

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_OPEN_BOD_DOOR");
            tr.addParameter("DOOR_STATUS",state + "");
            tr.addParameter("DOOR_RESULT",result+ "");

            EventBusUtils.post(tr);

        }
    }

    /**
     * Door status update event: the door ID and status at origin and origin+1. It posts the same
     * RST_QUERY_ODP_DOOR type as the query reply but puts the status under MESSAGE_STATUS.
     */
    public static class PPDoorStatusUpdateACK extends ObbefenPPResponse
    {
        public byte doorId;
        public byte doorStatus;

        public PPDoorStatusUpdateACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {
            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            doorId = obbefen_data[origin];
            doorStatus = obbefen_data[origin+1];

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_QUERY_ODP_DOOR");
            tr.addParameter("DOOR_ID",doorId + "");
            tr.addParameter("MESSAGE_STATUS",doorStatus + "");
            EventBusUtils.post(tr);
            LogUtils.d("ObbefenPPResponse","doorStatus" + doorStatus);
        }
    }

    public static class AllCamInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            public byte camNumber;
            @Expose
            public ArrayList<CamInfo> camInfoList;

            public AllCamInfo()
            {
                camInfoList = new ArrayList<CamInfo>();
            }
    }

    /**
     * One camera record. The older list format carries no URL, so url stays null for it. camIP and
     * camPort stay null when their lengths are zero or negative, while name, auth name and
     * password become empty strings.
     */
    public static class CamInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            @Expose
            public byte camID;
            @Expose
            public byte camType;
            @Expose
            public byte camSubType;
            @Expose
            public String camName;
            @Expose
            public String camIP;
            @Expose
            public String camPort;
            @Expose
            public String authName;
            @Expose
            public String authPwd;
            @Expose
            public String url;

    }

    /**
     * Camera list reply in the older format, from origin: a count, then per camera the ID, type
     * and subtype bytes followed by name, IP, port, auth name and auth password, each
     * length-prefixed.
     */
    public static class PPQueryCamOldACK extends ObbefenPPResponse
    {
        public AllCamInfo allInfo;

        public PPQueryCamOldACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {
            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            int arrayIndex = origin;
            allInfo = new AllCamInfo();
            allInfo.camNumber = obbefen_data[arrayIndex];
            byte strLen;

            LogUtils.d("ObbefenPPResponse","PPQueryCamACK camNumber = " + allInfo.camNumber);

            // Reads beyond the buffer throw IndexOutOfBoundsException, which is caught, logged,
            // and ends the call without posting.
            try {
            for(int i=0; i<allInfo.camNumber; i++)
            {
                CamInfo cInfo = new CamInfo();

                // arrayIndex always points at the last byte consumed, so every read pre-increments
                // it.
                cInfo.camID = obbefen_data[++arrayIndex];
                cInfo.camType = obbefen_data[++arrayIndex];
                cInfo.camSubType = obbefen_data[++arrayIndex];

                //camName
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                	cInfo.camName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	// subByteArray starts at the first string byte, and adding strLen-1 leaves
                	// arrayIndex on the last one. Example: a length byte at 10 with strLen 3 gives
                	// a string at 11..13 and leaves arrayIndex at 13.
                	arrayIndex += strLen -1;
                }
                else
               {
                   cInfo.camName = "";
               }

                //camIP
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                	cInfo.camIP = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	arrayIndex += strLen -1;
                }

                //camPort
                strLen = obbefen_data[++arrayIndex];
                if (strLen> 0)
                {
                    cInfo.camPort =  ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	arrayIndex += strLen -1;
                }

                //authName
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                	cInfo.authName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	arrayIndex += strLen -1;
                }
                else
                {
                    cInfo.authName = "";
                }

                //authPwd
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                    cInfo.authPwd = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	arrayIndex += strLen -1;
                }
                else
                {
                    cInfo.authPwd = "";
                }

                allInfo.camInfoList.add(cInfo);
            }
            } catch (IndexOutOfBoundsException e) {
                LogUtils.d("ObbefenPPResponse", "PPQueryCamOldACK::setData error !!!");
                return;
            }

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","GET_ALL_CAMERA_OLD");
             try {
				 	String jsonSettings = GsonUtil.toStringJson(allInfo);
				 	tr.addParameter("ALL_CAMERA", jsonSettings);
				}catch (UnsupportedEncodingException e){
					e.printStackTrace();
					LogUtils.e("ObbefenPPResponse",e.toString());
				}
            EventBusUtils.post(tr);
        }
    }

    /**
     * Current camera list reply: the older layout plus a length-prefixed URL after the password,
     * posted as RST_GET_ALL_CAMERA.
     */
    public static class PPQueryCamACK extends ObbefenPPResponse
    {
        public AllCamInfo allInfo;

        public PPQueryCamACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {

            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            int arrayIndex = origin;
            allInfo = new AllCamInfo();
            allInfo.camNumber = obbefen_data[arrayIndex];
            byte strLen;
  
            LogUtils.d("ObbefenPPResponse","PPQueryCamACK camNumber = " + allInfo.camNumber);
            try {
            for(int i=0; i<allInfo.camNumber; i++)
            {
                CamInfo cInfo = new CamInfo();

                cInfo.camID = obbefen_data[++arrayIndex];
                cInfo.camType = obbefen_data[++arrayIndex];
                cInfo.camSubType = obbefen_data[++arrayIndex];

                //camName
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                	cInfo.camName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	 arrayIndex += strLen -1;
                }
                else
                {
                    cInfo.camName = "";
                }

                //camIP
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {  
                	cInfo.camIP = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
               	    arrayIndex += strLen -1;
                }

                //camPort
                strLen = obbefen_data[++arrayIndex];
                if (strLen> 0)
                {	cInfo.camPort = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	arrayIndex += strLen -1;
                }

                //authName
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                	cInfo.authName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	arrayIndex += strLen -1;
                }
                else
                {
                    cInfo.authName = "";
                }

                //authPwd
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                    cInfo.authPwd = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	arrayIndex += strLen -1;
                }
                else
               {
                   cInfo.authPwd = "";
               }

                //url
                strLen = obbefen_data[++arrayIndex];
                if (strLen > 0)
                {
                    cInfo.url = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                 	arrayIndex += strLen -1;
                }
                else
                {
                    cInfo.url = "";
                }
                allInfo.camInfoList.add(cInfo);
            }
            } catch (IndexOutOfBoundsException e) {
                LogUtils.d("ObbefenPPResponse", "PPQueryCamACK::setData error !!!");
                return;
            }

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_GET_ALL_CAMERA");
            try {
			 	String jsonSettings = GsonUtil.toStringJson(allInfo);
			 	tr.addParameter("ALL_CAMERA", jsonSettings);
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse",e.toString());
			}
            EventBusUtils.post(tr);
        }
    }

	/**
	 * One device entry from the unit synchronisation reply. ODPType is set only for device type 2,
	 * and subType only for the other handled types.
	 */
	public static class SynchronizeInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public byte deviceType;
		@Expose
		public byte deviceID;
		@Expose
		public String deviceName;
		@Expose
		public String deviceNumber;
		@Expose
		public byte subType;
		@Expose
		public byte deviceStatus;
		@Expose
		public byte ODPType;
		@Expose
		public String IP;
	 }

	/**
	 * An inner class, not static, so every instance needs an enclosing ObbefenPPResponse.
	 * PPSynchronizeUnitACK supplies itself as that instance when it constructs one.
	 */
	public class SynchronizeUnitInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		 public ArrayList<SynchronizeInfo> synchronizeInfos;

		public SynchronizeUnitInfo()
		{
			synchronizeInfos = new ArrayList<SynchronizeInfo>();
		}
	}

	/**
	 * Unit synchronisation reply from origin: a group count, then per group a device type, an
	 * entry count and the entries. Types 1, 3, 4 and 5 carry ID, name, number, subtype, status and
	 * IP; type 2 carries an ODP type byte in the subtype position. The list is posted as JSON
	 * under ALL_INDOOR_EXT.
	 */
	public static class PPSynchronizeUnitACK extends ObbefenPPResponse
    {

        public SynchronizeUnitInfo synchronizeUnitInfoList;

        public PPSynchronizeUnitACK(short id)
        {
            super(id);
        }

        public void setData(byte[] obbefen_data, int origin, int length)
        {

            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

             int arrayIndex = origin;

             synchronizeUnitInfoList = new SynchronizeUnitInfo();
             // A signed byte, so more than 127 groups reads as negative and nothing is parsed.
             byte deviceTypeCount  = obbefen_data[arrayIndex];

             try {
             for(int i=0; i<deviceTypeCount; i++)
             {
                byte strLen;
                byte deviceType = obbefen_data[++arrayIndex];
                byte typeCount = obbefen_data[++arrayIndex];
                // A group whose type is outside 1 to 5 matches no case, so its entries are not
                // consumed and the following bytes are taken as the next group's header.
                if(typeCount > 0) {
                    switch (deviceType) {
                        case 1:
                            for (int j = 0; j < typeCount; j++) {
                                SynchronizeInfo synchronizeInfo = new SynchronizeInfo();
                                synchronizeInfo.deviceType = deviceType;
                                //device ID
                                synchronizeInfo.deviceID = obbefen_data[++arrayIndex];
                                //deviceName
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.deviceName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                //deviceNumber
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.deviceNumber = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                //subType
                                synchronizeInfo.subType = obbefen_data[++arrayIndex];
                                //deviceStatus
                                synchronizeInfo.deviceStatus = obbefen_data[++arrayIndex];
                                //IP
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.IP = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                synchronizeUnitInfoList.synchronizeInfos.add(synchronizeInfo);
                            }
                            break;

                        case 2:
                            for (int j = 0; j < typeCount; j++) {
                                SynchronizeInfo synchronizeInfo = new SynchronizeInfo();
                                synchronizeInfo.deviceType = deviceType;
                                //device ID
                                synchronizeInfo.deviceID = obbefen_data[++arrayIndex];
                                //deviceName
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.deviceName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                //deviceNumber
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.deviceNumber = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                //ODP type
                                synchronizeInfo.ODPType = obbefen_data[++arrayIndex];

                                //deviceStatus
                                synchronizeInfo.deviceStatus = obbefen_data[++arrayIndex];
                                //IP
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.IP = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                synchronizeUnitInfoList.synchronizeInfos.add(synchronizeInfo);
                            }
                            break;

                        case 3:
                            for (int j = 0; j < typeCount; j++) {
                                SynchronizeInfo synchronizeInfo = new SynchronizeInfo();
                                synchronizeInfo.deviceType = deviceType;
                                //device ID
                                synchronizeInfo.deviceID = obbefen_data[++arrayIndex];
                                //deviceName
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.deviceName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                        		//deviceNumber
                        		strLen = obbefen_data[++arrayIndex];
                        		if (strLen > 0)
                                {
                        			synchronizeInfo.deviceNumber = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                        			arrayIndex += strLen -1;
                                }    

                                //subType
                                synchronizeInfo.subType = obbefen_data[++arrayIndex];
                                //deviceStatus
                                synchronizeInfo.deviceStatus = obbefen_data[++arrayIndex];
                                //IP
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.IP = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                synchronizeUnitInfoList.synchronizeInfos.add(synchronizeInfo);
                            }
                            break;

                        case 4:
                            for (int j = 0; j < typeCount; j++) {
                                SynchronizeInfo synchronizeInfo = new SynchronizeInfo();
                                synchronizeInfo.deviceType = deviceType;
                                //device ID
                                synchronizeInfo.deviceID = obbefen_data[++arrayIndex];
                                //deviceName
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.deviceName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                //deviceNumber
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.deviceNumber = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }

                                //subType
                                synchronizeInfo.subType = obbefen_data[++arrayIndex];
                                //deviceStatus
                                synchronizeInfo.deviceStatus = obbefen_data[++arrayIndex];
                                //IP
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0)
                                {
                                    synchronizeInfo.IP = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen -1;
                                }
                                synchronizeUnitInfoList.synchronizeInfos.add(synchronizeInfo);
                            }
                            break;

                        case 5:
                            for (int j = 0; j < typeCount; j++) {
                                SynchronizeInfo synchronizeInfo = new SynchronizeInfo();
                                synchronizeInfo.deviceType = deviceType;
                                //device ID
                                synchronizeInfo.deviceID = obbefen_data[++arrayIndex];
                                //deviceName
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0) {
                                    synchronizeInfo.deviceName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen - 1;
                                }
                                //deviceNumber
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0) {
                                    synchronizeInfo.deviceNumber = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen - 1;
                                }
                                //subType
                                synchronizeInfo.subType = obbefen_data[++arrayIndex];
                                //deviceStatus
                                synchronizeInfo.deviceStatus = obbefen_data[++arrayIndex];
                                //IP
                                strLen = obbefen_data[++arrayIndex];
                                if (strLen > 0) {
                                    synchronizeInfo.IP = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                                    arrayIndex += strLen - 1;
                                }
                                synchronizeUnitInfoList.synchronizeInfos.add(synchronizeInfo);
                            }
                        // Case 5 runs on into default, which only breaks, so the outcome is the
                        // same as a break.
                        default:
                            break;
                    }
                }
             }
             } catch (IndexOutOfBoundsException e) {
                 LogUtils.d("ObbefenPPResponse", "PPSynchronizeUnitACK::setData error !!!");
                 return;
             }
            
             TSIResultSet tr = new TSIResultSet();
             tr.addParameter("RESULT_TYPE","RST_GET_ALL_INDOOR_EXT");
             try {
			 	String jsonSettings = GsonUtil.toStringJson(synchronizeUnitInfoList);
			 	tr.addParameter("ALL_INDOOR_EXT", jsonSettings);
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse", e.toString());
			}
             EventBusUtils.post(tr);
        }
    }
    /**
     * SGP list reply from position 0: a count, then per entry an index, phone length and phone,
     * name length and name. A bounds failure stops the loop with break, so the entries parsed so
     * far are still posted.
     */
    public static class PPQuerySGPListInfoACK extends ObbefenPPResponse{
    	public byte phoneNumberLength;
    	public byte sgpNameLength;
    	public AllSGPListInfo allSGPListInfo=null; 
		public PPQuerySGPListInfoACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
				return;
			}
			if (data.length<1) {
				LogUtils.d("ObbefenPPResponse", "PPQuerySGPListInfoACK::setData error !!!");
				return;
			}
			allSGPListInfo=new AllSGPListInfo();
			allSGPListInfo.sgpNumber=data[0];
			int index=1;
			for(byte i=0;i<allSGPListInfo.sgpNumber;i++){
				LogUtils.d("ObbefenPPResponse", "**************Process SGPInfo "+(i+1)+"  Start*************");
				if(index+2>data.length){
					LogUtils.d("ObbefenPPResponse", "PPQuerySGPListInfoACK::setData error !!!");
					break;
				}
				SGPInfo tempSGPInfo=new SGPInfo();
				tempSGPInfo.index=data[index+0];
				phoneNumberLength=data[index+1];
				// index+3+phoneNumberLength covers the entry's index and phone-length bytes, the
				// phone itself and the name length byte after it.
				if(phoneNumberLength<0||index+3+phoneNumberLength>data.length){
					LogUtils.d("ObbefenPPResponse", "PPQuerySGPListInfoACK::setData error !!!");
					break;
				}
				if(phoneNumberLength>0){
					byte[] toData1=new byte[phoneNumberLength];
					System.arraycopy(data, index+2, toData1, 0, phoneNumberLength);
					tempSGPInfo.phoneNumber=ConvertUtils.UTF8ByteToString(toData1, phoneNumberLength);
				}
				sgpNameLength=data[index+2+phoneNumberLength];
				if(sgpNameLength<0||index+3+phoneNumberLength+sgpNameLength>data.length){
					LogUtils.d("ObbefenPPResponse", "PPQuerySGPListInfoACK::setData error !!!");
					break;
				}
				if(sgpNameLength>0){
					byte[] toData1=new byte[sgpNameLength];
					System.arraycopy(data, index+3+phoneNumberLength, toData1, 0, sgpNameLength);
					tempSGPInfo.sgpName=ConvertUtils.UTF8ByteToString(toData1, sgpNameLength);
				}
				allSGPListInfo.SGPInfoList.add(tempSGPInfo);
				// Each entry spans 3 fixed bytes plus both strings. Example: an entry at index 1
				// with phone length 4 and name length 2 puts the next entry at 1 + 3 + 4 + 2 = 10.
				index+=3;
				index+=phoneNumberLength;
				index+=sgpNameLength;
				LogUtils.d("ObbefenPPResponse", "**************Process SGPInfo "+(i+1)+"  End*************");
			}
			TSIResultSet resultSet1=new TSIResultSet();
			resultSet1.addParameter("RESULT_TYPE","RST_GET_ALL_SGP");
			try {
				resultSet1.addParameter("ALL_SGP",GsonUtil.toStringJson(allSGPListInfo));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse",e.toString());
			}

			EventBusUtils.post(resultSet1);
		}
    }
    /**
     * One SGP entry; phoneNumber and sgpName stay null when their lengths are zero.
     */
    public static class SGPInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
        public byte index;
		@Expose
        public String phoneNumber;
		@Expose
        public String sgpName;
    }
    public static class AllSGPListInfo implements Serializable {
		private static final long serialVersionUID = 1L;
        public byte sgpNumber;
		@Expose
        public ArrayList<SGPInfo> SGPInfoList=new ArrayList<SGPInfo>();
    }
    /**
     * Notice that a new community message is available; no fields are read.
     */
    public static class PPCommunityNewsNoticeACK extends ObbefenPPResponse{

		public PPCommunityNewsNoticeACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			TSIResultSet resultSet1=new TSIResultSet();
			resultSet1.addParameter("RESULT_TYPE","RST_NEW_COMMUNITY_MESSAGE");
			EventBusUtils.post(resultSet1);
		}
    }
    
    /**
     * Read-message reply from offset: a result byte. When it is 1, the message index, type, total
     * package count and package index follow, and the rest of the payload is the content.
     */
    public static class PPReadOneCommunityMessagesInfoACK extends ObbefenPPResponse{
		public readCommunityMessageInfo info;

		public PPReadOneCommunityMessagesInfoACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
				return;
			}			
			if (length<1) {
				LogUtils.d("ObbefenPPResponse", "PPReadOneCommunityMessagesInfoACK::setData error !!!");
				return;
			}
			info=new readCommunityMessageInfo();
			info.result=data[0+offset];
			if(info.result==1){
				LogUtils.d("ObbefenPPResponse", "PPReadOneCommunityMessagesInfoACK::Success!!!");
				// Both this test and the content size use length - offset. Example with offset 0
				// and length 20: 5 header bytes and 15 content bytes.
				if(length-offset<5){
					LogUtils.d("ObbefenPPResponse", "PPReadOneCommunityMessagesInfoACK::setData error !!!");
					return;
				}
				info.messageIndex=data[1+offset];
				info.messageType=data[2+offset];
				info.totalPackage=data[3+offset];
				info.packageIndex=data[4+offset];
				byte[] toData1=new byte[length-offset-5];
				System.arraycopy(data,5+offset,toData1, 0, toData1.length);
				// Type 1 content is decoded as UTF-8; any other type uses ISO-8859-1, which maps
				// each byte to exactly one character so no byte is lost.
				if(info.messageType==1){
					info.messageContent=ConvertUtils.UTF8ByteToString(toData1, toData1.length);
	    		}else{
	    			try {
	    				info.messageContent=new String(toData1,"ISO-8859-1");
	    			} catch (UnsupportedEncodingException e) {
	    				e.printStackTrace();
	    			}
	    		}
			}else if(info.result==2){
				LogUtils.d("ObbefenPPResponse", "PPReadOneCommunityMessagesInfoACK::CCP Failed!!!");
			}else if(info.result==3){
				LogUtils.d("ObbefenPPResponse", "PPReadOneCommunityMessagesInfoACK::CMS Failed!!!");
			}else if(info.result==4){
				LogUtils.d("ObbefenPPResponse", "PPReadOneCommunityMessagesInfoACK::Other Failed!!!");
			}
			TSIResultSet resultSet1=new TSIResultSet();
            resultSet1.addParameter("RESULT_TYPE","RST_GET_ONE_COMMUNITY_MESSAGE");
			resultSet1.addParameter("READ_MSG_RESULT",""+info.result);
			resultSet1.addParameter("READ_MSG_INDEX",""+info.messageIndex);
			resultSet1.addParameter("READ_MSG_TYPE",""+info.messageType);
			resultSet1.addParameter("READ_MSG_TOTAL",""+info.totalPackage);
			resultSet1.addParameter("READ_MSG_PKG_INDEX",""+info.packageIndex);
			// Concatenating with an empty string turns a null content into the text null.
			resultSet1.addParameter("READ_MSG_CONTENT",""+info.messageContent);
            EventBusUtils.post(resultSet1);
		}
    }
    public static class readCommunityMessageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte result;
        public byte messageIndex;
        public byte messageType;
        public byte totalPackage;
        public byte packageIndex;
        public String messageContent;


    }
    /**
     * Reply to deleting several community messages: the result at offset and, when it is 1, a
     * delete result at offset+1 that the logs label 1 for success and 2 for failure.
     */
    public static class PPDeleteMultCommunityMessagesInfoACK extends ObbefenPPResponse{
		public byte result;
		public byte deleteResult;

		public PPDeleteMultCommunityMessagesInfoACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPDeleteMultCommunityMessagesInfoACK::setData error !!!");
				return;
			}			
			result=data[0+offset];
			if(result==1){
				LogUtils.d("ObbefenPPResponse", "PPDeleteMultCommunityMessagesInfoACK:: Success!!!");
				deleteResult=data[1+offset];
				if(1==deleteResult){
					LogUtils.d("ObbefenPPResponse", "PPDeleteMultCommunityMessagesInfoACK:: Delete Success!!!");
				}
				else if(2==deleteResult){
					LogUtils.d("ObbefenPPResponse", "PPDeleteMultCommunityMessagesInfoACK:: Delete Failed!!!");
				}
			}else if(result==2){
				LogUtils.d("ObbefenPPResponse", "PPDeleteMultCommunityMessagesInfoACK:: CCP\ufffd\ufffdFailed!!!");
			}else if(result==3){
				LogUtils.d("ObbefenPPResponse", "PPDeleteMultCommunityMessagesInfoACK:: CMS\ufffd\ufffdFailed!!!");
			}else if(result==4){
				LogUtils.d("ObbefenPPResponse", "PPDeleteMultCommunityMessagesInfoACK:: Other\ufffd\ufffdFailed!!!");
			}
			TSIResultSet resultSet1=new TSIResultSet();
            resultSet1.addParameter("RESULT_TYPE","RST_DELETE_MULT_COMMUNITY_MESSAGE");
            resultSet1.addParameter("DELETE_MSG_RESULT",""+result);
            resultSet1.addParameter("DELETE_MSG_RESULT_RESULT",""+deleteResult);
            EventBusUtils.post(resultSet1);
		}
    }
    /**
     * Single-message delete reply with the same layout as the multi-message one, posted as
     * RST_DELETE_ONE_COMMUNITY_MESSAGE.
     */
    public static class PPDeleteCommunityMessagesInfoACK extends ObbefenPPResponse{
		public byte result;
		public byte deleteResult;

		public PPDeleteCommunityMessagesInfoACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
				return;
			}			
			result=data[0+offset];
			if(result==1){
				LogUtils.d("ObbefenPPResponse", "PPDeleteCommunityMessagesInfoACK:: Success!!!");
				deleteResult=data[1+offset];
				if(1==deleteResult){
					LogUtils.d("ObbefenPPResponse", "PPDeleteCommunityMessagesInfoACK:: Delete Success!!!");
				}
				else if(2==deleteResult){
					LogUtils.d("ObbefenPPResponse", "PPDeleteCommunityMessagesInfoACK:: Delete Failed!!!");
				}
			}else if(result==2){
				LogUtils.d("ObbefenPPResponse", "PPDeleteCommunityMessagesInfoACK:: CCP\ufffd\ufffdFailed!!!");
			}else if(result==3){
				LogUtils.d("ObbefenPPResponse", "PPDeleteCommunityMessagesInfoACK:: CMS\ufffd\ufffdFailed!!!");
			}else if(result==4){
				LogUtils.d("ObbefenPPResponse", "PPDeleteCommunityMessagesInfoACK:: Other\ufffd\ufffdFailed!!!");
			}
			TSIResultSet resultSet1=new TSIResultSet();
            resultSet1.addParameter("RESULT_TYPE","RST_DELETE_ONE_COMMUNITY_MESSAGE");
            resultSet1.addParameter("DELETE_MSG_RESULT",""+result);
            resultSet1.addParameter("DELETE_MSG_RESULT_RESULT",""+deleteResult);
            EventBusUtils.post(resultSet1);
		}
    }
    /**
     * Community message list reply from position 0: a result byte. When it is 1, a count follows,
     * then per message 11 fixed bytes (index, type, status, sender, 2-byte year, month, day, hour,
     * minute, title length) plus the title.
     */
    public static class PPGetCommunityMessagesInfoACK extends ObbefenPPResponse{
		public byte messagesTitleLength;

		ObbefenPPResponse.AllCommunityMessageInfo allCommunityMessagesInfo=null; 
		CommunityMessageInfo communityMessagesInfo=null; 

		public PPGetCommunityMessagesInfoACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
				return;
			}			
			if (data.length<1) {
				LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK::setData error !!!");
				return;
			}
			allCommunityMessagesInfo=new AllCommunityMessageInfo();
			allCommunityMessagesInfo.result=data[0];
			if(allCommunityMessagesInfo.result==1){
				LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK:: Success!!!");
				if(data.length<2){
					LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK::setData error !!!");
					return;
				}
				allCommunityMessagesInfo.totalMessage=data[1];
				int index=2;
				for(int i=0;i<allCommunityMessagesInfo.totalMessage;i++){
					LogUtils.d("ObbefenPPResponse", "**************Process CommunityMessagesInfo "+(i+1)+"  Start*************");
					// Checks the 11 fixed bytes before reading them; a short entry ends the loop
					// and the parsed part is still posted.
					if(index+11>data.length){
						LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK::setData error !!!");
						break;
					}
					CommunityMessageInfo tempCommunityMessagesInfo=new CommunityMessageInfo();
					tempCommunityMessagesInfo.messageIndex=data[index+0];
					tempCommunityMessagesInfo.messageType=data[index+1];
					tempCommunityMessagesInfo.messageStatus=data[index+2];
					tempCommunityMessagesInfo.sender=data[index+3];
					// The year's two bytes go into the last two slots of a zeroed 4-byte array
					// before conversion.
					byte[] toData1=new byte[4];
					System.arraycopy(data,index+4,toData1, 2, 2);
					tempCommunityMessagesInfo.year=CommonUtils.toInt(toData1[0],toData1[1],toData1[2],toData1[3]);
					LogUtils.d("ObbefenPPResponse", "tempCommunityMessagesInfo.year="+tempCommunityMessagesInfo.year);
					tempCommunityMessagesInfo.month=data[index+6];
					tempCommunityMessagesInfo.day=data[index+7];
					tempCommunityMessagesInfo.hour=data[index+8];
					tempCommunityMessagesInfo.minute=data[index+9];
					messagesTitleLength=data[index+10];
					if(messagesTitleLength<0||index+11+messagesTitleLength>data.length){
						LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK::setData error !!!");
						break;
					}
					if(messagesTitleLength>0){
						byte[] toData2=new byte[messagesTitleLength];
						System.arraycopy(data, index+11, toData2, 0, messagesTitleLength);
						tempCommunityMessagesInfo.messageTitle=ConvertUtils.UTF8ByteToString(toData2, messagesTitleLength);
						LogUtils.d("ObbefenPPResponse", "tempCommunityMessagesInfo.messageTitle="+tempCommunityMessagesInfo.messageTitle);
					}
					allCommunityMessagesInfo.CommunityMessageInfoList.add(tempCommunityMessagesInfo);
					LogUtils.d("ObbefenPPResponse", "**************Process CommunityMessageInfo "+(i+1)+"  End*************");
					// Advances past the 10 fields and the title length byte, then past the title
					// itself.
					index+=10;
					index+=1;
					index+=messagesTitleLength;
				}
			}else if(allCommunityMessagesInfo.result==2){
				LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK:: CCP Failed!!!");
			}else if(allCommunityMessagesInfo.result==3){
				LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK:: CMS\ufffd\ufffdFailed!!!");
			}else if(allCommunityMessagesInfo.result==4){
				LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK:: Other\ufffd\ufffdFailed!!!");
			}
			TSIResultSet resultSet1=new TSIResultSet();
            resultSet1.addParameter("RESULT_TYPE","RST_GET_ALL_COMMUNITY_MESSAGE");
            resultSet1.addParameter("GET_ALL_COMMUNITY_MSG_RESULT",""+allCommunityMessagesInfo.result);
            // The list JSON is attached only on success; failures carry only the result code.
            if(allCommunityMessagesInfo.result==1){
				try {
					resultSet1.addParameter("ALL_COMMUNITY_MSG",GsonUtil.toStringJson(allCommunityMessagesInfo));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					LogUtils.e("ObbefenPPResponse",e.toString());
				}
            }

            EventBusUtils.post(resultSet1);
		}
    }
    /**
     * Message header as posted in JSON; messageTitle stays null when its length is zero.
     */
    public static class CommunityMessageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
        public byte messageIndex;
		@Expose
        public byte messageType;
		@Expose
        public byte messageStatus;
		@Expose
        public byte sender;
		@Expose
        public int year;
		@Expose
        public byte month;
		@Expose
        public byte day;
		@Expose
        public byte hour;
		@Expose
        public byte minute;
		@Expose
        public String messageTitle;
    }
    public static class AllCommunityMessageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
        public byte result;
        public byte totalMessage;
		@Expose
        public ArrayList<CommunityMessageInfo> CommunityMessageInfoList=new ArrayList<CommunityMessageInfo>();

    }
    /**
     * Reply to updating one security profile, from position 0: the profile ID at 0 and the result
     * at 1. The fields change only for results 1 and 2, so any other value posts whatever they
     * held before.
     */
    public static class PPSetProfileDPInfoACK extends ObbefenPPResponse{
    	public byte securityProfileID;
    	public byte updateResult;

		public PPSetProfileDPInfoACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPChangeSecurityPassword::setData error !!!");
				return;
			}			
			if (data.length<2) {
				LogUtils.d("ObbefenPPResponse", "PPSetProfileDPInfoACK::setData error !!!");
				return;
			}
			if(data[1]==1){
				securityProfileID=data[0];
				updateResult=data[1];
				LogUtils.d("ObbefenPPResponse", "updateResult"+updateResult);
			}else if(data[1]==2){
				securityProfileID=data[0];
				updateResult=data[1];
				LogUtils.d("ObbefenPPResponse", "updateResult"+updateResult);
			}
			TSIResultSet resultSet1=new TSIResultSet();
			resultSet1.addParameter("RESULT_TYPE","RST_UPDATE_ONE_SECURITY_PROFILE");
			resultSet1.addParameter("SECURITY_PROFILE_ID",securityProfileID);
			resultSet1.addParameter("UPDATE_RESULT",updateResult);
			EventBusUtils.post(resultSet1);
		}
    }
    /**
     * Alarm linkage list reply from position 0: a count, then fixed 6-byte records of source type,
     * detect point ID, trigger status, gear type, DO ID and control content.
     */
    public static class PPGetLinkageInfoACK extends ObbefenPPResponse{
    	public byte srcType;
        public byte srcID;
        public byte triggerStatus;
        public byte gearType;
        public byte destID;
        public byte controlContent;
    	public AllLinkageInfo allLinkageInfo=null;

		public PPGetLinkageInfoACK(short cmd) {
			super(cmd);
		}
	public void setData(byte[] data,int offset,int length){
	if (data==null||data.length<offset+length) {
	LogUtils.d("ObbefenPPResponse", "PPGetSecurityProfileInfo::setData error !!!");
	return;
	}
	if (data.length<1) {
	LogUtils.d("ObbefenPPResponse", "PPGetLinkageInfoACK::setData error !!!");
	return;
	}
	allLinkageInfo=new  AllLinkageInfo();
	allLinkageInfo.infoNumber=data[0];
	int index=1;
	for(byte i=0;i<allLinkageInfo.infoNumber;i++) {
		LogUtils.d("ObbefenPPResponse", "**************Process LinkageInfo "+(i+1)+"  Begin*************");
		// A record that does not fit ends the loop; earlier records are still posted.
		if (index + 6 > data.length) {
			LogUtils.d("ObbefenPPResponse", "PPGetLinkageInfoACK::setData error !!!");
			break;
		}
		LinkageInfo tempAlarmLinkageInfo = new LinkageInfo();
		tempAlarmLinkageInfo.srcType = data[index + 0];
		tempAlarmLinkageInfo.detectpointid = data[index + 1];
		tempAlarmLinkageInfo.triggerStatus = data[index + 2];
		tempAlarmLinkageInfo.geartype = data[index + 3];
		tempAlarmLinkageInfo.doId = data[index + 4];
		tempAlarmLinkageInfo.controlContent = data[index + 5];
		allLinkageInfo.devices.add(tempAlarmLinkageInfo);
		index += 6;
	}

	TSIResultSet resultSet1=new TSIResultSet();
	resultSet1.addParameter("RESULT_TYPE","RST_GET_ALARM_LINKAGE_INFO");
	try {
		resultSet1.addParameter("ALL_ALARM_LINKAGE_INFO", GsonUtil.toStringJson(allLinkageInfo));
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		LogUtils.e("ObbefenPPResponse",e.toString());
	}
	EventBusUtils.post(resultSet1);
	}
    }
    public static class LinkageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
        public byte srcType;
		@Expose
        public byte triggerStatus;
		@Expose
        public byte detectpointid;
		@Expose
        public byte geartype;
		@Expose
        public byte doId;
		@Expose
        public byte controlContent;

    }
    public static class AllLinkageInfo implements Serializable {
		private static final long serialVersionUID = 1L;
        public byte infoNumber;
		@Expose
        public ArrayList<LinkageInfo> devices=new ArrayList<LinkageInfo>();

    }
    /**
     * Linkage edit reply from position 0. Edit type 1 carries six content bytes plus the result, 8
     * bytes in all; edit type 2 leaves out the control content, 7 bytes in all.
     */
    public static class PPAddDeleteLinkageInfoACK extends ObbefenPPResponse{
    	public byte editType;
        public byte editResult;
    	
    	public byte srcType;
        public byte srcID;
        public byte triggerStatus;
        public byte gearType;
        public byte destID;
        public byte controlContent;        
		public PPAddDeleteLinkageInfoACK(short cmd) {
			super(cmd);
		}
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPGetSecurityProfileInfo::setData error !!!");
				return;
			}			
			if (data.length<1) {
				LogUtils.d("ObbefenPPResponse", "PPAddDeleteLinkageInfoACK::setData error !!!");
				return;
			}
			editType=data[0];
			// The length minimums match those two layouts; other edit types pass this check and
			// post with editResult unchanged.
			if((editType==1&&data.length<8)||(editType==2&&data.length<7)){
				LogUtils.d("ObbefenPPResponse", "PPAddDeleteLinkageInfoACK::setData error !!!");
				return;
			}
			if(editType==1){
				srcType=data[1];
				srcID=data[2];
				triggerStatus=data[3];
				gearType=data[4];
				destID=data[5];
				controlContent=data[6];
				editResult=data[7];
			}else if(editType==2){
				srcType=data[1];
				srcID=data[2];
				triggerStatus=data[3];
				gearType=data[4];
				destID=data[5];
				editResult=data[6];
			}

			TSIResultSet resultSet1=new TSIResultSet();
			resultSet1.addParameter("RESULT_TYPE","RST_ADD_DELETE_LINKAGE_INFO");
			resultSet1.addParameter("EDIT_TYPE",editType);
			// EDIT_CONTENT is sent only for type 1, the only layout with a control-content byte.
			if(editType==1){
			resultSet1.addParameter("EDIT_CONTENT",controlContent);
			}
			resultSet1.addParameter("EDIT_RESULT",editResult);
			EventBusUtils.post(resultSet1);
		}
    }

    /**
     * Alarm ring event from position 0: the detect point ID, then a 16-bit duration at positions 1
     * and 2.
     */
    public static class PPAlarmRingACK extends ObbefenPPResponse{
		public AlarmInfo alarmInfo=null; 

		public PPAlarmRingACK(short cmd) {
			super(cmd);
		}	
		public void setData(byte[] data,int offset,int length){
			if (data==null||data.length<offset+length) {
				LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
				return;
			}			
			if (data.length<3) {
				LogUtils.d("ObbefenPPResponse", "PPAlarmRingACK::setData error !!!");
				return;
			}
			alarmInfo=new AlarmInfo();
			alarmInfo.detectPointID=data[0];
			byte[] toData1=new byte[4];
			System.arraycopy(data,1,toData1, 2, 2);
			alarmInfo.alarmDuration=CommonUtils.toInt(toData1[0],toData1[1],toData1[2],toData1[3]);
			
			TSIResultSet resultSet1=new TSIResultSet();
            resultSet1.addParameter("RESULT_TYPE","RST_EVT_ALARM_RING");
            resultSet1.addParameter("DETECT_POINT_ID",""+alarmInfo.detectPointID);
            resultSet1.addParameter("ALARM_DURATION",""+alarmInfo.alarmDuration);
            EventBusUtils.post(resultSet1);
		}
    }
    public static class AlarmInfo implements Serializable {
		private static final long serialVersionUID = 1L;
        public byte detectPointID;
        public int alarmDuration;
    }
	/**
	 * Bounds test like hasBytes but without a null check, so callers must pass a non-null payload;
	 * every caller tests for null first.
	 */
	private static boolean isAvailable(byte[] payload, int offset, int count)
	{
		return offset >= 0 && count >= 0 && offset <= payload.length - count;
	}
	
	//####################################### Composite Data Structure #################################################
	public static class DetectPointInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
	    @Expose
		public byte id;
		@Expose
		public String name;
	    @Expose
	    public byte type;
	    @Expose
	    public byte detectPointAlarmDelayStatus;
	    @Expose
	    public byte detectPointAlarmStatus;
	}
	
	public static class AllDetectPointInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
	    public byte totalDetectPointNumber;
	    @Expose
	    public ArrayList<DetectPointInfo> nodes = new ArrayList<DetectPointInfo>();
	    public byte totalSecurityProfileNumber;
	    public byte currentSecurityProfileID;
	    @Expose
	    public ArrayList<ProfileDPList> profileDPList = new ArrayList<ProfileDPList>();
	}
	
	/**
	 * One security profile with a status record for each detect point.
	 */
	public static class ProfileDPList implements Serializable
	{
		private static final long serialVersionUID = 1L;
		@Expose
	    public byte securityProfileID;
		@Expose
		public String securityProfileName;
		@Expose
	    public ArrayList<ProfileDPInfo> dps = new ArrayList<ProfileDPInfo>();
	}
	
	/**
	 * Per-profile detect point record; PPGetDetectPointInfo fills in the ID, active status and
	 * attribute.
	 */
	public static class ProfileDPInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		@Expose
	    public byte detectpointid;
		@Expose
		public String detectpointname;
		@Expose
		public byte detectpointtype;
		@Expose
		public byte detectpointactivestatus;
		@Expose
	    public byte detectpointalarmdelaystatus;
		@Expose
	    public byte detectpointattribute;
	}
	
	/**
	 * Detect point and profile reply, parsed from position 0 in two sections. First: a point
	 * count, then per point an ID, name length and name, type, delay status and alarm status.
	 * Second: a profile count and current profile ID, then per profile an ID, name length and
	 * name, followed by one 3-byte record for each point counted in the first section.
	 */
	public static class PPGetDetectPointInfo extends ObbefenPPResponse
	{
	    public byte detectPointNumber;
	    public byte detectPointNameLength;
	    public byte profileID;
	    public byte profileNameLength;
	    public byte[] profileName;
	    public AllDetectPointInfo allDetectPointInfo = null;
	    public ProfileDPList profileDPList = null;
	    public ProfileDPInfo profileDPInfo = null;
		
		public PPGetDetectPointInfo(short cmdID)
		{
			super(cmdID);
		}
		
		@Override
		public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
			if (payload != null && payload.length >= payloadBeginIndex + payloadLength)
			{
		        // parsing starts at the beginning of the buffer
		        int bytesLength = 0;
		        byte i = 0;
		        byte j = 0;
		        DetectPointInfo tempDetectPointInfo = null;
		        ProfileDPList tempProfileDPList = null;
		        ProfileDPInfo tempProfileDPInfo = null;
		        byte[] tempDPNameBuffers = null;
		        allDetectPointInfo = null;
		        allDetectPointInfo = new AllDetectPointInfo();
		        profileDPList = null;
		        profileDPList = new ProfileDPList();
		        profileDPInfo = null;
		        profileDPInfo = new ProfileDPInfo();
		        if (!isAvailable(payload, bytesLength, 1))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		            return;
		        }
		        allDetectPointInfo.totalDetectPointNumber = payload[bytesLength];
		        bytesLength += 1;
		        for (i = 0; i < allDetectPointInfo.totalDetectPointNumber; i++)
		        {
		            LogUtils.d("ObbefenPPResponse", "**************Process DetectPointInfo " + (i+1) + "  Begin*************");
		            if (!isAvailable(payload, bytesLength, 2))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		                return;
		            }
		            tempDetectPointInfo = new DetectPointInfo();
		            tempDetectPointInfo.id = payload[bytesLength];
		    
		            bytesLength += 1;
		            detectPointNameLength = payload[bytesLength];
		            bytesLength += 1;
		            // Reserves the name plus the three status bytes after it.
		            if (!isAvailable(payload, bytesLength + detectPointNameLength, 3))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		                return;
		            }
		    
		            LogUtils.d("ObbefenPPResponse", "tempDetectPointInfo.detectPointID = " + tempDetectPointInfo.id);
		            if (detectPointNameLength > 0)
		            {
		                tempDPNameBuffers = new byte[detectPointNameLength];
		                System.arraycopy(payload, bytesLength, tempDPNameBuffers, 0, detectPointNameLength);
		                tempDetectPointInfo.name = ConvertUtils.UTF8ByteToString(tempDPNameBuffers, tempDPNameBuffers.length);
		            }
		            LogUtils.d("ObbefenPPResponse", "tempDetectPointInfo.detectPointName = " + tempDetectPointInfo.name );
		            bytesLength += detectPointNameLength;
		            tempDetectPointInfo.type=payload[bytesLength];
			        bytesLength += 1;
			        tempDetectPointInfo.detectPointAlarmDelayStatus = payload[bytesLength];
			        bytesLength += 1;
			        tempDetectPointInfo.detectPointAlarmStatus = payload[bytesLength];
			        bytesLength += 1;
		            allDetectPointInfo.nodes.add(tempDetectPointInfo);
		            LogUtils.d("ObbefenPPResponse", "**************Process detectPointInfo " + (i+1) + "  End*************");
		        }
		        if (!isAvailable(payload, bytesLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		            return;
		        }
		        allDetectPointInfo.totalSecurityProfileNumber = payload[bytesLength];
		        bytesLength += 1;
		        allDetectPointInfo.currentSecurityProfileID = payload[bytesLength];
		        bytesLength += 1;
		        for (i = 0; i < allDetectPointInfo.totalSecurityProfileNumber; i++)
		        {
		            if (!isAvailable(payload, bytesLength, 2))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		                return;
		            }
		            tempProfileDPList = new ProfileDPList();
		            tempProfileDPList.securityProfileID = payload[bytesLength];
		            bytesLength += 1;
		            profileNameLength = payload[bytesLength];
		            bytesLength += 1;
		            if (!isAvailable(payload, bytesLength + profileNameLength, 0))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		                return;
		            }
		            if (profileNameLength > 0)
		            {
		                byte[] tempEVFNameBuffers = new byte[profileNameLength];
		                System.arraycopy(payload, bytesLength, tempEVFNameBuffers, 0, profileNameLength);
		                tempProfileDPList.securityProfileName = ConvertUtils.UTF8ByteToString(tempEVFNameBuffers, tempEVFNameBuffers.length);
		            }
		            LogUtils.d("ObbefenPPResponse",  "tempProfileDPList.profileName = " + tempProfileDPList.securityProfileName);
		            bytesLength += profileNameLength;
		            // The inner loop reuses the first section's point count, so each profile must
		            // list exactly that many records.
		            for(j = 0; j < allDetectPointInfo.totalDetectPointNumber; j++)
		            {
		            	// Any truncation returns without posting.
		            	if (!isAvailable(payload, bytesLength, 3))
		            	{
		            		LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		            		return;
		            	}
		            	tempProfileDPInfo = new ProfileDPInfo();
			            tempProfileDPInfo.detectpointid = payload[bytesLength];
			            bytesLength += 1;
			            tempProfileDPInfo.detectpointactivestatus = payload[bytesLength];
			            bytesLength += 1;
			            tempProfileDPInfo.detectpointattribute = payload[bytesLength];
			            bytesLength += 1;
			            LogUtils.d("ObbefenPPResponse", "tempProfileDPInfo.detectPointAttribute = " + tempProfileDPInfo.detectpointattribute);
			            tempProfileDPList.dps.add(tempProfileDPInfo);
		            }
		            allDetectPointInfo.profileDPList.add(tempProfileDPList);
		            LogUtils.d("ObbefenPPResponse",  "**************Process profileDPListInfo " + (i+1) + "  End*************");
		        }
		        
		        //post the parsed detect points
		        TSIResultSet result = new TSIResultSet();
		        result.addParameter("RESULT_TYPE", "RST_GET_ALL_NODE");
		        try
		        {
					result.addParameter("ALL_NODE", GsonUtil.toStringJson(allDetectPointInfo));
				}
		        catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					LogUtils.e("ObbefenPPResponse", e.toString());
				}
		        EventBusUtils.post(result);
			}
			else
			{
				LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
			}
		}
	}
	
	//####################################### Composite Data Structure #################################################
	public static class SecurityProfileInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		@Expose
	    public byte id;
		@Expose
		public String name;
	}
	
	public static class AllSecurityProfileInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
	    public byte totalSecurityProfileNumber;
	    @Expose
	    public byte currentprofileid;
	    @Expose
	    public ArrayList<SecurityProfileInfo> profiles = new ArrayList<SecurityProfileInfo>();
	}
	
	/**
	 * Security profile list reply from position 0: a count, the current profile ID, then per
	 * profile an ID, name length and name.
	 */
	public static class PPGetSecurityProfileInfo extends ObbefenPPResponse
	{
	    public byte profileID;
	    public byte profileNameLength;
	    public byte[] profileName;
	    public AllSecurityProfileInfo allSecurityProfileInfo = null;
	    
	    public PPGetSecurityProfileInfo(short cmdID)
		{
			super(cmdID);
		}
	    
	    @Override
	    public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
	    	if (payload != null && payload.length >= payloadBeginIndex + payloadLength)
	    	{
		        // parsing starts at the beginning of the buffer
		        int bytesLength = 0;
		        byte i = 0;
		        SecurityProfileInfo tempSecurityProfileInfo = null;
		        byte[] tempEVFNameBuffers = null;
		        allSecurityProfileInfo =  null;
		        allSecurityProfileInfo =  new AllSecurityProfileInfo();
		        if (!isAvailable(payload, bytesLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPGetSecurityProfileInfo::setData error !!!");
		            return;
		        }
		        allSecurityProfileInfo.totalSecurityProfileNumber = payload[bytesLength];
		        bytesLength += 1;
		        allSecurityProfileInfo.currentprofileid = payload[bytesLength];
		        bytesLength += 1;
		        for(i = 0; i < allSecurityProfileInfo.totalSecurityProfileNumber; i++)
		        {
		            LogUtils.d("ObbefenPPResponse", "**************Process SecurityProfileInfo " + (i + 1) + "  Begin*************" );
		            if (!isAvailable(payload, bytesLength, 2))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetSecurityProfileInfo::setData error !!!");
		                return;
		            }
		            tempSecurityProfileInfo = new SecurityProfileInfo();
		            tempSecurityProfileInfo.id = payload[bytesLength];
		            bytesLength += 1;
		            profileNameLength = payload[bytesLength];
		            bytesLength += 1;
		            // With a count of 0 this only checks that the name ends inside the payload.
		            if (!isAvailable(payload, bytesLength + profileNameLength, 0))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetSecurityProfileInfo::setData error !!!");
		                return;
		            }
		    
		            LogUtils.d("ObbefenPPResponse", "tempSecurityProfileInfo.securityProfileID = " + tempSecurityProfileInfo.id);
		            
		            if (profileNameLength > 0)
		            {
		                tempEVFNameBuffers = new byte[profileNameLength];
		                System.arraycopy(payload, bytesLength, tempEVFNameBuffers, 0, profileNameLength);
		                tempSecurityProfileInfo.name = ConvertUtils.UTF8ByteToString(tempEVFNameBuffers, tempEVFNameBuffers.length);
		            }
		            LogUtils.d("ObbefenPPResponse", "tempSecurityProfileInfo.securityProfileName = " + tempSecurityProfileInfo.name );
		            
		            allSecurityProfileInfo.profiles.add(tempSecurityProfileInfo);
		    
		            bytesLength += profileNameLength;
		            LogUtils.d("ObbefenPPResponse", "**************Process securityProfileInfo " + (i + 1) + "  End*************" );
		        }
		        
		        //post the parsed security profiles
		        TSIResultSet result = new TSIResultSet();
		        result.addParameter("RESULT_TYPE", "RST_GET_ALL_PROFILE");
		        try
		        {
					result.addParameter("ALL_PROFILE", GsonUtil.toStringJson(allSecurityProfileInfo));
				}
		        catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					LogUtils.e("ObbefenPPResponse", e.toString());
				}
		        EventBusUtils.post(result);
	    	}
	    	else
			{
				LogUtils.d("ObbefenPPResponse", "PPGetSecurityProfileInfo::setData error !!!");
			}
		}
	}
	
	//############################################# Composite Data Structure ###############################
	public static class SceneInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
		@Expose
	    public byte sceneID;
		@Expose
		public String sceneName;
		@Expose
	    public byte sceneStatus;
		@Expose
	    public byte linkageProfileId;
	}
	
	public static class AllSceneInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
	    public byte totalSceneNumber;
	    @Expose
	    public byte currentSceneID;
	    @Expose
	    public ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();
	}
	
	/**
	 * Scene list, sent both as an event and as a query reply; unlike the profile parsers, it
	 * starts at payloadBeginIndex. Layout: a count and the current scene ID, then per scene an ID,
	 * name length and name, a status byte and a linkage profile ID.
	 */
	public static class PPCurrentSceneUpdatedEVTOrAck extends ObbefenPPResponse
	{
		public AllSceneInfo allSceneInfo;
		
		public PPCurrentSceneUpdatedEVTOrAck(short cmdID)
		{
			super(cmdID);
			allSceneInfo =  null;
		}
		
		@Override
		public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
			if(payload != null && payload.length >= payloadBeginIndex + payloadLength)
			{
		        int bytesLength = payloadBeginIndex;
		        byte i = 0;
		        SceneInfo tempSceneInfo = null;
		        byte tempSceneNameLen;
		        byte[] sceneNameBuffers = null;
		        
		        allSceneInfo =  null;
		        allSceneInfo =  new AllSceneInfo();
		        if (!isAvailable(payload, bytesLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPCurrentSceneUpdatedEVTOrAck::setData error !!!");
		            return;
		        }
		        allSceneInfo.totalSceneNumber = payload[bytesLength];
		        bytesLength += 1;
		        allSceneInfo.currentSceneID = payload[bytesLength];
		        bytesLength += 1;
		
		        for(i = 0; i < allSceneInfo.totalSceneNumber; i++)
		        {
		            LogUtils.d("ObbefenPPResponse", "**************Process Scene " + (i + 1) + "  Begin*************" );
		            if (!isAvailable(payload, bytesLength, 2))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPCurrentSceneUpdatedEVTOrAck::setData error !!!");
		                return;
		            }
		            tempSceneInfo = new SceneInfo();
		            tempSceneInfo.sceneID = payload[bytesLength];
		            LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneID = " + tempSceneInfo.sceneID);
		            bytesLength += 1;
		            tempSceneNameLen = payload[bytesLength];
		            bytesLength += 1;
		            // Reserves the name together with the status and linkage bytes after it.
		            if (!isAvailable(payload, bytesLength + tempSceneNameLen, 2))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPCurrentSceneUpdatedEVTOrAck::setData error !!!");
		                return;
		            }
		
		            if(tempSceneNameLen > 0)
		            {
		                sceneNameBuffers = new byte[tempSceneNameLen];
		                System.arraycopy(payload, bytesLength, sceneNameBuffers, 0, tempSceneNameLen);
		                tempSceneInfo.sceneName = ConvertUtils.UTF8ByteToString(sceneNameBuffers, sceneNameBuffers.length);
		            }
		            LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneName = " + tempSceneInfo.sceneName);
		            bytesLength += tempSceneNameLen;
		            tempSceneInfo.sceneStatus = payload[bytesLength];
		            LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneStatus = " + tempSceneInfo.sceneStatus);
		            bytesLength += 1;
		
		            tempSceneInfo.linkageProfileId = payload[bytesLength];
		            LogUtils.d("ObbefenPPResponse", "tempSceneInfo.linkageProfileId = " + tempSceneInfo.linkageProfileId );
		            bytesLength += 1;
		
		            allSceneInfo.scenes.add(tempSceneInfo);
		            LogUtils.d("ObbefenPPResponse", "**************Process Scene " + (i + 1) + "  End*************" );
		        }
		        
		        //send updated scenes
		        TSIResultSet result = new TSIResultSet();
				result.addParameter("RESULT_TYPE", "RST_GET_ALL_SCENE");
				try
				{
					result.addParameter("ALL_SCENE", GsonUtil.toStringJson(allSceneInfo));
				}
		        catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					LogUtils.e("ObbefenPPResponse", e.toString());
				}
				EventBusUtils.post(result);
			}
			else
			{
				LogUtils.d("ObbefenPPResponse", "PPCurrentSceneUpdatedEVTOrAck::setData error !!!");
			}
		}
	}
	
	/**
	 * Scene change reply from payloadBeginIndex: the scene ID and result. Result 3 adds a profile
	 * ID byte, posted as PROFILE_ID.
	 */
	public static class PPChangeSceneACK extends ObbefenPPResponse
	{
	    public byte sceneID;
	    public byte result;
	    public byte setSceneProfileID;
	
	    public PPChangeSceneACK(short cmdID)
		{
			super(cmdID);
		}
	    
	    @Override
	    public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
	    	if(payload != null && payload.length >= payloadBeginIndex + payloadLength)
	    	{
		        int bytesLength = payloadBeginIndex;
		    
		        if (!isAvailable(payload, bytesLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPChangeSceneACK::setData error !!!");
		            return;
		        }
		        sceneID = payload[bytesLength];
		        LogUtils.d("ObbefenPPResponse", "sceneID = " + sceneID);
		        bytesLength += 1;
		        result = payload[bytesLength];
		        LogUtils.d("ObbefenPPResponse", "result = " + result);
		        
		        if(result == 3)
		        {
		        	//profile id
		        	bytesLength += 1;
		        	if (!isAvailable(payload, bytesLength, 1))
		        	{
		        		LogUtils.d("ObbefenPPResponse", "PPChangeSceneACK::setData error !!!");
		        		return;
		        	}
		        	setSceneProfileID = payload[bytesLength];
		        	LogUtils.d("ObbefenPPResponse", "setSceneProfileID = " + setSceneProfileID);
		        }
		        
		        //post the change result
		        TSIResultSet result_rst = new TSIResultSet();
		        result_rst.addParameter("RESULT_TYPE", "RST_CHANGE_SCENE");
		        result_rst.addParameter("CHANGE_SCENE_RESULT", result + "");
		        if(result == 3){
		        	result_rst.addParameter("PROFILE_ID", setSceneProfileID + "");
		        }
		        EventBusUtils.post(result_rst);
	    	}
	    	else
			{
				LogUtils.d("ObbefenPPResponse", "PPChangeSceneACK::setData error !!!");
			}
		}
	}
	
	/**
	 * Scene change with linkage: a scene ID, a name that is stepped over without decoding, and a
	 * result. It posts the same RST_CHANGE_SCENE type as PPChangeSceneACK.
	 */
	public static class PPChangeSceneLinkageACK extends ObbefenPPResponse
	{
		public PPChangeSceneLinkageACK(short cmdID)
		{
			super(cmdID);
		}
		
		@Override
		public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
			if(payload != null && payload.length >= payloadBeginIndex + payloadLength)
			{
		        int bytesLength = payloadBeginIndex;
		    
		        if (!isAvailable(payload, bytesLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPChangeSceneACK::setData error !!!");
		            return;
		        }
		        byte sceneId = payload[bytesLength];
		        LogUtils.d("ObbefenPPResponse", "sceneID = " + sceneId);
		        bytesLength += 1;
		        byte sceneNameLen = payload[bytesLength];
		        bytesLength += 1;
		        // Only the name length is used, to step over the name to the result byte.
		        bytesLength += sceneNameLen;
		        if (!isAvailable(payload, bytesLength, 1))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPChangeSceneACK::setData error !!!");
		            return;
		        }
		        byte result = payload[bytesLength];
		        LogUtils.d("ObbefenPPResponse", "result = " + result);
		        
		        //post the change result
		        TSIResultSet result_rst = new TSIResultSet();
		        result_rst.addParameter("RESULT_TYPE", "RST_CHANGE_SCENE");
		        result_rst.addParameter("CHANGE_SCENE_RESULT", result + "");
		        EventBusUtils.post(result_rst);
			}
			else
			{
				LogUtils.d("ObbefenPPResponse", "PPChangeSceneACK::setData error !!!");
			}
		}
	}
	
	/**
	 * Scene setting reply: one result byte at payloadBeginIndex.
	 */
	public static class PPSetSceneInfoACK extends ObbefenPPResponse
	{
		public byte result;
		
		public PPSetSceneInfoACK(short cmdID)
		{
			super(cmdID);
		}
	    
	    @Override
	    public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
	    	if(payload != null && payload.length >= payloadBeginIndex + payloadLength)
	    	{
		        int bytesLength = payloadBeginIndex;
		        if (!isAvailable(payload, bytesLength, 1))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPSetSceneInfoACK::setData error !!!");
		            return;
		        }
		        result = payload[bytesLength];
		
		        //post the set result
		        TSIResultSet result_rst = new TSIResultSet();
		        result_rst.addParameter("RESULT_TYPE", "RST_SET_SCENE");
		        result_rst.addParameter("SET_SCENE_RESULT", result + "");
		        EventBusUtils.post(result_rst);
	    	}
	    	else
			{
				LogUtils.d("ObbefenPPResponse", "PPSetSceneInfoACK::setData error !!!");
			}
		}
	}
	
	//####################################### Composite Data Structure #################################################
	public static class AlarmHistory implements Serializable
	{
		private static final long serialVersionUID = 1L;
		@Expose
		public int index;
		@Expose
		public byte nodeindex;
		@Expose
		public String time;
		@Expose
		public String name;
	}
	
	public static class AllAlarmHistoryInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;
	    public int totalRecordNumber;
	    public String queryDate;
	    @Expose
	    public ArrayList<AlarmHistory> historys = new ArrayList<AlarmHistory>();
	}
	
	/**
	 * Alarm history reply from position 0: the date length and date, a 16-bit record count, then
	 * per record a 16-bit index, a node index, time length and time, and name length and name.
	 */
	public static class PPGetAlarmHistoryInfoACK extends ObbefenPPResponse
	{
		public byte nameLength;
		public byte nodeIndex;
		public byte timelength;
		public byte queryDateLength;
		public String time;
		public String name;
		public String queryDate;
		public AllAlarmHistoryInfo allAlarmHistoryInfo = null;
		public AlarmHistory alarmHistoryInfo = null;
	    
		public PPGetAlarmHistoryInfoACK(short cmdID)
		{
			super(cmdID);
		}
		
		@Override
		public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
			if(payload != null && payload.length >= payloadBeginIndex + payloadLength)
			{
		        // parsing starts at the beginning of the buffer
		        int bytesLength = 0;
		        int i = 0;
		        AlarmHistory tempAlarmHistory = null;
		        byte[] timebuffers = null;
		        allAlarmHistoryInfo = new AllAlarmHistoryInfo();

		        if (!isAvailable(payload, bytesLength, 1))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPGetAlarmHistoryInfoACK::setData error !!!");
		            return;
		        }
		        queryDateLength = payload[bytesLength];
		        bytesLength += 1;
		        // Reserves the date and the two count bytes after it.
		        if (!isAvailable(payload, bytesLength + queryDateLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPGetAlarmHistoryInfoACK::setData error !!!");
		            return;
		        }
		        if(queryDateLength > 0)
		        {
		            byte[] tempQueryDateBuffers = new byte[queryDateLength];
		            System.arraycopy(payload, bytesLength, tempQueryDateBuffers, 0, queryDateLength);
		            allAlarmHistoryInfo.queryDate = ConvertUtils.UTF8ByteToString(tempQueryDateBuffers, queryDateLength);
		        }
		        bytesLength += queryDateLength;
		        
		        // two-byte record count
		        byte[] num = new byte[4];
		        // The count fills the last two slots of a zeroed 4-byte array; it can exceed a
		        // byte, which is why the loop below uses an int counter.
		        System.arraycopy(payload, bytesLength, num, 2, 2);
		        allAlarmHistoryInfo.totalRecordNumber = CommonUtils.toInt(num[0], num[1], num[2], num[3]);
		        LogUtils.d("ObbefenPPResponse", "this.allAlarmHistoryInfo.totalRecordNumber=" + allAlarmHistoryInfo.totalRecordNumber);
		        bytesLength += 2;
		        for(i=0;i<allAlarmHistoryInfo.totalRecordNumber;i++)
		        {
		            LogUtils.d("ObbefenPPResponse", "**************Process AlarmHistoryInfo " + (i+1) + "  Start*************");
		            // Reserves the 2-byte index, the node byte and the time length byte.
		            if (!isAvailable(payload, bytesLength, 4))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetAlarmHistoryInfoACK::setData error !!!");
		                return;
		            }
		            tempAlarmHistory = new AlarmHistory();
		            // two-byte record index
		            byte[] index = new byte[4];
		            System.arraycopy(payload, bytesLength, index, 2, 2);
		            tempAlarmHistory.index = CommonUtils.toInt(index[0], index[1], index[2], index[3]);
		            LogUtils.d("ObbefenPPResponse",  "tempAlarmHistory.recordIndex=" + tempAlarmHistory.index);
		            bytesLength += 2;
		            tempAlarmHistory.nodeindex = payload[bytesLength];
		            LogUtils.d("ObbefenPPResponse",  "tempAlarmHistory.nodeindex=" + tempAlarmHistory.nodeindex);
		            bytesLength = bytesLength + 1;
		            timelength = payload[bytesLength];
		            bytesLength ++;
		            // Reserves the time and the name length byte after it.
		            if (!isAvailable(payload, bytesLength + timelength, 1))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetAlarmHistoryInfoACK::setData error !!!");
		                return;
		            }
		            if(timelength > 0)
		            {
		                timebuffers = new byte[timelength];
		                System.arraycopy(payload, bytesLength, timebuffers, 0, timelength);
		                tempAlarmHistory.time = ConvertUtils.UTF8ByteToString(timebuffers, timebuffers.length);
		                LogUtils.d("ObbefenPPResponse",  "tempAlarmHistory.time=" + tempAlarmHistory.time);
		            }
		            bytesLength  += timelength;
		            nameLength = payload[bytesLength];
		            bytesLength ++;
		            if (!isAvailable(payload, bytesLength + nameLength, 0))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetAlarmHistoryInfoACK::setData error !!!");
		                return;
		            }
		            if(nameLength > 0)
		            {
		                byte[] tempEVFNameBuffers = new byte[nameLength];
		                System.arraycopy(payload, bytesLength, tempEVFNameBuffers, 0, nameLength);
		
		                tempAlarmHistory.name = ConvertUtils.UTF8ByteToString(tempEVFNameBuffers, tempEVFNameBuffers.length);
		                LogUtils.d("ObbefenPPResponse",  "tempAlarmHistory.name=" + tempAlarmHistory.name);
		            }
		            
		            allAlarmHistoryInfo.historys.add(tempAlarmHistory);
		            LogUtils.d("ObbefenPPResponse", "**************Process AlarmHistoryInfo " + (i+1) + "  End*************");
		            bytesLength = bytesLength + nameLength;
		        }
		        
		        //post the parsed alarm history
		        TSIResultSet result = new TSIResultSet();
		        result.addParameter("RESULT_TYPE", "RST_GET_ALARM_HISTORY");
		        try
		        {
					result.addParameter("ALL_ALARM_HISTORY", GsonUtil.toStringJson(allAlarmHistoryInfo));
				}
		        catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					LogUtils.e("ObbefenPPResponse", e.toString());
				}
		        EventBusUtils.post(result);
			}
			else
			{
				LogUtils.d("ObbefenPPResponse", "PPGetAlarmHistoryInfoACK::setData error !!!");
			}
		}
	}
	
	/**
	 * Password change reply from position 0. Result 1 means changed; result 2 is followed by a
	 * failure ID that is kept in changeFailedID but not posted. Other values leave changeResult as
	 * it was.
	 */
	public static class PPChangeSecurityPassword extends ObbefenPPResponse
	{
		public byte changeResult;
		public byte changeFailedID;
	    
		public PPChangeSecurityPassword(short cmdID)
		{
			super(cmdID);
		}
		
		@Override
		public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
			if(payload != null && payload.length >= payloadBeginIndex + payloadLength)
			{
		        // parsing starts at the beginning of the buffer
		        int bytesLength = 0;
		        if (!isAvailable(payload, bytesLength, 1))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPChangeSecurityPassword::setData error !!!");
		            return;
		        }
		        if(payload[bytesLength] == 1)
		        {
		            changeResult = payload[bytesLength];
		            LogUtils.d("ObbefenPPResponse", "changeResult" + changeResult);
		            bytesLength += 1;
		        }
		        else if(payload[bytesLength] == 2)
		        {
		            //Failed
		            changeResult = payload[bytesLength];
		            bytesLength += 1;
		            if (!isAvailable(payload, bytesLength, 1))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPChangeSecurityPassword::setData error !!!");
		                return;
		            }
		            changeFailedID = payload[bytesLength];
		            bytesLength += 1;
		        }
		        
				//post the password change result
				TSIResultSet result = new TSIResultSet();
				result.addParameter("RESULT_TYPE", "RST_SET_PASSWORD");
				result.addParameter("SET_PASSWORD_RESULT", changeResult + "");
				EventBusUtils.post(result);
			}
			else
			{
				LogUtils.d("ObbefenPPResponse", "PPChangeSecurityPassword::setData error !!!");
			}
		}
	}
	
	/**
	 * Profile set reply from position 0: the profile ID, then the result. Results 1 to 4 are
	 * logged under their own labels, and all of them are posted.
	 */
	public static class PPSetSecurityProfile extends ObbefenPPResponse
	{
	    public byte securityProfileID;
	    public byte setSecurityProfileResult;
	
	    public PPSetSecurityProfile(short cmdID)
		{
			super(cmdID);
		}
	    
		@Override
		public void setData(byte[] payload, int payloadBeginIndex, int payloadLength)
		{
			if(payload != null && payload.length >= payloadBeginIndex + payloadLength)
			{
		        // parsing starts at the beginning of the buffer
		        int bytesLength = 0;
		        if (!isAvailable(payload, bytesLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPChangeSecurityPassword::setData error !!!");
		            return;
		        }
		        securityProfileID = payload[bytesLength];
		        bytesLength ++;
		        setSecurityProfileResult = payload[bytesLength];
		        
		        if(payload[bytesLength] == 0x01)      //Successful
		        {
		            LogUtils.d("ObbefenPPResponse", "PPSetSecurityProfile:: Successful!!!");
		        }
		        else if(payload[bytesLength] == 0x02) //Failed
		        {
		            LogUtils.d("ObbefenPPResponse", "PPSetSecurityProfile:: Failed!!!");
		        }
		        else if(payload[bytesLength] == 0x03) //Password error
		        {
		            LogUtils.d("ObbefenPPResponse", "PPSetSecurityProfile:: Password error!!!");
		        }
		        else if(payload[bytesLength] == 0x04) //Circuit error
		        {
		            LogUtils.d("ObbefenPPResponse", "PPSetSecurityProfile:: Circuit error!!!");
		        }
		        
		        //post the set profile result
		        TSIResultSet result = new TSIResultSet();
		        result.addParameter("RESULT_TYPE", "RST_SET_PROFILE");
		        result.addParameter("SET_PROFILE_RESULT", setSecurityProfileResult + "");
		        EventBusUtils.post(result);
			}
			else
			{
				LogUtils.d("ObbefenPPResponse", "PPChangeSecurityPassword::setData error !!!");
			}
		}
	}

    /**
     * Z-Wave message reply. setData reads a 16-bit sub-command from buffer positions 0 and 1 and
     * dispatches to one process method, with the payload starting at 2. Some process methods post
     * a result; others only store it in a public field.
     */
    public static class PPZWaveACK extends ObbefenPPResponse {
		public static final short ACK_ADD_MOBUSAC_SETTING = (short) 0x5008;
		public static final short ACK_ADD_MOBUSAC_SCHEDULE_INFO = (short) 0x500c;
		public static final short ACK_DELETE_MOBUSAC_SCHEDULE_INFO = (short) 0x500d;
		public static final short ACK_CHECK_DEVICE_FALUTSTATUS = (short) 0x5012;

        /**
         * These decimal values equal hex cases in setData: 20481 is 0x5001, 20494 is 0x500E, and
         * 20496 further down is 0x5010.
         */
        public static final short ACK_GET_AREA_INFO = 20481;
        public static final short ACK_GET_SCENE_INFO = 20482;
        public static final short ACK_GET_AREA_DEVICES = 20483;
        public static final short ACK_GET_DEVICE_BY_TYPE = 20484;
        public static final short ACK_GET_POWER_HISTORY = 20494;
        public static final short ACK_EDIT_MOBUSAC_SETTING = 20487;
        public static final short ACK_DELETE_MOBUSAC_SETTING = 20489;

        public static final short ACK_GET_MOBUSAC_SCHEDULE_INFO = 20490;
        public static final short ACK_EDIT_MOBUSAC_SCHEDULE_INFO = 20491;

        /**
         * Negative because the values have the high bit set: -12286 is 0xD002 (53250 - 65536) and
         * -12287 is 0xD001.
         */
        public static final short NOTIFY_SCENE_CHANGE = -12286;
        public static final short NOTIFY_AREA_INFO = -12284;
        public static final short NOTIFY_DEVICE_FAULT = -12282;
        public static final short NOTIFY_DEVICE_STATUS = -12287;

        public static final short ACK_GET_AREA_DEVICES_WITH_ICON = 20496;
        public static final short ACK_GET_DEVICES_SEQUENCE = 20500;
        public static final short ACK_SET_DEVICES_SEQUENCE = 20501;
        /**
         * Set at the start of every setData call, before dispatch.
         */
        public short zwaveCmdType;

        public AllAreaInfo allAreaInfo = null;
        public AllSceneInfo allSceneInfo = null;
        public AllDeviceInfo allDeviceInfo = null;

        public AllDeviceByTypeInfo allDeviceByTypeInfo = null;

        public PPZWaveACK(short cmdType) {
            super(cmdType);
        }

        /**
         * Static map from a faulty device ID to the notification ID string assigned to it, shared
         * by all instances for the life of the process.
         */
        public static HashMap<String, String> notifyHM = new HashMap<>();
        /**
         * Next notification ID to hand out; it goes up by one for each device ID seen for the
         * first time. Example: devices A and B get 889 and 890, and a later fault from A reuses
         * 889.
         */
        public static int notifyIdStart = 889;

        /**
         * Same check as the outer hasBytes; this copy is the one the process methods here call.
         */
        private static boolean hasBytes(byte[] payload, int offset, int count) {
            return payload != null && offset >= 0 && count >= 0 && offset <= payload.length - count;
        }

        /**
         * Area list from byteIndex: the total count and current area ID, then per area an ID, name
         * length and name, picture URL length and URL. A bounds failure ends the loop and the
         * parsed areas are still posted as RST_GET_AREA_INFO.
         */
        private void processAreaInfo(byte[] payload, int byteIndex)
        {
            allAreaInfo = null;
            allAreaInfo = new AllAreaInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                return;
            }
            allAreaInfo.totalAreaNumber = payload[byteIndex];
            allAreaInfo.currentareaid = payload[byteIndex + 1];

            int index = byteIndex + 2;
            for(byte i = 0; i < allAreaInfo.totalAreaNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process Area " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                    break;
                }
                AreaInfo tempAreaInfo = new AreaInfo();
                tempAreaInfo.areaid = payload[index];
                LogUtils.d("ObbefenPPResponse", "tempAreaInfo.areaID = " + tempAreaInfo.areaid);

                byte areanLength = payload[index+1];

                if(areanLength > 0 ) {
                    if (!hasBytes(payload, index+2, areanLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                        break;
                    }
                    byte[] areanName = new byte[areanLength];
                    System.arraycopy(payload, index+2, areanName, 0, areanLength);
                    tempAreaInfo.areaname = ConvertUtils.UTF8ByteToString(areanName, areanName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempAreaInfo.areaName = " + tempAreaInfo.areaname);

                if (!hasBytes(payload, index+2+areanLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                    break;
                }
                byte areaPicUrlLength = payload[index+2+areanLength];
                if(areaPicUrlLength > 0) {
                    if (!hasBytes(payload, index+3+areanLength, areaPicUrlLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaInfo payload too short");
                        break;
                    }
                    byte[] areaPicUrl = new byte[areaPicUrlLength];
                    System.arraycopy(payload, index+3+areanLength, areaPicUrl, 0, areaPicUrlLength);
                    tempAreaInfo.pictureurl = ConvertUtils.UTF8ByteToString(areaPicUrl, areaPicUrl.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempAreaInfo.areaPicURL = " + tempAreaInfo.pictureurl);

                allAreaInfo.areas.add(tempAreaInfo);
                // An area spans 3 fixed bytes plus both strings. Example: name length 4 and URL
                // length 10 move index on by 17.
                index += 3;
                index += areanLength;
                index += areaPicUrlLength;
                LogUtils.d("ObbefenPPResponse", "**************Process Area " + (i+1) +"  End*************");
            }

            TSIResultSet tsiResult = new TSIResultSet();
            tsiResult.addParameter("RESULT_TYPE", "RST_GET_AREA_INFO");
            try {
                tsiResult.addParameter("ALL_AREA_INFO", GsonUtil.toStringJson(allAreaInfo));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                LogUtils.e("ObbefenPPResponse", e.toString());
            }
            EventBusUtils.post(tsiResult);
        }

        /**
         * Scene list from byteIndex: a count and the current scene ID, then per scene an ID, name
         * length and name, and a status byte. The result is kept in allSceneInfo and is not posted
         * from here.
         */
        private void processSceneInfo(byte[] payload, int byteIndex)
        {
            allSceneInfo = null;
            allSceneInfo = new AllSceneInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                return;
            }
            allSceneInfo.totalSceneNumber = payload[byteIndex];
            allSceneInfo.currentSceneID = payload[byteIndex + 1];

            int index = byteIndex + 2;
            for(byte i = 0; i < allSceneInfo.totalSceneNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process Scene " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                    break;
                }
                SceneInfo tempSceneInfo = new SceneInfo();
                tempSceneInfo.sceneID = payload[index];
                LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneID = " + tempSceneInfo.sceneID);

                byte sceneNameLength = payload[index+1];

                if(sceneNameLength > 0 ) {
                    if (!hasBytes(payload, index+2, sceneNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                        break;
                    }
                    byte[] sceneName = new byte[sceneNameLength];
                    System.arraycopy(payload, index+2, sceneName, 0, sceneNameLength);
                    tempSceneInfo.sceneName = ConvertUtils.UTF8ByteToString(sceneName, sceneName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneName = " + tempSceneInfo.sceneName);

                if (!hasBytes(payload, index+2+sceneNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processSceneInfo payload too short");
                    break;
                }
                tempSceneInfo.sceneStatus = payload[index+2+sceneNameLength];
                LogUtils.d("ObbefenPPResponse", "tempSceneInfo.sceneStatus = " + tempSceneInfo.sceneStatus);

                allSceneInfo.scenes.add(tempSceneInfo);

                index += 3;
                index += sceneNameLength;
                LogUtils.d("ObbefenPPResponse", "**************Process Scene " + (i+1) +"  End*************");
            }
        }

        /**
         * Device list for one type: a type ID and count, then per device an ID, a type byte, a
         * name and a value, each string length-prefixed. Kept in allDeviceByTypeInfo without
         * posting.
         */
        private void processDeviceByType(byte[] payload, int byteIndex)
        {
            allDeviceByTypeInfo = null;
            allDeviceByTypeInfo = new AllDeviceByTypeInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                return;
            }
            allDeviceByTypeInfo.typeID = payload[byteIndex];
            allDeviceByTypeInfo.totalDeviceNumber = payload[byteIndex + 1];
            LogUtils.d("ObbefenPPResponse", "processDeviceByType allDeviceByTypeInfo.typeID = " + allDeviceByTypeInfo.typeID);
            int index = byteIndex + 2;
            for(byte i = 0; i < allDeviceByTypeInfo.totalDeviceNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process DeviceByType " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                    break;
                }
                DeviceInfo tempDeviceInfo = new DeviceInfo();
                byte deviceIDLength = payload[index];

                if(deviceIDLength > 0 ) {
                    if (!hasBytes(payload, index+1, deviceIDLength)) {
                        LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                        break;
                    }
                    byte[] deviceID = new byte[deviceIDLength];
                    System.arraycopy(payload, index+1, deviceID, 0, deviceIDLength);
                    tempDeviceInfo.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceID = " + tempDeviceInfo.deviceID);

                if (!hasBytes(payload, index+1+deviceIDLength, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                    break;
                }
                tempDeviceInfo.deviceType = payload[index+1+deviceIDLength];
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceType  = " + tempDeviceInfo.deviceType);

                byte deviceNameLength = payload[index+2+deviceIDLength];
                if(deviceNameLength > 0) {
                    if (!hasBytes(payload, index+3+deviceIDLength, deviceNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                        break;
                    }
                    byte[] deviceName = new byte[deviceNameLength];
                    System.arraycopy(payload, index+3+deviceIDLength, deviceName, 0, deviceNameLength);
                    tempDeviceInfo.deviceName = ConvertUtils.UTF8ByteToString(deviceName, deviceName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceName " + tempDeviceInfo.deviceName);

                if (!hasBytes(payload, index+3+deviceIDLength+deviceNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                    break;
                }
                byte deviceValueLength = payload[index+3+deviceIDLength+deviceNameLength];
                if(deviceValueLength > 0) {
                    if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength, deviceValueLength)) {
                        LogUtils.e("ObbefenPPResponse", "processDeviceByType payload too short");
                        break;
                    }
                    byte[] deviceValue = new byte[deviceValueLength];
                    System.arraycopy(payload, index+4+deviceIDLength+deviceNameLength,deviceValue, 0, deviceValueLength);
                    tempDeviceInfo.deviceValue = ConvertUtils.UTF8ByteToString(deviceValue, deviceValue.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceValue " + tempDeviceInfo.deviceValue);

                allDeviceByTypeInfo.deviceList.add(tempDeviceInfo);

                // Each device takes 4 length and type bytes plus its three strings.
                index += 4;
                index += deviceIDLength;
                index += deviceNameLength;
                index += deviceValueLength;
                LogUtils.d("ObbefenPPResponse", "**************Process DeviceByType " + (i+1) +"  End*************");
            }
        }

        /**
         * Device list for one area, with the same record layout as processDeviceByType. Area ID 0
         * posts as RST_GET_ALL_DEVICE under ALL_DEVICE; any other area posts as
         * RST_GET_AREA_DEVICES under ALL_AREA_DEVICES.
         */
        private void processAreaDeviceInfo(byte[] payload, int byteIndex)
        {
            allDeviceInfo = null;
            allDeviceInfo = new AllDeviceInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                return;
            }
            allDeviceInfo.areaID = payload[byteIndex];
            allDeviceInfo.totalDeviceNumber = payload[byteIndex + 1];

            LogUtils.d("ObbefenPPResponse", "processAreaDeviceInfo allDeviceInfo.areaID = " + allDeviceInfo.areaID);
            int index = byteIndex + 2;
            for(byte i = 0; i < allDeviceInfo.totalDeviceNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                    break;
                }
                DeviceInfo tempDeviceInfo = new DeviceInfo();
                byte deviceIDLength = payload[index];

                if(deviceIDLength > 0 ) {
                    if (!hasBytes(payload, index+1, deviceIDLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                        break;
                    }
                    byte[] deviceID = new byte[deviceIDLength];
                    System.arraycopy(payload, index+1, deviceID, 0, deviceIDLength);
                    tempDeviceInfo.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceID = " + tempDeviceInfo.deviceID);

                if (!hasBytes(payload, index+1+deviceIDLength, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                    break;
                }
                tempDeviceInfo.deviceType = payload[index+1+deviceIDLength];
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceType  = " + tempDeviceInfo.deviceType);

                byte deviceNameLength = payload[index+2+deviceIDLength];
                if(deviceNameLength > 0) {
                    if (!hasBytes(payload, index+3+deviceIDLength, deviceNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                        break;
                    }
                    byte[] deviceName = new byte[deviceNameLength];
                    System.arraycopy(payload, index+3+deviceIDLength, deviceName, 0, deviceNameLength);
                    tempDeviceInfo.deviceName = ConvertUtils.UTF8ByteToString(deviceName, deviceName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceName " + tempDeviceInfo.deviceName);

                if (!hasBytes(payload, index+3+deviceIDLength+deviceNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                    break;
                }
                byte deviceValueLength = payload[index+3+deviceIDLength+deviceNameLength];
                if(deviceValueLength > 0) {
                    if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength, deviceValueLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfo payload too short");
                        break;
                    }
                    byte[] deviceValue = new byte[deviceValueLength];
                    System.arraycopy(payload, index+4+deviceIDLength+deviceNameLength,deviceValue, 0, deviceValueLength);
                    tempDeviceInfo.deviceValue = ConvertUtils.UTF8ByteToString(deviceValue, deviceValue.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceValue " + tempDeviceInfo.deviceValue);

                allDeviceInfo.deviceList.add(tempDeviceInfo);

                index += 4;
                index += deviceIDLength;
                index += deviceNameLength;
                index += deviceValueLength;

                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  End*************");
            }

            TSIResultSet tsiResult = new TSIResultSet();
            if(allDeviceInfo.areaID == 0) {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_ALL_DEVICE");
                try {
                    tsiResult.addParameter("ALL_DEVICE", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            } else {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_AREA_DEVICES");
                try {
                    tsiResult.addParameter("ALL_AREA_DEVICES", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            }
            EventBusUtils.post(tsiResult);
        }

        /**
         * Same as processAreaDeviceInfo with an extra length-prefixed icon name at the end of each
         * record, so each record has 5 fixed bytes.
         */
        private void processAreaDeviceInfoWithIcon(byte[] payload, int byteIndex)
        {
            allDeviceInfo = null;
            allDeviceInfo = new AllDeviceInfo();
            if (!hasBytes(payload, byteIndex, 2)) {
                LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                return;
            }
            allDeviceInfo.areaID = payload[byteIndex];
            allDeviceInfo.totalDeviceNumber = payload[byteIndex + 1];

            LogUtils.d("ObbefenPPResponse", "processAreaDeviceInfoWithIcon allDeviceInfo.areaID = " + allDeviceInfo.areaID);
            int index = byteIndex + 2;
            for(byte i = 0; i < allDeviceInfo.totalDeviceNumber; i ++) {
                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  Begin*************");
                if (!hasBytes(payload, index, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                DeviceInfo tempDeviceInfo = new DeviceInfo();
                byte deviceIDLength = payload[index];

                if(deviceIDLength > 0 ) {
                    if (!hasBytes(payload, index+1, deviceIDLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] deviceID = new byte[deviceIDLength];
                    System.arraycopy(payload, index+1, deviceID, 0, deviceIDLength);
                    tempDeviceInfo.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceID = " + tempDeviceInfo.deviceID);

                if (!hasBytes(payload, index+1+deviceIDLength, 2)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                tempDeviceInfo.deviceType = payload[index+1+deviceIDLength];
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceType  = " + tempDeviceInfo.deviceType);

                byte deviceNameLength = payload[index+2+deviceIDLength];
                if(deviceNameLength > 0) {
                    if (!hasBytes(payload, index+3+deviceIDLength, deviceNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] deviceName = new byte[deviceNameLength];
                    System.arraycopy(payload, index+3+deviceIDLength, deviceName, 0, deviceNameLength);
                    tempDeviceInfo.deviceName = ConvertUtils.UTF8ByteToString(deviceName, deviceName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceName " + tempDeviceInfo.deviceName);

                if (!hasBytes(payload, index+3+deviceIDLength+deviceNameLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                byte deviceValueLength = payload[index+3+deviceIDLength+deviceNameLength];
                if(deviceValueLength > 0) {
                    if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength, deviceValueLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] deviceValue = new byte[deviceValueLength];
                    System.arraycopy(payload, index+4+deviceIDLength+deviceNameLength,deviceValue, 0, deviceValueLength);
                    tempDeviceInfo.deviceValue = ConvertUtils.UTF8ByteToString(deviceValue, deviceValue.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.deviceValue " + tempDeviceInfo.deviceValue);

                if (!hasBytes(payload, index+4+deviceIDLength+deviceNameLength+deviceValueLength, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                    break;
                }
                byte iconNameLength = payload[index+4+deviceIDLength+deviceNameLength+deviceValueLength];
                if(iconNameLength > 0)
                {
                    if (!hasBytes(payload, index+5+deviceIDLength+deviceNameLength+deviceValueLength, iconNameLength)) {
                        LogUtils.e("ObbefenPPResponse", "processAreaDeviceInfoWithIcon payload too short");
                        break;
                    }
                    byte[] iconName = new byte[iconNameLength];
                    System.arraycopy(payload, index+5+deviceIDLength+deviceNameLength+deviceValueLength,iconName, 0, iconNameLength);
                    tempDeviceInfo.iconName = ConvertUtils.UTF8ByteToString(iconName, iconName.length);
                }
                LogUtils.d("ObbefenPPResponse", "tempDeviceInfo.iconName " + tempDeviceInfo.iconName);

                allDeviceInfo.deviceList.add(tempDeviceInfo);

                index += 5;
                index += deviceIDLength;
                index += deviceNameLength;
                index += deviceValueLength;
                index += iconNameLength;

                LogUtils.d("ObbefenPPResponse", "**************Process AreaDevice " + (i+1) +"  End*************");
            }

            TSIResultSet tsiResult = new TSIResultSet();
            if(allDeviceInfo.areaID == 0) {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_ALL_DEVICE");
                try {
                    tsiResult.addParameter("ALL_DEVICE", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            } else {
                tsiResult.addParameter("RESULT_TYPE", "RST_GET_AREA_DEVICES");
                try {
                    tsiResult.addParameter("ALL_AREA_DEVICES", GsonUtil.toStringJson(allDeviceInfo));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    LogUtils.e("ObbefenPPResponse", e.toString());
                }
            }
            EventBusUtils.post(tsiResult);
        }

        /**
         * Schedule list: a device ID and a count, then per schedule an index, a status and four
         * length-prefixed strings (time, repeat, value, remark). Kept in getScheduleInfoAck
         * without posting.
         */
        private void processGetScheduleInfoACK(byte[] payload, int byteIndex)
        {
            getScheduleInfoAck = null;
            getScheduleInfoAck = new GetScheduleInfo();
            int index = byteIndex;

            if (!hasBytes(payload, index, 1)) {
                LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                return;
            }
            byte deviceNameLength = payload[index];
            if(deviceNameLength > 0) {
                if (!hasBytes(payload, index+1, deviceNameLength)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    return;
                }
                byte[] deviceID = new byte[deviceNameLength];
                System.arraycopy(payload, index+1, deviceID, 0, deviceNameLength);
                getScheduleInfoAck.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
            }
            if (!hasBytes(payload, index+1+deviceNameLength, 1)) {
                LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                return;
            }
            getScheduleInfoAck.scheduleNumber = payload[index+1+deviceNameLength];
            int tempIndex = index + 2 + deviceNameLength;

            for(byte i = 0; i < getScheduleInfoAck.scheduleNumber; i++)
            {
                if (!hasBytes(payload, tempIndex, 3)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                OneScheduleInfo sInfo = new OneScheduleInfo();
                sInfo.scheduleIndex = payload[tempIndex];
                sInfo.scheduleStatus = payload[tempIndex+1];

                byte stiemLen = payload[tempIndex+2];
                if(stiemLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+3, stiemLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] time = new byte[stiemLen];
                    System.arraycopy(payload, tempIndex+3+0, time, 0, stiemLen);
                    sInfo.scheduleTime = ConvertUtils.UTF8ByteToString(time, time.length);
                }
                if (!hasBytes(payload, tempIndex+3+stiemLen, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                byte repeatLen = payload[tempIndex+3+stiemLen];
                if(repeatLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+4+stiemLen, repeatLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] temp = new byte[repeatLen];
                    System.arraycopy(payload, tempIndex+ 4+stiemLen, temp, 0, repeatLen);
                    sInfo.scheduleRepeat = ConvertUtils.UTF8ByteToString(temp, temp.length);
                }
                if (!hasBytes(payload, tempIndex+4+stiemLen+repeatLen, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                byte valueLen = payload[tempIndex+4+stiemLen+repeatLen];
                if(valueLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+5+stiemLen+repeatLen, valueLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] temp = new byte[valueLen];
                    System.arraycopy(payload, tempIndex+5+stiemLen+repeatLen, temp, 0, valueLen);
                    sInfo.scheduleValue = ConvertUtils.UTF8ByteToString(temp, temp.length);
                }

                if (!hasBytes(payload, tempIndex+5+stiemLen+repeatLen+valueLen, 1)) {
                    LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                    break;
                }
                byte remarkLen = payload[tempIndex+5+stiemLen+repeatLen+valueLen];
                if(remarkLen > 0)
                {
                    if (!hasBytes(payload, tempIndex+6+stiemLen+repeatLen+valueLen, remarkLen)) {
                        LogUtils.e("ObbefenPPResponse", "processGetScheduleInfoACK payload too short");
                        break;
                    }
                    byte[] temp = new byte[remarkLen];
                    System.arraycopy(payload, tempIndex+6+stiemLen+repeatLen+valueLen, temp, 0, remarkLen);
                    sInfo.scheduleRemark = ConvertUtils.UTF8ByteToString(temp, temp.length);
                }

                getScheduleInfoAck.scheduleList.add(sInfo);

                // Each schedule spans 6 fixed bytes plus its four strings.
                tempIndex += 6;
                tempIndex += stiemLen;
                tempIndex += repeatLen;
                tempIndex += valueLen;
                tempIndex += remarkLen;
            }
        }

        /**
         * Holders for the replies whose process methods store rather than post. Each is replaced
         * only when its own message type arrives and is left untouched by the others.
         */
        public GetACPowerACK acPowerInfo = null;
        public EditMobusACSettingACK editMobusACSettingACK = null;
        public AddMobusACSettingACK addMobusACSettingACK = null;
        public DeleteMobusACSettingACK deleteMobusACSettingACK = null;
        public GetScheduleInfo getScheduleInfoAck = null;
        public EditScheduleInfo editScheduleInfoAck = null;
        public AllErrorDevice allErrorDevices = null;
        public AllDeviceSequence allDeviceSequence = null;

		/**
		 * Power history: a device ID, an item count and a type byte, then per item an index, a
		 * date and a power string. There are no bounds checks here; a short buffer throws,
		 * setData's catch logs it, and acPowerInfo is left partly filled.
		 */
		private void processGetPowerHistoryInfo(byte[] data, int offset) {
			acPowerInfo = null;
			acPowerInfo = new GetACPowerACK();
			int index = offset;
			byte deviceIDLength = data[index++];
			String deviceID = "";
			if (deviceIDLength > 0) {
				byte[] deviceIDInfo = new byte[deviceIDLength];
				System.arraycopy(data, index, deviceIDInfo, 0,
						deviceIDInfo.length);
				deviceID = ConvertUtils.UTF8ByteToString(deviceIDInfo, deviceIDInfo.length);
				acPowerInfo.deviceID = deviceID;
			}
			index += deviceIDLength;

			byte dateNumber = data[index++];

			acPowerInfo.number = dateNumber;

			byte timeOffset = data[index++];
			acPowerInfo.type = timeOffset;

			for (byte k = 0; k < dateNumber; k++) {
				ACPowerDataItem mACPowerDataItem = new ACPowerDataItem();
				byte dateIndex = data[index++];
				mACPowerDataItem.setIndex(dateIndex);
				byte mDateLength = data[index++];
				if (mDateLength > 0) {
					byte[] dateInfo = new byte[mDateLength];
					System.arraycopy(data, index, dateInfo, 0, dateInfo.length);
					String date = ConvertUtils.UTF8ByteToString(dateInfo, dateInfo.length);
					mACPowerDataItem.setmDate(date);
				}
				index += mDateLength;
				byte powerLength = data[index++];
				if (powerLength > 0) {
					byte[] powerData = new byte[powerLength];
					System.arraycopy(data, index, powerData, 0, powerData.length);
					String power = ConvertUtils.UTF8ByteToString(powerData, powerData.length);
					mACPowerDataItem.setmPowerData(power);
				}
				index += powerLength;
				acPowerInfo.ACPowerDataList.add(mACPowerDataItem);
			}
		}
		
		/**
		 * Schedule edit reply: schedule index, device ID, status, four strings (time, repeat,
		 * value, remark) and an edit result. The unchecked reads rely on setData's catch.
		 */
		private void processEditScheduleInfoACK(byte[] data, int offset) {
			editScheduleInfoAck = null;
			editScheduleInfoAck = new EditScheduleInfo();
			int index = offset;
			editScheduleInfoAck.scheduleInfo.scheduleIndex = data[index++];;
			byte deviceIDLength = data[index++];
			if (deviceIDLength > 0) {
				byte[] deviceID = new byte[deviceIDLength];
				System.arraycopy(data, index, deviceID, 0, deviceID.length);
				editScheduleInfoAck.deviceID = ConvertUtils.UTF8ByteToString(deviceID, deviceID.length);
			}
			index += deviceIDLength;
			editScheduleInfoAck.scheduleInfo.scheduleStatus = data[index++];
			byte scheduleTimeLength = data[index++];
			if (scheduleTimeLength > 0) {
				byte[] scheduleTime = new byte[scheduleTimeLength];
				System.arraycopy(data, index, scheduleTime, 0, scheduleTime.length);
				editScheduleInfoAck.scheduleInfo.scheduleTime = ConvertUtils.UTF8ByteToString(scheduleTime, scheduleTime.length);
			}
			index += scheduleTimeLength;
			byte scheduleRepeatLength = data[index++];
			if (scheduleRepeatLength > 0) {
				byte[] scheduleRepeat = new byte[scheduleRepeatLength];
				System.arraycopy(data, index, scheduleRepeat, 0, scheduleRepeat.length);
				editScheduleInfoAck.scheduleInfo.scheduleRepeat = ConvertUtils.UTF8ByteToString(scheduleRepeat, scheduleRepeat.length);
			}
			index += scheduleRepeatLength;
			byte scheduleValueLength = data[index++];
			if (scheduleValueLength > 0) {
				byte[] scheduleValue = new byte[scheduleValueLength];
				System.arraycopy(data, index, scheduleValue, 0, scheduleValue.length);
				editScheduleInfoAck.scheduleInfo.scheduleValue = ConvertUtils.UTF8ByteToString(scheduleValue, scheduleValue.length);
			}
			index += scheduleValueLength;
			byte scheduleRemarkLength = data[index++];
			if (scheduleRemarkLength > 0) {
				byte[] scheduleRemark = new byte[scheduleRemarkLength];
				System.arraycopy(data, index, scheduleRemark, 0, scheduleRemark.length);
				editScheduleInfoAck.scheduleInfo.scheduleRemark = ConvertUtils.UTF8ByteToString(scheduleRemark, scheduleRemark.length);
			}
			index += scheduleRemarkLength;
			editScheduleInfoAck.editResult = data[index++];;
		}

		/**
		 * AC setting edit reply: device index, device ID, device name and result.
		 */
		private void processEditMobusACSettingACK(byte[] data, int offset) {
			editMobusACSettingACK = null;
			editMobusACSettingACK = new EditMobusACSettingACK();
			int index = offset;
			editMobusACSettingACK.deviceIndex = data[index++];

			byte deviceIDLength = data[index++];
			String deviceID = "";
			if (deviceIDLength > 0) {
				byte[] deviceIDInfo = new byte[deviceIDLength];
				System.arraycopy(data, index, deviceIDInfo, 0,
						deviceIDInfo.length);
				deviceID = ConvertUtils.UTF8ByteToString(deviceIDInfo, deviceIDInfo.length);
				editMobusACSettingACK.deviceID = deviceID;
			}
			index += deviceIDLength;

			byte deviceNameLength = data[index++];
			String deviceName = "";
			if (deviceNameLength > 0) {
				byte[] deviceNameInfo = new byte[deviceNameLength];
				System.arraycopy(data, index, deviceNameInfo, 0,
						deviceNameInfo.length);
				deviceName = ConvertUtils.UTF8ByteToString(deviceNameInfo, deviceNameInfo.length);
				editMobusACSettingACK.deviceName = deviceName;
			}
			index += deviceNameLength;

			editMobusACSettingACK.result = data[index++];
		}

		/**
		 * AC setting add reply: device ID, device name and result.
		 */
		private void processAddMobusACSettingACK(byte[] data, int offset) {
			addMobusACSettingACK = null;
			addMobusACSettingACK = new AddMobusACSettingACK();
			int index = offset;

			byte deviceIDLength = data[index++];
			String deviceID = "";
			if (deviceIDLength > 0) {
				byte[] deviceIDInfo = new byte[deviceIDLength];
				System.arraycopy(data, index, deviceIDInfo, 0,
						deviceIDInfo.length);
				deviceID = ConvertUtils.UTF8ByteToString(deviceIDInfo, deviceIDInfo.length);
				addMobusACSettingACK.deviceID = deviceID;
			}
			index += deviceIDLength;

			byte deviceNameLength = data[index++];
			String deviceName = "";
			if (deviceNameLength > 0) {
				byte[] deviceNameInfo = new byte[deviceNameLength];
				System.arraycopy(data, index, deviceNameInfo, 0,
						deviceNameInfo.length);
				deviceName = ConvertUtils.UTF8ByteToString(deviceNameInfo, deviceNameInfo.length);
				addMobusACSettingACK.deviceName = deviceName;
			}
			index += deviceNameLength;
			addMobusACSettingACK.result = data[index++];
		}

		/**
		 * AC setting delete reply: a device ID, stored as deviceIndexForDelete, then the result.
		 */
		private void processDeleteMobusACSettingACK(byte[] data, int offset) {
			deleteMobusACSettingACK = null;
			deleteMobusACSettingACK = new DeleteMobusACSettingACK();
			int index = offset;

			byte deviceIDLength = data[index++];
			String deviceID = "";
			if (deviceIDLength > 0) {
				byte[] deviceIDInfo = new byte[deviceIDLength];
				System.arraycopy(data, index, deviceIDInfo, 0,
						deviceIDInfo.length);
				deviceID = ConvertUtils.UTF8ByteToString(deviceIDInfo, deviceIDInfo.length);
				deleteMobusACSettingACK.deviceIndexForDelete = deviceID;
			}
			index += deviceIDLength;
			deleteMobusACSettingACK.result = data[index++];
		}

		/**
		 * Device status change notice. The byte at offset is skipped; the count is at offset+1 and
		 * the records start at offset+2, each with an ID, type, name and value. Posted as
		 * RST_NOTIFY_DEVICES_CHANGE.
		 */
		private void processDeviceStatus(byte[] data, int offset) {
			allDeviceInfo = null;
			allDeviceInfo = new AllDeviceInfo();
			allDeviceInfo.totalDeviceNumber = data[offset + 1];
			if (allDeviceInfo.totalDeviceNumber == 1){
				LogUtils.d("ObbefenPPResponse", "It has one device status changed!!!");
			}
			LogUtils.d("ObbefenPPResponse", "processDeviceStatus ");
			int startPoint = offset + 2;
			for(int i=0;i<allDeviceInfo.totalDeviceNumber;++i){
				DeviceInfo changeDeviceInfo = new DeviceInfo();
				byte deviceIDLength = data[startPoint++];
				if (deviceIDLength > 0) {
					byte[] changeDeviceIDBytes = new byte[deviceIDLength];
					System.arraycopy(data, startPoint, changeDeviceIDBytes, 0, changeDeviceIDBytes.length);
					changeDeviceInfo.deviceID = ConvertUtils.UTF8ByteToString(changeDeviceIDBytes, changeDeviceIDBytes.length);
				}
				startPoint += deviceIDLength;
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.deviceID = " + changeDeviceInfo.deviceID);
				
				changeDeviceInfo.deviceType = data[startPoint++];
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.deviceType  = " + changeDeviceInfo.deviceType);
				byte deviceNameLength = data[startPoint++];
				if (deviceNameLength > 0){
					byte[] changeDeviceNameBytes = new byte[deviceNameLength];
					System.arraycopy(data, startPoint, changeDeviceNameBytes, 0, changeDeviceNameBytes.length);
					changeDeviceInfo.deviceName = ConvertUtils.UTF8ByteToString(changeDeviceNameBytes, changeDeviceNameBytes.length);
				}
				startPoint += deviceNameLength;
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.deviceName " + changeDeviceInfo.deviceName);				
				byte deviceValueLength = data[startPoint++];
				if (deviceValueLength > 0){
					byte[] changeDeviceValueBytes = new byte[deviceValueLength];
					System.arraycopy(data, startPoint, changeDeviceValueBytes, 0, changeDeviceValueBytes.length);
					changeDeviceInfo.deviceValue = ConvertUtils.UTF8ByteToString(changeDeviceValueBytes, changeDeviceValueBytes.length);
				}
				startPoint += deviceValueLength;
				allDeviceInfo.deviceList.add(changeDeviceInfo);
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.deviceValue " + changeDeviceInfo.deviceValue);
			}
			
			TSIResultSet tsiResultSet = new TSIResultSet();
			tsiResultSet.addParameter("RESULT_TYPE", "RST_NOTIFY_DEVICES_CHANGE");
			try {
				tsiResultSet.addParameter("ALL_DEVICE", GsonUtil.toStringJson(allDeviceInfo));
			}catch(UnsupportedEncodingException ioe) {
				ioe.printStackTrace();
				LogUtils.e("ObbefenPPResponse", ioe.toString());
			}
			EventBusUtils.post(tsiResultSet);
		}
		
		/**
		 * Fault-status check reply: a device ID decoded with the default charset, then a refresh
		 * time byte. DEVICE_ID is added only when an ID was present.
		 */
		private void  processCheckDeviceFalutStatus(byte[] data, int offset){
			LogUtils.d("ObbefenPPResponse", "processCheckDeviceFalutStatus ");
			int deviceIDLength = data[offset++];
			String deviceID = null;
			if(deviceIDLength > 0){
				byte[] deviceIDBytes = new byte[deviceIDLength];
				System.arraycopy(data, offset, deviceIDBytes, 0,deviceIDBytes.length);
				deviceID = new String(deviceIDBytes);
				Log.d("ObbefenPPResponse","deviceId = " + deviceID);
			}
			offset += deviceIDLength;
			
			int deviceRefreshTime = data[offset++];
			Log.d("ObbefenPPResponse","deviceRefreshTime = " + deviceRefreshTime);
			TSIResultSet tsiResultSet = new TSIResultSet();
			tsiResultSet.addParameter("RESULT_TYPE", "CHECK_DEVICE_FALUTSTATUS");
			if(deviceID != null)
				tsiResultSet.addParameter("DEVICE_ID", deviceID);
			tsiResultSet.addParameter("DEVICE_REFRESH_TIME", deviceRefreshTime +"");
			
			EventBusUtils.post(tsiResultSet);							
		}
		
		/**
		 * Device fault notice: a count at offset+1, then records of ID, type, name and fault code.
		 * Records without an ID are dropped; the rest get a stable notification ID from notifyHM.
		 */
		private void processDeviceFault(byte[] data, int offset) {
			allErrorDevices = new AllErrorDevice();
			int errorDeviceNumber = data[offset + 1];
			LogUtils.d("ObbefenPPResponse", "processDeviceFault ");
			int startPoint = offset + 2;
			for(int i=0;i<errorDeviceNumber;++i){
				ErrorDevice errorDevice = new ErrorDevice();
				int idLength = data[startPoint++];
				if (idLength > 0) {
					byte[] idBytes = new byte[idLength];
					System.arraycopy(data, startPoint, idBytes, 0, idBytes.length);
					errorDevice.id = ConvertUtils.UTF8ByteToString(idBytes, idBytes.length);
				}
				startPoint += idLength;
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.id = " + errorDevice.id);
				
				errorDevice.type = data[startPoint++];
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.deviceType  = " + errorDevice.type);
				int nameLength = data[startPoint++];
				if (nameLength > 0){
					byte[] nameBytes = new byte[nameLength];
					System.arraycopy(data, startPoint, nameBytes, 0, nameBytes.length);
					errorDevice.name = ConvertUtils.UTF8ByteToString(nameBytes, nameBytes.length);
				}
				startPoint += nameLength;
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.deviceName " + errorDevice.name);				
				errorDevice.faultCode = data[startPoint++];
				LogUtils.d("ObbefenPPResponse", "changeDeviceInfo.faultCode " + errorDevice.faultCode);		
				if(errorDevice.id != null) {
					if(!notifyHM.containsKey(errorDevice.id)) {
						notifyHM.put(errorDevice.id, notifyIdStart++ +"");
					}
					errorDevice.notifyId = Integer.parseInt(notifyHM.get(errorDevice.id));
					allErrorDevices.errorDevices.add(errorDevice);
				}
			}
			
			TSIResultSet tsiResultSet = new TSIResultSet();
			tsiResultSet.addParameter("RESULT_TYPE", "RST_NOTIFY_ERROR_DEVICES");
			try {
				tsiResultSet.addParameter("ALL_ERROR_DEVICES", GsonUtil.toStringJson(allErrorDevices));
			}catch(UnsupportedEncodingException ioe) {
				ioe.printStackTrace();
				LogUtils.e("ObbefenPPResponse", ioe.toString());
			}
			EventBusUtils.post(tsiResultSet);
		
		}

		/**
		 * Device sequence list, read at fixed positions: the area ID at 2, the count at 3, and
		 * records from 4, each with an ID, a type and a sequence string.
		 */
		private boolean processGetDevicesSequenceAck(byte[] data) {
			LogUtils.d("ObbefenPPResponse", "Get Z-WAVE message ACK_GET_DEVICES_SEQUENCE.");
			allDeviceSequence = new AllDeviceSequence();
			byte areaId = data[2];
			byte deviceNumber = data[3];
			LogUtils.d("ObbefenPPResponse", "Get Z-WAVE message ACK_GET_DEVICES_SEQUENCE. areaId = " + areaId + ",deviceNumber = " + deviceNumber);
			int startPoint = 0;
			int maxDeviceSeq = -1;
			for(byte i=0;i<deviceNumber;i++){
				DeviceSequence deviceSequence = new DeviceSequence();
				int idLength = data[4 + startPoint];
				byte[] idBytes = new byte[idLength];
				System.arraycopy(data, 5 + startPoint, idBytes, 0, idBytes.length);
				deviceSequence.deviceID = new String(idBytes);
				deviceSequence.deviceType = data[5 + idLength + startPoint];
				byte sequenceLength = data[6 + idLength + startPoint];
				if(sequenceLength > 0){
					byte[] sequenceIdBytes = new byte[sequenceLength];
					System.arraycopy(data, 7 + idLength + startPoint, sequenceIdBytes, 0, sequenceIdBytes.length);
					deviceSequence.deviceSequence = new String(sequenceIdBytes);
					try {
						int seq = Integer.parseInt(deviceSequence.deviceSequence);
						// Non-numeric sequences are kept as text but do not affect maxDeviceSeq.
						if(seq > maxDeviceSeq) maxDeviceSeq = seq;
					} catch(Exception e) {
						e.printStackTrace();
					}
					LogUtils.d("ObbefenPPResponse", "Sequence Set " + deviceSequence.deviceID + " to " + deviceSequence.deviceSequence);
				}
				allDeviceSequence.deviceSequences.add(deviceSequence);
				startPoint = startPoint + 3 + idLength + sequenceLength;
			}
			// Devices without a sequence get numbers after the highest one received
			for(DeviceSequence deviceSequence : allDeviceSequence.deviceSequences) {
				if(TextUtils.isEmpty(deviceSequence.deviceSequence)) {
					// Example: sequences 3, empty, 1, empty give maxDeviceSeq 3, so the blanks
					// become 4 and 5. If none was numeric, the first blank gets 0 and the next one
					// 1.
					if(maxDeviceSeq >= 0) {
						maxDeviceSeq++;
						deviceSequence.deviceSequence = maxDeviceSeq +"";
					} else {
						deviceSequence.deviceSequence = "0";
						maxDeviceSeq = 0;
					}
					LogUtils.d("ObbefenPPResponse", "Sequence null,Sequence Set " + deviceSequence.deviceID + " to " + deviceSequence.deviceSequence);
				}
			}
			
			TSIResultSet tsiResultSet = new TSIResultSet();
			tsiResultSet.addParameter("RESULT_TYPE", "GET_DEVICE_SEQUENCE");
			try {
				tsiResultSet.addParameter("ALL_DEVICE_SEQUENCE", GsonUtil.toStringJson(allDeviceSequence));
			}catch(UnsupportedEncodingException ioe) {
				ioe.printStackTrace();
				LogUtils.e("ObbefenPPResponse", ioe.toString());
			}
			EventBusUtils.post(tsiResultSet);
			return true;	
		}

		/**
		 * Set-sequence reply: the result is the byte at position 2.
		 */
		private boolean processSetDevicesSequenceAck(byte[] data) {
			LogUtils.d("ObbefenPPResponse", "Get Z-WAVE message ACK_SET_DEVICES_SEQUENCE.");
			LogUtils.d("ObbefenPPResponse", "Set Sequence RESULT " + data[2]);
			
			TSIResultSet tsiResultSet = new TSIResultSet();
			tsiResultSet.addParameter("RESULT_TYPE", "SET_DEVICE_SEQUENCE");
			tsiResultSet.addParameter("SET_DEVICE_SEQUENCE_RESULT", data[2] + "");
			EventBusUtils.post(tsiResultSet);
			return true;	
		}

		/**
		 * Checks data against offset+dataLen, but the sub-command is always read from positions 0
		 * and 1, so offset is expected to be 0.
		 */
		@Override
		public void setData(byte[] data, int offset, int dataLen) {
			if(data == null || data.length < offset + dataLen){
				LogUtils.d("ObbefenPPResponse", "PPZWaveACK::setData error !!!");
				return;
			}
			
			// The first two bytes hold the Z-Wave command type, the payload follows
			zwaveCmdType = (short) (((data[0] << 8) & 0xff00) | (data[1] & 0xff));
			LogUtils.d("ObbefenPPResponse", "zwaveCmdType is " + zwaveCmdType);  
			// IndexOutOfBoundsException and NegativeArraySizeException from any handler are caught
			// and logged, so truncated or negative-length input ends the call without throwing; a
			// handler stopped midway posts nothing.
			try {
				switch(zwaveCmdType){
				// 0xD004 and 0x5001 both go to processAreaInfo, and 0xD002 and 0x5002 both go to
				// processSceneInfo, so a notice and a reply share one parser.
				case (short) 0xD004:
					processAreaInfo(data, 2);
					break;
				case (short) 0xD001:
					processDeviceStatus(data, 2);
					break;
				case (short) 0xD006:
					processDeviceFault(data, 2);
					break;
				case (short) 0x5012:
					processCheckDeviceFalutStatus(data, 2);
					break;
				case (short) 0x5001:
					processAreaInfo(data, 2);
					break;
				case (short) 0xD002:
					processSceneInfo(data, 2);
					break;
				case (short) 0x5002:
					processSceneInfo(data, 2);
					break;
				case (short) 0x5004:
					processDeviceByType(data, 2);
					break;
				case (short) 0x5003:
					processAreaDeviceInfo(data, 2);
					break;
				case (short) 0x5010:
					processAreaDeviceInfoWithIcon(data, 2);
					break;
				case (short) 0x500A:
					processGetScheduleInfoACK(data, 2);
					break;
				case (short) 0x500E:
					processGetPowerHistoryInfo(data, 2);
					break;
				case (short) 0x5007:
					processEditMobusACSettingACK(data, 2);
					break;
				case (short) 0x5008:
					processAddMobusACSettingACK(data, 2);
					break;
				case (short) 0x5009:
					processDeleteMobusACSettingACK(data, 2);
					break;
				case (short) 0x500B:
					processEditScheduleInfoACK(data, 2);
					break;
				case (short) 0x5014:
					processGetDevicesSequenceAck(data);
					break;
				case (short) 0x5015:
					processSetDevicesSequenceAck(data);
					break;
				default:
					LogUtils.d("ObbefenPPResponse", "Got unknown zwave message type 0X%x from MFCB." + zwaveCmdType);
					break;
				}
			} catch (IndexOutOfBoundsException e) {
				LogUtils.e("ObbefenPPResponse", "PPZWaveACK::setData truncated message " + e.toString());
			} catch (NegativeArraySizeException e) {
				LogUtils.e("ObbefenPPResponse", "PPZWaveACK::setData invalid length " + e.toString());
			}
			
		}
    }

    public static class AllDeviceSequence implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<DeviceSequence> deviceSequences = new ArrayList<>();
    }

    public static class AreaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public byte areaid;
        @Expose
        public String areaname;
        @Expose
        public String pictureurl;

    }

    public static class AllAreaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte totalAreaNumber;
        @Expose
        public byte currentareaid;
        @Expose
        public ArrayList<AreaInfo> areas = new ArrayList<>();
    }

    /**
     * Device record shared by the area, type and status parsers; iconName is filled only by
     * processAreaDeviceInfoWithIcon.
     */
    public static class DeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String deviceID;
        @Expose
        public byte deviceType;
        @Expose
        public String deviceName;
        @Expose
        public String deviceValue;
        @Expose
        public String iconName;
    }

    public static class AllDeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public byte totalDeviceNumber;
        @Expose
        public byte areaID;
        @Expose
        public ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    }

    public static class AllDeviceByTypeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte totalDeviceNumber;
        public byte typeID;
        public ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    }

    public static class AllErrorDevice implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<ErrorDevice> errorDevices = new ArrayList<>();
    }

    public static class OneScheduleInfo implements Serializable {
        public byte scheduleIndex;
        public byte scheduleStatus;
        public String scheduleTime;
        public String scheduleRepeat;
        public String scheduleValue;
        public String scheduleRemark;
        private static final long serialVersionUID = 1L;
    }

    public static class GetScheduleInfo implements Serializable {
        public String deviceID;
        public byte scheduleNumber;
        public ArrayList<OneScheduleInfo> scheduleList = new ArrayList<>();
        private static final long serialVersionUID = 1L;
    }


    public static class GetACPowerACK implements Serializable {
        public String deviceID;
        public int number;
        public int type;
        public ArrayList<ACPowerDataItem> ACPowerDataList = new ArrayList<>();
        private static final long serialVersionUID = 1L;
    }

    public static class DeleteMobusACSettingACK implements Serializable {
        public String deviceIndexForDelete;
        public byte result;
        private static final long serialVersionUID = 1L;
    }

    public static class AddMobusACSettingACK implements Serializable {
        public String deviceID;
        public String deviceName;
        public byte result;
        private static final long serialVersionUID = 1L;
    }

    public static class EditMobusACSettingACK implements Serializable {
        public String deviceID;
        public byte deviceIndex;
        public String deviceName;
        public byte result;
        private static final long serialVersionUID = 1L;
    }

    public static class EditScheduleInfo implements Serializable {
        public String deviceID;
        public OneScheduleInfo scheduleInfo = new OneScheduleInfo();
        public byte editResult;
        private static final long serialVersionUID = 1L;
    }
	
	/**
	 * Power history item; its fields are private and set through the setters that
	 * processGetPowerHistoryInfo calls.
	 */
	public static class ACPowerDataItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private byte index;
		private String mDate;
		private String mPowerData;

		public byte getIndex() {
			return index;
		}

		public void setIndex(byte index) {
			this.index = index;
		}

		public String getmDate() {
			return mDate;
		}

		public void setmDate(String mDate) {
			this.mDate = mDate;
		}

		public String getmPowerData() {
			return mPowerData;
		}

		public void setmPowerData(String mPowerData) {
			this.mPowerData = mPowerData;
		}

	}
	
	/**
	 * notifyId comes from PPZWaveACK.notifyHM, so the same device ID keeps the same value across
	 * notices.
	 */
	public static class ErrorDevice implements Serializable {
		@Expose
		public String id;
		@Expose
		public byte type;
		@Expose
		public byte faultCode;
		@Expose
		public String name;
		@Expose
		public int notifyId;
	}
	
	/**
	 * deviceSequence holds the wire text or, when that was empty, the number assigned by
	 * processGetDevicesSequenceAck.
	 */
	public static class DeviceSequence implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String deviceID;
		@Expose
		public byte deviceType;
		@Expose
		public String deviceSequence;
	}

    public static class ParaListTypeItemInfo {
        @Expose
        public int para_type;

        @Expose
        public List<ParaListIndexItemInfo> list;
    }

    /**
     * Dial plan reply from position 0: a result byte, then, when it is 1, a plan type. Type 1 is a
     * fixed record of six enable-flag and range groups at positions 2 to 21, followed by a
     * community number length at 22. Type 2 is a from string, a to string and the community
     * number, each length-prefixed.
     */
    public static class PPGetDialPlanACK extends ObbefenPPResponse {
        public byte result;
        public byte currentPhoneNumberType;
        public byte egwNumberLength;
        public String egwNumber;
        public DialPlanContent dialPlanContent = null;
        public DialPlanContentA dialPlanContentA = null;
        public DialPlanContentB dialPlanContentB = null;

        public PPGetDialPlanACK(short commandID) {
            super(commandID);
        }

        public byte fromLength;
        public byte toLength;

        @Override
        public void setData(byte[] data, int dataStartPos, int len) {
            // Both content objects are inner-class instances created with this reply as their
            // enclosing object.
            if (null != data && data.length > 0 && data.length >= dataStartPos + len) {
                dialPlanContentA = new DialPlanContentA();
                dialPlanContentB = new DialPlanContentB();
                this.result = data[0];
                if (this.result == 1) {
                    if (data.length < 2) {
                        LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                        return;
                    }
                    this.currentPhoneNumberType = data[1];
                    LogUtils.d("PPQueryDialPlanACK", "currentPhoneNumberType" + currentPhoneNumberType);
                    if (this.currentPhoneNumberType == 1) {
                        if (data.length < 23) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        dialPlanContentA.whetherInputBuilding = data[2];
                        // Single-byte ranges are masked with 0xFF, so they read 0 to 255 rather
                        // than -128 to 127.
                        dialPlanContentA.buildingFrom = (short) (data[3] & 0xFF);
                        dialPlanContentA.buildingTo = (short) (data[4] & 0xFF);
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.buildingTo = " + dialPlanContentA.buildingTo);
                        dialPlanContentA.whetherInputHouseNumber = data[5];
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.whetherInputHouseNumber = " + dialPlanContentA.whetherInputHouseNumber);
                        // two-byte house numbers are copied into the low half of a 4-byte buffer
                        byte[] bufferA = new byte[4];
                        // House numbers are 16-bit, at positions 6-7 and 8-9.
                        System.arraycopy(data, 6, bufferA, 2, 2);
                        dialPlanContentA.houseNumberFrom = ConvertUtils.toInt(bufferA[0], bufferA[1], bufferA[2], bufferA[3]);
                        byte[] bufferB = new byte[4];
                        System.arraycopy(data, 8, bufferB, 2, 2);
                        dialPlanContentA.houseNumberTo = ConvertUtils.toInt(bufferB[0], bufferB[1], bufferB[2], bufferB[3]);
                        dialPlanContentA.whetherInputNumberThis = data[10];
                        dialPlanContentA.numberThisFrom = (short) (data[11] & 0xFF);
                        dialPlanContentA.numberThisTo = (short) (data[12] & 0xFF);
                        dialPlanContentA.whetherInputFloor = data[13];
                        dialPlanContentA.floorFrom = (short) (data[14] & 0xFF);
                        dialPlanContentA.floorTo = (short) (data[15] & 0xFF);
                        dialPlanContentA.whetherInputFloorThis = data[16];
                        dialPlanContentA.floorThisFrom = (short) (data[17] & 0xFF);
                        dialPlanContentA.floorThisTo = (short) (data[18] & 0xFF);
                        dialPlanContentA.whetherInputRoom = data[19];
                        dialPlanContentA.roomFrom = (short) (data[20] & 0xFF);
                        dialPlanContentA.roomTO = (short) (data[21] & 0xFF);
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.roomFrom" + dialPlanContentA.roomFrom);
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.roomTO" + dialPlanContentA.roomTO);
                        egwNumberLength = data[22];
                        if (egwNumberLength > 0) {
                            if (data.length < 23 + egwNumberLength) {
                                LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                                return;
                            }
                            byte temp[] = new byte[egwNumberLength];
                            System.arraycopy(data, 23, temp, 0, egwNumberLength);
                            this.egwNumber = ConvertUtils.UTF8ByteToString(temp, egwNumberLength);
                        }
                        this.dialPlanContent = dialPlanContentA;
                    } else if (this.currentPhoneNumberType == 2) {
                        if (data.length < 3) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        fromLength = data[2];
                        // Reserves the from string and the to length byte after it.
                        if (fromLength < 0 || data.length < 4 + fromLength) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        if (fromLength > 0) {
                            byte temp[] = new byte[fromLength];
                            System.arraycopy(data, 3, temp, 0, fromLength);
                            dialPlanContentB.from = ConvertUtils.UTF8ByteToString(temp, fromLength);
                            LogUtils.logPrint("ObbefenPPResponse", "dialPlanContentB.from=" + dialPlanContentB.from);
                        }
                        toLength = data[3 + fromLength];
                        // Reserves the to string and the community number length byte.
                        if (toLength < 0 || data.length < 5 + fromLength + toLength) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        if (toLength > 0) {
                            byte temp[] = new byte[toLength];
                            System.arraycopy(data, 4 + fromLength, temp, 0, toLength);
                            dialPlanContentB.to = ConvertUtils.UTF8ByteToString(temp, toLength);
                            LogUtils.logPrint("ObbefenPPResponse", "dialPlanContentB.to=" + dialPlanContentB.to);
                        }
                        egwNumberLength = data[4 + fromLength + toLength];
                        if (egwNumberLength > 0) {
                            if (data.length < 5 + fromLength + toLength + egwNumberLength) {
                                LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                                return;
                            }
                            byte temp[] = new byte[egwNumberLength];
                            System.arraycopy(data, 5 + fromLength + toLength, temp, 0, egwNumberLength);
                            this.egwNumber = ConvertUtils.UTF8ByteToString(temp, egwNumberLength);
                        }
                        this.dialPlanContent = dialPlanContentB;
                    }
                } else if (this.result == 2) {
                    LogUtils.logPrint("ObbefenPPResponse", "CCP Failed");
                } else if (this.result == 3) {
                    LogUtils.logPrint("ObbefenPPResponse", "CMS Failed ");
                } else if (this.result == 4) {
                    LogUtils.logPrint("ObbefenPPResponse", "Other Failed");
                }
                TSIResultSet resultSet = new TSIResultSet();
                resultSet.addParameter("RESULT_TYPE", "RST_GET_DIAL_PLAN");
                resultSet.addParameter("GET_DIAL_PLAN_RESULT", this.result + "");
                // Taken from the static field of PPQueryPhoneNumberTypeAck, filled by an earlier
                // reply; it is 0 if none has arrived.
                resultSet.addParameter("PHONE_NUMBER_TYPE", PPQueryPhoneNumberTypeAck.phoneNumberType + "");
                LogUtils.d("ObbefenPPResponse", "result=" + this.result);
                LogUtils.d("ObbefenPPResponse", "currentPhoneNumberType=" + this.currentPhoneNumberType);
                if (this.result == 1) {
                    // The plan type is added as a byte, not as text.
                    resultSet.addParameter("DIAL_PLAN_TYPE", this.currentPhoneNumberType);
                    if (this.currentPhoneNumberType == 1) {
                        // Builds a pattern of digit-count and letter pairs, one per enabled field,
                        // in fixed order: A building, B house number, U NumberThis, F floor, N
                        // FloorThis, T room. The digit count comes from the field's upper bound.
                        // Example: building 1 to 12, house number up to 304 and room up to 8 give
                        // 2A3B1T.
                        StringBuilder builder = new StringBuilder();
                        // The building group also needs from below to; the other groups check only
                        // their enable flag.
                        if (this.dialPlanContentA.whetherInputBuilding == 1 && dialPlanContentA.buildingFrom < dialPlanContentA.buildingTo) {
                            if (this.dialPlanContentA.buildingTo <= 9 && this.dialPlanContentA.buildingTo >= 0) {
                                builder.append("1A");
                            } else if (this.dialPlanContentA.buildingTo >= 10 && this.dialPlanContentA.buildingTo <= 99) {
                                builder.append("2A");
                            } else if (this.dialPlanContentA.buildingTo >= 100 && this.dialPlanContentA.buildingTo <= 254) {
                                // Upper bounds of 255 (65535 for house numbers) fall outside every
                                // branch and add nothing to the pattern.
                                builder.append("3A");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputHouseNumber == 1) {
                            if (this.dialPlanContentA.houseNumberTo <= 9) {
                                builder.append("1B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 10 && this.dialPlanContentA.houseNumberTo <= 99) {
                                builder.append("2B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 100 && this.dialPlanContentA.houseNumberTo <= 999) {
                                builder.append("3B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 1000 && this.dialPlanContentA.houseNumberTo <= 9999) {
                                builder.append("4B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 10000 && this.dialPlanContentA.houseNumberTo <= 65534) {
                                builder.append("5B");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputNumberThis == 1) {
                            if (this.dialPlanContentA.numberThisTo <= 9 && this.dialPlanContentA.numberThisTo >= 0) {
                                builder.append("1U");
                            } else if (this.dialPlanContentA.numberThisTo >= 10 && this.dialPlanContentA.numberThisTo <= 99) {
                                builder.append("2U");
                            } else if (this.dialPlanContentA.numberThisTo >= 100 && this.dialPlanContentA.numberThisTo <= 254) {
                                builder.append("3U");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputFloor == 1) {
                            if (this.dialPlanContentA.floorTo <= 9 && this.dialPlanContentA.floorTo >= 0) {
                                builder.append("1F");
                            } else if (this.dialPlanContentA.floorTo >= 10 && this.dialPlanContentA.floorTo <= 99) {
                                builder.append("2F");
                            } else if (this.dialPlanContentA.floorTo >= 100 && this.dialPlanContentA.floorTo <= 254) {
                                builder.append("3F");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputFloorThis == 1) {
                            if (this.dialPlanContentA.floorThisTo <= 9 && this.dialPlanContentA.floorThisTo >= 0) {
                                builder.append("1N");
                            } else if (this.dialPlanContentA.floorThisTo >= 10 && this.dialPlanContentA.floorThisTo <= 99) {
                                builder.append("2N");
                            } else if (this.dialPlanContentA.floorThisTo >= 100 && this.dialPlanContentA.floorThisTo <= 254) {
                                builder.append("3N");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputRoom == 1) {
                            if (this.dialPlanContentA.roomTO <= 9 && this.dialPlanContentA.roomTO >= 0) {
                                builder.append("1T");
                            } else if (this.dialPlanContentA.roomTO >= 10 && this.dialPlanContentA.roomTO <= 99) {
                                builder.append("2T");
                            } else if (this.dialPlanContentA.roomTO >= 100 && this.dialPlanContentA.roomTO <= 254) {
                                builder.append("3T");
                            }
                        }
                        resultSet.addParameter("DIAL_PLAN_NORMAL", builder.toString());
                        resultSet.addParameter("COMMUNITY_NUMBER", this.egwNumber);
                    } else if (this.currentPhoneNumberType == 2) {
                        // For type 2, the digit count of from is reported when to parses lower
                        // than from. Example: from 10000 and to 9999 give 5. A null or non-numeric
                        // string throws inside the try and leaves the value empty.
                        String defineNum = "";
                        try {
                            long dialPlanContentBTo = Long.parseLong(dialPlanContentB.to);
                            long dialPlanContentBFrom = Long.parseLong(dialPlanContentB.from);
                            LogUtils.d("ObbefenPPResponse", "dialPlanContentBFrom=" + dialPlanContentBTo);
                            LogUtils.d("ObbefenPPResponse", "dialPlanContentBTo=" + dialPlanContentBFrom);
                            if (dialPlanContentBTo < dialPlanContentBFrom) {
                                if (dialPlanContentBFrom <= 9) {
                                    defineNum = "1";
                                } else if (dialPlanContentBFrom >= 10 && dialPlanContentBFrom <= 99) {
                                    defineNum = "2";
                                } else if (dialPlanContentBFrom >= 100 && dialPlanContentBFrom <= 999) {
                                    defineNum = "3";
                                } else if (dialPlanContentBFrom >= 1000
                                        && dialPlanContentBFrom <= 9999) {
                                    defineNum = "4";
                                } else if (dialPlanContentBFrom >= 10000
                                        && dialPlanContentBFrom <= 99999) {
                                    defineNum = "5";
                                } else if (dialPlanContentBFrom >= 100000
                                        && dialPlanContentBFrom <= 999999) {
                                    defineNum = "6";
                                } else if (dialPlanContentBFrom >= 1000000
                                        && dialPlanContentBFrom <= 9999999) {
                                    defineNum = "7";
                                } else if (dialPlanContentBFrom >= 10000000
                                        && dialPlanContentBFrom <= 99999999) {
                                    defineNum = "8";
                                } else if (dialPlanContentBFrom >= 100000000
                                        && dialPlanContentBFrom <= 999999999) {
                                    defineNum = "9";
                                } else if (dialPlanContentBFrom >= 1000000000
                                        && dialPlanContentBFrom <= 9999999999L) {
                                    defineNum = "10";
                                } else if (dialPlanContentBFrom >= 10000000000L
                                        && dialPlanContentBFrom <= 99999999999L) {
                                    defineNum = "11";
                                } else if (dialPlanContentBFrom >= 100000000000L
                                        && dialPlanContentBFrom <= 999999999999L) {
                                    defineNum = "12";
                                } else if (dialPlanContentBFrom >= 1000000000000L
                                        && dialPlanContentBFrom <= 9999999999999L) {
                                    defineNum = "13";
                                } else if (dialPlanContentBFrom >= 10000000000000L
                                        && dialPlanContentBFrom <= 99999999999999L) {
                                    defineNum = "14";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("ObbefenPPResponse", "defineNum=" + defineNum);
                        resultSet.addParameter("DIAL_PLAN_DEFINE", defineNum);
                        resultSet.addParameter("COMMUNITY_NUMBER", this.egwNumber);
                    }
                }
                EventBusUtils.post(resultSet);
                return;
            } else {
                LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
        }
    }

    /**
     * Plug-and-play discovery reply from position 0: phone number, password, URL and key, each a
     * length byte followed by the bytes. The result is kept in pnpDiscoverACK and not posted.
     */
    public static class PPPnpDiscoverACK extends ObbefenPPResponse {
        public PnpDiscoverACK pnpDiscoverACK = null;

        public PPPnpDiscoverACK(short commandID) {
            super(commandID);
        }

        @Override
        public void setData(byte[] data, int dataStartPos, int len) {
            if (null != data && data.length >= dataStartPos + len) {
                this.pnpDiscoverACK = null;
                this.pnpDiscoverACK = new PnpDiscoverACK();
                int k = 0;
                if (k >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.phoneNumberLen = data[k++];
                // The >= comparison also demands the byte after the phone number, which holds the
                // password length.
                if (this.pnpDiscoverACK.phoneNumberLen < 0 || k + this.pnpDiscoverACK.phoneNumberLen >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.phoneNumber = new byte[this.pnpDiscoverACK.phoneNumberLen];
                for (byte i = 0; i < this.pnpDiscoverACK.phoneNumberLen; i++) {
                    this.pnpDiscoverACK.phoneNumber[i] = data[k++];
                }
                this.pnpDiscoverACK.passwordLen = data[k++];
                if (this.pnpDiscoverACK.passwordLen < 0 || k + this.pnpDiscoverACK.passwordLen >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.password = new byte[this.pnpDiscoverACK.passwordLen];
                for (byte i = 0; i < this.pnpDiscoverACK.passwordLen; i++) {
                    this.pnpDiscoverACK.password[i] = data[k++];
                }
                // From here on the cursor stays on the last byte read and advances by
                // pre-increment: the URL length is read without moving k, and each URL and key
                // byte is taken at ++k. Example: phone length 1 and password length 1 put the
                // password at 3, the URL length at 4, a one-byte URL at 5, the key length at 6 and
                // a one-byte key at 7, so 8 bytes are needed.
                this.pnpDiscoverACK.urlLen = data[k];
                if (this.pnpDiscoverACK.urlLen < 0 || k + this.pnpDiscoverACK.urlLen + 1 >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.url = new byte[this.pnpDiscoverACK.urlLen];
                for (byte i = 0; i < this.pnpDiscoverACK.urlLen; i++) {
                    this.pnpDiscoverACK.url[i] = data[++k];
                }
                this.pnpDiscoverACK.keyLen = data[++k];
                if (this.pnpDiscoverACK.keyLen < 0 || k + this.pnpDiscoverACK.keyLen >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.key = new byte[this.pnpDiscoverACK.keyLen];
                for (byte i = 0; i < this.pnpDiscoverACK.keyLen; i++) {
                    this.pnpDiscoverACK.key[i] = data[++k];
                }
            } else {
                LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
            }
        }
    }

    /**
     * Raw byte arrays as received; serverAddress is not filled in by the parser.
     */
    public static class PnpDiscoverACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte phoneNumberLen;
        public byte[] phoneNumber;
        public byte passwordLen;
        public byte[] password;
        public byte urlLen;
        public byte[] url;
        public byte keyLen;
        public byte[] key;
        public String serverAddress;

        /**
         * True only when all four arrays exist and match their declared lengths. After an early
         * return in PPPnpDiscoverACK.setData the later arrays are still null, so this returns
         * false.
         */
        public boolean isCorrect() {
            return null != this.password && this.password.length == this.passwordLen && null != this.phoneNumber && this.phoneNumber.length == this.phoneNumberLen &&
                    null != this.url && this.url.length == this.urlLen &&
                    null != this.key && this.key.length == this.keyLen;
        }
    }

    /**
     * Parameter list reply carried as JSON text. It parses only when data.length equals
     * dataStartPos+len exactly, and it hands the whole buffer, not just the payload slice, to
     * GsonUtil.toObj.
     */
    public static class PPQueryParaListACK extends ObbefenPPResponse {
        public AllParaListInfo mAllParaListInfo = null;

        public PPQueryParaListACK(short commandID) {
            super(commandID);
        }

        /**
         * Named values for the result field of AllParaListInfo; 0 is success.
         */
        public static final int RESULT_Success = 0;
        public static final int RESULT_Timeout = 1;
        public static final int RESULT_NoAttribute = 2;
        public static final int RESULT_Error = 3;
        public static final int RESULT_Disconnect = 4;
        public static final int RESULT_InvalidArgv =5;

        @Override
        public void setData(byte[] data, int dataStartPos, int len) {
            if (null != data && data.length == dataStartPos + len) {
                try {
                    mAllParaListInfo = (AllParaListInfo) GsonUtil.toObj(AllParaListInfo.class, data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.i("ObbefenPPResponse", "error pparamters in PPQueryParaListACK's setData");
            }
        }
    }

    /**
     * Shape of the JSON read by PPQueryParaListACK; the field names are the JSON keys. para_list
     * nests ParaListTypeItemInfo, which nests ParaListIndexItemInfo, which nests Statistics.
     */
    public static class AllParaListInfo {
        @Expose
        public int result;
        @Expose
        public int statistics_type;
        @Expose
        public int para_type;
        @Expose
        public int para_index;
        @Expose
        public List<ParaListTypeItemInfo> para_list;
    }

    /**
     * Common base so that dialPlanContent can hold either content type; like its subclasses, it is
     * an inner class.
     */
    public class DialPlanContent {
    }

    /**
     * Type 1 plan content. Ranges read from single bytes are shorts in 0..255; house numbers are
     * ints built from two bytes.
     */
    public class DialPlanContentA extends DialPlanContent implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte whetherInputBuilding;
        public byte whetherInputHouseNumber;
        public byte whetherInputNumberThis;
        public byte whetherInputFloor;
        public byte whetherInputFloorThis;
        public byte whetherInputRoom;

        public int houseNumberFrom;
        public int houseNumberTo;

        public short buildingFrom;
        public short buildingTo;
        public short numberThisFrom;
        public short numberThisTo;
        public short floorFrom;
        public short floorTo;
        public short floorThisFrom;
        public short floorThisTo;
        public short roomFrom;
        public short roomTO;
    }

    /**
     * Type 2 plan content: from and to as received text, null when their lengths were zero.
     */
    public class DialPlanContentB extends DialPlanContent implements Serializable {
        private static final long serialVersionUID = 1L;
        public String from;
        public String to;
    }

    /**
     * Encryption negotiation reply from position 0: flag, type and algorithm bytes, then a 4-byte
     * code book index at positions 3 to 6. Kept in cryptACK, not posted.
     */
    public static class PPConsultCryptACK extends ObbefenPPResponse {
        public PPConsultCryptACK(short command) {
            super(command);
        }

        public ConsultCryptACK cryptACK = null;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.w("TAG", "PPConsultCryptACK::setData error !!!");
                return;
            }
            
            cryptACK = null;
            cryptACK = new ConsultCryptACK();
            
            cryptACK.cryptFlag = data[0];
            cryptACK.cryptType = data[1];
            cryptACK.cryptAlgorithm = data[2];
            cryptACK.codeBookIndex = CommonUtils.toInt(data[3], data[4], data[5], data[6]);
        }
    }

    public static class PPReportTypeEVT extends ObbefenPPResponse {
        public PPReportTypeEVT(short command) {
            super(command);
        }

        @Override
        public void setData(byte[] data, int offset, int length) {
        }
    }

    /**
     * Registration info event from offset: the user name length and bytes, then the password
     * length and bytes. The values are kept in userName and password and are not posted.
     */
    public static class PPReportRegisterInfoEVT extends ObbefenPPResponse {
        public PPReportRegisterInfoEVT(short command) {
            super(command);
        }
        public String userName;
        public String password;

        @Override
        public void setData(byte[] data, int offset, int length) {
            // Layout: name length, name bytes, password length, password bytes
            if (data == null || offset < 0 || offset >= data.length) {
                LogUtils.w("TAG", "PPReportRegisterInfoEVT::setData error !!!");
                return;
            }
            byte name_len = data[offset];
            LogUtils.i("PPReportRegisterInfoEVT", "Phone number length" + name_len);
            // The >= test also requires the password length byte after the name to exist.
            if (name_len < 0 || offset + 1 + name_len >= data.length) {
                LogUtils.w("TAG", "PPReportRegisterInfoEVT::setData error !!!");
                return;
            }
            byte[] name = new byte[name_len];
            int index;
            for (index = 0x00; index < name_len; ++index) {
                name[index] = data[offset + 1 + index];
                LogUtils.i("PPReportRegisterInfoEVT", "Phone number [" + index + "]" + name[index]);
            }

            userName = ConvertUtils.UTF8ByteToString(name, name.length);;
            LogUtils.i("PPReportRegisterInfoEVT", "Phone number " + userName);

            byte pwd_len = data[offset + 1 + name_len];
            LogUtils.i("PPReportRegisterInfoEVT", "Phone Pwd length" + pwd_len);
            // Here > is enough, because nothing follows the password.
            if (pwd_len < 0 || offset + 2 + name_len + pwd_len > data.length) {
                LogUtils.w("TAG", "PPReportRegisterInfoEVT::setData error !!!");
                return;
            }
            byte[] pwd = new byte[pwd_len];
            for (index = 0x00; index < pwd_len; ++index) {
                pwd[index] = data[offset + 2 + name_len + index];
                // Only the position is logged for password bytes, never their values.
                LogUtils.i("PPReportRegisterInfoEVT", "Phone Pwd [" + index + "]");
            }

            password = ConvertUtils.UTF8ByteToString(pwd, pwd.length);
            LogUtils.i("PPReportRegisterInfoEVT", "Phone Pwd received");
        }
    }

    /**
     * Registration reply from position 0. Status 1 is followed by a broadcast number and a gateway
     * IP, each length-prefixed; status 2 by a failure code at position 1. Kept in registerACK, not
     * posted.
     */
    public static class PPResponseRegisterACK extends ObbefenPPResponse {
        public PPResponseRegisterACK(short command) {
            super(command);
        }

        public RegisterACK registerACK = null;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                return;
            }
            
            registerACK = null;
            registerACK = new RegisterACK();
                
            LogUtils.d("ObbefenPPResponse",  "Get ACK_IDP_TO_MFCB_REGISTER.");
            byte m;
            if (data.length < 2) {
                LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                return;
            }
            if (data[0] == 0x01) {
                registerACK.registerStatus = data[0];
                LogUtils.d("ObbefenPPResponse",  "registerStatus:" + registerACK.registerStatus);
                registerACK.broadcastNumLen = data[1];
                LogUtils.d("ObbefenPPResponse",  "broadcastNumLength:" + registerACK.broadcastNumLen);
                // The >= test reserves the IP length byte after the broadcast number.
                if (registerACK.broadcastNumLen < 0 || 2 + registerACK.broadcastNumLen >= data.length) {
                    LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                    return;
                }
                registerACK.broadcastNum = new byte[registerACK.broadcastNumLen];
                int index = 2;
                for(m=0; m< registerACK.broadcastNumLen; m++){
                    registerACK.broadcastNum[m] = data[index];
                    LogUtils.d("ObbefenPPResponse",  "broadcastNum[m]:" + registerACK.broadcastNum[m]);
                    index ++;
                }

                registerACK.egwIpLen = data[index];
                LogUtils.d("ObbefenPPResponse",  "egwIpLength:" + registerACK.egwIpLen);
                index ++;
                if (registerACK.egwIpLen < 0 || index + registerACK.egwIpLen > data.length) {
                    LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                    return;
                }
                registerACK.egwIp = new byte[registerACK.egwIpLen];
                for(m=0; m< registerACK.egwIpLen; m++){
                    registerACK.egwIp[m] = data[index];
                    LogUtils.d("ObbefenPPResponse",  "egwIp[m]:" + registerACK.egwIp[m]);
                    index ++;
                }

            } else if (data[0] == 0x02) {
                registerACK.registerStatus = data[0];
                registerACK.registerFailedCode = data[1];
            } else {
                LogUtils.d("ObbefenPPResponse",  "e-GW report register Status error.");
            }
        }

    }

    /**
     * SIP register port reply; the port is taken from the first two bytes of the buffer.
     */
    public static class PPQuerySipRegisterPortACK extends ObbefenPPResponse {

        public PPQuerySipRegisterPortACK(short command) {
            super(command);
        }

        public int port;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.d("ObbefenPPResponse",  "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            // The 2-byte port goes into the low half of a 4-byte big-endian int
            byte dataPortArra[] = new byte[4];
            // Example: bytes 0x13, 0xC4 give port 5060.
            System.arraycopy(data, 0, dataPortArra, 2, 2);
            port = ConvertUtils.toInt(dataPortArra[0], dataPortArra[1], dataPortArra[2], dataPortArra[3]);
        }
    }


    /**
     * Keep-alive timeout reply: a 16-bit big-endian value from positions 0 and 1, halved and then
     * reduced by 2.
     */
    public static class PPKeepAliveTimeOutACK extends ObbefenPPResponse {
        public PPKeepAliveTimeOutACK(short command) {
            super(command);
        }

        public KeepAliveTimeOutACK keepAliveTimeOutACK = null;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.w( "TAG", "PPResponseMSGDelACK::setData error !!!");
                return;
            }
            keepAliveTimeOutACK = null;
            keepAliveTimeOutACK = new KeepAliveTimeOutACK();

            short tempValue = (short) (((data[0] << 8) & 0xFF00) | (data[1] & 0x00FF));
            // Integer division: 60 gives 30 - 2 = 28, and 61 gives the same 28.
            keepAliveTimeOutACK.keepAliveTime = (short) ((tempValue / (short) 2) - (short) 2);
            LogUtils.d("ObbefenPPResponse",  "keep alive time is " + keepAliveTimeOutACK.keepAliveTime);
        }
    }

    public static class PPKeepAliveACK extends ObbefenPPResponse {
        public PPKeepAliveACK(short command) {
            super(command);
        }

        @Override
        public void setData(byte[] data, int offset, int length) {
           
        }
    }

    public static class KeepAliveTimeOutACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public short keepAliveTime;
    }

    /**
     * Registration reply holder; alias and serverAddress start empty and are not set by the
     * parser.
     */
    public static class RegisterACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte broadcastNumLen;
        public byte egwIpLen;
        public byte registerFailedCode;
        public byte registerStatus;
        public byte[] broadcastNum = null;
        public byte[] egwIp = null;
        public String alias = "";
        public String serverAddress = "";
    }

    /**
     * codeBookIndex comes from four bytes; alias and serverAddress are not set by the parser.
     */
    public static class ConsultCryptACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public int codeBookIndex;
        public byte cryptAlgorithm;
        public byte cryptFlag;
        public byte cryptType;
        public String alias = "";
        public String serverAddress = "";
    }

    /**
     * One indexed parameter in the parameter-list JSON, with an optional list of statistics
     * points.
     */
    public static class ParaListIndexItemInfo {
        @Expose
        public String attribute;
        @Expose
        public int para_index;
        @Expose
        public List<Statistics> statistics;
        @Expose
        public String value;
    }

    /**
     * Point and value pair inside a parameter's statistics list, both kept as text.
     */
    public static class Statistics implements Serializable {
        @Expose
        public String point;
        @Expose
        public String value;
    }
}
