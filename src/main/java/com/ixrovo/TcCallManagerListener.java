/*
 * Groups two callback interfaces that a caller implements and registers. CallInterface receives
 * call-session events: session creation, call-state transitions, DTMF keys, video status, trunk
 * and IP-camera reports, and tone playback. H264Interface receives the stream format and then the
 * frame bytes of decoded H.264 video. Neither interface has default methods, so adding a method
 * breaks every implementer.
 */
package com.ixrovo;

/**
 * 通话管理接口
 */
public class TcCallManagerListener {
	/**
	 * Cc通话信令和媒体流相关接口
	 */
	public interface CallInterface {
		/**
		 * CC会话创建
		 * @param nSessionID
		 * @param dwCallID
		 * @param dwMediaID
		 */
		public void onNewSessionCreated(int nSessionID, int dwCallID, int dwMediaID);
		
		/**
		 * This and every other onCall* method down to onCallConference share one seven-argument
		 * signature. It carries the call and media ids, the previous and current state codes, the
		 * caller and called strings, and a reason code. An implementer can therefore forward them
		 * all to one common handler.
		 */
		public void onCallStateChanged(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallDialing(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallIncomingAndRinging(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallWaitAnswer(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallWaitOnHook(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallConnect(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallIdle(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallLocalHold(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallRemoteHold(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallLocalRemoteHold(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		public void onCallConference(int nCallID, int dwMediaID, int nPrevCallState, int nCurrCallState, String caller, String called, int eReason);
		
		/**
		 * The busy-partner details arrive as a single string; its layout is not defined here.
		 */
		public void onReportBusyCallPartnerInfo(String info);
		
		/**
		 * Reports a JPEG by file path plus a length; the image bytes themselves are not passed.
		 */
		public void onReportJPEGInfo(String filePath, int len);
		
		/**
		 * In-band and out-of-band DTMF come through separate callbacks, each passing the key as an
		 * int code.
		 */
		public void onReportInbandDTMFInfo(int key);
		
		public void onReportOutbandDTMFInfo(int key);
		 
		public void onReportVideoStatus(int dwVideoStatus);
		
		/**
		 * Trunk details arrive as separate id, type, name, IP and info fields rather than one
		 * string.
		 */
		public void onReportTrunkInfo(int dwID, int dwType, String strName, String strIP, String strInfo);
		
		/**
		 * Camera port and credentials are passed as strings, not as numbers or char arrays.
		 */
		public void onReportIPCameraInfo(String bstrID, String bstrIP, String bstrPort, String bstrUser, String bstrPassword);
		
		/**
		 * bPlay is an int flag, not a boolean, so implementers must decide for themselves which
		 * values mean play.
		 */
		public void onPlayTone(int dwTone, int bPlay);
	}
	
	/**
	 * H264硬件解码回调
	 */
	public interface H264Interface {
		/**
		 * 硬件解码回调媒体信息
		 * @param w
		 * @param h
		 * @param nProfId
		 * @param nLevelId
		 */
		public void onH264MediaFormat(int w, int h, int nProfId, int nLevelId);

		/**
		 * 硬件解码回调码流信息
		 * @param szSrcMac
		 * @param eType
		 * @param pFrameBuf
		 */
		public void onH264FrameData(String szSrcMac, int eType, byte[] pFrameBuf);
	}

}
