package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Base for the parsers of panel replies. Each subclass decodes one payload into its public fields,
 * then posts a TSIResultSet through EventBusUtils. The RESULT_TYPE entry of that set tells
 * subscribers which reply it carries.
 */
abstract class ObbefenPPResponse
{
	/**
	 * True when count bytes starting at offset lie inside payload. Comparing against
	 * payload.length - count, rather than adding offset + count, keeps the sum from overflowing
	 * int. A negative offset, such as one produced by a negative length byte, fails the check. A
	 * count of 0 accepts an offset equal to payload.length, which only confirms that a preceding
	 * variable-length field fits.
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
	 * This parser fills only detectpointid, detectpointactivestatus and detectpointattribute. The
	 * name, type and alarm delay fields stay at their defaults.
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
		        // Fresh containers on every call, so a second call does not append to the lists
		        // built by the first.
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
		        // Counts are signed bytes, so a count byte of 0x80 or more reads as negative. The
		        // byte loop counter then never runs, which gives an empty list.
		        allDetectPointInfo.totalDetectPointNumber = payload[bytesLength];
		        bytesLength += 1;
		        for (i = 0; i < allDetectPointInfo.totalDetectPointNumber; i++)
		        {
		            LogUtils.d("ObbefenPPResponse", "**************Process DetectPointInfo " + (i+1) + "  Begin*************");
		            // Covers the ID byte and the name length byte that are read before the next
		            // check.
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
		            // Covers the name plus the three status bytes that follow it. A detect point
		            // record is 1 + 1 + nameLen + 3 bytes, so a 6-byte name gives 11 bytes.
		            if (!isAvailable(payload, bytesLength + detectPointNameLength, 3))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPGetDetectPointInfo::setData error !!!");
		                return;
		            }
		    
		            LogUtils.d("ObbefenPPResponse", "tempDetectPointInfo.detectPointID = " + tempDetectPointInfo.id);
		            // A zero-length name leaves name null rather than an empty string.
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
		        // Covers the profile count byte and the current profile ID byte.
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
		            // A count of 0 checks only that the profile name fits. The per-entry checks
		            // below cover the detect point triples.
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
		            // Every profile lists all totalDetectPointNumber detect points, 3 bytes each.
		            // With 4 detect points and a 5-byte name, a profile record is 2 + 5 + 4 * 3 =
		            // 19 bytes.
		            for(j = 0; j < allDetectPointInfo.totalDetectPointNumber; j++)
		            {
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
		        // If serialization throws, the result set is still posted, carrying RESULT_TYPE
		        // but no ALL_NODE.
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
		            // Only the name follows the length byte. With count 0 the check just confirms
		            // the name fits, and the next record's own check covers its first two bytes.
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
		            
		            // The record is added before the offset moves past the name. This is harmless,
		            // because the offset is not used by the record.
		            allSecurityProfileInfo.profiles.add(tempSecurityProfileInfo);
		    
		            bytesLength += profileNameLength;
		            LogUtils.d("ObbefenPPResponse", "**************Process securityProfileInfo " + (i + 1) + "  End*************" );
		        }
		        
		        //post the parsed security profiles
		        TSIResultSet result = new TSIResultSet();
		        result.addParameter("RESULT_TYPE", "RST_GET_ALL_PROFILE");
		        // If serialization throws, the result set is still posted without ALL_PROFILE.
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
		            // The extra 2 covers the status byte and linkage profile ID byte that follow
		            // the name.
		            if (!isAvailable(payload, bytesLength + tempSceneNameLen, 2))
		            {
		                LogUtils.d("ObbefenPPResponse", "PPCurrentSceneUpdatedEVTOrAck::setData error !!!");
		                return;
		            }
		
		            // A zero-length name leaves sceneName null.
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
				// If serialization throws, the result set is still posted without ALL_SCENE.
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
		        
		        // The offset moves past the result byte only in this branch, because no other
		        // result has a trailing field.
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
		        // PROFILE_ID is posted only for result 3, matching the conditional read above.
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
		        // The name is skipped by its declared length. The check below then confirms that
		        // the result byte after it exists.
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
		        // This posts the same RESULT_TYPE as PPChangeSceneACK, so a subscriber cannot tell
		        // the two replies apart by type.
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
		        // The extra 2 covers the record count that follows the query date.
		        if (!isAvailable(payload, bytesLength + queryDateLength, 2))
		        {
		            LogUtils.d("ObbefenPPResponse", "PPGetAlarmHistoryInfoACK::setData error !!!");
		            return;
		        }
		        // A zero-length date leaves queryDate null.
		        if(queryDateLength > 0)
		        {
		            byte[] tempQueryDateBuffers = new byte[queryDateLength];
		            System.arraycopy(payload, bytesLength, tempQueryDateBuffers, 0, queryDateLength);
		            allAlarmHistoryInfo.queryDate = ConvertUtils.UTF8ByteToString(tempQueryDateBuffers, queryDateLength);
		        }
		        bytesLength += queryDateLength;
		        
		        // two-byte record count
		        byte[] num = new byte[4];
		        // The two wire bytes go into the last two slots of a zeroed four-byte array before
		        // CommonUtils.toInt. The first two bytes passed are therefore always 0.
		        System.arraycopy(payload, bytesLength, num, 2, 2);
		        allAlarmHistoryInfo.totalRecordNumber = CommonUtils.toInt(num[0], num[1], num[2], num[3]);
		        LogUtils.d("ObbefenPPResponse", "this.allAlarmHistoryInfo.totalRecordNumber=" + allAlarmHistoryInfo.totalRecordNumber);
		        bytesLength += 2;
		        for(i=0;i<allAlarmHistoryInfo.totalRecordNumber;i++)
		        {
		            LogUtils.d("ObbefenPPResponse", "**************Process AlarmHistoryInfo " + (i+1) + "  Start*************");
		            // Covers the two-byte index, the node index byte and the time length byte.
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
		            // The extra 1 covers the name length byte that follows the time.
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
		            // Only the name follows here. The next record's own check covers its first
		            // four bytes.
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
		            // A record is 4 + timeLen + 1 + nameLen bytes. An 8-byte time and a 3-byte
		            // name make 16 bytes.
		            bytesLength = bytesLength + nameLength;
		        }
		        
		        //post the parsed alarm history
		        TSIResultSet result = new TSIResultSet();
		        result.addParameter("RESULT_TYPE", "RST_GET_ALARM_HISTORY");
		        // If serialization throws, the result set is still posted without
		        // ALL_ALARM_HISTORY.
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
		        // The result byte is copied into changeResult only inside these two branches.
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
		        // The offset is not advanced past the result byte, because nothing follows it.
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
	 * Command ID constants only. This class declares no parsing of its own.
	 */
	public static class PPZWaveACK extends ObbefenPPResponse
	{
		public static final short ACK_ADD_MOBUSAC_SETTING = (short) 0x5008;
		public static final short ACK_ADD_MOBUSAC_SCHEDULE_INFO = (short) 0x500c;
		public static final short ACK_DELETE_MOBUSAC_SCHEDULE_INFO = (short) 0x500d;
		public static final short ACK_CHECK_DEVICE_FALUTSTATUS = (short) 0x5012;
	}
}
