package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

abstract class ObbefenPPResponse
{
    /**
     * Reply to an open-door request. It carries a door ID and a message status and is posted as
     * RST_OPEN_ODP_DOOR.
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
            // Rejects a null buffer or one shorter than origin + length. In that case the fields
            // keep their prior values and nothing is posted.
            if (obbefen_data == null || obbefen_data.length < origin + length)
            {
                LogUtils.d("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            // The status is the byte after doorId. The guard only checks origin + length, so
            // length must be at least 2 for both reads to fall inside the checked span.
            doorId = obbefen_data[origin];
            messageStaus = obbefen_data[origin+1];

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_OPEN_ODP_DOOR");
            // A byte joined with "" gives its signed decimal, so 0xFF is posted as "-1".
            tr.addParameter("DOOR_ID",doorId + "");
            tr.addParameter("MESSAGE_STATUS",messageStaus+ "");
            EventBusUtils.post(tr);
        }
    }

    /**
     * Reply to a door status query. It carries a door ID and status and is posted as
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
     * Reply to a BOD door status query. It is read from byte 0 of the buffer and posted as
     * RST_QUERY_BOD_DOOR.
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
            // Only result 0x01 carries a payload: 21 bytes of BOD number at 1..21 and the door
            // status at 22, so 1 + 21 + 1 gives the 23-byte minimum. For other results bodNumber
            // and doorStatus keep their earlier values, null and 0 on a fresh object.
            if (result == 0x01) {
                // A success reply shorter than 23 bytes returns before posting, so no event is
                // sent for it.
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

            // Posted for every result, including values outside 1 to 4. Subscribers must check
            // DOOR_RESULT before using BOD_NUMBER or DOOR_STATUS.
            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","RST_QUERY_BOD_DOOR");
            tr.addParameter("BOD_NUMBER",bodNumber);
            tr.addParameter("DOOR_STATUS",doorStatus+ "");
            tr.addParameter("DOOR_RESULT",result+ "");
            EventBusUtils.post(tr);
        }
    }


    /**
     * Reply to a BOD open request. It is read from byte 0 of the buffer and posted as
     * RST_OPEN_BOD_DOOR.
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
            // state at byte 1 exists only on success. For other results DOOR_STATUS is posted from
            // the unchanged field, 0 on a fresh object.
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
     * Door status change. It has the same two-byte layout as the query reply.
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
            // Same RESULT_TYPE as PPQueryDoorStatusACK, but the status goes under MESSAGE_STATUS
            // rather than DOOR_STATUS, so a subscriber must look for both keys.
            tr.addParameter("RESULT_TYPE","RST_QUERY_ODP_DOOR");
            tr.addParameter("DOOR_ID",doorId + "");
            tr.addParameter("MESSAGE_STATUS",doorStatus + "");
            EventBusUtils.post(tr);
            LogUtils.d("ObbefenPPResponse","doorStatus" + doorStatus);
        }
    }

    /**
     * Camera list sent to subscribers as JSON under ALL_CAMERA. camInfoList is created empty,
     * never null.
     */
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
     * One camera entry. camIP and camPort stay null when their length byte is not positive. url
     * stays null for entries from the old reply form.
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
     * Camera list reply without the url field. Posted as GET_ALL_CAMERA_OLD.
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
            // The count byte sits at origin, and each pre-increment below starts the records at
            // origin + 1.
            allInfo.camNumber = obbefen_data[arrayIndex];
            byte strLen;

            LogUtils.d("ObbefenPPResponse","PPQueryCamACK camNumber = " + allInfo.camNumber);

            try {
            // camNumber is a signed byte, so a count of 0x80 or more is negative and the loop does
            // not run, which posts an empty list. Each record holds ID, type and subtype, then
            // five length-prefixed strings: name, IP, port, user and password. There is no url
            // field in this form.
            for(int i=0; i<allInfo.camNumber; i++)
            {
                CamInfo cInfo = new CamInfo();

                cInfo.camID = obbefen_data[++arrayIndex];
                cInfo.camType = obbefen_data[++arrayIndex];
                cInfo.camSubType = obbefen_data[++arrayIndex];

                //camName
                strLen = obbefen_data[++arrayIndex];
                // strLen is a signed byte, so a length byte of 0x80 or higher is negative and
                // takes the same path as zero. No string bytes are skipped then, and the following
                // byte is read as the next field.
                if (strLen > 0)
                {
                	cInfo.camName = ConvertUtils.UTF8ByteToString(ConvertUtils.subByteArray(obbefen_data, ++arrayIndex, strLen), strLen);
                	// arrayIndex always rests on the last byte consumed, which is why every read
                	// pre-increments. subByteArray starts one past the length byte, and this step
                	// moves arrayIndex onto the string's last byte. For example, with the length
                	// byte at 4 holding 3, the name is bytes 5 to 7 and arrayIndex ends at 7, so
                	// the next ++arrayIndex reads the IP length at 8.
                	arrayIndex += strLen -1;
                }
                else
               {
                   cInfo.camName = "";
               }

                //camIP
                strLen = obbefen_data[++arrayIndex];
                // Unlike camName, authName and authPwd, camIP is left null rather than "" when its
                // length is not positive. camPort below behaves the same way.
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
                // Array reads past the end throw ArrayIndexOutOfBoundsException, a subclass of
                // this, so a reply shorter than its counts claim is dropped and nothing is posted.
                // Reads are bounded by the array end, not by origin + length.
                LogUtils.d("ObbefenPPResponse", "PPQueryCamOldACK::setData error !!!");
                return;
            }

            TSIResultSet tr = new TSIResultSet();
            tr.addParameter("RESULT_TYPE","GET_ALL_CAMERA_OLD");
             // If JSON conversion throws, the event is still posted, but without an ALL_CAMERA
             // entry.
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
     * Camera list reply in which every record ends with a url string. Posted as
     * RST_GET_ALL_CAMERA.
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
            // Same record as PPQueryCamOldACK plus a sixth length-prefixed string for url. An
            // old-form reply parsed here would take the next camera's ID byte as a url length.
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
            // This type differs from GET_ALL_CAMERA_OLD, so a subscriber can tell which record
            // layout built the list.
            tr.addParameter("RESULT_TYPE","RST_GET_ALL_CAMERA");
            // As in the old form, a conversion failure still posts the event, without ALL_CAMERA.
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
	 * One synchronized device. subType is filled for types 1, 3, 4 and 5, and ODPType only for
	 * type 2. deviceName, deviceNumber and IP stay null when their length byte is not positive.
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
	 * Device list reply grouped by device type. Posted as RST_GET_ALL_INDOOR_EXT with the list as
	 * JSON under ALL_INDOOR_EXT.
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
             // deviceTypeCount is signed, so a value of 0x80 or more skips the loop and posts an
             // empty list.
             byte deviceTypeCount  = obbefen_data[arrayIndex];

             try {
             // Layout: a group count at origin, then for each group a device type byte, a record
             // count byte and that many records. Types 1, 3, 4 and 5 share one record layout: ID,
             // name, number, subType, status, IP. A record count of zero or less consumes only the
             // two header bytes.
             for(int i=0; i<deviceTypeCount; i++)
             {
                byte strLen;
                byte deviceType = obbefen_data[++arrayIndex];
                byte typeCount = obbefen_data[++arrayIndex];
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
                        // Case 5 falls through into default, which only breaks.
                        default:
                            break;
                    }
                }
             }
             } catch (IndexOutOfBoundsException e) {
                 // A truncated reply ends here with nothing posted, even if some records were
                 // already parsed.
                 LogUtils.d("ObbefenPPResponse", "PPSynchronizeUnitACK::setData error !!!");
                 return;
             }
            
             TSIResultSet tr = new TSIResultSet();
             tr.addParameter("RESULT_TYPE","RST_GET_ALL_INDOOR_EXT");
             try {
			 	// If conversion throws, the event is still posted without ALL_INDOOR_EXT.
			 	String jsonSettings = GsonUtil.toStringJson(synchronizeUnitInfoList);
			 	tr.addParameter("ALL_INDOOR_EXT", jsonSettings);
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
				LogUtils.e("ObbefenPPResponse", e.toString());
			}
             EventBusUtils.post(tr);
        }
    }
    
}
