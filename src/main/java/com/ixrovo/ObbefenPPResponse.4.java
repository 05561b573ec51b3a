package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

abstract class ObbefenPPResponse
{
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
			if(this.controlType == 1)
			{
				this.doNamelength = msgContent[iPos];
				if (doNamelength > 0)
				{
					byte[] bDoName = new byte[doNamelength];
					iPos += 1;
					System.arraycopy(msgContent, iPos, bDoName, 0, doNamelength);
					this.doName = ConvertUtils.UTF8ByteToString(bDoName, bDoName.length);	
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
			rs.addParameter("RESULT_TYPE", "RST_SET_DO");
			rs.addParameter("DO_ID", this.doIndex+"");
			rs.addParameter("CONTROL_TYPE", this.controlType+"");
			rs.addParameter("SET_RESULT", this.settingResult+"");
			EventBusUtils.post(rs);
		}
	}
	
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
	
	public static class PPQueryBodNumberACK extends ObbefenPPResponse
	{
		// 0x01 成功，0x02 CCP验证失败；0x03 CMS故障；0x04 其他故障；
		public byte result;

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
			upgradeType = msgContent[iPos];
			iPos++;

			force = msgContent[iPos];
			iPos++;

			byte bVersionLength = msgContent[iPos];
			byte[] bVersion = new byte[bVersionLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bVersion, 0, bVersionLength);
			iPos += bVersionLength;
			version = ConvertUtils.UTF8ByteToString(bVersion, bVersionLength);
			LogUtils.d("ObbefenPPResponse", "version = " + version);

			byte bURLLength = msgContent[iPos];
			byte[] bURL = new byte[bURLLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bURL, 0, bURLLength);
			iPos += bURLLength;
			url = ConvertUtils.UTF8ByteToString(bURL, bURLLength);
			LogUtils.d("ObbefenPPResponse", "url = " + url);

			byte bAuthNameLength = msgContent[iPos];
			byte[] bAuthName = new byte[bAuthNameLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bAuthName, 0, bAuthNameLength);
			iPos += bAuthNameLength;
			authName = ConvertUtils.UTF8ByteToString(bAuthName, bAuthNameLength);
			LogUtils.d("ObbefenPPResponse", "bAuthName = " + bAuthName);

			byte bAuthPasswordLength = msgContent[iPos];
			byte[] bAuthPassword = new byte[bAuthPasswordLength];
			++iPos;
			System.arraycopy(msgContent, iPos, bAuthPassword, 0, bAuthPasswordLength);
			authPassword = ConvertUtils.UTF8ByteToString(bAuthPassword, bAuthPasswordLength);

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
			int camIPLength = msgContent[iPos];
			++iPos;
			iPos += camIPLength;

			// 摄像机端口
			int camPortLength = msgContent[iPos];
			++iPos;
			iPos += camPortLength;

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos];
			++iPos;
			iPos += camAuthNameLength;

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos];
			++iPos;
			iPos += camAuthPwdLength;

			// 摄像机URL
			int camURLLength = msgContent[iPos];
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
			int camIPLength = msgContent[iPos];
			++iPos;
			iPos += camIPLength;

			// 摄像机端口
			int camPortLength = msgContent[iPos];
			++iPos;
			iPos += camPortLength;

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos];
			++iPos;
			iPos += camAuthNameLength;

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos];
			++iPos;
			iPos += camAuthPwdLength;


			// 摄像机URL
			int camURLLength = msgContent[iPos];
			++iPos;
			iPos += camURLLength;
			
			// smp 流媒体 媒体服务器RTP端口
			int smpRtpPortLength = msgContent[iPos];
			++iPos;
			iPos += smpRtpPortLength;

			// smp 流媒体 保留
			int reserveLength = msgContent[iPos];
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
			int camIPLength = msgContent[iPos];
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camIPLength=" + camIPLength);
			
			
			iPos += camIPLength;
			

			// 摄像机端口
			int camPortLength = msgContent[iPos];
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camPortLength=" + camPortLength);
			
			iPos += camPortLength;

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos];
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camAuthNameLength=" + camAuthNameLength);
			
			iPos += camAuthNameLength;

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos];
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camAuthPwdLength=" + camAuthPwdLength);
			
			iPos += camAuthPwdLength;


			// 摄像机URL
			int camURLLength = msgContent[iPos];
			++iPos;
			LogUtils.d("ObbefenPPResponse", "camURLLength=" + camURLLength);
			
			iPos += camURLLength;
			
			// smp 流媒体 媒体服务器RTP端口
			int smpRtpPortLength = msgContent[iPos];
			++iPos;
			LogUtils.d("ObbefenPPResponse", "smpRtpPortLength=" + smpRtpPortLength);
			
			iPos += smpRtpPortLength;

			// smp 流媒体 保留
			int reserveLength = msgContent[iPos];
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
			int camIPLength = msgContent[iPos];
			LogUtils.d("ObbefenPPResponse", "camIPLength=" + camIPLength);
			++iPos;
			byte[] camIP = new byte[camIPLength];
			System.arraycopy(msgContent, iPos, camIP, 0, camIPLength);
			iPos += camIPLength;
			String cameraIP  = ConvertUtils.UTF8ByteToString(camIP, camIP.length);

			// 摄像机端口
			int camPortLength = msgContent[iPos];
			LogUtils.d("ObbefenPPResponse", "camPortLength=" + camPortLength);
			++iPos;
			byte[] camPort = new byte[camPortLength];
			System.arraycopy(msgContent, iPos, camPort, 0, camPortLength);
			iPos += camPortLength;
			String cameraPort  = ConvertUtils.UTF8ByteToString(camPort, camPort.length);

			// 摄像机用户名
			int camAuthNameLength = msgContent[iPos];
			LogUtils.d("ObbefenPPResponse", "userLength=" + camAuthNameLength);
			++iPos;
			byte[] camAuthName = new byte[camAuthNameLength];
			System.arraycopy(msgContent, iPos, camAuthName, 0, camAuthNameLength);
			iPos += camAuthNameLength;
			String cameraUserName  = ConvertUtils.UTF8ByteToString(camAuthName, camAuthName.length);

			// 摄像机密码
			int camAuthPwdLength = msgContent[iPos];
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
			if(iPos+1 < nLength)
			{
				// 摄像机URL			
				int camURLLength = msgContent[iPos];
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

}
