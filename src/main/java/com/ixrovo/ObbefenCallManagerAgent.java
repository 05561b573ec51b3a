/*
 * Singleton bridge between the app and a native call and media engine. It declares the native
 * control methods. It receives engine callbacks, logs them, and records call, trunk and camera
 * details in fields. It then forwards each callback to registered listeners or posts a
 * TSIResultSet through EventBusUtils. It also runs audio I/O: on Constants.isV902 devices, capture
 * comes from ExtAudio through a background thread and a RoundQueue, and playback goes back to
 * ExtAudio. On other devices an AudioRecord and an AudioPlaybackThread are used. doRead and
 * doWrite work on static buffers that doAllocateBufferForCapture and doAllocateBuffer create, and
 * most audio and camera state is static, so it is shared across threads.
 */
package com.ixrovo;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObbefenCallManagerAgent {
  private static String TAG = "ObbefenCallManagerAgent";

  // ITRI Signal State
  public static final int STATE_IDLE = 0;
  /**
   * hangup compares the current state against raw integer literals that match these values, so
   * renumbering a constant changes what hangup does.
   */
  public static final int STATE_DIALING = 1;
  public static final int STATE_RINGING = 2;
  public static final int STATE_WAITANSWER = 3;
  public static final int STATE_CONNECT = 4;
  public static final int STATE_LOCAL_HOLD = 5;
  public static final int STATE_REMOTE_HOLD = 6;
  public static final int STATE_LOCAL_REMOTE_HOLD = 7;
  public static final int STATE_CONFERENCE = 8;
  public static final int STATE_WAITONHOOK = 9;

  /**
   * Filled by OnReportTrunkInfo, substituted for the caller number in OnCallStateChanged, and
   * reset to null once an idle state has been reported.
   */
  public static String trunkNumber;

  public static String odpNum = "";

  public static int currentLevel = 10;

  static String VEDIO_CONFIG = "<ITRI><Video_H264_WIDTH>720</Video_H264_WIDTH><Video_H264_HEIGHT>480</Video_H264_HEIGHT><Video_CAPTURECROPLEFT>0</Video_CAPTURECROPLEFT><Video_CAPTURECROPTOP>0</Video_CAPTURECROPTOP><Video_CAPTURECROPWIDTH>720</Video_CAPTURECROPWIDTH><Video_CAPTURECROPHEIGHT>480</Video_CAPTURECROPHEIGHT><Video_DISPLAYCROPLEFT>0</Video_DISPLAYCROPLEFT><Video_DISPLAYCROPTOP>0</Video_DISPLAYCROPTOP><Video_DISPLAYCROPWIDTH>720</Video_DISPLAYCROPWIDTH><Video_DISPLAYCROPHEIGHT>480</Video_DISPLAYCROPHEIGHT></ITRI>";

  /**
   * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners while
   * a callback is being dispatched without causing a ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<TcCallManagerListener.CallInterface> mUAListener = new CopyOnWriteArrayList<TcCallManagerListener.CallInterface>();
  private CopyOnWriteArrayList<TcCallManagerListener.H264Interface> mH264Listener = new CopyOnWriteArrayList<TcCallManagerListener.H264Interface>();
  /**
   * Holds the last state passed to OnCallStateChanged; hangup and getState read it.
   */
  int state = STATE_IDLE;
  private CopyOnWriteArrayList<RegisterListener> mRegisterListener = new CopyOnWriteArrayList<RegisterListener>();
  int mNativeBufferSize = 0;
  /**
   * Private, so the only instance is the one created by ObbefenCallManagerAgentHolder.
   */
  private ObbefenCallManagerAgent() {
    LogUtils.d(TAG, "ObbefenCallManagerAgent........");
  }

  /**
   * These methods are declared native, so their bodies come from a JNI library; calling one before
   * that library is loaded throws UnsatisfiedLinkError.
   */
  public native int setVideoWindowId(Object surface);

  public native int DisplayVideoRemoteView();

  public native int AnswerCall(int cid);

  public native int BlindTransfer(int cid, String num);

  public native int AttendTransfer(int cid, int otherCid, int mode);

  public native int StartCallManager();

  public native int StopCallManager();

  public native int InitCallManager();

  public native int ConfigCallManager(String config);

  public native int ConfigITRIMW(String configString, int stereoEnable, String bitratelib,
      String channellib);

  public native int StopVideoMW();

  public native int StopAudioMW();

  public native int HoldCall(int cid);

  public native int RejectCall(int cid, int reason);

  public native int ResumeCall(int cid);

  public native int CancelCall(int cid);

  public native int EndCall(int cid);

  public native int MakeCall(int cid, String number);

  public native int MuteOnCall(int cid);

  public native int MuteOffCall(int cid);
  
  public native int Register(int accountId);

  public native int Reregister(int accountId);
  
  public native int Unregister(int accountId);
  
  public native int PlayTone(int cid, int tone);

  public native int StopTone(int cid);

  public native int OpenVideo(int cid);

  public native int SetCallPartner(int cid);
  
  public native int CloseVideo(int cid);

  public native int CustomizeVideoParameter(String config);

  public native int startVideo(int width, String ip, int port, String addr, String camid,
      String bitrate);

  public native int stopVideo();

  public native int MuteOnVideo();

  public native int MuteOffVideo();

  public native int ForwardCall(int cid, int type, String otherNum);

  public native int Conference(int cid, int otherNum);

  public native int GetITRIRXGain(int tone);

  public native int GetITRITXGain(int tone);

  public native int UpdateITRIRXGain(int tone, int gain);

  public native int UpdateITRITXGain(int tone, int gain);

  public native int OpenLog(int level, int output);

  public native int InitObbefenLog(String path);

  public native int CodecForceUpdate();

  public native int SetDeviceType(int mode);

  public native int SetInternetServerType(int mode);

  public native int PlayDTMF(int cid, int tone, char keydown, int volume, int duration);

  public native int MySystemCmd(String cmd, String param);

  public native int SendIGNotify(int eventID, String xml);

  public int LookupPIDCount(String process, int start, int max, int[] pids) {
    return 1;
  }

  public void addUAListener(TcCallManagerListener.CallInterface ui) {
    mUAListener.add(ui);
  }

  public void delUAListener(TcCallManagerListener.CallInterface ui) {
    mUAListener.remove(ui);
  }

  public void addH264Listener(TcCallManagerListener.H264Interface ui) {
    mH264Listener.add(ui);
  }

  public void delH264Listener(TcCallManagerListener.H264Interface ui) {
    mH264Listener.remove(ui);
  }

  /**
   * Returns the holder's instance. The holder class is initialized on the first call, and JVM
   * class initialization makes that creation happen once even when threads race.
   */
  public static ObbefenCallManagerAgent Instance() {
    return ObbefenCallManagerAgentHolder._callamanger;
  }

  public int getState() {
    return state;
  }

  /**
   * Chooses the teardown call from the last reported state, always for call id 0. A ringing call
   * is rejected, a waiting-answer call is cancelled, and idle, connected and remote-hold end the
   * call. States 1, 5, 7, 8 and 9 send nothing.
   */
  public void hangup() {
    LogUtils.d(TAG, "ObbefenCallManagerAgent hangup state is " + state);
    switch (state) {
      case 0:
        EndCall(0);
        break;
      case 1:
        break;

      case 2:
        // Passes reason code 603 to the native reject.
        RejectCall(0, 603);
        break;
      case 3:
        CancelCall(0);
        break;

      case 4:
        EndCall(0);
        break;

      case 5:
        break;

      case 6:
        EndCall(0);
        break;

      case 7:
        break;

      case 8:
        break;

      case 9:
        break;
      // Any state outside 0..9 also ends call 0.
      default:
        EndCall(0);

    }
  }

  /**
   * Turns a call state report into a RST_NOTIFY_CALL_STATUS_CHANGE event. Only states 0 to 4 map
   * to a PHONE_STATE string, so the other states update the state field but post nothing.
   */
  public void OnCallStateChanged(int cid, int state, int SIPstate, int options, String number,
      String name, int flags) {
    LogUtils.d(
        TAG,
        "OnCallStateChanged state = " + state + ",substate = " + SIPstate + ",options = "
            + options + ",number = " + number + ",name = " + name);
    // Stored before any branching, so getState reflects the report even when no event is posted.
    this.state = state;
    TSIResultSet set = null;
    String state_info = "";
    String camera_info = "";
    // On idle, the frame rate is reset to -1, the time-sync flag is cleared, and the stored camera
    // details are wiped, so the next call starts without stale camera info.
    if (state == 0) {
      frameRate = -1;
      if (ObbefenPPResponse.isSyncTime) {
        ObbefenPPResponse.isSyncTime = false;
      }
      state_info = "PHONE_STATE_IDLE";
      ObbefenCallManagerAgent.resetCamera();
    } else if (state == 1) {
      state_info = "PHONE_STATE_DIALING";
    } else if (state == 3) {
      state_info = "PHONE_STATE_WAITANSWER";
    } else if (state == 2) {
      state_info = "PHONE_STATE_RING";

      // Builds a comma-joined "address,name,password,port,type+1,url" string only when an address
      // is known; a null part leaves its slot empty. Example: address a, name null, password p,
      // port 80, type "0", url null gives "a,,p,80,1,".
      if(ObbefenCallManagerAgent.address!=null){
        camera_info+=ObbefenCallManagerAgent.address;
        camera_info+=",";
        if(ObbefenCallManagerAgent.name!=null){
          camera_info+=ObbefenCallManagerAgent.name;
        }
        camera_info+=",";
        if(ObbefenCallManagerAgent.password!=null){
          camera_info+=ObbefenCallManagerAgent.password;
        } 
        camera_info+=",";
        if(ObbefenCallManagerAgent.port!=null){
          camera_info+=ObbefenCallManagerAgent.port;
        }   
        camera_info+=",";
        try {
          if(ObbefenCallManagerAgent.type!=null){
            // The compound assignment adds 1 as an integer before appending, so type "0" becomes
            // "1". A non-numeric type such as a URL throws NumberFormatException, which is caught,
            // leaving that slot empty.
            camera_info+=Integer.parseInt(ObbefenCallManagerAgent.type)+1;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        camera_info+=",";
        if(ObbefenCallManagerAgent.url!=null){
          camera_info+=ObbefenCallManagerAgent.url;
        } 
      }

    } else if (state == 4) {
      state_info = "PHONE_STATE_CONNECTED";

      // Same camera string as the ringing case, so a connected event carries the bound camera too.
      if(ObbefenCallManagerAgent.address!=null){
        camera_info+=ObbefenCallManagerAgent.address;
        camera_info+=",";
        if(ObbefenCallManagerAgent.name!=null){
          camera_info+=ObbefenCallManagerAgent.name;
        }
        camera_info+=",";
        if(ObbefenCallManagerAgent.password!=null){
          camera_info+=ObbefenCallManagerAgent.password;
        } 
        camera_info+=",";
        if(ObbefenCallManagerAgent.port!=null){
          camera_info+=ObbefenCallManagerAgent.port;
        }   
        camera_info+=",";
        try {
          if(ObbefenCallManagerAgent.type!=null){
            camera_info+=Integer.parseInt(ObbefenCallManagerAgent.type)+1;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        camera_info+=",";
        if(ObbefenCallManagerAgent.url!=null){
          camera_info+=ObbefenCallManagerAgent.url;
        } 
      }


    }

    /**
     * 对端为户口的时候number是户口 options表示是户口
     * **/
    if ((8 == options || 9 == options || options == 64) && trunkNumber != null && !trunkNumber.equals("")) {
      // With options 8, 9 or 64 and a non-empty trunkNumber, the reported number is replaced by
      // the trunk number for the posted event.
      number = trunkNumber;
    }
    // An empty state_info means the state was outside 0..4, so no event is built.
    if (!TextUtils.isEmpty(state_info)) {
      set = new TSIResultSet();
      set.addParameter("RESULT_TYPE", "RST_NOTIFY_CALL_STATUS_CHANGE");
      set.addParameter("PHONE_NUMBER", number);
      set.addParameter("PHONE_NAME", name);
      set.addParameter("PHONE_STATE", state_info);
      // PHONE_BIND_CAMERA_INFO is added only when camera info was built, which happens only for
      // ringing and connected with a known address.
      if(!camera_info.equals("")){
        set.addParameter("PHONE_BIND_CAMERA_INFO", camera_info);
     }
      
      EventBusUtils.post(set);

    }

    /**
     * 当状态是idle的时候 清空户口号码
     * **/
    if (state == 0) {
      // Cleared after the event is posted, so the idle event itself still carries the trunk
      // number.
      trunkNumber = null;
    }
  }

  public void registerRAListener(RegisterListener rl) {
    mRegisterListener.add(rl);
  }

  public void unregisterRAListener(RegisterListener rl) {
    mRegisterListener.remove(rl);
  }

  /**
   * Passes the registration status, code and retry seconds unchanged to every registered
   * RegisterListener.
   */
  public void OnRegistrationStateChanged(int status, int code, int retrysec) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnRegistrationStateChanged........");
    for (RegisterListener l : mRegisterListener) {
      l.onRegistrationStateChanged(status, code, retrysec);
    }
  }

  public void OnNewSessionCreated(int k, int index, int direction) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnNewSessionCreated........");
    for (TcCallManagerListener.CallInterface l : mUAListener) {
      l.onNewSessionCreated(k, index, direction);
    }
  }

  public void OnReportTrunkInfo(int k, int index, String name, String status, String number) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnReportTrunkInfo........trunkcid is " + number);
    // Saved before dispatch so that a later OnCallStateChanged with a trunk option can substitute
    // it.
    ObbefenCallManagerAgent.trunkNumber = number;
    for (TcCallManagerListener.CallInterface l : mUAListener) {
      l.onReportTrunkInfo(k, index, name, status, number);
    }
  }

  public void OnReportJPEGInfo(String name, int size) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnReportJPEGInfo........" + name + ":" + size);
    for (TcCallManagerListener.CallInterface l : mUAListener) {
      l.onReportJPEGInfo(name, size);
    }

  }
  /**
   * type "0": camera reached by address and port, otherwise type is the camera url
   * */
  private static String address;
  private static String name;
  private static String password;
  /**
   * Unlike its neighbours it is public; setCamera fills it from the presetName argument.
   */
  public static String port;
  private static String type;
  private static String url;

  /**
   * Stores the reported camera details in the static fields and then forwards the raw values to
   * the call listeners. The password is masked in the log line only; listeners receive it as
   * given.
   */
  public void OnReportIPCameraInfo(String streamURI, String streamUser, String streamPWD,
      String presetName, String ptzURI, String ptzUser) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnReportIPCameraInfo........" + streamURI + ":"
        + streamUser + ":" + "***" + ":" + presetName + ":" + ptzURI + ":" + ptzUser);

    // type changes only when ptzURI is non-empty, so an empty report keeps the type from an
    // earlier report while the other fields are overwritten.
    if(ptzURI!=null&&!ptzURI.equalsIgnoreCase("")){
      type = ptzURI;
    }
    
    setCamera(streamURI,streamUser,streamPWD,presetName,ptzUser);
    for (TcCallManagerListener.CallInterface l : mUAListener) {
      l.onReportIPCameraInfo(streamURI, streamUser, streamPWD, presetName, ptzURI);
    }
  }

  /**
   * Maps streamURI to address, streamUser to name, streamPWD to password, presetName to port and
   * ptzUser to url.
   */
  private static void setCamera(String streamURI, String streamUser, String streamPWD,
      String presetName,
      String ptzUser) {
     address = streamURI;
     name = streamUser;
     password = streamPWD;
     port = presetName;
     url= ptzUser;
  }
  
  /**
   * Lock used by resetCamera while it nulls all six camera fields together.
   */
  private static Object restCameraMutex = new Object();
  public static void resetCamera() {
    synchronized (restCameraMutex) {
      address = null;
      name = null;
      password = null;
      port = null;
      type = null;
      url = null;
    }
  }

  public static String getCameraAddr() {
    if (type == null)
      return null;

    if (type.equalsIgnoreCase("0")) {
      if (address == null || port == null || "".equalsIgnoreCase(address)
          || "".equalsIgnoreCase(port))
        return null;
      return "http://" + address + ":" + port + "/";
    } 
    return type;

  }

  public void OnReportBusyCallPartnerInfo(String number) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnReportBusyCallPartnerInfo........" + number);
    for (TcCallManagerListener.CallInterface l : mUAListener) {
      l.onReportBusyCallPartnerInfo(number);
    }
  }

  public void OnReportInbandDTMFInfo(int i) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnReportInbandDTMFInfo........" + i);
    for (TcCallManagerListener.CallInterface l : mUAListener) {
      l.onReportInbandDTMFInfo(i);
    }
  }

  /**
   * Reset to -1 when a call goes idle; OnH264MediaFormat overwrites it.
   */
  static int frameRate = -1;
  public void OnH264MediaFormat(int codec, int rate, int width, int height) {
    LogUtils.d(TAG, "VDebug onH264MediaFormat width = " + width + ",height = " + height);
    // Clearing sps and pps makes OnH264FrameData capture fresh parameter sets for the new stream
    // format.
    sps = null;
    pps = null;
    frameRate = codec;
    for (TcCallManagerListener.H264Interface l : mH264Listener) {
      l.onH264MediaFormat(codec, rate, width, height);
    }
  }
  /**
   * Copies of the first SPS and PPS units seen since the last format change; a null value means
   * none has been captured yet.
   */
  static byte[] sps, pps;
  public void OnH264FrameData(String channel, int size, byte[] data){
    // Checks the static h264 buffer, not the data argument. Byte 4, the first byte after a 4-byte
    // start code, is compared with 0x67 for SPS and 0x68 for PPS. The first size bytes are copied
    // only while the slot is empty, and the frame is then forwarded to H.264 listeners regardless.
    if (h264[4] == 0x67 && sps == null) {
      LogUtils.d(TAG, "VDebug receive sps");
      sps = new byte[size];
      System.arraycopy(h264, 0, sps, 0, size);
    }
    if (h264[4] == 0x68 && pps == null) {
      LogUtils.d(TAG, "VDebug receive pps");
      pps = new byte[size];
      System.arraycopy(h264, 0, pps, 0, size);
    }
    for (TcCallManagerListener.H264Interface l : mH264Listener) {
      l.onH264FrameData(channel, size, data);
    }    
  } 

  public void OnReportOutbandDTMFInfo(int i) {
    LogUtils.d(TAG, "ObbefenCallManagerAgent::OnReportOutbandDTMFInfo........" + i);
    for (TcCallManagerListener.CallInterface l : mUAListener) {
      l.onReportOutbandDTMFInfo(i);
    }

  }

  static native void initPlaybackJNI(int nBufferSize, int sampleRate);

  static native void initCaptureJNI(int nBufferSize, int sampleRate);

  static native void prepareQuitCapture();

  static native void prepareQuitPlayback();

  public void OutputObbefenLog(int level, String tag, String msg) {
    LogUtils.d(tag, msg);
  }

  public void OnLogFileChanged(int nNewFileIndex) {
    // Stores the new log file index as a decimal string under the ini key "current log".
    FileUtils.setIniKey("current log", nNewFileIndex + "");
  }

  // tone 5 is the busy tone
  public void OnPlayTone(int cid, int tone) {
    LogUtils.d(TAG, "OnPlayTone toneid = " + tone);
    TSIResultSet set = null;
    // Every other tone is only logged. The busy event carries PHONE_STATE alone, without a number
    // or name.
    if (tone == 5) {
      set = new TSIResultSet();
      set.addParameter("RESULT_TYPE", "RST_NOTIFY_CALL_STATUS_CHANGE");
      set.addParameter("PHONE_STATE", "PHONE_STATE_BUSY");
      EventBusUtils.post(set);
    }
  }

  /**
   * V902 devices capture through ExtAudio; all others open and start an AudioRecord.
   */
  public static void doStartAudioCapture() {
    if (Constants.isV902) {
      ExtAudio.start();
    } else {
      doStartAudioCaptureSMP();
    }
  }

  public static void doStopAudioCapture() {
    // Nothing is stopped here on V902; the ExtAudio reader and ExtAudio itself are stopped in
    // doStopAudioPlayback.
    if (!Constants.isV902) {
      doStopAudioCaptureSMP();
    }
  }

  public void OnSetRTPRemoteInfo(String ip, int port) {
    LogUtils.e(TAG, "Open/Close RTP/RTCP with remote server IP:" + ip + ", server port:"
        + port);
    if (TSIManager.Instance().isLongtooth()) {
      RTPProxyUtils rtpProxyUtils = RTPProxyUtils.getRTPProxyUtils();
      if (!"0.0.0.0".equals(ip) && 0 < port) {
        rtpProxyUtils.getRTPProxyServer().setRemoteInfo(true);
        rtpProxyUtils.getRTCPProxyServer().setRemoteInfo(true);
      } else {
        rtpProxyUtils.getRTPProxyServer().setRemoteInfo(false);
        rtpProxyUtils.getRTCPProxyServer().setRemoteInfo(false);
        LongtoothClient.Instance().closeRTPIS();
        LongtoothClient.isRTPCall = false;
      }
    }
  }

  public void OnReportLTID(String connectLongToothIdForRTP) {
    LogUtils.e(TAG, "OnReportLTID with remote longtooth id:" + connectLongToothIdForRTP);
    if (TSIManager.Instance().isLongtooth()) {
      // Outside Longtooth mode the reported id is only logged.
      LongtoothClient.Instance().connectLongToothIdForRTP = connectLongToothIdForRTP;
    }
  }

  static int audioCaptureBufferSize = 0;
  static short[] audioCaptureBuffer = null;
  /**
   * 8000 Hz, 16-bit mono; the same rate is passed to initCaptureJNI and the AudioRecord.
   */
  static int capturesampleRate = 8000;
  static Handler handlerCapture;
  static int nShortsInBuffer = 0;
  static AudioRecord m_in_rec;
  /**
   * True between a successful doCaptureInitSMP and doStopAudioCaptureSMP; it keeps the recorder
   * from being created twice.
   */
  static boolean captureOpened = false;

  public static void doAllocateBufferForCapture() {
    // Get the minimum buffer size required for the successful creation of an
    // AudioRecord object.
    audioCaptureBufferSize =
        AudioRecord.getMinBufferSize(capturesampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
            AudioFormat.ENCODING_PCM_16BIT);

    // The size actually used is fixed at 1024, so the capture buffer is always 1024 shorts and the
    // native side is initialised with 1024 at 8000 Hz.
    audioCaptureBufferSize = 1024;
    LogUtils.d(TAG, "audioCaptureBufferSize = " + audioCaptureBufferSize);
    if (audioCaptureBufferSize > 0) {
      // Allocate the buffer for the data capture.
      audioCaptureBuffer = new short[audioCaptureBufferSize];

      initCaptureJNI(audioCaptureBufferSize, capturesampleRate);
    }
  }


  public static void doFreeBufferForCapture() {
    // The native side is told to quit capture before the Java buffer is dropped. Afterwards,
    // doRead on the non-V902 path logs and returns 0 while the buffer is null.
    prepareQuitCapture();
    audioCaptureBuffer = null;
    audioCaptureBufferSize = 0;
  }

  /**
   * Releases and drops the recorder. It does not touch captureOpened; doStopAudioCaptureSMP clears
   * that flag before calling here.
   */
  public static void doCaptureQuit() {
    LogUtils.d(TAG, "doCaptureQuit()");
    m_in_rec.release();
    m_in_rec = null;
    handlerCapture = null;
  }

  public static void doCaptureInitSMP() {
    LogUtils.d(TAG, "doCaptureInit()");

    // If capture is already open, this call does nothing. The recorder's getState result is only
    // logged, not checked.
    if (!captureOpened) {
      LogUtils.d(TAG, "It is a " + Build.BRAND + " phone");
      LogUtils.d("AudioCapture", "before new AudioRecord()");

      m_in_rec =
          new AudioRecord(MediaRecorder.AudioSource.MIC, capturesampleRate,
              AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, audioCaptureBufferSize);
      if (m_in_rec != null) {
        LogUtils.d("AudioCapture", Integer.toString(m_in_rec.getState()));
        LogUtils.d("AudioCapture", "after new AudioRecord()");
        captureOpened = true;
      }
    }
  }

  /**
   * Reads captured audio into audioCaptureBuffer.
   *
   * @return number of shorts read. 0 means no data read.
   */
  static int doRead(int shorts_to_read) {
    int r = 0;
    // On V902 the ExtAudio reader thread is started on first use. Each read takes shorts_to_read*2
    // bytes from the queue (160 shorts means 320 bytes) and converts them into audioCaptureBuffer,
    // returning shorts_to_read on success or 0 when the queue cannot supply them.
    if (Constants.isV902) {
      if (rvThread == null) {
        rvThread = new ReadVoiceDataThread();
        rvThread.start();
      }
      byte[] tempBuffer = new byte[shorts_to_read * 2];
      if (rq.getVoiceData(tempBuffer)) {
        BytesTransUtil.getInstance().Bytes2Shorts(tempBuffer, tempBuffer.length,
            audioCaptureBuffer);
        r = shorts_to_read;
      }
    } else {
      if (captureOpened) {
        if (audioCaptureBuffer == null) {
          LogUtils.d(TAG, "audioCaptureBuffer = null, Cancel read..");
        } else {
          // Returns whatever AudioRecord.read reports, which can be fewer shorts than requested or
          // a negative error code.
          r = m_in_rec.read(audioCaptureBuffer, 0, shorts_to_read);
        }
      }
    }
    return r;
  }

  static void doStartAudioCaptureSMP() {
    doCaptureInitSMP();
    if (captureOpened) {
      LogUtils.d(TAG, "doStartAudioCapture()---> startRecording");
      // A startRecording failure is only printed; captureOpened stays true.
      try {
        m_in_rec.startRecording();
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else
      LogUtils.d(TAG, "doStartAudioCapture()---> XXXX,capture not Opened");
  }

  static void doStopAudioCaptureSMP() {
    if (captureOpened) {
      // The flag is cleared first, so a repeated stop does nothing. The recorder is stopped and
      // then released through doCaptureQuit.
      captureOpened = false;
      LogUtils.d(TAG, "doStopAudioCapture()---> stop");
      m_in_rec.stop();
      LogUtils.d(TAG, "doStopAudioCapture()---> aftre stop()");
      doCaptureQuit();
    } else
      LogUtils.d(TAG, "doStopAudioCapture()---> XXXX,capture not Opened");
  }


  static AudioPlaybackThread playbackThread;
  static boolean playThreadOpened = false;
  static int audioPlaybackBufferSize = 0;
  static short[] audioPlayBackBuffer = null;
  static int playbackSampleRate = 8000;

  /**
   * Shared 200000-byte H.264 frame buffer created by doAllocateBuffer; OnH264FrameData reads SPS
   * and PPS from it.
   */
  public static byte[] h264 = null;
  static int validLength = 0;

  /**
   * Creates, initialises at playbackSampleRate and starts a new AudioPlaybackThread only when none
   * is open and the device is not V902; otherwise it only logs.
   */
  static void doStartAudioPlaybackSMP() { // just open audio and
                                          // allocate resource
    if (playThreadOpened || Constants.isV902) {
      LogUtils.d(TAG, "doStartAudioPlayback(), do nothing");
    } else {
      LogUtils.d(TAG, "doStartAudioPlayback(), new()");
      playbackThread = new AudioPlaybackThread();
      playbackThread.doInit(playbackSampleRate);
      playbackThread.start();
      playThreadOpened = true;

      if (Build.BRAND.equals("Samsung")
          || (Build.BRAND.equals("samsung") && Build.DEVICE.startsWith("GT-I9000"))) {
      }
    }
  }

  static void doStopAudioPlaybackSMP() {
    String msg;

    if (playThreadOpened) {
      if (playbackThread.isAlive()) {
        msg = "doStopAudioPlayback(), thrd alive.";
      } else
        msg = "doStopAudioPlayback(), thrd not alive";
      LogUtils.d(TAG, msg);

      if (Build.BRAND.equals("Samsung")
          || (Build.BRAND.equals("samsung")
              && (Build.DEVICE.startsWith("GT-I9000") || Build.DEVICE.startsWith("GT-I9100")))) {
        LogUtils.d(TAG, "doStopAudioPlayback it's Samsung SMP set Audio Output Device to Speaker!!!");
      }
      // doQuit asks the thread to finish; if it is still alive, interrupt wakes it from a blocking
      // wait. The reference and flag are then cleared so the next start builds a fresh thread.
      playbackThread.doQuit();
      if (playbackThread.isAlive()) {
        LogUtils.d(TAG, "playbackThread is alive so interrupt it first");
        playbackThread.interrupt();
      }

      playbackThread = null;
      playThreadOpened = false;
    } else {
      LogUtils.d(TAG, "doStopAudioPlayback(), do nothing");
    }
  }

  /**
   * ExtAudio capture thread created lazily by doRead and stopped by doStopAudioPlayback.
   */
  static ReadVoiceDataThread rvThread = null;

  public static void doStartAudioPlayback() {
    doStartAudioPlaybackSMP();
  }

  public static void doStopAudioPlayback() {
    if (Constants.isV902) {
      // exit blocks until the reader thread's run loop returns; clearing the queue after that
      // keeps old voice data out of the next call.
      if (rvThread != null) {
        rvThread.exit();
        rvThread = null;
        rq.clear();
      }

      ExtAudio.stop();
    }
    // Runs on every device; on V902 it only logs, because playThreadOpened is never set there.
    doStopAudioPlaybackSMP();
  }

  static void doAllocateBuffer() {
    LogUtils.d(TAG, "doAllocateBuffer()");

    // Allocation happens only while the playback buffer is null, so repeated calls keep the
    // existing buffers. The size is fixed at 1024 shorts.
    if (audioPlayBackBuffer == null) {
      audioPlaybackBufferSize =
          AudioTrack.getMinBufferSize(playbackSampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
              AudioFormat.ENCODING_PCM_16BIT);

      audioPlaybackBufferSize = 1024;
      LogUtils.d(TAG,
          "doAllocateBuffer() audioPlaybackBufferSize=" + Integer.toString(audioPlaybackBufferSize));
      // Allocate the buffer for the playback data.
      if (audioPlayBackBuffer == null && audioPlaybackBufferSize > 0) {
        audioPlayBackBuffer = new short[audioPlaybackBufferSize];
      }

      h264 = new byte[200 * 1000];

    }
  }

  /**
   * Drops only the playback buffer; the h264 buffer stays allocated.
   */
  static void doFreeBuffer() {
    LogUtils.d(TAG, "doFreeBuffer()");

    if (audioPlayBackBuffer != null) {
      audioPlayBackBuffer = null;
      audioPlaybackBufferSize = 0;
    }
  }

  /**
   * Plays the first size shorts of audioPlayBackBuffer. V902 converts them to bytes for
   * ExtAudio.play; other devices hand them to the playback thread only while the buffer exists.
   */
  static void doWrite(int size) {

    if (Constants.isV902) {
      byte[] voiceData = BytesTransUtil.getInstance().Shorts2Bytes(audioPlayBackBuffer, size);
      ExtAudio.play(voiceData, voiceData.length);
    } else {
      if (audioPlayBackBuffer != null) {
        playbackThread.doWrite(audioPlayBackBuffer, size);
      }
    }
  }


  public static void setValidLength(int validLength) {
    ObbefenCallManagerAgent.validLength = validLength;
  }

  /**
   * Builds a fixed XML string of audio and video middleware settings and passes it to ConfigITRIMW
   * with stereo disabled, along with two library paths under the app's data directory derived from
   * its package name.
   */
  public void ConfigITRI(Context context) {
    String str = "<ITRI>"
        + "<Audio_VADENABLE>0</Audio_VADENABLE>"
        + "<Audio_VADTHRESHOLD>200</Audio_VADTHRESHOLD>"
        + "<Audio_AECENABLE>0</Audio_AECENABLE>"
        + "<Audio_AECTAIL>500</Audio_AECTAIL>"
        + "<Audio_LAG>0</Audio_LAG>"
        + "<Audio_ADAPTIVE_JITTER_BUF>0</Audio_ADAPTIVE_JITTER_BUF>"
        + "<Audio_MAXDELAY>300</Audio_MAXDELAY>"
        + "<Audio_NORMALDELAY>40</Audio_NORMALDELAY>"
        + "<Audio_UPPER_BOUND_RANGE>30</Audio_UPPER_BOUND_RANGE>"
        + "<Audio_LOWER_BOUND_RANGE>30</Audio_LOWER_BOUND_RANGE>"
        + "<Audio_V_ON_A0_THRESHOLD>100</Audio_V_ON_A0_THRESHOLD>"
        + "<Audio_V_ON_A1_THRESHOLD>75</Audio_V_ON_A1_THRESHOLD>"
        + "<Audio_V_ON_A3_THRESHOLD>15</Audio_V_ON_A3_THRESHOLD>"
        + "<Audio_V_OFF_A0_THRESHOLD>15</Audio_V_OFF_A0_THRESHOLD>"
        + "<Audio_V_OFF_A1_THRESHOLD>25</Audio_V_OFF_A1_THRESHOLD>"
        + "<Audio_V_OFF_A3_THRESHOLD>70</Audio_V_OFF_A3_THRESHOLD>"
        + "<Audio_JB_ALPHA>50</Audio_JB_ALPHA>" + "<Audio_AGCENABLE>0</Audio_AGCENABLE>"
        + "<Audio_AGCTXLEVEL>50</Audio_AGCTXLEVEL>"
        + "<Audio_AGCTXMAXGAIN>400</Audio_AGCTXMAXGAIN>"
        + "<Audio_AGCRXLEVEL>90</Audio_AGCRXLEVEL>"
        + "<Audio_AGCRXMAXGAIN>400</Audio_AGCRXMAXGAIN>"
        + "<Audio_AGCCONFERENCETXLEVEL>60</Audio_AGCCONFERENCETXLEVEL>"
        + "<Audio_AGCCONFERENCETXMAXGAIN>400</Audio_AGCCONFERENCETXMAXGAIN>"
        + "<Audio_TX_GAIN>3</Audio_TX_GAIN>" + "<Audio_RX_GAIN>0</Audio_RX_GAIN>"
        + "<Audio_G723_BITRATE>1</Audio_G723_BITRATE>"
        + "<Audio_AMR_WB_BITRATE>1</Audio_AMR_WB_BITRATE>"
        + "<Audio_AMR_NB_BITRATE>1</Audio_AMR_NB_BITRATE>"
        + "<Audio_ILBC_BITRATE>1</Audio_ILBC_BITRATE>" + "<Audio_COUNTRY_TONE>USA</Audio_COUNTRY_TONE>"
        + "<Audio_INPUTVOL>8</Audio_INPUTVOL>" + "<Audio_OUTPUTVOL>9</Audio_OUTPUTVOL>"
        + "<Audio_SPEAKERENABLE>1</Audio_SPEAKERENABLE>"
        + "<Audio_MINDELAY>40</Audio_MINDELAY>"
        + "<Audio_DROP_THRESHOLD>3</Audio_DROP_THRESHOLD>"
        + "<Audio_V_ON_A0_LOW_THRESHOLD>1</Audio_V_ON_A0_LOW_THRESHOLD>"
        + "<Audio_V_ON_A1_LOW_THRESHOLD>1</Audio_V_ON_A1_LOW_THRESHOLD>"
        + "<Audio_V_ON_A3_LOW_THRESHOLD>1</Audio_V_ON_A3_LOW_THRESHOLD>"
        + "<Audio_V_OFF_A0_LOW_THRESHOLD>1</Audio_V_OFF_A0_LOW_THRESHOLD>"
        + "<Audio_V_OFF_A1_LOW_THRESHOLD>1</Audio_V_OFF_A1_LOW_THRESHOLD>"
        + "<Audio_V_OFF_A3_LOW_THRESHOLD>1</Audio_V_OFF_A3_LOW_THRESHOLD>"
        + "<Video_FRAMERATE>10</Video_FRAMERATE>" + "<Video_BITRATE>1024</Video_BITRATE>"
        + "<Video_CAPTURECROPLEFT>0</Video_CAPTURECROPLEFT>"
        + "<Video_CAPTURECROPTOP>0</Video_CAPTURECROPTOP>"
        + "<Video_CAPTURECROPWIDTH>720</Video_CAPTURECROPWIDTH>"
        + "<Video_CAPTURECROPHEIGHT>480</Video_CAPTURECROPHEIGHT>"
        + "<Video_DISPLAYCROPLEFT>0</Video_DISPLAYCROPLEFT>"
        + "<Video_DISPLAYCROPTOP>0</Video_DISPLAYCROPTOP>"
        + "<Video_DISPLAYCROPWIDTH>720</Video_DISPLAYCROPWIDTH>"
        + "<Video_DISPLAYCROPHEIGHT>480</Video_DISPLAYCROPHEIGHT>"
        + "<Video_H264_WIDTH>720</Video_H264_WIDTH>" + "<Video_H264_HEIGHT>480</Video_H264_HEIGHT>"
        + "<Video_H264_ENCODER_SLICEMODE>1</Video_H264_ENCODER_SLICEMODE>"
        + "<Video_ENCODER_SLICESIZE>9600</Video_ENCODER_SLICESIZE>"
        + "<Video_ENCODER_ENABLE_AUTOSKIP>0</Video_ENCODER_ENABLE_AUTOSKIP>"
        + "<Video_ENCODER_GOPSIZE>15</Video_ENCODER_GOPSIZE>"
        + "<Video_DISPLAY_IMGOVERLAY>0</Video_DISPLAY_IMGOVERLAY>"
        + "<Video_DISPLAY_IMGFLIP>-1</Video_DISPLAY_IMGFLIP>"
        + "<Video_DISPLAY_IMGROTATION>0</Video_DISPLAY_IMGROTATION>"
        + "<Video_CAPTURE_IMGOVERLAY>1</Video_CAPTURE_IMGOVERLAY>"
        + "<Video_CAPTURE_IMGFLIP>-1</Video_CAPTURE_IMGFLIP>"
        + "<Video_CAPTURE_IMGROTATION>0</Video_CAPTURE_IMGROTATION>"
        + "<Video_AVSYNC_FLAG>0</Video_AVSYNC_FLAG>"
        + "<Video_PACKET_LOSS_CHECK_FLAG>1</Video_PACKET_LOSS_CHECK_FLAG>"
        + "<Video_AUDIO_VIDEO_OFFSET>0</Video_AUDIO_VIDEO_OFFSET>"
        + "<Video_MIN_VOICE_JB_NUM>0</Video_MIN_VOICE_JB_NUM>"
        + "<Video_MIN_VJB_FRAME>2</Video_MIN_VJB_FRAME>"
        + "<Video_MAX_VJB_FRAME>10</Video_MAX_VJB_FRAME>" + "</ITRI>";

    ConfigITRIMW(str, 0, "/data/data/" + context.getPackageName() + "/lib" + "/libITRI.so",
        "/data/data/" + context.getPackageName() + "/libITRI.so");
  }

  /**
   * Producer for the V902 capture path: it repeatedly records 512-byte chunks from ExtAudio into
   * the RoundQueue rq, which doRead consumes.
   */
  static class ReadVoiceDataThread extends Thread {
    private volatile boolean isRun = true;

    @Override
    public void run() {
      // isRun is volatile so that exit's write is seen by this loop; an interrupt also ends the
      // loop.
      while (isRun) {
        if (Thread.interrupted()) {
          break;
        }

        byte[] tempBuffer = new byte[512];
        int r = ExtAudio.record(tempBuffer, tempBuffer.length);
        // Only full 512-byte reads are queued and followed by a 10 ms pause; a short read is
        // dropped and the loop retries at once.
        if (r == tempBuffer.length) {
          rq.putVoiceData(tempBuffer);
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }

    public void exit() {
      isRun = false;
      try {
        // join waits for run to return, so after exit no more data is put into rq.
        join();
      } catch (InterruptedException e) {
        e.printStackTrace();
        LogUtils.e(TAG, "ReadVoiceDataThread join exception");
      }
      LogUtils.d(TAG, "ReadVoiceDataThread exit!");
    }
  }

  /**
   * Shared queue between ReadVoiceDataThread, which puts data into it, and doRead, which takes it
   * out; doStopAudioPlayback clears it.
   */
  static RoundQueue rq = new RoundQueue();

  static class ObbefenCallManagerAgentHolder {
    private static ObbefenCallManagerAgent _callamanger = new ObbefenCallManagerAgent();
  }
}
