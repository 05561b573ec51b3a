package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

abstract class ObbefenPPResponse {

    public static class PPSetOutNumberAck extends ObbefenPPResponse{

        public PPSetOutNumberAck(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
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
    
    public static class PPGetOutNumberACK extends ObbefenPPResponse{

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
        	if (pos<data.length && data[pos++]==1) {//alarm type
        		LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData Alarm ============");
            	TypeOutNumbers typeOutNumbers = new TypeOutNumbers();
        		typeOutNumbers.callOutType = 1;
        		if (pos>=data.length) {
        			LogUtils.d("ObbefenPPResponse","PPGetOutNumberACK::setData error !!!");
        			return;
        		}
	        	int number_items = data[pos++];
	        	for (int i=0;i<number_items;i++) {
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
	        		
	        		typeOutNumbers.outNumbers.add(outNumber);
	        	}
	        	allOutNumbers.tpyeOutNumbers.add(typeOutNumbers);
        	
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
				result_set.addParameter("OUT_NUMBERS", GsonUtil.toStringJson(allOutNumbers));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse", e.toString());
			}
            EventBusUtils.post(result_set);
        }
    }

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
    
    public static class PPAutoCallTest extends ObbefenPPResponse{

        public PPAutoCallTest(short func) {
            super(func);
        }

        @Override
        public void setData(byte[] data, int index, int length) {
        	int temp_index = index;
        	if (data==null || temp_index<0 || data.length<(temp_index+2)) {
        		LogUtils.d("ObbefenPPResponse","PPAutoCallTest::setData error !!!");
        		return;
        	}
            byte callCommand = data[temp_index++];
            byte szCallerId_size = (byte) (data[temp_index++]);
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
            
            String time = ConvertUtils.UTF8ByteToString(szTime, szTime_size);
            boolean ret = setSystemTime(time);
            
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
        		if (pos>=data.length || data[pos]<0) {
        			LogUtils.d("ObbefenPPResponse","PPCameraControlACK::setData error !!!");
        			return;
        		}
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
    
    public static class PPQueryPhoneNumberTypeAck extends ObbefenPPResponse{
    	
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
            result_set.addParameter("AUTO_DETECT_CAMERA_RESULT", detectenable+"");
            result_set.addParameter("AUTO_DETECT_CAMERA_RESULT", enable+"");
            EventBusUtils.post(result_set);
        }
    }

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
    
    public static class AllOutNumbers implements Serializable{

		private static final long serialVersionUID = 1L;
    	
    	@Expose
        public ArrayList<TypeOutNumbers> tpyeOutNumbers = new ArrayList<TypeOutNumbers>();
    }
    
    public static class TypeOutNumbers implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
    	public byte callOutType;
    	@Expose
    	public ArrayList<OutNumber> outNumbers = new ArrayList<OutNumber>();
    	
    }
    
    public static class OutNumber implements Serializable {

		private static final long serialVersionUID = 1L;
    	
    	@Expose
    	public byte numberIndex;
    	@Expose
    	public String number;
    }

}
