/*
 * Connects the app to a room system through a binary protocol whose frames start with a 40-byte
 * header, turning app requests into frames and incoming frames into response objects. Callers hand
 * a TSIParameterSet to sendCommand, which builds a command with its payload length and queues it
 * on one background handler thread. That thread encrypts when a key has been negotiated, prepends
 * the header and writes through TCP or LongtoothClient. Incoming bytes come back through
 * processPPHeader and processPPFrame, which decrypt with the shared cryptInfo and dispatch on
 * event type. The account, guarded by accountMutex, decides in init() which transport is opened.
 */
package com.ixrovo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.obbefen.logger.Settings;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton that implements the transport callbacks (onReady, onException, header and frame
 * processing) as well as the outgoing command API. Its state is the current account, the TCP
 * client if one is in use, the readiness flags and the negotiated crypt info.
 */
public class TSIManager implements AcceptDataProcesser{
    private final static String TAG = "ObbefenPPManager";
    /**
     * Returns the one instance created by the holder class. The instance and its handler thread
     * are built on the first call, and JVM class initialization makes that creation happen once
     * even when several threads make the first call at the same time.
     */
    public static  TSIManager Instance(){
        return ObbefenPPManagerHolder.obbefenPPManager;
    }

    /**
     * Local operation codes for messages queued on ppHandler. They share the msg.what space with
     * the protocol command IDs that sendCommand puts there, so a command whose ID equals one of
     * these values would be run as the matching call or register action instead of being sent.
     */
    private final static int MAKE_CALL = 0x8001;
    private final static int ANSWER_CALL = 0x8002;
    private final static int HANGUP_CALL = 0x8003;
    private final static int ACCEPT_EARLY_CALL = 0x8004;
    private final static int REGISTER = 0x8005;

    /**
     * Callbacks run synchronously on whichever thread changes the state. onReady and onException
     * follow the transport's connect result, and onAccountChanged runs from SetAccountRunnable
     * while accountMutex is held, so slow work in that callback delays every other user of
     * accountMutex.
     */
    public interface ObbefenPPManagerListener{
        void onReady();
        void onException();
        void onAccountChanged();
    }

    /**
     * Value sent as the timeout in queryKeepAliveTime's 2-byte payload; the code here attaches no
     * unit to it.
     */
    private final static int KEEPALIVE_TIME = 180;
    /**
     * Static, but assigned in the instance constructor. Only the holder creates an instance, so
     * there is one thread and one handler, and every outgoing frame is written from that thread in
     * the order it was queued.
     */
    private static HandlerThread  ppThread = null;
    private static PPProcessHandler  ppHandler = null;
    private Account account;

    /**
     * Lock for reads and writes of account in getAccount, produceFrameHead, init and
     * SetAccountRunnable. It is also held while listeners receive onAccountChanged.
     */
    private Object accountMutex = new Object();
    private TcpClient tcpClient = null;
    /**
     * Held around every use of tcpClient for sending, connecting and disconnecting, so onSend
     * cannot write to a client that unInit or a failed connect is replacing with null. The connect
     * thread releases it separately on its success branch and on its failure branch.
     */
    private final ReentrantLock tcpClientMutex = new ReentrantLock();
    /**
     * Set by onReady and cleared by onException. register, queryKeepAliveTime, querySIPProxyPort,
     * sendKeepAliveCMD and consultCrypt throw while it is false, and the token senders do nothing.
     */
    boolean isReady = false;
    /**
     * Set when a TCP connect fails and the account has a Longtooth ID starting with "1000.". The
     * next init() then goes straight to LongtoothClient even if a valid IPv4 address exists, and
     * that branch clears the flag again.
     */
    boolean isTcpConnectFailed = false;
    /**
     * Negotiated key and algorithm. Null means frames are sent in clear and an incoming frame
     * flagged as encrypted is dropped. It is written by processConultCryptACK and read without a
     * lock by send, sendCommand and processPPFrame.
     */
    ObbefenPPCryptInfo cryptInfo;
    /**
     * Copy-on-write, so listeners may be added or removed while a notification loop runs; each
     * loop walks a snapshot taken when it starts.
     */
    private CopyOnWriteArrayList<ObbefenPPManagerListener> obbefenPPManagerListeners = new CopyOnWriteArrayList<ObbefenPPManagerListener>();

    /**
     * Starts the background thread at background priority and binds ppHandler to its looper before
     * any sendCommand can run, because sendCommand posts to ppHandler directly.
     */
    public TSIManager(){
        ppThread = new HandlerThread("PPCommandCommunityProcessThread", Process.THREAD_PRIORITY_BACKGROUND);
        ppThread.start();
        ppHandler = new PPProcessHandler(ppThread.getLooper());
    }

    /**
     * Stores the debug flag and context globally, starts RegisterService, and registers this
     * object with EventBus so onAccpetAccounts receives Account posts. On Android 8.0 (API 26) and
     * later a background app must use startForegroundService, and the service must then call
     * startForeground shortly after it starts. The method is synchronized so two threads cannot
     * run the setup at once, but a second call still repeats it.
     */
    public synchronized void init(Context s_context, boolean isDebug) {
        LogUtils.isDebug = isDebug;
        Constants.s_context = s_context;
        //启动后台服务
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0及以上
            s_context.startForegroundService(new Intent(s_context, RegisterService.class));
        } else {
            s_context.startService(new Intent(s_context, RegisterService.class));
        }

        EventBusUtils.register(this);
    }

    /**
     * Adding the same listener twice makes it receive every callback twice;
     * delObbefenPPManagerListener removes one occurrence per call.
     */
    void addObbefenPPManagerListener(ObbefenPPManagerListener listener) {
        obbefenPPManagerListeners.add(listener);
    }

    void delObbefenPPManagerListener(ObbefenPPManagerListener listener) {
        obbefenPPManagerListeners.remove(listener);
    }

    /**
     * Calls each listener in registration order on the current thread. An exception thrown by one
     * listener ends the loop, so later listeners miss that callback.
     */
    void nofityObbefenPPManagerListenerReady() {
        for (Iterator<ObbefenPPManagerListener> iter = obbefenPPManagerListeners.iterator(); iter.hasNext();) {
            ObbefenPPManagerListener item = iter.next();
            item.onReady();
        }
    }
    void nofityObbefenPPManagerListenerException() {
        for (Iterator<ObbefenPPManagerListener> iter = obbefenPPManagerListeners.iterator(); iter.hasNext();) {
            ObbefenPPManagerListener item = iter.next();
            item.onException();
        }
    }
    void nofityObbefenPPManagerListenerAccountChanged() {
        for (Iterator<ObbefenPPManagerListener> iter = obbefenPPManagerListeners.iterator(); iter.hasNext();) {
            ObbefenPPManagerListener item = iter.next();
            item.onAccountChanged();
        }
    }

    /**
     * Returns the flag written by onReady and onException, which run on transport and connect
     * threads.
     */
    boolean isReady() {
        return isReady;
    }

    /**
     * Parses a received header into a FrameHead. It returns null when head is null, when head is
     * shorter than headLength, or when headLength is anything but 40. A bad version, customer or
     * crypt-flag byte only logs a warning: that field is left unassigned here, isAllRight stays
     * true, and the head is still returned. Bytes 4 to 9 (MAC) and 12 to 33 (reserved) are not
     * read.
     */
    private FrameHead checkFrameHead(byte[] head, int headLength) {
        if (head == null) {
            LogUtils.w(TAG, "checkFrameHead  invalid head == null !!!");
            return null;
        }
        // The head != null test is already settled by the return above. Example: a 30-byte array
        // with headLength 40 returns null here.
        if ((head != null) && (head.length < headLength)) {
            LogUtils.w(TAG, "checkFrameHead  invalid head length !!!");
            return null;
        }

        FrameHead frameHead;

        // Layout of a 40-byte head: bytes 0–1 version, 2–3 account ID, 4–9 MAC, 10 customer, 11
        // crypt flag, 12–33 reserved, 34–35 event type, 36–39 payload length. These match the
        // offsets FrameHeadToByteArray writes.
        if (headLength == 40) { /*新版本的帧头，固定是40个字节*/
            frameHead = new FrameHead();
            /*******************************************************************************
             * Name：VERSION
             *	Description：Length: 2-Byte协议版本
             */
            frameHead.isAllRight = true;
            short temp_version = CommonUtils.toShort(head[0], head[1]);
            // Only version 0x03 is stored, the same value produceFrameHead writes on outgoing
            // frames.
            if (temp_version != 0x03) {
                // 非法版本号
                LogUtils.w(TAG, "checkFrameHead  error protocol version !!!");
            } else {
                frameHead.version = temp_version;
            }
            /*******************************************************************************
             * Name：Account ID
             *	Description：Length: 2-Byte	Account ID
             *	Example: {0x00,0x08}//ID=8
             */
            frameHead.phoneNum = CommonUtils.toShort(head[2], head[3]);
            /*******************************************************************************
             * MAC
             *	Description：Length: 6-Byte
             */
            /*******************************************************************************
             * Name：Customer
             *	Description：Length: 1-Byte	客户ID
             */
            byte tempCustomId = head[10];
            // Only customer 0x00 is stored, matching what outgoing frames carry.
            if (tempCustomId != 0x00) {
                // 非法客户ID
                LogUtils.w(TAG, "checkFrameHead  error Customer ID!!!");
            } else {
                frameHead.customer = tempCustomId;
            }
            /*******************************************************************************
             * Name：Crypt Flag
             *	Description：Length: 1-Byte
             */
            byte tempCryptFlag = head[11];
            // Flags 0x00 and 0x01 are stored; processPPFrame decrypts the payload only when the
            // stored flag is 1.
            if ((tempCryptFlag != 0x00) && (tempCryptFlag != 0x01)) {
                // 非法加密标志
                LogUtils.w(TAG, "checkFrameHead  error Crypt Flag!!!");
            } else {
                frameHead.cryptFlag = tempCryptFlag;
            }
            /*******************************************************************************
             * Reserved
             *	Description：Length: 22-Byte
             */
            /*******************************************************************************
             * Name：Event Type
             *	Description：Length: 2-Byte  	App与门口机之间主动事件类型/指令
             */
            frameHead.eventType = CommonUtils.toShort(head[34], head[35]);

            /*******************************************************************************
             * Name：Payload Length
             *	Description：Length: 4-Byte   本数据帧之后payload部分数据的总字节数
             */
            frameHead.payLoadLength = CommonUtils.toInt(head[36], head[37], head[38], head[39]);
            LogUtils.d(TAG, "PayLoadLength = " + frameHead.payLoadLength);

        } else { /*老的帧头*/
            // Any headLength other than 40 yields null, so processPPHeader accepts only 40-byte
            // arrays.
            LogUtils.w(TAG, "checkFrameHead  invalid head length !!!");
            frameHead = null;
        }
        return frameHead;
    }

    /**
     * Fills a header for an outgoing command: fixed version and customer, the account ID parsed
     * from the user name, this device's MAC, the command ID as event type, and getDataLen() as
     * payload length. When there is a payload, send() replaces payLoadLength with the real byte
     * count, which matters once encryption has changed the size.
     */
    private FrameHead produceFrameHead(ObbefenPPCommand ppCommand, boolean encrypt1) {
        FrameHead frameHead;
        frameHead = new FrameHead();
        /*******************************************************************************
         * Name：VERSION
         *	Description：Length: 2-Byte
         *	    协议版本
         */
        frameHead.isAllRight = true;
        frameHead.version = 0x03;
        // The account is read under accountMutex because SetAccountRunnable can swap it from
        // another thread. The user name must parse as a short (−32768 to 32767), otherwise
        // Short.parseShort throws NumberFormatException on the handler thread. With no account or
        // no user, this method leaves the phone number field unassigned.
        synchronized(accountMutex) {
            if(account != null && account.getUser() != null) {
                frameHead.phoneNum = Short.parseShort(account.getUser());
            }
        }
        // getMac() must return no more bytes than FrameHead.MAC holds (six in the wire layout), or
        // arraycopy throws; a shorter array fills only the leading bytes.
        byte mac[] = CommonUtils.getMac();
        System.arraycopy(mac, 0, frameHead.MAC, 0,mac.length);

        /*******************************************************************************
         * Name：Customer
         *	Description：Length: 1-Byte	客户ID
         */
        frameHead.customer = 0x00;

        /*******************************************************************************
         * Name：Crypt Flag
         *	Description：Length: 1-Byte
         */
        boolean isEncrypt = encrypt1 && ppCommand.getDataLen()>0;
        // Example: encrypt true with getDataLen() 5 gives 0x01. Encrypt true with getDataLen() 0
        // gives 0x00, so a command with no payload is announced as clear even on an encrypted
        // link.
        frameHead.cryptFlag = 0x00;
        if(isEncrypt) {//如果开启了加密，并且数据长度大于0才加密
            frameHead.cryptFlag = 0x01;
        }
        LogUtils.d(TAG, "frameHead.cryptFlag = " + frameHead.cryptFlag);
        /*******************************************************************************
         * Name：Event Type
         *	Description：Length: 2-Byte  	App与门口机之间主动事件类型/指令
         */
        frameHead.eventType = ppCommand.getPPCommandID();

        /*******************************************************************************
         * Name：Payload Length
         *	Description：Length: 4-Byte   本数据帧之后payload部分数据的总字节数
         */
        frameHead.payLoadLength = ppCommand.getDataLen();
        return frameHead;
    }

    /**
     * Serializes the header into 40 bytes starting at offset, putting each field where
     * checkFrameHead reads it from. Two-byte and four-byte values are split by CommonUtils.toByte.
     * frameBuff must have at least offset + 40 bytes.
     */
    private static void FrameHeadToByteArray(FrameHead head, byte[] frameBuff, int offset) {
        frameBuff[offset + 0] = CommonUtils.toByte(head.version, true);
        frameBuff[offset + 1] = CommonUtils.toByte(head.version, false);

        frameBuff[offset + 2] = CommonUtils.toByte(head.phoneNum, true);
        frameBuff[offset + 3] = CommonUtils.toByte(head.phoneNum, false);

        // MAC fills bytes 4–9, given the six-byte MAC array of the layout.
        System.arraycopy(head.MAC, 0, frameBuff, offset + 4, head.MAC.length);

        frameBuff[offset + 10] = head.customer;

        frameBuff[offset + 11] = head.cryptFlag;

        // Bytes 12–33 are not written. send() allocates a fresh array for each frame, so the
        // reserved region goes out as zeros.
        frameBuff[offset + 34] = CommonUtils.toByte(head.eventType, true);
        frameBuff[offset + 35] = CommonUtils.toByte(head.eventType, false);

        frameBuff[offset + 36] = CommonUtils.toByte(head.payLoadLength, 0);
        frameBuff[offset + 37] = CommonUtils.toByte(head.payLoadLength, 1);
        frameBuff[offset + 38] = CommonUtils.toByte(head.payLoadLength, 2);
        frameBuff[offset + 39] = CommonUtils.toByte(head.payLoadLength, 3);

    }

    /**
     * Transport callback for a lost or failed connection; init() also calls it when no endpoint
     * can be used. Clearing isReady makes the ready-checked senders throw until onReady runs
     * again.
     */
    @Override
    public void onException() {
        isReady = false;
        nofityObbefenPPManagerListenerException();
    }

    /**
     * Transport callback, also called by init()'s TCP thread after a successful connect; it tells
     * listeners the link is usable.
     */
    @Override
    public void onReady() {
        isReady = true;
        nofityObbefenPPManagerListenerReady();
    }

    /**
     * Uses the array's own length as the expected header length, so only a 40-byte array yields a
     * FrameHead. phead must not be null, because phead.length is read before checkFrameHead's null
     * check.
     */
    @Override
    public FrameHead processPPHeader(byte[] phead) {
        return checkFrameHead(phead, phead.length);
    }

    /**
     * Decrypts the payload when the header's crypt flag is 1, turns it into a typed
     * ObbefenPPResponse through one handler per event type, and returns it to the transport. It
     * returns null for failed decryption, null data and unknown event types. It also returns null
     * for dial-plan update events, which are answered by sending a new query instead. Only
     * registration, keep-alive, report, SIP-port and restart responses are also posted on EventBus
     * here.
     */
    @Override
    public ObbefenPPResponse processPPFrame(FrameHead frameHead, byte[] data) {
        ObbefenPPResponse response = null;
        LogUtils.d(TAG, "<----Receive Event Type = 0x" + Integer.toHexString(frameHead.eventType));
        LogUtils.d(TAG, "Crypt Flag = " + frameHead.cryptFlag);
        // Decryption uses the shared cryptInfo as it stands at this moment. If negotiation has not
        // finished or was reset, an encrypted frame cannot be read, and the null check below drops
        // it.
        if(frameHead.cryptFlag == 1) {
            if(cryptInfo != null) {
                LogUtils.w(TAG, "Crypt Password = ******");
                LogUtils.w(TAG, "Crypt Algorithm = " + cryptInfo.getAlgorithm());
                data = EN_DECryptUtil.decrypt(data, cryptInfo.getPassword(), true, cryptInfo.getAlgorithm());
            } else {
                LogUtils.w(TAG, " Crypt info = null");
                data = null;
            }
        }
        // Also catches a clear frame whose data is null, so every handler below can rely on a
        // non-null array; they all read data.length.
        if(data == null) {
            LogUtils.w(TAG, "processPPFrame decrypt failed!!!" + frameHead.eventType);
            return null;
        }
        LogUtils.d(TAG, "frameHead.eventType=" + frameHead.eventType);
        // Several cases use literal numbers instead of named constants. The matching handlers
        // build their response with the same literal, so a change to one must be copied to the
        // other.
        switch (frameHead.eventType) {
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_REGISTER://注册请求ACK
                response = processRegisterRequestACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_KEEP_ALIVE://心跳包响应
                response = processKeepAliveACK(data);
                break;
            case ObbefenPPResponse.ACK_CONSULT_KEEP_ALIVE_TIMEOUT:
                response = processKeepAliveTimeOutACK(data);
                break;
            case ObbefenPPResponse.CMD_MFCB_TO_DEV_REPORT_TYPE: //报类型
                response = processReportTypeEvt(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_DEV_START_REGISTER:
                response = processReportRegisterInfoEvt(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_OPEN_DOOR://open resp
                response = processOpenDoorAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DOOR_STATUS:
            // The query reply and the unsolicited update go to the same handler, whose response is
            // always tagged with the query ACK code, so that code does not show which of the two
            // arrived.
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_DOOR_STATUS_UPDATE://query resp
                response = processQueryDoorStatusAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SYNCHRONIZE_UNIT:
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_SYNCHRONIZE_UNIT://sync resp
                response = processSyncUnit(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_ADD_CARD_OPERATION:
                response = processAddCardAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_EDIT_SINGLE_CARD:
                response = processEditCardAck(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_NEW_CARD_INFO:
                response = processNewCardEvt(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_CARD:
                response = processUpdateCardEvt(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_DELETE_SINGLE_CARD:
                response = processDelCardAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_ALARM_HISTORY:
                response = processQueryAlarmHistoryAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DETECT_POINT:
                response = processQueryDetectPointAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CARD_INFO:
                response = processQueryCardAck(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_UNIT_RESTART_REGISTER://restart
                response = processRestartEvt(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_PROFILE:
                response = processCurrentProfileAck(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_SCENE:
            // The update event and the query reply share one handler; its response is tagged with
            // the update-event code in both cases.
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CURRENT_SCENE:
                response = processCurrentSceneUpdatedEVTOrAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_SCENE_INFO:
                response = processSetSceneInfoACK(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_SECURITY_PROFILE:
                response = processUpdateSecurityProfile(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_OPEN_BOD:
                response = processOpenBodAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_ALARM_TIME:
                response = processSetSecurityParmTimeAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_ALARM_TIME:
                response = processGetSecurityParmTimeAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_SECURITY_PROFILE:
                response = processSetProfileAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_CHANGE_SCENE://result : operation type(byte) and scene ID(byte)
                response = processChangeSceneACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD:
                response = processChangeSecurityPasswordAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD:
                response = processCheckPasswordACK(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_SYNCHRONIZATION_TIME:
                response = processUpdateTime(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_ALARM_RING:
                response = processAlarmRingEvt(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_PLAY_ENVIRONMENT_GUARD_RING://环境参数事件
                response = processEnvironmentEvt(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_BOP_DOOR_STATUS:
                response = processQueryBopDoorStatusAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_SGP_LIST://Query SGP List ACK
                response = processQuerySGPListAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_NEWS://Query News ACK
                response = processQueryNewsAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE://Query community message ACK
                response = processGetCommunityMessagesInfoACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE://Delete community message ACK
                response = processDeleteCommunityMessagesInfoACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE://Read one community message ACK
                response = processReadOneCommunityMessagesInfoACK(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_NEW_COMMUNITY_MESSAGE_AVAILABLE://Community News Available
                response = processCommunityNewsAvailable(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_UPDATE_ONE_SECURITY_PROFILE://Change one a Profile DP order
                response = processUpdateOneSecurityProfileAck(data);
                break;
            case 20531://Get Alarm linkage Info ACK
                response = processGetLinkageInfoAck(data);
                break;
            case 20532:
                response = processAddDeleteLinkageInfoAck(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_ZWAVE_COMMAND:
                response = processZwaveEvt(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CAM_ADV:
                response = processQueryCamAck(data);
                break;
            case 20542:
                response = processQueryMaxODP(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_ADD_CAM_ADV:
                response = processAddCameraAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_EDIT_SINGLE_CAM_ADV:
                response = processEditCameraAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_ADV:
                response = processGetCameraVideoAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTP:
                response = processGetCameraVideoRtpAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTSP:
                response = processGetCameraVideoRtspAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DOOR_SHUTTER:
                response = processQueryODPShutter(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL:
                response = processQueryODPSpeaker(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL:
                response = processSetODPSpeaker(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_ADJUST_DOOR_SHUTTER:
                response = processSetODPParm(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_CALL_LIFT:
                response = processCallLift(data);
                break;
            case 20535:
            // 20535 and the lift-status event share one handler, whose response is tagged 20535 in
            // both cases.
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_CALL_LIFT_STATUS_CHANGE:
                response = processLiftStatusChange(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_FRESH_AIR_RANGE:
                response = processQueryFreshRangeAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_FRESH_AIR_RANGE:
                response = processSetFreshRangeAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CO2:
                response = processGetCo2ACK(data);
                break;
            case 20528:
                response = processSetWelcomMusicAck(data);
                break;
            case 20527:
                response = processGetWelcomMusicAck(data);
                break;
            case 20530:
                response = processSetAntiAck(data);
                break;
            case 20529:
                response = processGetAntiAck(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_GEAR_CAMERA:
            // Both gear-camera codes produce a response tagged with the ADV code.
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_GEAR_CAMERA_ADV:
                response = processGearCameraEvt(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_AUTODETECT_CAMERA:
                response = processAutoDetectCameraAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_CONTROL_CAMERA:
                response = processControlCameraACK(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_WELCOME_MUSIC:
                response = processStartWelComeEvt(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_STOP_WELCOME_MUSIC:
                response = processStopWelComeEvt(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_ODP_AUTOTEST:
                response = processAutoCallTestEvt(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_CHANGE_SCENE_LINKAGE://current scene and Linkage info
            {
                response = processChangeSceneLinkageACK(data);
            }
            break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_ALERT_DETECT://用户自定义警报事件
                response = processAlertDetectEvt(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_CAMERA:
                response = processUpdateCameraEvt(data);
                break;
            case ObbefenPPResponse.ACK_UNIT_TO_MFCB_QUERY_UPGRADE_INFO:
            {
                response = processQueryUpgradeInfoACK(data);
            }
            break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DO:
            {
                response = processQueryDoACK(data);
            }
            break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_DO_CONTROL:
            {
                response = processSetDoACK(data);
            }
            break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_AUTHENTICATION_INFO:
            {
                response = processGetAuthenticationAck(data);
            }
            break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SIP_REGISTER_PORT:
            {
                response = processQuerySipRegisterPortACK(data);
            }
            break;
            case ObbefenPPResponse.ACK_MFCB_TO_UNIT_CRYPT_INFO:
            {
                response = processConultCryptACK(data);
            }
            break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_PARA_LIST:
                response = processQueryParaListACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DIAL_PLAN:
                response = processGetDialPlanACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_BOD_NUMBER:
                response = processQueryBODNumerACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS:
                response = processQueryCalloutOptionsAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS:
                response = processSetCalloutOptionsAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER:
                response = processGetOutNumberAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER:
                response = processSetOutNumberAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_PHONE_NUMBER_TYPE:
                response = processQueryPhoneNumberAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_COMMUNITY_NEWS:
                response = processQueryCommunityNewsAck(data);
                break;
            case 20534:
                response = processQueryEgwVersionAck(data);
                break;
            case 20533:
                response = processQueryFunctionVersionACK(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_COMMUNITY_CALL_SETTING:
                response = processCommunityCallEvt(data);
                break;
            case 28698:
                response = processQueryCommunityCallACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_WEATHER:
                response = processQueryWeatherAck(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGES:
                response = processDeleteMultCommunityMessagesInfoACK(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_WEATHER_DAYS:
                response = processQueryWeathersAck(data);
                break;
            // This event produces no response object. The handler queues a phone-number-type query
            // and returns null, so nothing is posted or returned for the event itself.
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_DIAL_PLAN://请求呼叫类型
                response = processEvtDialPlan(data);
                break;
            case ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CAM:
                response = processQueryCamOldAck(data);
                break;
            case ObbefenPPResponse.EVT_MFCB_TO_IDP_RING_DINGDONG:
                response = processDingDongEvt(data);
                break;
            // Unknown types are logged and null is returned.
            default:
                LogUtils.w(TAG, "processPPFrame Invalid ObbefenPPResponse Type!!!" + frameHead.eventType);
                break;
        }
        // Posting happens on the transport thread that called processPPFrame. These responses are
        // returned to that caller as well, so they reach both EventBus subscribers and the
        // transport.
        if(response!=null && (response instanceof ObbefenPPResponse.PPKeepAliveACK
                            || response instanceof ObbefenPPResponse.PPKeepAliveTimeOutACK
                            || response instanceof ObbefenPPResponse.PPReportRegisterInfoEVT
                            || response instanceof ObbefenPPResponse.PPReportTypeEVT
                            || response instanceof ObbefenPPResponse.PPResponseRegisterACK
                            || response instanceof ObbefenPPResponse.PPQuerySipRegisterPortACK
                            || response instanceof ObbefenPPResponse.PPRestart
        )){
            EventBusUtils.post(response);
        }
        return response;
    }

    //query register proxy port
    private ObbefenPPResponse processQuerySipRegisterPortACK(byte[] data) {
        // Each handler from here on follows one pattern: create the response type for the event,
        // tag it with a fixed code, and let setData parse the whole decrypted payload from offset
        // 0. Field parsing lives in ObbefenPPResponse.
        ObbefenPPResponse.PPQuerySipRegisterPortACK response = new ObbefenPPResponse.PPQuerySipRegisterPortACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_SIP_REGISTER_PORT);
        response.setData(data, 0, data.length);
        return response;
    }

    //query upgrade info
    private ObbefenPPResponse processQueryUpgradeInfoACK(byte[] data) {
        ObbefenPPResponse.PPQueryUpgradeInfoACK response = new ObbefenPPResponse.PPQueryUpgradeInfoACK(ObbefenPPResponse.ACK_UNIT_TO_MFCB_QUERY_UPGRADE_INFO);
        response.setData(data, 0, data.length);
        return response;
    }

    //query DO info
    private ObbefenPPResponse processQueryDoACK(byte[] data) {
        ObbefenPPResponse.PPGetDOInfoACK response = new ObbefenPPResponse.PPGetDOInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DO);
        response.setData(data, 0, data.length);
        return response;
    }

    //check password
    private ObbefenPPResponse processCheckPasswordACK(byte[] data) {
        ObbefenPPResponse.PPCheckSecurityPasswordAck response = new ObbefenPPResponse.PPCheckSecurityPasswordAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD);
        response.setData(data, 0, data.length);
        return response;
    }

    //query function version
    private ObbefenPPResponse processQueryFunctionVersionACK(byte[] data) {
        ObbefenPPResponse.PPQueryFunctionVersionAck response = new ObbefenPPResponse.PPQueryFunctionVersionAck((short) 20533);
        response.setData(data, 0, data.length);
        return response;
    }

    //community call response
    private ObbefenPPResponse processQueryCommunityCallACK(byte[] data) {
        ObbefenPPResponse.PPQueryCommunityCallAck response = new ObbefenPPResponse.PPQueryCommunityCallAck((short) 28698);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processSetDoACK(byte[] data) {
        ObbefenPPResponse.PPSetDOACK response = new ObbefenPPResponse.PPSetDOACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_DO_CONTROL);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processCommunityCallEvt(byte[] data) {
        ObbefenPPResponse.PPCommunityCallEvt response = new ObbefenPPResponse.PPCommunityCallEvt(ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_COMMUNITY_CALL_SETTING);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processGetOutNumberAck(byte[] data) {
        ObbefenPPResponse.PPGetOutNumberACK response = new ObbefenPPResponse.PPGetOutNumberACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processSetOutNumberAck(byte[] data) {
        ObbefenPPResponse.PPSetOutNumberAck response = new ObbefenPPResponse.PPSetOutNumberAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryCommunityNewsAck(byte[] data) {
        ObbefenPPResponse.PPQueryCommunityNewsAck response = new ObbefenPPResponse.PPQueryCommunityNewsAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_COMMUNITY_NEWS);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryNewsAck(byte[] data) {
        ObbefenPPResponse.PPQueryNewsAck response = new ObbefenPPResponse.PPQueryNewsAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_NEWS);
        response.setData(data, 0, data.length);
        return response;
    }
    //query eGW version
    private ObbefenPPResponse processQueryEgwVersionAck(byte[] data) {
        ObbefenPPResponse.PPQueryEgwVersion response = new ObbefenPPResponse.PPQueryEgwVersion((short) 20534);
        response.setData(data, 0, data.length);
        return response;
    }

    //query call options
    private ObbefenPPResponse processQueryCalloutOptionsAck(byte[] data) {
        ObbefenPPResponse.PPQueryCallOutOptions response = new ObbefenPPResponse.PPQueryCallOutOptions(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS);
        response.setData(data, 0, data.length);
        return response;
    }
    //set call out options
    private ObbefenPPResponse processSetCalloutOptionsAck(byte[] data) {
        ObbefenPPResponse.PPSetCallOutOptions response = new ObbefenPPResponse.PPSetCallOutOptions(ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processUpdateCameraEvt(byte[] data) {
        ObbefenPPResponse.PPUpdateCameraEvt response = new ObbefenPPResponse.PPUpdateCameraEvt(ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_CAMERA);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processGetAuthenticationAck(byte[] data) {
        ObbefenPPResponse.PPGetAuthenticationAck response = new ObbefenPPResponse.PPGetAuthenticationAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_AUTHENTICATION_INFO);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryBODNumerACK(byte[] data) {
        ObbefenPPResponse.PPQueryBodNumberACK response = new ObbefenPPResponse.PPQueryBodNumberACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_BOD_NUMBER);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processGearCameraEvt(byte[] data) {
        ObbefenPPResponse.PPGearCameraEvt response = new ObbefenPPResponse.PPGearCameraEvt(ObbefenPPResponse.EVT_MFCB_TO_IDP_GEAR_CAMERA_ADV);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processAlertDetectEvt(byte[] data) {
        ObbefenPPResponse.PPAlertDetectEvt response = new ObbefenPPResponse.PPAlertDetectEvt(ObbefenPPResponse.EVT_MFCB_TO_IDP_ALERT_DETECT);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processEnvironmentEvt(byte[] data) {
        ObbefenPPResponse.PPEnvironment response = new ObbefenPPResponse.PPEnvironment(ObbefenPPResponse.EVT_MFCB_TO_IDP_PLAY_ENVIRONMENT_GUARD_RING);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processAutoCallTestEvt(byte[] data) {
        ObbefenPPResponse.PPAutoCallTest response = new ObbefenPPResponse.PPAutoCallTest(ObbefenPPResponse.EVT_MFCB_TO_ODP_AUTOTEST);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processDingDongEvt(byte[] data) {
        ObbefenPPResponse.PPDingDong response = new ObbefenPPResponse.PPDingDong(ObbefenPPResponse.EVT_MFCB_TO_IDP_RING_DINGDONG);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processRestartEvt(byte[] data) {
        ObbefenPPResponse.PPRestart response = new ObbefenPPResponse.PPRestart(ObbefenPPResponse.EVT_MFCB_TO_UNIT_RESTART_REGISTER);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processStartWelComeEvt(byte[] data) {
        ObbefenPPResponse.PPStartWelcomeMusic response = new ObbefenPPResponse.PPStartWelcomeMusic(ObbefenPPResponse.EVT_MFCB_TO_IDP_WELCOME_MUSIC);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processStopWelComeEvt(byte[] data) {
        ObbefenPPResponse.PPStopWelcomeMusic response = new ObbefenPPResponse.PPStopWelcomeMusic(ObbefenPPResponse.EVT_MFCB_TO_IDP_STOP_WELCOME_MUSIC);
        response.setData(data, 0, data.length);
        return response;
    }


    private ObbefenPPResponse processQueryPhoneNumberAck(byte[] data) {
        ObbefenPPResponse.PPQueryPhoneNumberTypeAck response = new ObbefenPPResponse.PPQueryPhoneNumberTypeAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_PHONE_NUMBER_TYPE);
        response.setData(data, 0, data.length);
        return response;
    }
    /**
     * Besides wrapping the reply, applies the negotiation result. The codebook index, 1-based in
     * the reply, becomes 0-based here, and the password is taken from Constants.CODE_BOOK. The
     * crypt state changes as soon as the reply is parsed, before the caller sees the response, so
     * frames sent afterwards already use it.
     */
    private ObbefenPPResponse processConultCryptACK(byte[] data) {
        ObbefenPPResponse.PPConsultCryptACK response = new ObbefenPPResponse.PPConsultCryptACK(ObbefenPPResponse.ACK_MFCB_TO_UNIT_CRYPT_INFO);
        response.setData(data, 0, data.length);

        //save crypt info
        int password_index = response.cryptACK.codeBookIndex-1;
        // Encryption is kept only if the gateway set the flag, the index is in range and the
        // algorithm is supported. Example with a 5-entry codebook: index 3 gives password_index 2
        // and CODE_BOOK[2]. Index 0 gives −1 and index 6 gives 5, and both fall to the else
        // branch.
        if(response.cryptACK.cryptFlag == 0x01 && password_index>=0 && password_index<Constants.CODE_BOOK.length && EN_DECryptUtil.isSupportAlgorithm(response.cryptACK.cryptAlgorithm)) {
            LogUtils.d(TAG, "CODE BOOK INDEX1 = " + password_index);
            //need crypt
            if(cryptInfo != null){
                cryptInfo.setPassword(Constants.CODE_BOOK[password_index]);
                cryptInfo.setAlgorithm(response.cryptACK.cryptAlgorithm);
            } else {
                cryptInfo = new ObbefenPPCryptInfo(Constants.CODE_BOOK[password_index],response.cryptACK.cryptAlgorithm);
            }
        } else {
            //no need crypt
            LogUtils.e(TAG, "CODE BOOK INDEX2 = " + password_index);
            // Clearing cryptInfo switches the link back to clear frames. Later sendCommand(cmd)
            // calls pass encrypt false, and incoming frames flagged as encrypted are dropped.
            cryptInfo = null;
        }
        return response;
    }
    private static ObbefenPPResponse processQuerySGPListAck(byte[] data) {
        ObbefenPPResponse.PPQuerySGPListInfoACK response = new ObbefenPPResponse.PPQuerySGPListInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_SGP_LIST);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processGetCameraVideoAck(byte[] data) {
        ObbefenPPResponse.PPGetCameraVideoACK response = new ObbefenPPResponse.PPGetCameraVideoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_ADV);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processGetCameraVideoRtpAck(byte[] data) {
        ObbefenPPResponse.PPGetCameraVideoRTPACK response = new ObbefenPPResponse.PPGetCameraVideoRTPACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTP);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processGetCameraVideoRtspAck(byte[] data) {
        ObbefenPPResponse.PPGetCameraVideoRTSPACK response = new ObbefenPPResponse.PPGetCameraVideoRTSPACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTSP);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processQueryCamAck(byte[] data) {
        ObbefenPPResponse.PPQueryCamACK response = new ObbefenPPResponse.PPQueryCamACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CAM_ADV);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processQueryCamOldAck(byte[] data) {
        ObbefenPPResponse.PPQueryCamOldACK response = new ObbefenPPResponse.PPQueryCamOldACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CAM);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processSyncUnit(byte[] data) {
        ObbefenPPResponse.PPSynchronizeUnitACK response = new ObbefenPPResponse.PPSynchronizeUnitACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_SYNCHRONIZE_UNIT);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processOpenDoorAck(byte[] data) {
        ObbefenPPResponse.PPOpenDoorACK response = new ObbefenPPResponse.PPOpenDoorACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_OPEN_DOOR);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processQueryDoorStatusAck(byte[] data) {
        ObbefenPPResponse.PPQueryDoorStatusACK response = new ObbefenPPResponse.PPQueryDoorStatusACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DOOR_STATUS);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processOpenBodAck(byte[] data) {
        ObbefenPPResponse.PPOpenBodACK response = new ObbefenPPResponse.PPOpenBodACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_OPEN_BOD);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processQueryWeatherAck(byte[] data) {
        ObbefenPPResponse.PPQueryWeatherACK response = new ObbefenPPResponse.PPQueryWeatherACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_WEATHER);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processQueryWeathersAck(byte[] data) {
        ObbefenPPResponse.PPQueryWeathersACK response = new ObbefenPPResponse.PPQueryWeathersACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_WEATHER_DAYS);
        response.setData(data, 0, data.length);
        return response;
    }


    private static ObbefenPPResponse processSetSecurityParmTimeAck(byte[] data) {
        ObbefenPPResponse.PPSetAlarmTimeInfoACK response = new ObbefenPPResponse.PPSetAlarmTimeInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_ALARM_TIME);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processGetSecurityParmTimeAck(byte[] data) {
        ObbefenPPResponse.PPGetAlarmTimeInfoACK response = new ObbefenPPResponse.PPGetAlarmTimeInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_ALARM_TIME);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processDelCardAck(byte[] data) {
        ObbefenPPResponse.PPDelCardInfoACK response = new ObbefenPPResponse.PPDelCardInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_DELETE_SINGLE_CARD);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processUpdateCardEvt(byte[] data) {
        ObbefenPPResponse.PPUpdateCardEvt response = new ObbefenPPResponse.PPUpdateCardEvt(ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_CARD);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processNewCardEvt(byte[] data) {
        ObbefenPPResponse.PPNewCardEvt response = new ObbefenPPResponse.PPNewCardEvt(ObbefenPPResponse.EVT_MFCB_TO_IDP_NEW_CARD_INFO);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processEditCardAck(byte[] data) {
        ObbefenPPResponse.PPEditCardInfoACK response = new ObbefenPPResponse.PPEditCardInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_EDIT_SINGLE_CARD);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processAddCardAck(byte[] data) {
        ObbefenPPResponse.PPAddCardInfoACK response = new ObbefenPPResponse.PPAddCardInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_ADD_CARD_OPERATION);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processQueryCardAck(byte[] data) {
        ObbefenPPResponse.PPQueryCardInfoACK response = new ObbefenPPResponse.PPQueryCardInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CARD_INFO);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processQueryBopDoorStatusAck(byte[] data) {
        ObbefenPPResponse.PPQueryBopDoorStatusACK response = new ObbefenPPResponse.PPQueryBopDoorStatusACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_BOP_DOOR_STATUS);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processRegisterRequestACK(byte[] data) {
        ObbefenPPResponse.PPResponseRegisterACK response = new ObbefenPPResponse.PPResponseRegisterACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_REGISTER);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processKeepAliveTimeOutACK(byte[] data) {
        ObbefenPPResponse.PPKeepAliveTimeOutACK response = new ObbefenPPResponse.PPKeepAliveTimeOutACK(ObbefenPPResponse.ACK_CONSULT_KEEP_ALIVE_TIMEOUT);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processKeepAliveACK(byte[] data) {
        ObbefenPPResponse.PPKeepAliveACK response = new ObbefenPPResponse.PPKeepAliveACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_KEEP_ALIVE);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processQueryParaListACK(byte[] data) {
        ObbefenPPResponse.PPQueryParaListACK response = new ObbefenPPResponse.PPQueryParaListACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_PARA_LIST);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processReportTypeEvt(byte[] data) {
        ObbefenPPResponse.PPReportTypeEVT response = new ObbefenPPResponse.PPReportTypeEVT(ObbefenPPResponse.CMD_MFCB_TO_DEV_REPORT_TYPE);
        response.setData(data, 0, data.length);
        return response;
    }

    private static ObbefenPPResponse processReportRegisterInfoEvt(byte[] data) {
        ObbefenPPResponse.PPReportRegisterInfoEVT response = new ObbefenPPResponse.PPReportRegisterInfoEVT(ObbefenPPResponse.EVT_MFCB_TO_DEV_START_REGISTER);
        response.setData(data, 0, data.length);
        return response;
    }
    private static ObbefenPPResponse processGetDialPlanACK(byte[] data) {
        ObbefenPPResponse.PPGetDialPlanACK response = new ObbefenPPResponse.PPGetDialPlanACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DIAL_PLAN);
        Log.d(TAG,"*********");
        response.setData(data, 0, data.length);
        return response;
    }
    /**
     * Runs on the transport thread. The query is queued through sendCommand(TSIParameterSet) and
     * sent later by the handler thread. Returning null means processPPFrame posts and returns
     * nothing for the event.
     */
    private static ObbefenPPResponse processEvtDialPlan(byte[] data) {
        TSIParameterSet parameterSet = new TSIParameterSet();
        parameterSet.addParameter("COMMAND_TYPE", "CMD_GET_DIAL_PLAN");
        //获取电话号码连接类型
        Instance().sendCommand(parameterSet);
        return null;
    }

    private static ObbefenPPResponse processZwaveEvt(byte[] data) {
        ObbefenPPResponse.PPZWaveACK response = new ObbefenPPResponse.PPZWaveACK(ObbefenPPResponse.EVT_MFCB_TO_IDP_ZWAVE_COMMAND);
        response.setData(data, 0, data.length);
        return response;
    }


    private ObbefenPPResponse processSetSceneInfoACK(byte[] data) {
        LogUtils.d(TAG, "processSetSceneInfoACK");
        ObbefenPPResponse.PPSetSceneInfoACK response = new ObbefenPPResponse.PPSetSceneInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_SCENE_INFO);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processCurrentSceneUpdatedEVTOrAck(byte[] data) {
        LogUtils.d(TAG, "processCurrentSceneUpdatedEVTOrAck");
        ObbefenPPResponse.PPCurrentSceneUpdatedEVTOrAck response = new ObbefenPPResponse.PPCurrentSceneUpdatedEVTOrAck(ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_SCENE);

        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processCurrentProfileAck(byte[] data) {
        LogUtils.d(TAG, "processCurrentProfileAck");
        ObbefenPPResponse.PPGetSecurityProfileInfo response = new ObbefenPPResponse.PPGetSecurityProfileInfo(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_PROFILE);
        response.setData(data, 0, data.length);

        return response;
    }

    private ObbefenPPResponse processUpdateSecurityProfile(byte[] data) {
        LogUtils.d(TAG, "processUpdateSecurityProfile");
        ObbefenPPResponse.PPUpdateSecurityProfile response = new ObbefenPPResponse.PPUpdateSecurityProfile(ObbefenPPResponse.EVT_MFCB_TO_IDP_UPDATE_SECURITY_PROFILE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processUpdateTime(byte[] data) {
        LogUtils.d(TAG, "processUpdateTime");
        ObbefenPPResponse.PPUpdateTime response = new ObbefenPPResponse.PPUpdateTime(ObbefenPPResponse.EVT_MFCB_TO_IDP_SYNCHRONIZATION_TIME);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processSetProfileAck(byte[] data) {
        LogUtils.d(TAG, "processSetProfileAck");
        ObbefenPPResponse.PPSetSecurityProfile response = new ObbefenPPResponse.PPSetSecurityProfile(ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_SECURITY_PROFILE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryAlarmHistoryAck(byte[] data) {
        LogUtils.d(TAG, "processQueryAlarmHistoryAck");
        ObbefenPPResponse.PPGetAlarmHistoryInfoACK response = new ObbefenPPResponse.PPGetAlarmHistoryInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_ALARM_HISTORY);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processChangeSecurityPasswordAck(byte[] data) {
        LogUtils.d(TAG, "processChangeSecurityPasswordAck");
        ObbefenPPResponse.PPChangeSecurityPassword response = new ObbefenPPResponse.PPChangeSecurityPassword(ObbefenPPResponse.ACK_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryDetectPointAck(byte[] data) {
        LogUtils.d(TAG, "processQueryDetectPointAck");
        ObbefenPPResponse.PPGetDetectPointInfo response = new ObbefenPPResponse.PPGetDetectPointInfo(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DETECT_POINT);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processAlarmRingEvt(byte[] data) {
        LogUtils.d(TAG, "processAlarmRingEvt");
        ObbefenPPResponse.PPAlarmRingACK response = new ObbefenPPResponse.PPAlarmRingACK(ObbefenPPResponse.EVT_MFCB_TO_IDP_ALARM_RING);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processGetLinkageInfoAck(byte[] data) {
        LogUtils.d(TAG, "processGetLinkageInfoAck");
        ObbefenPPResponse.PPGetLinkageInfoACK response = new ObbefenPPResponse.PPGetLinkageInfoACK((short) 20531);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processAddDeleteLinkageInfoAck(byte[] data) {
        LogUtils.d(TAG, "processAddDeleteLinkageInfoAck");
        ObbefenPPResponse.PPAddDeleteLinkageInfoACK response = new ObbefenPPResponse.PPAddDeleteLinkageInfoACK((short) 20532);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processUpdateOneSecurityProfileAck(byte[] data) {
        LogUtils.d(TAG, "processUpdateOneSecurityProfileAck");
        ObbefenPPResponse.PPSetProfileDPInfoACK response = new ObbefenPPResponse.PPSetProfileDPInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_UPDATE_ONE_SECURITY_PROFILE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processChangeSceneACK(byte[] data) {
        LogUtils.d(TAG, "processChangeSceneACK");
        ObbefenPPResponse.PPChangeSceneACK response = new ObbefenPPResponse.PPChangeSceneACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_CHANGE_SCENE);
        response.setData(data, 0, data.length);
        return response;
    }

    //change scenes that includes SecurityProfile
    private ObbefenPPResponse processChangeSceneLinkageACK(byte[] data) {
        LogUtils.d(TAG, "processChangeSceneLinkageACK");
        ObbefenPPResponse.PPChangeSceneLinkageACK response = new ObbefenPPResponse.PPChangeSceneLinkageACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_CHANGE_SCENE_LINKAGE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processGetCommunityMessagesInfoACK(byte[] data) {
        LogUtils.d(TAG, "processGetCommunityMessagesInfoACK");
        ObbefenPPResponse.PPGetCommunityMessagesInfoACK response = new ObbefenPPResponse.PPGetCommunityMessagesInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processDeleteCommunityMessagesInfoACK(byte[] data) {
        LogUtils.d(TAG, "processDeleteCommunityMessagesInfoACK");
        ObbefenPPResponse.PPDeleteCommunityMessagesInfoACK response = new ObbefenPPResponse.PPDeleteCommunityMessagesInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processDeleteMultCommunityMessagesInfoACK(byte[] data) {
        LogUtils.d(TAG, "processDeleteMultCommunityMessagesInfoACK");
        ObbefenPPResponse.PPDeleteMultCommunityMessagesInfoACK response = new ObbefenPPResponse.PPDeleteMultCommunityMessagesInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGES);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processReadOneCommunityMessagesInfoACK(byte[] data) {
        LogUtils.d(TAG, "processReadOneCommunityMessagesInfoACK");
        ObbefenPPResponse.PPReadOneCommunityMessagesInfoACK response = new ObbefenPPResponse.PPReadOneCommunityMessagesInfoACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processCommunityNewsAvailable(byte[] data) {
        LogUtils.d(TAG, "processCommunityNewsAvailable");
        ObbefenPPResponse.PPCommunityNewsNoticeACK response = new ObbefenPPResponse.PPCommunityNewsNoticeACK(ObbefenPPResponse.EVT_MFCB_TO_IDP_NEW_COMMUNITY_MESSAGE_AVAILABLE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryMaxODP(byte[] data) {
        LogUtils.d(TAG, "processQueryMaxODP");
        ObbefenPPResponse.PPQueryODPMaxNumAck response = new ObbefenPPResponse.PPQueryODPMaxNumAck((short) 20542);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryODPSpeaker(byte[] data) {
        LogUtils.d(TAG, "processQueryODPSpeaker");
        ObbefenPPResponse.PPQueryODPSpeakerAck response = new ObbefenPPResponse.PPQueryODPSpeakerAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryODPShutter(byte[] data) {
        LogUtils.d(TAG, "processQueryODPShutter");
        ObbefenPPResponse.PPQueryODPParmAck response = new ObbefenPPResponse.PPQueryODPParmAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_DOOR_SHUTTER);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processSetODPSpeaker(byte[] data) {
        LogUtils.d(TAG, "processSetODPSpeaker");
        ObbefenPPResponse.PPSetODPSpeakerAck response = new ObbefenPPResponse.PPSetODPSpeakerAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processSetODPParm(byte[] data) {
        LogUtils.d(TAG, "processSetODPParm");
        ObbefenPPResponse.PPSetODPParmAck response = new ObbefenPPResponse.PPSetODPParmAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_ADJUST_DOOR_SHUTTER);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processCallLift(byte[] data) {
        LogUtils.d(TAG, "processCallLift");
        ObbefenPPResponse.PPCallLiftAck response = new ObbefenPPResponse.PPCallLiftAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_CALL_LIFT);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processLiftStatusChange(byte[] data) {
        LogUtils.d(TAG, "processLiftStatusChange");
        ObbefenPPResponse.PPLiftStatusChange response = new ObbefenPPResponse.PPLiftStatusChange((short) 20535);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processQueryFreshRangeAck(byte[] data) {
        LogUtils.d(TAG, "processQueryFreshRangeAck");
        ObbefenPPResponse.PPQueryFreshRangeAck response = new ObbefenPPResponse.PPQueryFreshRangeAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_GET_FRESH_AIR_RANGE);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processSetFreshRangeAck(byte[] data) {
        LogUtils.d(TAG, "processSetFreshRangeAck");
        ObbefenPPResponse.PPSetFreshRangeAck response = new ObbefenPPResponse.PPSetFreshRangeAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_SET_FRESH_AIR_RANGE);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processSetWelcomMusicAck(byte[] data) {
        LogUtils.d(TAG, "processSetWelcomMusicAck");
        ObbefenPPResponse.PPSetWelcomeMusicAck response = new ObbefenPPResponse.PPSetWelcomeMusicAck((short) 20528);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processGetWelcomMusicAck(byte[] data) {
        LogUtils.d(TAG, "processGetWelcomMusicAck");
        ObbefenPPResponse.PPGetWelcomeMusicAck response = new ObbefenPPResponse.PPGetWelcomeMusicAck((short) 20527);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processSetAntiAck(byte[] data) {
        LogUtils.d(TAG, "processSetAntiAck");
        ObbefenPPResponse.PPSetANTIAck response = new ObbefenPPResponse.PPSetANTIAck((short) 20530);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processGetAntiAck(byte[] data) {
        LogUtils.d(TAG, "processGetAntiAck");
        ObbefenPPResponse.PPGetANTIAck response = new ObbefenPPResponse.PPGetANTIAck((short) 20529);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processAutoDetectCameraAck(byte[] data) {
        LogUtils.d(TAG, "processAutoDetectCameraAck");
        ObbefenPPResponse.PPAutoDetectCameraAck response = new ObbefenPPResponse.PPAutoDetectCameraAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_AUTODETECT_CAMERA);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processAddCameraAck(byte[] data) {
        LogUtils.d(TAG, "processAddCameraAck");
        ObbefenPPResponse.PPAddCameraAck response = new ObbefenPPResponse.PPAddCameraAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_ADD_CAM_ADV);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processEditCameraAck(byte[] data) {
        LogUtils.d(TAG, "processEditCameraAck");
        ObbefenPPResponse.PPEditCameraAck response = new ObbefenPPResponse.PPEditCameraAck(ObbefenPPResponse.ACK_IDP_TO_MFCB_EDIT_SINGLE_CAM_ADV);
        response.setData(data, 0, data.length);
        return response;
    }
    private ObbefenPPResponse processGetCo2ACK(byte[] data) {
        ObbefenPPResponse.PPGetCo2Ack response = new ObbefenPPResponse.PPGetCo2Ack(ObbefenPPResponse.ACK_IDP_TO_MFCB_QUERY_CO2);
        response.setData(data, 0, data.length);
        return response;
    }

    private ObbefenPPResponse processControlCameraACK(byte[] data) {
        ObbefenPPResponse.PPCameraControlACK response = new ObbefenPPResponse.PPCameraControlACK(ObbefenPPResponse.ACK_IDP_TO_MFCB_CONTROL_CAMERA);
        response.setData(data, 0, data.length);
        return response;
    }
    /**
     * Writes one complete frame to the active transport: the TCP client when one exists,
     * LongtoothClient otherwise, which matches isLongtooth(). The lock keeps unInit and the
     * connect thread from replacing tcpClient in the middle of a send. Only the TCP branch logs
     * and dumps the bytes.
     */
    private void onSend(byte[] data) {
        tcpClientMutex.lock();
        if (tcpClient != null) {
            tcpClient.send(data, 0, data.length);
            LogUtils.d(TAG, "data.length=" + data.length);
            CommonUtils.printfDataBuff(data, data.length);
        } else {
            LongtoothClient.Instance().send(data, 0, data.length);
        }
        tcpClientMutex.unlock();
    }

    /**
     * Runs only on the handler thread. The caller requests encryption, but the request is dropped
     * when no crypt info exists at send time, even if it existed when the command was queued.
     */
    private void send(ObbefenPPCommand cmd, boolean encrypt) {
        byte[] data = cmd.getData();
        // A local copy keeps the null check and the later use of the key consistent if
        // processConultCryptACK sets cryptInfo to null in between.
        ObbefenPPCryptInfo info = cryptInfo;
        if(info == null) {
            encrypt = false;
        }

        // produce frame head
        FrameHead frameHead = produceFrameHead(cmd, encrypt);
        // Encryption happens after the header is built. The header's cryptFlag therefore comes
        // from encrypt and getDataLen(), while the length written below comes from the encrypted
        // bytes.
        if(encrypt) {
            data = EN_DECryptUtil.encrypt(data,info.getPassword(), encrypt,info.getAlgorithm());
        }
        // A frame is the 40-byte header followed by the payload. Example: a 12-byte payload gives
        // a 52-byte frame with 12 in bytes 36–39. If encryption grew the payload to 16 bytes, the
        // frame is 56 bytes and the header says 16.
        if ((data != null) && (data.length > 0)) {
            byte[] frame = new byte[40 + data.length];

            frameHead.payLoadLength = data.length;
            FrameHeadToByteArray(frameHead, frame, 0);
            System.arraycopy(data, 0, frame, 40, data.length);
            onSend(frame);
        } else {
            // With null or empty data only the header is sent, and it carries getDataLen() as its
            // payload length unchanged.
            byte[] frame = new byte[40];
            FrameHeadToByteArray(frameHead, frame, 0);
            onSend(frame);
        }
    }

    /**
     * Queues a command for the handler thread instead of sending on the caller's thread, so no
     * caller, including the transport thread, waits on the socket lock here. what holds the
     * command ID, arg1 the encrypt flag and obj the command, which is the form handleMessage
     * reads.
     */
    void sendCommand(ObbefenPPCommand ppCommand, boolean encrypt) {
        LogUtils.d(TAG, ">----sendCommand = 0x"+Integer.toHexString(ppCommand.getPPCommandID()) +",isEncrypt = "+encrypt);
        Message msg = new Message();
        // Command IDs must stay distinct from MAKE_CALL through REGISTER, and from 12293 unless a
        // dial-plan command is meant, because handleMessage switches on this value before falling
        // back to send.
        msg.what = ppCommand.getPPCommandID();
        msg.arg1 = encrypt?1:0;
        msg.obj = ppCommand;
        ppHandler.sendMessage(msg);
    }

    /**
     * Encrypts exactly when crypt info exists at queue time; send() checks again when the message
     * runs. Registration, keep-alive, SIP-port and crypt negotiation commands bypass this method
     * and always go out in clear.
     */
    void sendCommand(ObbefenPPCommand cmd) {
        if(cryptInfo!=null) {
            sendCommand(cmd, true);
        } else {
            sendCommand(cmd, false);
        }
    }

    /**
     * Translates an app request, keyed by COMMAND_TYPE, into a protocol command or a local action.
     * Each branch reads its named parameters, fills the command fields and sets the payload length
     * that the command reports through getDataLen(). Any exception in any branch, such as a
     * missing parameter, a bad number or a wrong type, is caught at the end and only printed: no
     * command goes out and no error result is posted. Unknown types do nothing.
     */
    public void sendCommand(TSIParameterSet commandParameterSet) {
        try {
            String tempType = (String) commandParameterSet.getParameter("COMMAND_TYPE");
            // Registration runs on the handler thread (the REGISTER case), so it is ordered after
            // any commands already queued.
            if (tempType.equals("CMD_REGISTER")) {  //register to the room system
                Message msg = new Message();
                msg.what = REGISTER;
                msg.obj = commandParameterSet;
                ppHandler.sendMessage(msg);
            } else if (tempType.equals("CMD_AUTO_REGISTER")) {  //register to the room system
                // Unlike CMD_REGISTER, this runs on the caller's thread. On non-V902 builds it
                // records the MAC and hands it to LinphoneManager.getLc().setTecomid, where errors
                // are only printed. It then calls PNPClient.startPNP(); no account is built here.
                if (!Constants.isV902) {
                    CommonUtils.s_mac = (String) commandParameterSet.getParameter("MAC");
                    try {
                        LinphoneManager.getLc().setTecomid(CommonUtils.getMacStr());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                PNPClient.getInstance().startPNP();

            } else if (tempType.equals("CMD_UN_REGISTER")) {  //unregister from the room system
                // Clears the account asynchronously through setAccount, empties the saved
                // KEY_ACCOUNT entry, drops SIP proxy and auth data and calls refreshRegisters. It
                // then reports result "1" at once, without waiting for the account thread to
                // finish.
                TSIResultSet rst = new TSIResultSet();
                this.setAccount(null);
                FileUtils.setIniKey("KEY_ACCOUNT", "");
                LinphoneManager.getLc().clearProxyConfig();
                LinphoneManager.getLc().clearAllAuthInfo();
                LinphoneManager.getLc().refreshRegisters();
                RegisterService.isSipRegistered=false;
                rst.addParameter("RESULT_TYPE", "RST_UN_REGISTER");
                rst.addParameter("UN_REGISTER_RESULT", "1");
                EventBusUtils.post(rst);
            } else if (tempType.equals("CMD_GET_REGISTER_INFO")) {
                // Answers from local state only; nothing goes on the wire. HOST_LAN_IP is added
                // even when null, and the other optional fields only when set. getAccount() may
                // return a converted copy rather than the stored object.
                Account account = getAccount();
                TSIResultSet rst = new TSIResultSet();
                rst.addParameter("RESULT_TYPE", "RST_GET_REGISTER_INFO");
                if(account!=null) {
                    if(account.getUser()!=null)
                        rst.addParameter("USER_NAME", account.getUser());
                    if(account.getPassword()!=null)
                        rst.addParameter("PASSWORD", account.getPassword());
                    rst.addParameter("HOST_LAN_IP", account.getServerIp());
                    if(account.getLongtoothId()!=null) {
                        rst.addParameter("HOST_ID", account.getLongtoothId());
                    }
                    if (Constants.isV902) {
                        rst.addParameter("MAC", CommonUtils.s_mac);
                    }
                    if(account.getUrl()!=null) {
                        rst.addParameter("HOST_WAN_IP", account.getUrl());
                    }
                    // REAL_IP is reported only while the TCP transport is in use.
                    if (!isLongtooth()) {
                        rst.addParameter("REAL_IP", account.getRealServerIp());
                    }
                }
                EventBusUtils.post(rst);
            } else if (tempType.equals("CMD_GET_DIAL_PLAN")) {
                    // Under this name a PPQueryPhoneNumberTypeCMD is sent; processEvtDialPlan
                    // reaches this branch when a dial-plan update event arrives.
                    ObbefenPPCommand.PPQueryPhoneNumberTypeCMD data = new ObbefenPPCommand.PPQueryPhoneNumberTypeCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_PHONE_NUMBER_TYPE);
                    sendCommand(data);
            } else if (tempType.equals("CMD_GET_ALL_DEVICE")) {
                // Z-Wave request type 0x03 with area 0 and a 3-byte payload. CMD_GET_AREA_DEVICES
                // sends the same type with a caller-chosen area.
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.zwaveCmdType = 0x03;
                pp.areaId = 0;
                pp.setDataLen(3);
                sendCommand(pp);
            } else if (tempType.equals("CMD_DEVICE_CONTROL")) {
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.deviceId = (String) commandParameterSet.getParameter("DEVICE_ID");
                pp.commandValue = (String) commandParameterSet.getParameter("DEVICE_VALUE");
                pp.zwaveCmdType = 0x01;
                // Length counts characters, not encoded bytes. Example: DEVICE_ID "12" and
                // DEVICE_VALUE "on" give 4 + 2 + 2 = 8. A missing parameter throws
                // NullPointerException and the outer catch drops the request.
                pp.setDataLen(4 + pp.deviceId.length() + pp.commandValue.length());
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALL_SCENE")) {
                ObbefenPPCommand.PPQueryCurrentSceneCMD pp = new ObbefenPPCommand.PPQueryCurrentSceneCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CURRENT_SCENE);
                sendCommand(pp);
            } else if (tempType.equals("CMD_SET_SCENE")) {
                ObbefenPPCommand.PPSetSceneInfoCMD pp = new ObbefenPPCommand.PPSetSceneInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_SCENE_INFO);
                // ALL_SCENE is JSON parsed by GsonUtil. The scene count is cast to a byte, so more
                // than 127 scenes wraps to a negative count.
                ObbefenPPResponse.AllSceneInfo sceneInfo = GsonUtil.toObj(ObbefenPPResponse.AllSceneInfo.class, ((String) commandParameterSet.getParameter("ALL_SCENE")).getBytes());
                pp.allSceneInfo = sceneInfo;
                pp.allSceneInfo.totalSceneNumber = (byte) pp.allSceneInfo.scenes.size();
                int dataLen = 1;
                for (int i = 0; i < pp.allSceneInfo.scenes.size(); i++) {
                    // Length is 1 plus, for each scene, its UTF-8 name bytes plus 4. Example:
                    // names "Home" and "Away" give 1 + 8 + 8 = 17.
                    dataLen += ConvertUtils.StringToUTF8Byte(pp.allSceneInfo.scenes.get(i).sceneName).length + 4;
                    Log.d("allSceneInfo", "after dataLen:" + dataLen);
                }
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_AREA_INFO")) {
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.zwaveCmdType = 0x05;
                pp.setDataLen(2);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_AREA_DEVICES")) {
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.zwaveCmdType = 0x03;
                pp.areaId = Byte.parseByte((String) commandParameterSet.getParameter("AREA_ID"));
                pp.setDataLen(3);
                sendCommand(pp);
            }else if (tempType.equals("CMD_GET_AREA_DEVICES_WITH_ICON")) {
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.zwaveCmdType = 0x10;
                pp.areaId = Byte.parseByte((String) commandParameterSet.getParameter("AREA_ID"));
                pp.setDataLen(3);
                sendCommand(pp);
            }else if (tempType.equals("CHECK_DEVICE_FALUTSTATUS")) {
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.zwaveCmdType = 0x12;
                pp.deviceId = (String) commandParameterSet.getParameter("DEVICE_ID");
                // Length uses the platform default charset's byte count of the ID. Example: ID
                // "17" gives 3 + 2 = 5.
                pp.setDataLen(3+pp.deviceId.getBytes().length);
                sendCommand(pp);
            } else if (tempType.equals("CMD_CHANGE_SCENE")) {
                ObbefenPPCommand.PPChangeSceneCMD pp = new ObbefenPPCommand.PPChangeSceneCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_CHANGE_SCENE);
                pp.sceneID = Byte.parseByte((String) commandParameterSet.getParameter("SCENE_ID"));
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("CHANGE_SCENE_LINKAGE")) {
                ObbefenPPCommand.PPChangeSceneLinkageCMD pp = new ObbefenPPCommand.PPChangeSceneLinkageCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_CHANGE_SCENE_LINKAGE);
                pp.sceneID = Byte.parseByte((String) commandParameterSet.getParameter("SCENE_ID"));
                pp.password = (String) commandParameterSet.getParameter("SCENE_PASSWORD");
                // Two bytes without a password, otherwise the password's byte count plus 2.
                // Example: "1234" gives 6, and null or empty gives 2.
                if (TextUtils.isEmpty(pp.password)) {
                    pp.setDataLen(2);
                } else {
                    pp.setDataLen(pp.password.getBytes().length + 2);
                }
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALL_PROFILE")) {
                ObbefenPPCommand.PPGetSecurityProfileInfoCMD pp = new ObbefenPPCommand.PPGetSecurityProfileInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CURRENT_SECURITY_PROFILE);
                sendCommand(pp);
            } else if (tempType.equals("CMD_SET_PROFILE")) {
                ObbefenPPCommand.PPSetSecurityProfileCMD pp = new ObbefenPPCommand.PPSetSecurityProfileCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_SECURITY_PROFILE);
                pp.securityProfileID = Byte.parseByte((String) commandParameterSet.getParameter("PROFILE_ID"));
                pp.password = (String) commandParameterSet.getParameter("PASSWORD");
                // Uses the password's character count plus 2. PASSWORD is required: a null value
                // throws and the request is dropped.
                pp.setDataLen(pp.password.length() + 2);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALARM_HISTORY")) {
                ObbefenPPCommand.PPGetAlarmHistoryInfoCMD pp = new ObbefenPPCommand.PPGetAlarmHistoryInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_ALARM_HISTORY);
                String delDate = (String) commandParameterSet.getParameter("DATE");
                pp.queryDate = delDate;
                // Example: a 10-character DATE gives an 11-byte payload.
                pp.setDataLen(pp.queryDate.length() + 1);
                sendCommand(pp);
            } else if (tempType.equals("CMD_SET_PASSWORD")) {
                ObbefenPPCommand.PPChangeSecurityPasswordCMD pp = new ObbefenPPCommand.PPChangeSecurityPasswordCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_CHANGE_SECURITY_PASSWORD);
                pp.oldPassword = (String) commandParameterSet.getParameter("SECURITY_PASSWORD_OLD");
                // Each length is a character count cast to a byte, and the total is old + 2 + new.
                // Example: old "1234" and new "567890" give 4 + 2 + 6 = 12.
                pp.oldPasswordLength = (byte) pp.oldPassword.length();
                pp.newPassword = (String) commandParameterSet.getParameter("SECURITY_PASSWORD_NEW");
                pp.newPasswordLength = (byte) pp.newPassword.length();
                pp.setDataLen(pp.oldPasswordLength + 2 + pp.newPasswordLength);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALL_NODE")) {
                ObbefenPPCommand.PPGetDetectPointInfoCMD pp = new ObbefenPPCommand.PPGetDetectPointInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_DETECT_POINT);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALARM_LINKAGE_INFO")) {
                ObbefenPPCommand.PPGetLinkageInfoCMD pp = new ObbefenPPCommand.PPGetLinkageInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_LINKAGE_INFO);
                sendCommand(pp);
            } else if (tempType.equals("CMD_ADD_DELETE_LINKAGE_INFO")) {
                ObbefenPPCommand.PPAddDeleteLinkageInfoCMD pp = new ObbefenPPCommand.PPAddDeleteLinkageInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_ADD_DELETE_LINKAGE_INFO);
                String editType = (String) commandParameterSet.getParameter("EDIT_TYPE");
                // EDIT_TYPE "1" sends six fields plus CONTROL_CONTENT in 7 bytes; "2" leaves out
                // the control content and uses 6. Any other value skips both branches, yet the
                // command is still queued with no fields or length set here.
                if (editType.equals("1")) {
                    pp.editType = 1;
                    pp.srcType = Byte.parseByte((String) commandParameterSet.getParameter("SRC_TYPE"));
                    pp.srcID = Byte.parseByte((String) commandParameterSet.getParameter("SRC_ID"));
                    pp.triggerStatus = Byte.parseByte((String) commandParameterSet.getParameter("TRIGGER_STATUS"));
                    pp.gearType = Byte.parseByte((String) commandParameterSet.getParameter("GEAR_TYPE"));
                    pp.destID = Byte.parseByte((String) commandParameterSet.getParameter("DO_ID"));
                    pp.controlContent = Byte.parseByte((String) commandParameterSet.getParameter("CONTROL_CONTENT"));
                    pp.setDataLen(7);
                } else if (editType.equals("2")) {
                    pp.editType = 2;
                    pp.srcType = Byte.parseByte((String) commandParameterSet.getParameter("SRC_TYPE"));
                    pp.srcID = Byte.parseByte((String) commandParameterSet.getParameter("SRC_ID"));
                    pp.triggerStatus = Byte.parseByte((String) commandParameterSet.getParameter("TRIGGER_STATUS"));
                    pp.gearType = Byte.parseByte((String) commandParameterSet.getParameter("GEAR_TYPE"));
                    pp.destID = Byte.parseByte((String) commandParameterSet.getParameter("DO_ID"));
                    pp.setDataLen(6);
                }
                sendCommand(pp);
            } else if (tempType.equals("CMD_UPDATE_ONE_SECURITY_PROFILE")) {
                ObbefenPPCommand.PPSetProfileDPInfoCMD pp = new ObbefenPPCommand.PPSetProfileDPInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_UPDATE_ONE_SECURITY_PROFILE);
                ObbefenPPResponse.ProfileDPList dpList = GsonUtil.toObj(ObbefenPPResponse.ProfileDPList.class, ((String) commandParameterSet.getParameter("ALL_DETECT_POINT")).getBytes());
                pp.setProfileDPList = dpList;
                pp.setProfileDPList.securityProfileName = (String) commandParameterSet.getParameter("PROFILE_NAME");
                pp.setProfileDPList.securityProfileID = Byte.parseByte((String) commandParameterSet.getParameter("SECURITY_PROFILE_ID"));
                byte[] temp = ConvertUtils.StringToUTF8Byte(pp.setProfileDPList.securityProfileName);
                // Length is the profile name's UTF-8 bytes plus 3, plus each detect point's UTF-8
                // name bytes plus 6. Example: name "Night" with one point "Door" gives 5 + 3 + 4 +
                // 6 = 18.
                int dataLen = temp.length + 3;
                Log.d(TAG, "profile name:" + temp + ",len:" + temp.length);
                for (int f = 0; f < pp.setProfileDPList.dps.size(); f++) {
                    dataLen += ConvertUtils.StringToUTF8Byte(pp.setProfileDPList.dps.get(f).detectpointname).length + 6;
                    Log.d(TAG, "after dataLen:" + dataLen);
                }
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALL_COMMUNITY_MESSAGE")) {
                ObbefenPPCommand.PPGetCommunityMessagesInfoCMD pp = new ObbefenPPCommand.PPGetCommunityMessagesInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_COMMUNITY_MESSAGE);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ONE_COMMUNITY_MESSAGE")) {
                ObbefenPPCommand.PPReadOneCommunityMessagesInfoCMD pp = new ObbefenPPCommand.PPReadOneCommunityMessagesInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_READ_ONE_COMMUNITY_MESSAGE);
                String indexStr = (String) commandParameterSet.getParameter("COMMUNITY_MSG_INDEX");
                pp.messageIndex = (byte) Integer.parseInt(indexStr);
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("CMD_DELETE_ONE_COMMUNITY_MESSAGE")) {
                ObbefenPPCommand.PPDeleteCommunityMessagesInfoCMD pp = new ObbefenPPCommand.PPDeleteCommunityMessagesInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGE);
                String indexStr = (String) commandParameterSet.getParameter("COMMUNITY_MSG_INDEX");
                pp.messageIndex = (byte) Integer.parseInt(indexStr);
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("CMD_DELETE_MULT_COMMUNITY_MESSAGE")) {
                ObbefenPPCommand.PPDeleteMultCommunityMessagesInfoCMD pp = new ObbefenPPCommand.PPDeleteMultCommunityMessagesInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_DELETE_COMMUNITY_MESSAGES);
                // COMMUNITY_MSG_INDEXS is a comma-separated list. Example: "1,3,7" gives three
                // index bytes and length 3 + 2 = 5. A null list sends nothing. An empty string
                // splits to one empty item whose parse throws, and the outer catch drops the
                // request.
                String indexStr = (String) commandParameterSet.getParameter("COMMUNITY_MSG_INDEXS");
                if (indexStr != null) {
                    String[] indexs = indexStr.split(",");
                    if (indexs.length > 0) {
                        pp.indexs = new byte[indexs.length];
                        for (int i = 0; i < indexs.length; i++) {
                            pp.indexs[i] = Byte.parseByte(indexs[i]);
                        }
                        pp.setDataLen(pp.indexs.length + 2);
                        sendCommand(pp);
                    }
                }
            } else if (tempType.equals("CMD_GET_ALL_SGP")) {
                ObbefenPPCommand.PPQuerySGPListCMD pp = new ObbefenPPCommand.PPQuerySGPListCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_SGP_LIST);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALL_INDOOR_EXT")) {
                ObbefenPPCommand.PPSynchronizeUnitCMD pp = new ObbefenPPCommand.PPSynchronizeUnitCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SYNCHRONIZE_UNIT);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALL_CAMERA")) {
                ObbefenPPCommand.PPQueryCamCMD pp = new ObbefenPPCommand.PPQueryCamCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CAM_ADV);
                sendCommand(pp);
            } else if (tempType.equals("CMD_OPEN_ODP_DOOR")) {
                ObbefenPPCommand.PPOpenDoorCMD pp = new ObbefenPPCommand.PPOpenDoorCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_OPEN_DOOR);
                String indexString = (String) commandParameterSet.getParameter("DOOR_ID");
                pp.doorId = (byte) Integer.parseInt(indexString);
                pp.password = (String) commandParameterSet.getParameter("PASSWORD");
                // A PASSWORD turns on the password flag and adds its byte length. Example: "1234"
                // gives 4 + 3 = 7; without a password the payload is 3 bytes.
                if (pp.password != null) {
                    pp.requirePasswordFlag = 0x01;
                    pp.passwordLength = (byte) pp.password.getBytes().length;
                    pp.setDataLen(pp.passwordLength + 3);
                } else {
                    pp.setDataLen(3);
                }

                sendCommand(pp);
            } else if (tempType.equals("CMD_OPEN_BOD_DOOR")) {
                ObbefenPPCommand.PPOpenBodCMD pp = new ObbefenPPCommand.PPOpenBodCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_OPEN_BOD);
                pp.bodNumber = (String) commandParameterSet.getParameter("BOD_NUMBER");
                if (pp.bodNumber != null) {
                    pp.bodNumberLength = (byte) pp.bodNumber.getBytes().length;
                }
                // The payload is fixed at 21 bytes whatever the BOD number's length;
                // bodNumberLength is set only when a number is given.
                pp.setDataLen(21);
                sendCommand(pp);
            } else if (tempType.equals("CMD_QUERY_BOD_DOOR")) {
                ObbefenPPCommand.PPQueryBopDoorStatusCMD pp = new ObbefenPPCommand.PPQueryBopDoorStatusCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_BOP_DOOR_STATUS);
                pp.bodNumber = (String) commandParameterSet.getParameter("BOD_NUMBER");
                pp.setDataLen(21);
                sendCommand(pp);
            } else if (tempType.equals("CMD_QUERY_ODP_DOOR")) {
                ObbefenPPCommand.PPQueryDoorStatusCMD pp = new ObbefenPPCommand.PPQueryDoorStatusCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_DOOR_STATUS);
                String indexString = (String) commandParameterSet.getParameter("DOOR_ID");
                pp.doorId = (byte) Integer.parseInt(indexString);
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_CAMERA_VIDEO_PORT")) {
                ObbefenPPCommand.PPGetCameraVideoADVCMD pp = new ObbefenPPCommand.PPGetCameraVideoADVCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_ADV);
                pp.camType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CAMERA_TYPE"));
                pp.camIP = (String) commandParameterSet.getParameter("CAMERA_IP");
                pp.camPort = (String) commandParameterSet.getParameter("CAMERA_PORT");
                pp.camAuthName = (String) commandParameterSet.getParameter("CAMERA_USER");
                pp.camAuthPwd = (String) commandParameterSet.getParameter("CAMERA_PASSWORD");
                pp.camURL = (String) commandParameterSet.getParameter("CAMERA_URL");
                // Length is 6 plus the byte lengths of IP, port, user, password and URL. All five
                // must be present, even as empty strings, or the request is dropped. Example:
                // lengths 11, 3, 5, 4 and 0 give 29.
                pp.setDataLen(6 + pp.camIP.getBytes().length + pp.camPort.getBytes().length + pp.camAuthName.getBytes().length + pp.camAuthPwd.getBytes().length + pp.camURL.getBytes().length);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_CAMERA_VIDEO_RTP")) {
                ObbefenPPCommand.PPGetCameraVideoRTPCMD pp = new ObbefenPPCommand.PPGetCameraVideoRTPCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTP);

                pp.camType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CAMERA_TYPE"));
                pp.camIP = (String) commandParameterSet.getParameter("CAMERA_IP");
                pp.camPort = (String) commandParameterSet.getParameter("CAMERA_PORT");
                pp.camAuthName = (String) commandParameterSet.getParameter("CAMERA_USER");
                pp.camAuthPwd = (String) commandParameterSet.getParameter("CAMERA_PASSWORD");
                pp.camURL = (String) commandParameterSet.getParameter("CAMERA_URL");
                pp.smpPort = (String) commandParameterSet.getParameter("CAMERA_SMP_PORT");
                // Same as the ADV form plus CAMERA_SMP_PORT: 8 plus six string byte lengths.
                // CMD_GET_CAMERA_VIDEO_RTSP and CMD_STOP_CAMERA_VIDEO below compute their length
                // the same way.
                pp.setDataLen(8 + pp.camIP.getBytes().length + pp.camPort.getBytes().length + pp.camAuthName.getBytes().length + pp.camAuthPwd.getBytes().length + pp.camURL.getBytes().length + pp.smpPort.getBytes().length);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_CAMERA_VIDEO_RTSP")) {
                ObbefenPPCommand.PPGetCameraVideoRTSPCMD pp = new ObbefenPPCommand.PPGetCameraVideoRTSPCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_CAMERA_VIDEO_RTSP);
                pp.camType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CAMERA_TYPE"));
                pp.camIP = (String) commandParameterSet.getParameter("CAMERA_IP");
                pp.camPort = (String) commandParameterSet.getParameter("CAMERA_PORT");
                pp.camAuthName = (String) commandParameterSet.getParameter("CAMERA_USER");
                pp.camAuthPwd = (String) commandParameterSet.getParameter("CAMERA_PASSWORD");
                pp.camURL = (String) commandParameterSet.getParameter("CAMERA_URL");
                pp.smpPort = (String) commandParameterSet.getParameter("CAMERA_SMP_PORT");
                pp.setDataLen(8 + pp.camIP.getBytes().length + pp.camPort.getBytes().length + pp.camAuthName.getBytes().length + pp.camAuthPwd.getBytes().length + pp.camURL.getBytes().length + pp.smpPort.getBytes().length);
                sendCommand(pp);
            } else if (tempType.equals("CMD_STOP_CAMERA_VIDEO")) {
                ObbefenPPCommand.PPStopVideoCMD pp = new ObbefenPPCommand.PPStopVideoCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_STOP_CAMERA_VIDEO);
                pp.camType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CAMERA_TYPE"));
                pp.camIP = (String) commandParameterSet.getParameter("CAMERA_IP");
                pp.camPort = (String) commandParameterSet.getParameter("CAMERA_PORT");
                pp.camAuthName = (String) commandParameterSet.getParameter("CAMERA_USER");
                pp.camAuthPwd = (String) commandParameterSet.getParameter("CAMERA_PASSWORD");
                pp.camURL = (String) commandParameterSet.getParameter("CAMERA_URL");
                pp.smpPort = (String) commandParameterSet.getParameter("CAMERA_SMP_PORT");
                pp.setDataLen(8 + pp.camIP.getBytes().length + pp.camPort.getBytes().length + pp.camAuthName.getBytes().length + pp.camAuthPwd.getBytes().length + pp.camURL.getBytes().length + pp.smpPort.getBytes().length);
                sendCommand(pp);
            } else if (tempType.equals("CMD_OPERATION_PHONE")) {

                String tempPhoneOperation = (String) commandParameterSet.getParameter("OPERATION_TYPE");
                String phoneNumber = (String) commandParameterSet.getParameter("PHONE_NUMBER");

                // Call control: make, answer, hang-up and early-accept are queued to the handler
                // thread, while mute and unmute act at once on the caller's thread. An unknown or
                // empty OPERATION_TYPE does nothing, and PHONE_NUMBER is used only for making a
                // call.
                if (TextUtils.isEmpty(tempPhoneOperation)) {
                    // no operation given
                } else if (tempPhoneOperation.equals("PHONE_OPERATION_TYPE_MAKECALL")) {
                    Message msg = new Message();
                    msg.what = MAKE_CALL;
                    msg.obj = phoneNumber;
                    ppHandler.sendMessage(msg);
                } else if (tempPhoneOperation.equals("PHONE_OPERATION_TYPE_ANSWERCALL")) {
                    Message msg = new Message();
                    msg.what = ANSWER_CALL;
                    ppHandler.sendMessage(msg);
                } else if (tempPhoneOperation.equals("PHONE_OPERATION_TYPE_HUNGUPCALL")) {
                    Message msg = new Message();
                    msg.what = HANGUP_CALL;
                    ppHandler.sendMessage(msg);
                } else if (tempPhoneOperation.equals("PHONE_OPERATION_TYPE_MUTECALL")) {
                    LinphoneManager.getLc().enableMic(false);
                } else if (tempPhoneOperation.equals("PHONE_OPERATION_TYPE_UNMUTECALL")) {
                    LinphoneManager.getLc().enableMic(true);
                } else if (tempPhoneOperation.equals("PHONE_OPERATION_TYPE_ACCEPT_EARLYCALL")) {
                    Message msg = new Message();
                    msg.what = ACCEPT_EARLY_CALL;
                    ppHandler.sendMessage(msg);
                }
            } else if (tempType.equals("CMD_UPGRADE_INFO")) {
                String deviceType = (String) commandParameterSet.getParameter("UNIT_TYPE");
                ObbefenPPCommand.PPQueryUpgradeInfoCMD pp = new ObbefenPPCommand.PPQueryUpgradeInfoCMD(ObbefenPPCommand.CMD_UNIT_TO_MFCB_QUERY_UPGRADE_INFO);
                pp.deviceType = Byte.parseByte(deviceType);
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("CMD_GET_ALL_DO")) {
                ObbefenPPCommand.PPQueryDOCMD pp = new ObbefenPPCommand.PPQueryDOCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_DO);
                sendCommand(pp);
            } else if (tempType.equals("CMD_SET_DO")) {
                ObbefenPPCommand.PPDOControlCMD pp = new ObbefenPPCommand.PPDOControlCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_DO_CONTROL);
                pp.doIndex = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DO_ID"));
                pp.controlType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CONTROL_TYPE"));
                pp.controlContent = (String) commandParameterSet.getParameter("CONTROL_CONTENT");
                int dataLen = 3;
                // CONTROL_CONTENT bytes count only when CONTROL_TYPE is 1. Example: type 1 with
                // "on" gives 5. Any other type gives 3, and the content may then be absent.
                if (pp.controlType == 1) {
                    dataLen += pp.controlContent.getBytes().length;
                }
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("CMD_QUERY_BOD_NUMBER")) {
                ObbefenPPCommand.PPQueryBodNumberCMD pp = new ObbefenPPCommand.PPQueryBodNumberCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_BOD_NUMBER);
                sendCommand(pp);
            } else if (tempType.equals("CMD_QUERY_WEATHER")) {
                String getWeatherDays = (String)commandParameterSet.getParameter("DAY_NUMBER");
                // Without DAY_NUMBER a single weather query goes out with no payload; with it, the
                // day count is sent in one byte.
                if(getWeatherDays==null){
                    ObbefenPPCommand.PPQueryWeatherCMD pp = new ObbefenPPCommand.PPQueryWeatherCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_WEATHER);
                    sendCommand(pp);
                }else {
                    ObbefenPPCommand.PPQueryWeatherDaysCMD pp = new ObbefenPPCommand.PPQueryWeatherDaysCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_WEATHER_DAYS);
                    pp.days = (byte)Integer.parseInt(getWeatherDays);
                    pp.setDataLen(1);
                    sendCommand(pp);
                }

            } else if (tempType.equals("CMD_SET_SECURITY_PARM")) {
                ObbefenPPCommand.PPSetAlarmTimeInfoCMD pp = new ObbefenPPCommand.PPSetAlarmTimeInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_ALARM_TIME);
                pp.timeType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("SECURITY_PARM_TYPE"));
                pp.timeValue = Integer.parseInt((String) commandParameterSet.getParameter("SECURITY_PARM_VALUE"));
                // The payload is fixed at 3 bytes although timeValue holds a full int.
                int dataLen = 3;
                pp.setDataLen(dataLen);
                sendCommand(pp);
                //get
            } else if (tempType.equals("CMD_GET_SECURITY_PARM")) {
                ObbefenPPCommand.PPGetAlarmTimeInfoCMD pp = new ObbefenPPCommand.PPGetAlarmTimeInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_ALARM_TIME);
                pp.timeType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("SECURITY_PARM_TYPE"));
                int dataLen = 1;
                pp.setDataLen(dataLen);
                sendCommand(pp);
                //query card
            } else if (tempType.equals("CMD_QUERY_CARD")) {
                ObbefenPPCommand.PPQueryCardCMD pp = new ObbefenPPCommand.PPQueryCardCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CARD_INFO);
                sendCommand(pp);
                //add card
            } else if (tempType.equals("CMD_ADD_CARD")) {
                ObbefenPPCommand.PPAddCardCMD pp = new ObbefenPPCommand.PPAddCardCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_ADD_CARD_OPERATION);
                pp.actionType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("OPERATION"));
                pp.setDataLen(1);
                sendCommand(pp);
                //del card
            } else if (tempType.equals("CMD_DEL_CARD")) {
                ObbefenPPCommand.PPDelCardCMD pp = new ObbefenPPCommand.PPDelCardCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_DELETE_SINGLE_CARD);
                pp.id = (String) commandParameterSet.getParameter("CARD_ID");
                // Example: CARD_ID "A1B2" gives 1 + 4 = 5.
                int dataLen = 1 + pp.id.getBytes().length;
                pp.setDataLen(dataLen);
                sendCommand(pp);
                //edit card
            } else if (tempType.equals("CMD_EDIT_CARD")) {
                ObbefenPPCommand.PPEditCardCMD pp = new ObbefenPPCommand.PPEditCardCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_EDIT_SINGLE_CARD);
                pp.cardId = (String) commandParameterSet.getParameter("CARD_ID");
                pp.cardName = (String) commandParameterSet.getParameter("CARD_NAME");
                pp.attributeType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CARD_ATTRIBUTE"));
                pp.status = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CARD_STATUS"));
                // Length is 2 + ID bytes + 2 + name bytes. Example: ID "A1B2" and name "Gate" give
                // 2 + 4 + 2 + 4 = 12.
                int dataLen = 2 + pp.cardId.getBytes().length + 2 + pp.cardName.getBytes().length;
                pp.setDataLen(dataLen);
                sendCommand(pp);
                //SOS
            } else if (tempType.equals("CMD_SOS")) {
                ObbefenPPCommand.PPUrgentAlarmCMD pp = new ObbefenPPCommand.PPUrgentAlarmCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_URGENTALARM);
                sendCommand(pp);
            } else if (tempType.equals("CMD_QUERY_ODP_MAX")) {
                ObbefenPPCommand.PPQueryDoorMaxnumCMD pp = new ObbefenPPCommand.PPQueryDoorMaxnumCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_DOOR_MAXNUM);
                sendCommand(pp);
            } else if (tempType.equals("CMD_QUERY_ODP_SPEAKER")) {
                ObbefenPPCommand.PPQueryDoorSpeakerCMD pp = new ObbefenPPCommand.PPQueryDoorSpeakerCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_DOOR_SPEAKER_VOL);
                pp.doorId = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_ID"));
                int dataLen = 1;
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("CMD_QUERY_ODP_SHUTTER")) {
                ObbefenPPCommand.PPQueryDoorShutterCMD pp = new ObbefenPPCommand.PPQueryDoorShutterCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_DOOR_SHUTTER);
                pp.doorId = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_ID"));
                pp.paraType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_PARM_TYPE"));
                int dataLen = 2;
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("CMD_SET_ODP_SPEAKER")) {
                ObbefenPPCommand.PPAdjustDoorSpeakerCMD pp = new ObbefenPPCommand.PPAdjustDoorSpeakerCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_ADJUST_DOOR_SPEAKER_VOL);
                pp.doorId = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_ID"));
                pp.speakerVol = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_PARM_VALUE"));
                int dataLen = 2;
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("CMD_SET_ODP_SHUTTER")) {
                ObbefenPPCommand.PPAdjustDoorShutterCMD pp = new ObbefenPPCommand.PPAdjustDoorShutterCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_ADJUST_DOOR_SHUTTER);
                pp.doorId = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_ID"));
                pp.paraType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_PARM_TYPE"));
                pp.paraValue = (byte) Integer.parseInt((String) commandParameterSet.getParameter("DOOR_PARM_VALUE"));
                int dataLen = 3;
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("QUERY_LIFT_STATUS")) {
                ObbefenPPCommand.PPQueryLeftStatusCMD pp = new ObbefenPPCommand.PPQueryLeftStatusCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CALL_LIFT_STATUS);
                sendCommand(pp);
            } else if (tempType.equals("CALL_LIFT")) {
                ObbefenPPCommand.PPCallLeftEVT pp = new ObbefenPPCommand.PPCallLeftEVT(ObbefenPPCommand.CMD_IDP_TO_MFCB_CALL_LIFT);
                sendCommand(pp);
            } else if (tempType.equals("RST_QUERY_FRESH_RANGE")) {
                ObbefenPPCommand.PPGetFreshAirRangeCMD pp = new ObbefenPPCommand.PPGetFreshAirRangeCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_FRESH_AIR_RANGE);
                sendCommand(pp);
            } else if (tempType.equals("RST_SET_FRESH_RANGE")) {
                ObbefenPPCommand.PPSetFreshAirRangeCMD pp = new ObbefenPPCommand.PPSetFreshAirRangeCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_FRESH_AIR_RANGE);
                pp.max = (String) commandParameterSet.getParameter("FRESH_RANGE_MAX");
                pp.min = (String) commandParameterSet.getParameter("FRESH_RANGE_MIN");
                // Example: max "800" and min "400" give 3 + 2 + 3 = 8.
                int dataLen = pp.max.getBytes().length + 2 + pp.min.getBytes().length;
                pp.setDataLen(dataLen);
                sendCommand(pp);
            } else if (tempType.equals("CMD_START_PNP")) {
                ObbefenPPCommand.PPStartPNPCMD pp = new ObbefenPPCommand.PPStartPNPCMD(ObbefenPPCommand.EVT_UNIT_PNP_START);
                sendCommand(pp);
            } else if (tempType.equals("GET_WELCOME")) {
                ObbefenPPCommand.PPGetWelcomeMusicCMD pp = new ObbefenPPCommand.PPGetWelcomeMusicCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_WELCOME_MUSIC);
                sendCommand(pp);
            } else if (tempType.equals("SET_WELCOME")) {
                ObbefenPPCommand.PPSetWelcomeMusicCMD pp = new ObbefenPPCommand.PPSetWelcomeMusicCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_WELCOME_MUSIC);
                pp.enable = (byte)Integer.parseInt((String) commandParameterSet.getParameter("ENABLE_DISABLE"));
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("SET_ANTI")) {
                ObbefenPPCommand.PPSetAntiDuressCMD pp = new ObbefenPPCommand.PPSetAntiDuressCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_ANTI_DURESS);
                pp.enable = (byte)Integer.parseInt((String) commandParameterSet.getParameter("ENABLE_DISABLE"));
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("GET_ANTI")) {
                ObbefenPPCommand.PPGetAntiDuressCMD pp = new ObbefenPPCommand.PPGetAntiDuressCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_ANTI_DURESS);
                sendCommand(pp);
            } else if (tempType.equals("AUTO_DETECT_CAMERA")) {
                ObbefenPPCommand.PPAutoDetectCameraCMD pp = new ObbefenPPCommand.PPAutoDetectCameraCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_AUTODETECT_CAMERA);
                pp.operation = (byte) Integer.parseInt((String) commandParameterSet.getParameter("AUTO_DETECT_CAMERA_RESULT"));
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("ADD_CAMERA")) {
                ObbefenPPCommand.PPAddCameraADVCMD pp = new ObbefenPPCommand.PPAddCameraADVCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_ADD_CAM_ADV);
                pp.cameraName = (String) commandParameterSet.getParameter("CAMERA_NAME");
                pp.cameraType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CAMERA_TYPE"));
                pp.cameraIp = (String) commandParameterSet.getParameter("CAMERA_IP");
                pp.port = (String) commandParameterSet.getParameter("CAMERA_PORT");
                pp.cameraAuthenticationName = (String) commandParameterSet.getParameter("CAMERA_USER");
                pp.cameraAuthenticationPWD = (String) commandParameterSet.getParameter("CAMERA_PASSWORD");
                pp.URL = (String) commandParameterSet.getParameter("CAMERA_URL");
                // Length is 7 plus the byte lengths of name, IP, port, user, password and URL;
                // every string parameter must be present.
                pp.setDataLen(4 + 3 + pp.cameraName.getBytes().length + pp.cameraIp.getBytes().length + pp.port.getBytes().length + pp.cameraAuthenticationName.getBytes().length + pp.cameraAuthenticationPWD.getBytes().length + pp.URL.getBytes().length);
                sendCommand(pp);
            } else if (tempType.equals("EDIT_CAMERA")) {
                ObbefenPPCommand.PPEditCameraADVCMD pp = new ObbefenPPCommand.PPEditCameraADVCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_EDIT_SINGLE_CAM_ADV);
                pp.cameraId = (byte) Integer.parseInt((String) commandParameterSet.getParameter("EDIT_CAMERA_ID"));
                pp.editCameraType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("EDIT_CAMERA_TYPE"));
                pp.cameraName = (String) commandParameterSet.getParameter("CAMERA_NAME");
                pp.cameraType = (byte) Integer.parseInt((String) commandParameterSet.getParameter("CAMERA_TYPE"));
                pp.cameraIP = (String) commandParameterSet.getParameter("CAMERA_IP");
                pp.cameraPort = (String) commandParameterSet.getParameter("CAMERA_PORT");
                pp.cameraAuthName = (String) commandParameterSet.getParameter("CAMERA_USER");
                pp.cameraAuthPWD = (String) commandParameterSet.getParameter("CAMERA_PASSWORD");
                pp.cameraUrl = (String) commandParameterSet.getParameter("CAMERA_URL");
                // Same six strings as ADD_CAMERA, but the fixed part is 9 instead of 7.
                pp.setDataLen(6 + 3 + pp.cameraName.getBytes().length + pp.cameraIP.getBytes().length + pp.cameraPort.getBytes().length + pp.cameraAuthName.getBytes().length + pp.cameraAuthPWD.getBytes().length + pp.cameraUrl.getBytes().length);
                sendCommand(pp);
            } else if (tempType.equals("GET_CO2")) {
                ObbefenPPCommand.PPGetCO2CMD pp = new ObbefenPPCommand.PPGetCO2CMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CO2);
                sendCommand(pp);
            } else if (tempType.equals("QUERY_PHONE_NUMBER_TYPE")) {
                ObbefenPPCommand.PPGetDialPlanCMD pp = new ObbefenPPCommand.PPGetDialPlanCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_DIAL_PLAN);
                sendCommand(pp);
            }else if (tempType.equals("CONTROL_CAMERA")) {
                ObbefenPPCommand.PPControlCameraCMD pp = new ObbefenPPCommand.PPControlCameraCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_CONTROL_CAMERA);
                pp.camType        =  (byte)Integer.parseInt((String) commandParameterSet.getParameter("CAMERA_TYPE"));
                pp.action         =  (byte)Integer.parseInt((String) commandParameterSet.getParameter("CONTROL_CAMERA_ACTION"));
                pp.oneStep        =  (byte)Integer.parseInt((String) commandParameterSet.getParameter("CONTROL_CAMERA_STEP"));
                pp.camIP          =  (String) commandParameterSet.getParameter("CAMERA_IP");
                pp.camPort        =  (String)commandParameterSet.getParameter("CAMERA_PORT");
                pp.camAuthName    =  (String)commandParameterSet.getParameter("CAMERA_USER");
                pp.camAuthPwd     =  (String)commandParameterSet.getParameter("CAMERA_PASSWORD");
                // Length is 7 plus the byte lengths of IP, port, user and password; no URL is
                // sent.
                pp.setDataLen(6+1 + pp.camIP.getBytes().length + pp.camPort.getBytes().length + pp.camAuthName.getBytes().length + pp.camAuthPwd.getBytes().length);
                sendCommand(pp);
            }else if (tempType.equals("LOG")) {
                LogUtils.d(TAG, "TSICommandType.LOG");
                String logOperation = (String) commandParameterSet.getParameter("LOG_OPERATION");
                // LOG requests affect only local logging. INIT stores the log file path in the
                // logger settings. SWITCH turns file logging on for "LOG_OPEN" and off for any
                // other value. OUTPUT writes one debug line under the given tag. A null
                // LOG_OPERATION throws and the request is dropped.
                if (logOperation.equals("LOG_OPERATION_INIT")) {
                    LogUtils.d(TAG, "TSIKey.LOG_OPERATION_INIT");
                    String logPath = (String) commandParameterSet.getParameter("LOG_PATH");
                    LogUtils.d(TAG, "logPath = " + logPath);
                    Settings.set("com.obbefen.logger.log_file_path", logPath);
                } else if (logOperation.equals("LOG_OPERATION_SWITCH")) {
                    LogUtils.d(TAG, "TSIKey.LOG_OPERATION_SWITCH");
                    String logSwitch = (String) commandParameterSet.getParameter("LOG_OPERATION_SWITCH");
                    LogUtils.d(TAG, "logSwitch = " + logSwitch);
                    if (logSwitch.equals("LOG_OPEN")) {
                        LogUtils.isLogToFile = true;
                    } else {
                        LogUtils.isLogToFile = false;
                    }

                } else if (logOperation.equals("LOG_OPERATION_OUTPUT")) {
                    LogUtils.d(TAG, "TSIKey.LOG_OPERATION_OUTPUT");
                    String tag = (String) commandParameterSet.getParameter("LOG_TAG");
                    String msg = (String) commandParameterSet.getParameter("LOG_MSG");
                    LogUtils.d(tag, msg);
                }
            }else if (tempType.equals("CMD_CHECK_PASSWORD")) {//check password
                String checkPassword = (String) commandParameterSet.getParameter("PASSWORD");
                ObbefenPPCommand.PPCheckSecurityPasswordCMD pp = new ObbefenPPCommand.PPCheckSecurityPasswordCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_CHECK_SECURITY_PASSWORD);
                pp.password = checkPassword;
                // A null password gives a 1-byte payload; otherwise the length is the byte count
                // plus 1. Example: "2580" gives 5.
                if (checkPassword != null) {
                    pp.setDataLen(checkPassword.getBytes().length+1);
                } else {
                    pp.setDataLen(1);
                }
                sendCommand(pp);
            }else if (tempType.equals("QUERY_FUNCTION_VERSION")) {
                ObbefenPPCommand.PPQueryFunctionVersionCMD pp = new ObbefenPPCommand.PPQueryFunctionVersionCMD(ObbefenPPCommand.CMD_UNIT_TO_MFCB_QUERY_FUNCTION_VERSION);
                sendCommand(pp);
            }else if (tempType.equals("GET_QUERY_EGW_VERSION")) {
                ObbefenPPCommand.PPQueryEgwVersionCMD pp = new ObbefenPPCommand.PPQueryEgwVersionCMD(ObbefenPPCommand.CMD_UNIT_TO_MFCB_QUERY_EGW_VERSION);
                sendCommand(pp);
            }else if (tempType.equals("QUERY_COMMUNITY_CALL")) {
                ObbefenPPCommand.PPQueryCommunityCallCMD pp = new ObbefenPPCommand.PPQueryCommunityCallCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_COMMUNITY_CALL_SETTING);
                sendCommand(pp);
            }else if (tempType.equals("GET_OUTER_NUMBER")) {
                ObbefenPPCommand.PPGetOutNumberCMD pp = new ObbefenPPCommand.PPGetOutNumberCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CALL_OUT_NUMBER);
                sendCommand(pp);
            }else if (tempType.equals("SET_OUTER_NUMBER")) {
                ObbefenPPCommand.PPSetOutNumberCMD pp = new ObbefenPPCommand.PPSetOutNumberCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_CALL_OUTER_NUMBER);
                pp.callOutType = (byte)Integer.parseInt((String) commandParameterSet.getParameter("SET_OUTER_NUMBER_TYPE"));
                pp.numberIndex = (byte)Integer.parseInt((String) commandParameterSet.getParameter("SET_OUTER_NUMBER_INDEX"));
                pp.outerNumber = (String)commandParameterSet.getParameter("SET_OUTER_NUMBER_NUMBER");
                // Example: number "0123" gives 2 + 1 + 4 = 7.
                pp.setDataLen(2+1+pp.outerNumber.getBytes().length);
                sendCommand(pp);
            }else if (tempType.equals("GET_AUTHENTICATION_INFO")) { //query Authentication
                ObbefenPPCommand.PPGetAuthenticationInfoCMD pp = new ObbefenPPCommand.PPGetAuthenticationInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_GET_AUTHENTICATION_INFO);
                sendCommand(pp);
            }else if (tempType.equals("QUERY_COMMUNITY_NEWS")) {
                ObbefenPPCommand.PPQueryCommunityNewsCMD pp = new ObbefenPPCommand.PPQueryCommunityNewsCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_COMMUNITY_NEWS);
                sendCommand(pp);
            }else if (tempType.equals("GET_DEVICE_SEQUENCE")) {
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.areaId = (byte)Integer.parseInt((String) commandParameterSet.getParameter("AREA_ID"));
                pp.zwaveCmdType = 0x14;
                pp.setDataLen(3);
                sendCommand(pp);
            }else if (tempType.equals("SET_DEVICE_SEQUENCE")) {  //sequence follow
                ObbefenPPCommand.PPZWaveCMD pp = new ObbefenPPCommand.PPZWaveCMD(ObbefenPPCommand.EVT_IDP_TO_MFCB_ZWAVE_COMMAND);
                pp.allDeviceSequence = GsonUtil.toObj(ObbefenPPResponse.AllDeviceSequence.class, ((String) commandParameterSet.getParameter("ALL_DEVICE_SEQUENCE")).getBytes());
                // Length starts at 3 and adds, for each device, 1 + (ID bytes + 1) + 1 + sequence
                // bytes, with a null sequence counting 0. Example: ID "5" and sequence "2" give 3
                // + 1 + 2 + 1 + 1 = 8.
                int dataLen = 3;
                for(ObbefenPPResponse.DeviceSequence ds : pp.allDeviceSequence.deviceSequences){
                    dataLen ++;
                    dataLen += ds.deviceID.getBytes().length + 1;
                    dataLen += 1;
                    if(ds.deviceSequence!=null)
                        dataLen +=  ds.deviceSequence.getBytes().length;
                }
                pp.zwaveCmdType = 0x15;
                pp.setDataLen(dataLen);
                sendCommand(pp);
            }else if (tempType.equals("QUERY_NEWS")) {
                ObbefenPPCommand.PPQueryNewsCMD pp = new ObbefenPPCommand.PPQueryNewsCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_NEWS);
                sendCommand(pp);
            }else if(tempType.equals("GET_ALL_CAMERA_OLD")){  //query old camera
                ObbefenPPCommand.PPQueryCameraCMD pp = new ObbefenPPCommand.PPQueryCameraCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CAM);
                sendCommand(pp);
            }else if (tempType.equals("QUERY_CALL_OUT_OPTIONS")) {
                ObbefenPPCommand.PPQueryCallOutOptionsCMD pp = new ObbefenPPCommand.PPQueryCallOutOptionsCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_QUERY_CALL_OUT_OPTIONS);
                pp.callOutType = (byte)Integer.parseInt((String) commandParameterSet.getParameter("CALL_OUT_TYPE"));
                pp.setDataLen(1);
                sendCommand(pp);
            } else if (tempType.equals("SET_CALL_OUT_OPTIONS")) {
                ObbefenPPCommand.PPSetCallOutOptionsCMD pp = new ObbefenPPCommand.PPSetCallOutOptionsCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SET_CALL_OUT_OPTIONS);
                pp.callOutType = (byte)Integer.parseInt((String) commandParameterSet.getParameter("CALL_OUT_TYPE"));
                pp.callOutOption = (byte)Integer.parseInt((String) commandParameterSet.getParameter("CALL_OUT_OPTIONS"));
                pp.setDataLen(2);
                sendCommand(pp);
            }
        }catch (Exception e){
            // Every failure inside the method ends here; the caller gets no return value or event
            // about it.
            e.printStackTrace();
        }
    }

    //--------------------------------------------------------------------
    //sent to the room
    void register()  throws Exception {
        // Needs isReady and a non-null account, otherwise it throws "Not ready".
        if(!isReady || account == null ){
            throw new Exception("Not ready");
        }
        try{
            ObbefenPPCommand.PPRegisterCMD pp = new ObbefenPPCommand.PPRegisterCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_REGISTER);
            pp.phoneNumber = account.getUser();
            pp.registerPassword = account.getPassword();
            // Device type is 0x03 on non-V902 builds and 0x07 on V902; the values are sent as
            // given.
            if (!Constants.isV902) {
                pp.deviceType = 0x03;
            } else {
                pp.deviceType = 0x07;
            }
            pp.firmwareVersion = CommonUtils.getAppVersion();
            // The server field falls back to the Longtooth ID when no real server IP is known.
            pp.serverIP = account.getRealServerIp() != null ? account.getRealServerIp() : account.getLongtoothId();
            // Lengths are character counts. Example: user "8", password "1234", firmware "1.0.0"
            // and a 12-character server string give 1 + 5 + 4 + 5 + 12 = 27. A null password or
            // firmware version throws NullPointerException, which this catch does not handle.
            int dataLen = pp.phoneNumber.length() + 5 + pp.registerPassword.length() + pp.firmwareVersion.length() + pp.serverIP.length();
            pp.setDataLen(dataLen);
            // Sent in clear, whatever crypt info has been negotiated.
            sendCommand(pp,false);
        }catch (NumberFormatException e){
            LogUtils.e(TAG,"register ,you pass a invalid phoneNumber");
            e.printStackTrace();
        }
    }

    /**
     * Proposes the keep-alive timeout in a 2-byte payload, always in clear. The reply returns
     * through processKeepAliveTimeOutACK and is posted on EventBus.
     */
    void queryKeepAliveTime()  throws Exception {
        if(!isReady ){
            throw new Exception("Not ready");
        }
        ObbefenPPCommand.PPKeepAliveTimeOutCMD tempKeepAlive = new ObbefenPPCommand.PPKeepAliveTimeOutCMD(ObbefenPPCommand.CMD_CONSULT_KEEP_ALIVE_TIMEOUT);
        tempKeepAlive.timeout = KEEPALIVE_TIME;
        tempKeepAlive.setDataLen(2);
        sendCommand(tempKeepAlive,false);
    }

    //query register proxy port
    void querySIPProxyPort() throws Exception  {
        // Asks for the SIP registration port, in clear; processPPFrame posts the reply on
        // EventBus.
        if(!isReady ){
            throw new Exception("Not ready");
        }
        ObbefenPPCommand.PPQuerySipRegisterPortInfoCMD tempKeepAlive = new ObbefenPPCommand.PPQuerySipRegisterPortInfoCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_SIP_REGISTER_PORT);
        sendCommand(tempKeepAlive,false);
    }

    //send heartbeat packet
    void sendKeepAliveCMD() throws Exception  {
        // Sends one heartbeat frame with no payload, in clear, and its ACK is posted on EventBus.
        // Timing of heartbeats is left to the caller.
        if(!isReady ){
            throw new Exception("Not ready");
        }
        ObbefenPPCommand.PPKeepAliveCMD tempKeepAlive = new ObbefenPPCommand.PPKeepAliveCMD(ObbefenPPCommand.CMD_IDP_TO_MFCB_KEEP_ALIVE);
        sendCommand(tempKeepAlive,false);
    }

    //negotiate frame encryption
    void consultCrypt() throws Exception  {
        // Offers encryption with codebook indices 1 to CODE_BOOK.length in an 11-byte payload. It
        // goes in clear because no key exists yet, and processConultCryptACK applies the answer to
        // cryptInfo.
        if(!isReady ){
            throw new Exception("Not ready");
        }
        ObbefenPPCommand.PPConsultCryptCMD cmd = new ObbefenPPCommand.PPConsultCryptCMD(ObbefenPPCommand.CMD_UNIT_TO_MFCB_CRYPT_INFO);
        cmd.cryptSupport = 1;
        cmd.cryptType = 1;
        cmd.cryptAlgorithm = 1;
        cmd.codeBookMinIndex = 1;
        // The upper bound equals CODE_BOOK.length, so every index the gateway can choose in this
        // range maps to CODE_BOOK[index − 1] in processConultCryptACK.
        cmd.codeBookMaxIndex = Constants.CODE_BOOK.length;
        cmd.setDataLen(11);
        sendCommand(cmd,false);
    }

    //send token to egw
    void sendTokenToEgw() {
        // Does nothing unless the link is ready. The old-format token frame is queued first, then
        // sendTokenToEgwNew queues the new format. Both are encrypted when crypt info exists, and
        // the single queue keeps them in that order.
        if(isReady) {
            ObbefenPPCommand.PPSendTokenCMD obbefenPPSendTokenCMD = new ObbefenPPCommand.PPSendTokenCMD((short) 0x9021);
            obbefenPPSendTokenCMD.token = Constants.FCM_TOKEN;
            Locale locale = Constants.s_context.getResources().getConfiguration().locale;
            // Only the language part of the locale is compared; any language not matched falls
            // back to "en".
            if (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                obbefenPPSendTokenCMD.language = "zhcn";
            } else if (locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                obbefenPPSendTokenCMD.language = "zhtw";
            } else {
                obbefenPPSendTokenCMD.language = "en";
            }
            LogUtils.d(TAG, "getInstanceId language is " + obbefenPPSendTokenCMD.language + ",token is " + obbefenPPSendTokenCMD.token);
            // Example: a 100-byte token with "en" gives 1 + 1 + 100 + 2 = 104.
            obbefenPPSendTokenCMD.setDataLen(1 + 1 + obbefenPPSendTokenCMD.token.getBytes().length + obbefenPPSendTokenCMD.language.getBytes().length);
            TSIManager.Instance().sendCommand(obbefenPPSendTokenCMD);

            sendTokenToEgwNew();
        }
    }

    //new send token to egw
    void sendTokenToEgwNew() {
        // Reads the user through getAccount(), so an account must be set while isReady is true;
        // otherwise getUser() is called on null and throws.
        if(isReady) {
            ObbefenPPCommand.PPSendTokenNewCMD obbefenPPSendTokenNewCMD = new ObbefenPPCommand.PPSendTokenNewCMD((short) 0x904F);
            obbefenPPSendTokenNewCMD.registration_id = Constants.FCM_TOKEN;
            obbefenPPSendTokenNewCMD.alias_id = TSIManager.Instance().getAccount().getUser();
            obbefenPPSendTokenNewCMD.push_type = "fcm";
            obbefenPPSendTokenNewCMD.bundleID = Constants.s_context.getPackageName();
            Locale locale = Constants.s_context.getResources().getConfiguration().locale;
            if (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                obbefenPPSendTokenNewCMD.language = "zhcn";
            } else if (locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
                obbefenPPSendTokenNewCMD.language = "zhtw";
            } else {
                obbefenPPSendTokenNewCMD.language = "en";
            }
            LogUtils.d(TAG, "sendTokenToEgwNew language is " + obbefenPPSendTokenNewCMD.language + ",token is " + obbefenPPSendTokenNewCMD.registration_id);
            TSIManager.Instance().sendCommand(obbefenPPSendTokenNewCMD);
        }
    }

    //--------------------------------------------------------------------
    //---tasks
    Account getAccount() {
        // Returns the stored account, or a plain Account converted by switchType when the stored
        // one is a subclass. If the conversion returns null, the subclass instance itself is
        // returned. The read is under accountMutex so the result reflects one complete setAccount.
        synchronized(accountMutex) {
            //do filter
            if(account == null || account.getClass() == Account.class) {
                return account;
            } else {
                Account acc = account.switchType(Account.class);
                if(acc!=null) {
                    return acc;
                } else {
                    return account;
                }
            }
        }
    }

    /**
     * Returns the stored object as is, without the subclass conversion.
     */
    Account getAccountNoFilter() {
        synchronized(accountMutex) {
            return account;
        }
    }

    void setAccount(Account account) {
        // Each call starts its own thread, so two quick calls are not guaranteed to apply in call
        // order. onAccpetAccounts puts 500 ms between its two calls, which normally lets the first
        // thread finish first.
        new Thread(new SetAccountRunnable(account)).start();
    }

    /**
     * Closes whichever transport is active, under tcpClientMutex. The TCP client is disconnected
     * and dropped, so isLongtooth() becomes true; otherwise LongtoothClient is disconnected if it
     * is connected. isReady is left as it is.
     */
    void unInit() {
        LogUtils.d(TAG,"unInit");

        LogUtils.d(TAG,"Reg-4 unInit");
        tcpClientMutex.lock();
        if(tcpClient != null) {
            tcpClient.disconnect();
            tcpClient = null;
        } else if(LongtoothClient.Instance().isConnected()) {
            LongtoothClient.Instance().disconnect();
        }
        tcpClientMutex.unlock();
    }

    /**
     * Stops RegisterService; the transport and the EventBus registration are left as they are.
     */
    public void stop(Context context) {
        context.stopService(new Intent(context, RegisterService.class));
    }

    /**
     * True whenever no TCP client exists, including before init() and after unInit(), because
     * onSend then routes to LongtoothClient.
     */
    boolean isLongtooth() {
        return tcpClient == null;
    }

    /**
     * Chooses and opens a transport for the current account. With a valid IPv4 real server IP and
     * no earlier TCP failure, TCP to port 49000 is tried on a new thread. Otherwise a Longtooth ID
     * starting with "1000." makes LongtoothClient connect, and if there is none, registration
     * fails with code 4. Readiness arrives later through onReady or onException, not through this
     * method's return.
     */
    void init() {
        LogUtils.d(TAG,"init BEGIN --------");
        LogUtils.d(TAG,"Reg-0 init");

        synchronized(accountMutex) {
            if(account != null) {
                // No endpoint of any kind, so listeners are told of the failure at once.
                if(account.getRealServerIp() == null && account.getLongtoothId() == null) {
                    onException();
                } else if(isTcpConnectFailed || account.getRealServerIp() == null || !CommonUtils.checkIPV4Format(account.getRealServerIp())) {
                    if(account.getLongtoothId() != null && account.getLongtoothId().startsWith("1000.")) {
                        LogUtils.d(TAG,"init try Longtooth  --------" + account.getLongtoothId());
                        LogUtils.d(TAG,"Reg-1 connecting " + account.getLongtoothId() + " Thread id " + Thread.currentThread().getId());
                        LongtoothClient.Instance().setServerLongToothId(account.getLongtoothId());
                        LongtoothClient.Instance().setAcceptDataProcesser(this);
                        // Clearing the flag means a later init() tries TCP first again when a
                        // valid real IP exists.
                        isTcpConnectFailed = false;
                        LongtoothClient.Instance().connect();
                    } else {
                        // Result 2 with failed code 4 is posted in this no-endpoint case;
                        // onException also clears isReady.
                        LogUtils.d(TAG,"Reg-1 Failed ");
                        TSIResultSet rst = new TSIResultSet();
                        rst.addParameter("RESULT_TYPE", "RST_REGISTER");
                        rst.addParameter("REGISTER_RESULT", "2");
                        rst.addParameter("REGISTER_FAILED_CODE", "4");
                        EventBusUtils.post(rst);
                        onException();
                    }
                } else {
                    // The Longtooth data processor is set to null and the TCP client is created
                    // here, but connect() runs on the thread below, so init() returns at once.
                    LongtoothClient.Instance().setAcceptDataProcesser(null);
                    tcpClient = new TcpClient(account.getRealServerIp(),49000,this);
                    // The thread holds tcpClientMutex during connect, so onSend and unInit wait
                    // for the attempt to finish. It reads account without accountMutex only for
                    // logging; the decisions after a failure are made under the lock.
                    Thread tcpClientConnectThread = new Thread(new Runnable() {
                        public void run() {
                            tcpClientMutex.lock();
                            if(account != null)
                                LogUtils.d(TAG,"Reg-1 connecting " + account.getRealServerIp());
                            else
                                LogUtils.d(TAG,"Reg-1 connecting account is null");
                            // tcpClient is checked again because unInit may have dropped it before
                            // this thread got the lock.
                            if(tcpClient != null && tcpClient.connect())
                            {
                                tcpClientMutex.unlock();
                                if(account != null)
                                    LogUtils.d(TAG,"Reg-1 connected " + account.getRealServerIp());
                                else
                                    LogUtils.d(TAG,"Reg-1 connected account is null");
                                // onReady runs after the lock is released, so listener work does
                                // not hold up onSend on other threads.
                                onReady();

                            } else {
                                Account failedAccount = account;
                                if(failedAccount != null)
                                    LogUtils.d(TAG,"Reg-1 connect " + failedAccount.getRealServerIp() + " failed");
                                else
                                    LogUtils.d(TAG,"Reg-1 connect failed and account is null");
                                // On non-V902 builds the failed client is dropped, so sends fall
                                // back to LongtoothClient. On V902 it is kept, and sends keep
                                // going to the failed TCP client.
                                if(!Constants.isV902) {
                                    if(tcpClient!=null) {
                                        tcpClient = null;
                                    }
                                }
                                tcpClientMutex.unlock();
                                // Sets up the fallback for the next init(). First a WAN URL is
                                // tried by switching the server IP, once per switched cycle. After
                                // that, a "1000." Longtooth ID marks TCP as failed so the next
                                // init() uses Longtooth.
                                synchronized(accountMutex) {
                                if(account != null) {
                                    if(!TextUtils.isEmpty(account.getUrl()) && !account.isSwitched) {
                                        LogUtils.d(TAG, "init try Wan IP --------" + account.getUrl());
                                        //try the WAN ip next
                                        account.switchServerIp();
                                    } else {
                                        if (account.getLongtoothId() != null) {
                                            if (account.getLongtoothId().startsWith("1000.")) {
                                                isTcpConnectFailed = true;
                                                if (!TextUtils.isEmpty(account.getUrl()) && account.getServerIp() != null && CommonUtils.checkIPV4Format(account.getServerIp())) {
                                                    // When a WAN URL and a valid IPv4 server IP both
                                                    // exist, the switched flag is reset so a later TCP
                                                    // cycle can try the WAN address again.
                                                    account.setSwitched(false);
                                                }
                                            }
                                        }
                                    }
                                }

                                // Failure code 5 is posted for a TCP connect failure, and only
                                // when the account has a user; on non-V902 builds listeners then
                                // receive onException.
                                if(account != null && account.getUser() != null) {
                                    TSIResultSet rst        = new TSIResultSet();
                                    rst.addParameter("RESULT_TYPE", "RST_REGISTER");
                                    rst.addParameter("REGISTER_RESULT", "2");
                                    rst.addParameter("REGISTER_FAILED_CODE", "5");
                                    EventBusUtils.post(rst);
                                }
                                }
                                // On V902 builds the address is renewed by DHCP and PNP is
                                // restarted instead of calling onException, so this failure does
                                // not clear isReady.
                                if(Constants.isV902) {
                                    utils.doDhcp();
                                }
                                if (Constants.isV902) {
                                    LogUtils.d(TAG, "-----startPNP Begin");
                                    PNPClient.getInstance().startPNP();
                                    LogUtils.d(TAG, "-----startPNP End");
                                } else {
                                    //调用断网的接口
                                    onException();
                                }
                            }
                        }
                    });
                    tcpClientConnectThread.start();
                    LogUtils.d(TAG,"init END --------");
                }

            } else {
                onException();
            }
        }
    }

    /**
     * EventBus delivers Account posts here on a background thread. A non-null account is applied
     * by first clearing and then setting it, so even an account equal to the current one produces
     * account-changed notifications. A null post is answered with register result 3 and changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAccpetAccounts(Account account) {
        if(account != null) {
            LogUtils.d(TAG,"onAccpetAccounts set Null Frist");
            // Example: the current account is A and an equal A is posted. Without the null step,
            // SetAccountRunnable would log "same" and notify nobody; with it, listeners get two
            // onAccountChanged calls.
            setAccount(null);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtils.d(TAG,"onAccpetAccounts Then set real Account");
            setAccount(account);
        } else {
            TSIResultSet rst = new TSIResultSet();
            rst.addParameter("RESULT_TYPE", "RST_REGISTER");
            rst.addParameter("REGISTER_RESULT", "3");
            EventBusUtils.post(rst);
        }
    }

    /**
     * Holder class: its static field is created the first time Instance() touches it, and that
     * also starts the handler thread.
     */
    static class ObbefenPPManagerHolder{
        private static TSIManager obbefenPPManager = new TSIManager();
    }
    /**
     * Applies an account change under accountMutex and notifies listeners only for a real
     * transition: null to set, set to null, or a switch to an account that isEquals reports as
     * different. Listeners run while the lock is held.
     */
    class SetAccountRunnable implements Runnable {
        private Account newAccount;
        public SetAccountRunnable(Account newAccount) {
            this.newAccount = newAccount;
        }
        public void run() {
            synchronized(accountMutex) {
                if(account == null && newAccount != null) {
                    account = newAccount;//account Can be null.
                    LogUtils.d(TAG,"Account from null to not null");
                    nofityObbefenPPManagerListenerAccountChanged();
                } else if(account!=null && newAccount == null) {
                    account = newAccount;//account Can be null.
                    LogUtils.d(TAG,"Account from not null to null");
                    nofityObbefenPPManagerListenerAccountChanged();
                } else if(account!=null && newAccount != null && (!account.isEquals(newAccount))) {
                    account = newAccount;
                    LogUtils.d(TAG,"Account has been Changed");
                    nofityObbefenPPManagerListenerAccountChanged();
                }
                else {
                    LogUtils.d(TAG,"Account is Same ,no need to change");
                }
            }
        }
    }
    /**
     * Runs every queued message on ppThread, one at a time. Call-control and register operations
     * are picked out by their local codes, and everything else is sent as an outgoing frame.
     */
    public class PPProcessHandler extends Handler {
        public PPProcessHandler(Looper looper) {
            super(looper);
        }

        // 接收并处理消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MAKE_CALL: {
                    String phoneNumber = (String) msg.obj;
                    LinphoneManager.getLc().invite(phoneNumber);
                }
                break;
                case ANSWER_CALL: {
                    LinphoneManager.getInstance().acceptCurrentCall();
                }
                break;
                case HANGUP_CALL: {
                    LinphoneManager.getInstance().hungup();
                }
                break;
                case ACCEPT_EARLY_CALL: {
                    LinphoneManager.getInstance().acceptEarlyCall();
                }
                break;
                // Builds the account from the register parameters on this thread and applies it
                // through setAccount, which starts yet another thread, so listeners see the change
                // only after that thread runs. Non-V902 builds also take the MAC from the
                // parameters here.
                case REGISTER:{
                    TSIParameterSet commandParameterSet = (TSIParameterSet) msg.obj;
                    if (!Constants.isV902) {
                        CommonUtils.s_mac = (String) commandParameterSet.getParameter("MAC");
                        try {
                            LinphoneManager.getLc().setTecomid(CommonUtils.getMacStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Account account = new Account(
                            (String) commandParameterSet.getParameter("USER_NAME"),
                            (String) commandParameterSet.getParameter("PASSWORD"),
                            (String) commandParameterSet.getParameter("HOST_LAN_IP"),
                            (String) commandParameterSet.getParameter("HOST_ID"),
                            (String) commandParameterSet.getParameter("HOST_WAN_IP"));
                    setAccount(account);
                }
                break;
                // A message whose what is 12293 must carry a PPGetDialPlanCMD, or the cast throws.
                // It is always sent in clear, whatever arg1 says.
                case 12293://dial plan
                {
                    send((ObbefenPPCommand.PPGetDialPlanCMD)msg.obj, false);//false,dial plan type is no crypt
                }break;
                // Any other what is taken as a command ID queued by sendCommand: obj must be an
                // ObbefenPPCommand, and arg1 of 1 asks for encryption.
                default:
                    //--------------------------------------------------------------------
                    //                         send info block
                    //--------------------------------------------------------------------
                    send((ObbefenPPCommand) msg.obj, (msg.arg1==1));
                    break;
            }
        }
    }
}
