package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

abstract class ObbefenPPResponse {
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
			// sgpNumber is a signed byte, so a count byte of 128 or more reads as negative and the
			// loop adds no entries. A zero count also yields an empty list, which is still posted.
			for(byte i=0;i<allSGPListInfo.sgpNumber;i++){
				LogUtils.d("ObbefenPPResponse", "**************Process SGPInfo "+(i+1)+"  Start*************");
				if(index+2>data.length){
					LogUtils.d("ObbefenPPResponse", "PPQuerySGPListInfoACK::setData error !!!");
					break;
				}
				SGPInfo tempSGPInfo=new SGPInfo();
				// Each entry is laid out as: index byte, phone length byte, phone bytes, name
				// length byte, name bytes. With a 3-byte phone and a 4-byte name, the entry spans
				// 3+3+4 = 10 bytes.
				tempSGPInfo.index=data[index+0];
				phoneNumberLength=data[index+1];
				// A length byte of 128 or more is negative as a Java byte, so it is rejected here
				// rather than passed to the array allocation. The check reserves room for the name
				// length byte that follows the phone bytes.
				if(phoneNumberLength<0||index+3+phoneNumberLength>data.length){
					LogUtils.d("ObbefenPPResponse", "PPQuerySGPListInfoACK::setData error !!!");
					break;
				}
				if(phoneNumberLength>0){
					byte[] toData1=new byte[phoneNumberLength];
					System.arraycopy(data, index+2, toData1, 0, phoneNumberLength);
					tempSGPInfo.phoneNumber=ConvertUtils.UTF8ByteToString(toData1, phoneNumberLength);
				}
				// The name length sits right after the phone bytes. The check above already proved
				// this position is inside the array.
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
				// An entry is added only after both strings pass their bounds checks. A break
				// keeps the entries parsed so far, and the partial list is still posted below.
				allSGPListInfo.SGPInfoList.add(tempSGPInfo);
				// Advance past the three single-byte fields plus both variable parts. This must
				// match the layout read above, or the next entry starts mid-record.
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
    public static class PPCommunityNewsNoticeACK extends ObbefenPPResponse{

		public PPCommunityNewsNoticeACK(short cmd) {
			super(cmd);
		}	
		/**
		 * The payload is not read. This acknowledgement only signals that a new community message
		 * exists.
		 */
		public void setData(byte[] data,int offset,int length){
			TSIResultSet resultSet1=new TSIResultSet();
			resultSet1.addParameter("RESULT_TYPE","RST_NEW_COMMUNITY_MESSAGE");
			EventBusUtils.post(resultSet1);
		}
    }
    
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
				// A success reply needs five header bytes: result, index, type, total packages,
				// package index. Everything after them is message content, so content may be
				// empty.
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
				// Type 1 content is decoded as UTF-8. Any other type uses ISO-8859-1, which maps
				// each byte to one character and cannot fail on malformed input.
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
			// The event is posted for every result code. On a non-success reply the numeric fields
			// stay 0, and messageContent is null, which string concatenation turns into the text
			// "null".
			TSIResultSet resultSet1=new TSIResultSet();
            resultSet1.addParameter("RESULT_TYPE","RST_GET_ONE_COMMUNITY_MESSAGE");
			resultSet1.addParameter("READ_MSG_RESULT",""+info.result);
			resultSet1.addParameter("READ_MSG_INDEX",""+info.messageIndex);
			resultSet1.addParameter("READ_MSG_TYPE",""+info.messageType);
			resultSet1.addParameter("READ_MSG_TOTAL",""+info.totalPackage);
			resultSet1.addParameter("READ_MSG_PKG_INDEX",""+info.packageIndex);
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
				// deleteResult is read only when result is 1. Otherwise it keeps whatever this
				// instance held before, 0 on a fresh object, and that value is posted.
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
				// deleteResult is read only on success. Other result codes post the instance's
				// prior value, 0 on a fresh object.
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
				// totalMessage is a signed byte, so a count of 128 or more reads as negative and
				// yields no iterations.
				for(int i=0;i<allCommunityMessagesInfo.totalMessage;i++){
					LogUtils.d("ObbefenPPResponse", "**************Process CommunityMessagesInfo "+(i+1)+"  Start*************");
					// Each message has 11 fixed bytes: index, type, status, sender, two year
					// bytes, month, day, hour, minute, title length. The title bytes follow them.
					if(index+11>data.length){
						LogUtils.d("ObbefenPPResponse", "PPGetCommunityMessagesInfoACK::setData error !!!");
						break;
					}
					CommunityMessageInfo tempCommunityMessagesInfo=new CommunityMessageInfo();
					tempCommunityMessagesInfo.messageIndex=data[index+0];
					tempCommunityMessagesInfo.messageType=data[index+1];
					tempCommunityMessagesInfo.messageStatus=data[index+2];
					tempCommunityMessagesInfo.sender=data[index+3];
					byte[] toData1=new byte[4];
					// The two year bytes go into the last two slots of a zeroed four-byte buffer.
					// The upper two bytes stay zero before the buffer is combined into an int.
					System.arraycopy(data,index+4,toData1, 2, 2);
					tempCommunityMessagesInfo.year=CommonUtils.toInt(toData1[0],toData1[1],toData1[2],toData1[3]);
					LogUtils.d("ObbefenPPResponse", "tempCommunityMessagesInfo.year="+tempCommunityMessagesInfo.year);
					tempCommunityMessagesInfo.month=data[index+6];
					tempCommunityMessagesInfo.day=data[index+7];
					tempCommunityMessagesInfo.hour=data[index+8];
					tempCommunityMessagesInfo.minute=data[index+9];
					messagesTitleLength=data[index+10];
					// A title length of 128 or more is negative as a byte and is rejected. A break
					// keeps the messages already collected.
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
					// Together these advance 11 fixed bytes plus the title. For a 5-byte title,
					// the next record starts 16 bytes later.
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
            // The message list is serialized only for a success result. Failure codes post just
            // the result value.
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
			// Both accepted codes store the same two fields. Any other value in data[1] leaves the
			// previous securityProfileID and updateResult in place, and those are posted
			// unchanged.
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
	// Linkage records are a fixed 6 bytes each. A negative count byte (128 or more) produces no
	// records. A short tail stops the loop and keeps the complete records before it.
	for(byte i=0;i<allLinkageInfo.infoNumber;i++) {
		LogUtils.d("ObbefenPPResponse", "**************Process LinkageInfo "+(i+1)+"  Begin*************");
		if (index + 6 > data.length) {
			LogUtils.d("ObbefenPPResponse", "PPGetLinkageInfoACK::setData error !!!");
			break;
		}
		LinkageInfo tempAlarmLinkageInfo = new LinkageInfo();
		tempAlarmLinkageInfo.srcType = data[index + 0];
		// Byte order within a record: source type, detect point id, trigger status, gear type, DO
		// id, control content.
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
			// Type 1 carries six fields plus the result byte after the type, 8 bytes in all. Type
			// 2 omits controlContent, so it needs 7. Other type values skip the length check and
			// the parsing, and the fields keep their prior values.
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
			// EDIT_CONTENT is added only for type 1, because type 2 replies do not contain a
			// control content byte.
			if(editType==1){
			resultSet1.addParameter("EDIT_CONTENT",controlContent);
			}
			resultSet1.addParameter("EDIT_RESULT",editResult);
			EventBusUtils.post(resultSet1);
		}
    }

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
			// The payload is a detect point id followed by a two-byte duration, 3 bytes minimum.
			if (data.length<3) {
				LogUtils.d("ObbefenPPResponse", "PPAlarmRingACK::setData error !!!");
				return;
			}
			alarmInfo=new AlarmInfo();
			alarmInfo.detectPointID=data[0];
			byte[] toData1=new byte[4];
			// The two duration bytes fill the low half of a zeroed four-byte buffer, so the int's
			// upper two bytes are zero.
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
}
