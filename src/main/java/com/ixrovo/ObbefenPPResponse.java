package com.ixrovo;

import android.content.Intent;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Base for decoded MFCB packets. Each subclass reads its payload from data starting at offset and
 * posts a TSIResultSet through EventBusUtils, tagged with a RESULT_TYPE key.
 */
abstract class ObbefenPPResponse {
    private static final String TAG = "ObbefenPPResponse";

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
     * The 0x9xxx and 0xBxxx IDs are above Short.MAX_VALUE, so the cast makes them negative. For
     * example, 0x9024 is stored as -28636. They only match if the incoming ID is also kept as a
     * short and not widened to an unsigned int.
     */
    public static final short EVT_MFCB_TO_DEV_START_REGISTER                = (short) 0x9024;
    public static final short EVT_MFCB_TO_IDP_ALARM_RING                    = (short) 0x9007;
    public static final short EVT_MFCB_TO_IDP_ALERT_DETECT                  = (short) 0x9001;
    public static final short EVT_MFCB_TO_IDP_CALL_LIFT_STATUS_CHANGE       = (short) 0x9034;
    public static final short EVT_MFCB_TO_IDP_DOOR_STATUS_UPDATE            = (short) 0x900A;
    public static final short EVT_MFCB_TO_IDP_GEAR_CAMERA                   = (short) 0x9016;
    public static final short EVT_MFCB_TO_IDP_GEAR_CAMERA_ADV               = (short) 0x9041;
    public static final short EVT_MFCB_TO_IDP_NEW_CARD_INFO                 = (short) 0x9000;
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
     * Parses one payload. The subclasses shown check bounds against data.length, not against the
     * dataLen argument. A subclass that finds the packet too short logs it and returns without
     * posting anything, so no event is raised for a truncated packet.
     */
    public abstract void setData(byte[] data, int offset, int dataLen) throws UnsupportedEncodingException;

    public static boolean isSyncTime =false;

    private short cmdID = 0;
    public short getPPCommandID()
    {
        return cmdID;
    }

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
     * True when len bytes starting at pos fit in data with trailing more bytes after them. For
     * example, with length 10, pos 2, len 5 and trailing 1, the test is 2 <= 4, so bytes 2..6 are
     * the field and byte 7 is the next field's length byte.
     */
    private static boolean fieldFits(byte[] data, int pos, int len, int trailing) {
        // Length bytes are read as signed Java bytes, so 0x80..0xFF arrive as negative lengths.
        // The len >= 0 test rejects them, which caps every string field at 127 bytes. For the
        // small len and trailing values used here, the subtraction cannot wrap, whereas pos + len
        // could for a pos near Integer.MAX_VALUE.
        return data != null && pos >= 0 && len >= 0 && trailing >= 0
                && pos <= data.length - len - trailing;
    }

    //==============================================
    // 设置系统时间
    //==============================================
    private static boolean setSystemTime(String systemTime) {
        // Returns true only when the parsed time was broadcast and differs from the clock by at
        // least 30 s. A bad format or any exception gives false.
        boolean change = false;
        LogUtils.d(TAG,"systemtime is " + systemTime);
        // systemTime must not be null: length() is called outside the try, so a null would throw
        // from here.
        int len = systemTime.length();
        // Fields are cut by fixed positions in the form yyyy-MM-dd HH:mm:ss. The separator
        // characters are never checked, only the digits.
        if(len == 19) {
            try {
                int year = Integer.parseInt(systemTime.substring(0, 4));
                // Earlier years are dropped before any broadcast is sent.
                if (year < 2015) {
                    LogUtils.d(TAG, "The time is invalid  < 2015,drop it!");
                    return false;
                }

                // getInstance uses the default time zone and starts from the current moment.
                // MILLISECOND is not reset, so when still carries the current sub-second part.
                // Calendar is lenient by default, so an out-of-range field such as month 13 rolls
                // into the next year instead of failing.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, Integer.parseInt(systemTime.substring(0, 4)));
                // Calendar months are zero-based. The broadcast string adds the 1 back.
                c.set(Calendar.MONTH, Integer.parseInt(systemTime.substring(5, 7)) - 1);
                c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(systemTime.substring(8, 10)));
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(systemTime.substring(11, 13)));
                c.set(Calendar.MINUTE, Integer.parseInt(systemTime.substring(14, 16)));
                c.set(Calendar.SECOND, Integer.parseInt(systemTime.substring(17, 19)));

                long when = c.getTimeInMillis();
                long currentTime = System.currentTimeMillis();
                LogUtils.d(TAG, "currentTime = " + currentTime + ",when = " + when);
                // Drifts under 30000 ms are still broadcast but are not reported as a change.
                boolean timeChanged = Math.abs(when - currentTime) >= 30 * 1000;

                Intent intent = new Intent("com.dnake.broadcast");
                intent.putExtra("event", "com.dnake.talk.settime");
                // Fields are not zero-padded, so March 5 at 07:04:09 goes out as 2016-3-5 7:4:9.
                intent.putExtra("time", "" + c.get(Calendar.YEAR) + "-" +
                        (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " +
                        c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND));
                Constants.s_context.sendBroadcast(intent);
                // only reported as changed once the broadcast went out
                change = timeChanged;

            } catch (Exception e) {
                // A non-numeric field throws NumberFormatException, which lands here and leaves
                // change false.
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
            // The payload is ignored, so data may be empty. Only the fact that the event arrived
            // is posted.
            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "UPDATE_CAMERA_EVT");
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Payload is exactly three bytes: call-out type, option, result. Each is posted as the decimal
     * text of a signed byte, so 0xFF becomes "-1".
     */
    public static class PPSetCallOutOptions extends ObbefenPPResponse{
        public PPSetCallOutOptions(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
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
            resultset.addParameter("CALL_OUT_TYPE", "" + call_out_type);
            resultset.addParameter("CALL_OUT_OPTIONS", "" + call_out_option);
            resultset.addParameter("SET_CALL_OUT_OPTIONS_RESULT", "" + result);
            EventBusUtils.post(resultset);
        }
    }

    /**
     * Payload is two bytes, type then option, posted the same way as in PPSetCallOutOptions.
     */
    public static class PPQueryCallOutOptions extends ObbefenPPResponse{
        public PPQueryCallOutOptions(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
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
     * Payload is a big-endian 16-bit version.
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
            // The low byte is masked with 0xff to stop sign extension; without it, a byte of 0x80
            // would fill the high bits with ones. Bytes 0x01 0x2C give 300. Because the result is
            // kept as a short, versions of 0x8000 and above are posted as negative numbers.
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
     * Layout: result byte, then only when result is 1: ip length, ip, port length, port, page
     * length, page. Any other result posts empty strings.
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

            if(result == 1){
                if (!fieldFits(data, offset_header, 1, 0)) {
                    LogUtils.e(TAG,"PPQueryNewsAck::setData packet too short");
                    return;
                }
                byte ipLength = data[offset_header];
                offset_header += 1;

                // A trailing value of 1 reserves the next length byte. That is why the port length
                // at 351 and the page length at 365 are read without a check of their own.
                if (!fieldFits(data, offset_header, ipLength, 1)) {
                    LogUtils.e(TAG,"PPQueryNewsAck::setData packet too short");
                    return;
                }
                // A zero length passes the check and leaves the field as "". The bytes are decoded
                // with the platform default charset.
                if(ipLength > 0) {
                    byte[] trail = new byte[ipLength];
                    System.arraycopy(data, offset_header, trail, 0, ipLength);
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

                // Page is the last field, so nothing is reserved after it.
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
            resultset.addParameter("COMMUNITY_NEWS_RESULT", result);
            resultset.addParameter("COMMUNITY_NEWS_IP", communityNewsIP);
            resultset.addParameter("COMMUNITY_NEWS_PORT", communityNewsPort);
            resultset.addParameter("COMMUNITY_NEWS_PAGE", communityNewsPage);
            EventBusUtils.post(resultset);
        }
    }


    /**
     * Layout has no result byte: user name length, user name, password length, password, then a
     * big-endian 16-bit port.
     */
    public static class PPGetAuthenticationAck extends ObbefenPPResponse{
        public PPGetAuthenticationAck(short cmdID){
            super(cmdID);
        }

        @Override
        public void setData(byte []data,int offset,int dataLen){
            int offset_header = offset;

            // A zero-length user name or password stays null here, unlike the "" used by the news
            // responses.
            String userName = null;
            if (!fieldFits(data, offset_header, 1, 0)) {
                LogUtils.e(TAG,"PPGetAuthenticationAck::setData packet too short");
                return;
            }
            byte userNameLength = data[offset_header];
            offset_header += 1;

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

            // A trailing value of 2 guarantees both port bytes read at 438 and 439.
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

            int high = (data[offset_header] << 8) & 0xff00;
            int low = (0xff & data[offset_header+1]);
            // A port above 32767 comes out negative; 50000 (0xC350) is posted as "-15536".
            short port =  (short) (high | low);

            LogUtils.d(TAG,"PPGetAuthenticationAck::setData userName:" + userName);
            // Only the presence of a password is logged, never its text.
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
     * Layout: result byte, then only when result is 1: access mode, ip length, ip, port length,
     * port, page length, page, account length, account, password length, password. Any other
     * result posts access mode 0 and empty strings.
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
                // Checks the access mode and the ip length byte together, since both are read
                // before the next check.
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

                // Each field check keeps one trailing byte for the following length byte, down to
                // the password length at 542.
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

                // Password is the last field, so nothing is reserved after it.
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
            // An empty password logs as "", so the log shows only whether one was sent.
            LogUtils.d(TAG,"PPQueryCommunityNewsAck::setData communityNewsPWD:" + (pwdStr.isEmpty() ? "" : "******"));

            TSIResultSet resultset = new TSIResultSet();
            resultset.addParameter("RESULT_TYPE", "QUERY_COMMUNITY_NEWS");
            // Result and access mode are posted as raw byte values; every other field here is a
            // string.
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

}
