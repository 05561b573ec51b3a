package com.ixrovo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for replies parsed from raw byte payloads. The nested classes hold decoded results, and
 * PPZWaveACK picks a handler from a two-byte command type.
 */
abstract class ObbefenPPResponse {

	/**
	 * Result of the power-history reply (0x500E). number and type keep the signed count and type
	 * bytes as read. ACPowerDataList gets one item per record decoded.
	 */
	public static class GetACPowerACK implements Serializable {
		private static final long serialVersionUID = 1L;
		public String deviceID;
		public int number;
		public int type;
		public ArrayList<ACPowerDataItem> ACPowerDataList = new ArrayList<ACPowerDataItem>();
	}
	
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
	 * deviceIndexForDelete holds the device ID string decoded from the reply, not a numeric index.
	 */
	public static class DeleteMobusACSettingACK implements Serializable {
		private static final long serialVersionUID = 1L;
		public String deviceIndexForDelete;
		public byte result;
	}
	
	public static class AddMobusACSettingACK implements Serializable {
		private static final long serialVersionUID = 1L;
		public String deviceID;
		public String deviceName;
		public byte result;
	}
	
	public static class EditMobusACSettingACK implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte deviceIndex;
		public String deviceID;
		public String deviceName;
		public byte result;
	}
	
	public static class DeviceInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String deviceID;
		@Expose
		public String deviceName;
		@Expose
		public byte deviceType;
		@Expose
		public String deviceValue;
		@Expose
		public String iconName;
	}
	
	public static class AllErrorDevice implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public ArrayList<ErrorDevice> errorDevices = new ArrayList<ErrorDevice>();
	}
	
	/**
	 * notifyId is filled from PPZWaveACK.notifyHM, so the same device ID keeps the same value
	 * across fault messages.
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
	
	public static class AllDeviceInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public byte areaID;
		public byte totalDeviceNumber;
		@Expose
		public ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	}
	
	public static class AllDeviceSequence implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public ArrayList<DeviceSequence> deviceSequences = new ArrayList<DeviceSequence>();
	}
	
	public static class DeviceSequence implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		public String deviceID;
		@Expose
		public byte deviceType;
		@Expose
		public String deviceSequence;
	}
	
	public static class EditScheduleInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public byte editResult;
		public OneScheduleInfo scheduleInfo = new OneScheduleInfo();
		public String deviceID;
	}
	
	/**
	 * Decodes Z-Wave replies. Each handler replaces only its own result field, so the other fields
	 * keep null or the value from an earlier message.
	 */
	public static class PPZWaveACK extends ObbefenPPResponse {
		
		
		public short zwaveCmdType;
		public AllDeviceInfo allDeviceInfo = null;
		public AllErrorDevice allErrorDevices = null;
		public GetACPowerACK acPowerInfo = null;
		public EditMobusACSettingACK editMobusACSettingACK = null;
		public AddMobusACSettingACK addMobusACSettingACK = null;
		public DeleteMobusACSettingACK deleteMobusACSettingACK = null;
		public EditScheduleInfo editScheduleInfoAck = null;
		public AllDeviceSequence allDeviceSequence = null;
		/**
		 * Static, so notify IDs are shared by all PPZWaveACK instances. Each new device ID takes
		 * notifyIdStart and then increments it: the first gets 889, the next 890.
		 */
		public static HashMap<String,String> notifyHM = new HashMap<String,String>();
		public static int notifyIdStart = 889;

		/**
		 * Layout: [idLen][id][count][type], then count records of
		 * [index][dateLen][date][powerLen][power]. Length bytes are signed, so a field carries at
		 * most 127 bytes. A zero length leaves that field null.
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

			// A negative count byte makes this loop run zero times.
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
		 * Layout:
		 * [scheduleIndex][idLen][id][status][timeLen][time][repeatLen][repeat][valueLen][value][remarkLen][remark][result].
		 * Each length byte is read right after the previous field, so the order must match
		 * exactly.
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
		 * Layout: [deviceIndex][idLen][id][nameLen][name][result].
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
		 * Layout: [idLen][id][nameLen][name][result], with no leading device index.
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
		 * Layout: [idLen][id][result].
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
		 * The byte at offset is skipped. The count sits at offset+1 and entries start at offset+2,
		 * each as [idLen][id][type][nameLen][name][valueLen][value]. A truncated message throws
		 * before the event is posted.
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
			
			// If JSON conversion throws, the event is still posted, without ALL_DEVICE.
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
		 * Layout: [idLen][id][refreshTime]. The ID is decoded with new String(bytes) in the
		 * default charset, not the UTF-8 helper used elsewhere. With a zero length, deviceID stays
		 * null and DEVICE_ID is left out.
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
			
			// The refresh time is a signed byte, so 0xFF arrives as -1 in DEVICE_REFRESH_TIME.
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
		 * Same framing as processDeviceStatus, but entries are
		 * [idLen][id][type][nameLen][name][faultCode]. allErrorDevices is replaced before parsing,
		 * so a truncated message leaves a partial list and posts nothing.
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
				// Entries without an ID are dropped, because the notify ID is keyed by device ID.
				if(errorDevice.id != null) {
					// Only a first-seen ID takes a new number. A device that faults again reuses
					// its earlier notifyId.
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
		 * Reads fixed positions from the start of data: area at 2, count at 3, entries from 4 as
		 * [idLen][id][type][seqLen][seq]. idLen is allocated without a check, so a negative length
		 * throws NegativeArraySizeException, which setData catches.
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
						// A non-numeric sequence is kept as text but does not count toward
						// maxDeviceSeq.
						int seq = Integer.parseInt(deviceSequence.deviceSequence);
						if(seq > maxDeviceSeq) maxDeviceSeq = seq;
					} catch(Exception e) {
						e.printStackTrace();
					}
					LogUtils.d("ObbefenPPResponse", "Sequence Set " + deviceSequence.deviceID + " to " + deviceSequence.deviceSequence);
				}
				allDeviceSequence.deviceSequences.add(deviceSequence);
				// Each entry takes 3 bytes for the two lengths and the type, plus both fields. For
				// example, idLen 4 and seqLen 1 advance 8 bytes.
				startPoint = startPoint + 3 + idLength + sequenceLength;
			}
			// Devices without a sequence get numbers after the highest one received
			for(DeviceSequence deviceSequence : allDeviceSequence.deviceSequences) {
				if(TextUtils.isEmpty(deviceSequence.deviceSequence)) {
					// Example: received 2 and 5 plus two empty entries gives 6 and 7. If none was
					// numeric, the first empty entry gets 0 and the next gets 1.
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
		 * The result byte at data[2] is forwarded as its signed decimal text.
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

		@Override
		public void setData(byte[] data, int offset, int dataLen) {
			if(data == null || data.length < offset + dataLen){
				LogUtils.d("ObbefenPPResponse", "PPZWaveACK::setData error !!!");
				return;
			}
			
			// The first two bytes hold the Z-Wave command type, the payload follows
			zwaveCmdType = (short) (((data[0] << 8) & 0xff00) | (data[1] & 0xff));
			LogUtils.d("ObbefenPPResponse", "zwaveCmdType is " + zwaveCmdType);  
			// Lengths running past the buffer raise IndexOutOfBoundsException, and negative
			// allocation sizes raise NegativeArraySizeException. Both are only logged. A result
			// field already replaced stays partly filled, and that handler posts no event.
			try {
				// Example: bytes 0x50 0x0E give 0x500E. The short cast makes values such as 0xD004
				// negative, so each case label is cast the same way to match.
				switch(zwaveCmdType){
				// 0xD004 and 0x5001 go to the same handler, as do 0xD002 and 0x5002.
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
	
}
