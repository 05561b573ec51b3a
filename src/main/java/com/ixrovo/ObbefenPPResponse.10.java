package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for command replies. Each subclass decodes its payload in setData(data, dataStartPos, len),
 * and the constructor takes the command ID.
 */
abstract class ObbefenPPResponse {

    public static class ParaListTypeItemInfo {
        @Expose
        public int para_type;

        @Expose
        public List<ParaListIndexItemInfo> list;
    }

    public static class OneScheduleInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public byte scheduleIndex;

        public byte scheduleStatus;

        public String scheduleTime;

        public String scheduleValue;

        public String scheduleRemark;

        public String scheduleRepeat;

    }

    public static class EditScheduleInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte editResult;
        public String deviceID;
        public ObbefenPPResponse.OneScheduleInfo scheduleInfo = new ObbefenPPResponse.OneScheduleInfo();
    }

    public static class GetScheduleInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte scheduleNumber;
        public String deviceID;
        public ArrayList<OneScheduleInfo> scheduleList = new ArrayList<OneScheduleInfo>();
    }

    public static class GetACPowerACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public String deviceID;
        public int type;
        public int number;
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

    public static class DeleteMobusACSettingACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte result;
        public String deviceIndexForDelete;
    }

    public static class AddMobusACSettingACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte result;
        public String deviceID;
        public String deviceName;
    }

    public static class EditMobusACSettingACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte result;
        public byte deviceIndex;
        public String deviceID;
        public String deviceName;
    }

    public static class DeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String deviceID;
        @Expose
        public String deviceValue;
        @Expose
        public byte deviceType;
        @Expose
        public String deviceName;
        @Expose
        public String iconName;
    }

    public static class AreaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public byte areaid;
        @Expose
        public String areaname;
        @Expose
        public String pictureurl;
    }

    public static class AllSceneInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public byte currentSceneID;
        public byte totalSceneNumber;
        @Expose
        public ArrayList<SceneInfo> scenes = new ArrayList<SceneInfo>();
    }

    public static class SceneInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public byte sceneID;
        @Expose
        public byte linkageProfileId;
        @Expose
        public byte sceneStatus;
        @Expose
        public String sceneName;
    }

    public static class AllDeviceByTypeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        public byte typeID;
        public byte totalDeviceNumber;
    }

    // 获取所有故障设备信息
    public static class AllErrorDevice implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<ErrorDevice> errorDevices = new ArrayList<ErrorDevice>();
    }

    public static class ErrorDevice implements Serializable {
        @Expose
        public String id;
        @Expose
        public int notifyId;
        @Expose
        public byte type;
        @Expose
        public byte faultCode;
        @Expose
        public String name;
    }

    public static class AllDeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<DeviceInfo> deviceList = new ArrayList<>();
        @Expose
        public byte areaID;
        public byte totalDeviceNumber;

    }

    public static class AllDeviceSequence implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public ArrayList<DeviceSequence> deviceSequences = new ArrayList<>();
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

    public static class AllAreaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public byte currentareaid;
        public byte totalAreaNumber;
        @Expose
        public ArrayList<AreaInfo> areas = new ArrayList<AreaInfo>();
    }

    /**
     * Decodes the get-dial-plan reply and posts the outcome as a TSIResultSet through
     * EventBusUtils. Result 1 carries a dial plan of type 1 or 2; results 2 to 4 are logged as
     * failures.
     */
    public static class PPGetDialPlanACK extends ObbefenPPResponse {
        public byte result;
        public byte currentPhoneNumberType;
        public byte egwNumberLength;
        public String egwNumber;
        public DialPlanContent dialPlanContent = null;
        public DialPlanContentA dialPlanContentA = null;
        public DialPlanContentB dialPlanContentB = null;

        public PPGetDialPlanACK(short commandID) {
            super(commandID);
        }

        public byte fromLength;
        public byte toLength;

        @Override
        public void setData(byte[] data, int dataStartPos, int len) {
            // All offsets below are absolute indices into data, starting at 0. dataStartPos and
            // len only enter this bounds check.
            if (null != data && data.length > 0 && data.length >= dataStartPos + len) {
                // New content objects on each call keep fields from an earlier reply out of this
                // one. dialPlanContent is assigned only after a branch has parsed completely.
                dialPlanContentA = new DialPlanContentA();
                dialPlanContentB = new DialPlanContentB();
                this.result = data[0];
                if (this.result == 1) {
                    // Every early return in this branch leaves without posting a result event, and
                    // dialPlanContent stays as it was.
                    if (data.length < 2) {
                        LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                        return;
                    }
                    this.currentPhoneNumberType = data[1];
                    LogUtils.d("PPQueryDialPlanACK", "currentPhoneNumberType" + currentPhoneNumberType);
                    if (this.currentPhoneNumberType == 1) {
                        // Type 1 needs fixed fields at indices 0 to 22. Index 22 holds the
                        // community number length, and its text starts at 23.
                        if (data.length < 23) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        dialPlanContentA.whetherInputBuilding = data[2];
                        // Masking gives the unsigned value 0..255, so a byte of 0xC8 becomes 200
                        // instead of -56.
                        dialPlanContentA.buildingFrom = (short) (data[3] & 0xFF);
                        dialPlanContentA.buildingTo = (short) (data[4] & 0xFF);
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.buildingTo = " + dialPlanContentA.buildingTo);
                        dialPlanContentA.whetherInputHouseNumber = data[5];
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.whetherInputHouseNumber = " + dialPlanContentA.whetherInputHouseNumber);
                        // two-byte house numbers are copied into the low half of a 4-byte buffer
                        byte[] bufferA = new byte[4];
                        System.arraycopy(data, 6, bufferA, 2, 2);
                        dialPlanContentA.houseNumberFrom = ConvertUtils.toInt(bufferA[0], bufferA[1], bufferA[2], bufferA[3]);
                        // The upper house number comes from indices 8-9 the same way. Bytes 0 and
                        // 1 of each buffer stay zero.
                        byte[] bufferB = new byte[4];
                        System.arraycopy(data, 8, bufferB, 2, 2);
                        dialPlanContentA.houseNumberTo = ConvertUtils.toInt(bufferB[0], bufferB[1], bufferB[2], bufferB[3]);
                        dialPlanContentA.whetherInputNumberThis = data[10];
                        dialPlanContentA.numberThisFrom = (short) (data[11] & 0xFF);
                        dialPlanContentA.numberThisTo = (short) (data[12] & 0xFF);
                        dialPlanContentA.whetherInputFloor = data[13];
                        dialPlanContentA.floorFrom = (short) (data[14] & 0xFF);
                        dialPlanContentA.floorTo = (short) (data[15] & 0xFF);
                        dialPlanContentA.whetherInputFloorThis = data[16];
                        dialPlanContentA.floorThisFrom = (short) (data[17] & 0xFF);
                        dialPlanContentA.floorThisTo = (short) (data[18] & 0xFF);
                        dialPlanContentA.whetherInputRoom = data[19];
                        dialPlanContentA.roomFrom = (short) (data[20] & 0xFF);
                        dialPlanContentA.roomTO = (short) (data[21] & 0xFF);
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.roomFrom" + dialPlanContentA.roomFrom);
                        LogUtils.d("PPQueryDialPlanACK", "dialPlanContentA.roomTO" + dialPlanContentA.roomTO);
                        egwNumberLength = data[22];
                        // The length is a signed byte, so a length above 127 reads as negative and
                        // the number is skipped. egwNumber is not reset in this method, so in that
                        // case it keeps whatever it held before.
                        if (egwNumberLength > 0) {
                            if (data.length < 23 + egwNumberLength) {
                                LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                                return;
                            }
                            byte temp[] = new byte[egwNumberLength];
                            System.arraycopy(data, 23, temp, 0, egwNumberLength);
                            this.egwNumber = ConvertUtils.UTF8ByteToString(temp, egwNumberLength);
                        }
                        this.dialPlanContent = dialPlanContentA;
                    } else if (this.currentPhoneNumberType == 2) {
                        if (data.length < 3) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        // Type 2 layout: the from length is at 2 and the from text at 3. The to
                        // length is at 3 + fromLength with the to text after it, then the
                        // community number length and text. Example: "100" and "199" give lengths
                        // at 2 and 6, texts at 3-5 and 7-9, and the number length at 10.
                        fromLength = data[2];
                        // Also ensures that index 3 + fromLength exists, since the to length is
                        // read there even when fromLength is 0.
                        if (fromLength < 0 || data.length < 4 + fromLength) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        if (fromLength > 0) {
                            byte temp[] = new byte[fromLength];
                            System.arraycopy(data, 3, temp, 0, fromLength);
                            dialPlanContentB.from = ConvertUtils.UTF8ByteToString(temp, fromLength);
                            LogUtils.logPrint("ObbefenPPResponse", "dialPlanContentB.from=" + dialPlanContentB.from);
                        }
                        toLength = data[3 + fromLength];
                        // Ensures that the number length byte at 4 + fromLength + toLength exists
                        // before it is read.
                        if (toLength < 0 || data.length < 5 + fromLength + toLength) {
                            LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                            return;
                        }
                        if (toLength > 0) {
                            byte temp[] = new byte[toLength];
                            System.arraycopy(data, 4 + fromLength, temp, 0, toLength);
                            dialPlanContentB.to = ConvertUtils.UTF8ByteToString(temp, toLength);
                            LogUtils.logPrint("ObbefenPPResponse", "dialPlanContentB.to=" + dialPlanContentB.to);
                        }
                        egwNumberLength = data[4 + fromLength + toLength];
                        if (egwNumberLength > 0) {
                            if (data.length < 5 + fromLength + toLength + egwNumberLength) {
                                LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                                return;
                            }
                            byte temp[] = new byte[egwNumberLength];
                            System.arraycopy(data, 5 + fromLength + toLength, temp, 0, egwNumberLength);
                            this.egwNumber = ConvertUtils.UTF8ByteToString(temp, egwNumberLength);
                        }
                        this.dialPlanContent = dialPlanContentB;
                    }
                } else if (this.result == 2) {
                    LogUtils.logPrint("ObbefenPPResponse", "CCP Failed");
                } else if (this.result == 3) {
                    LogUtils.logPrint("ObbefenPPResponse", "CMS Failed ");
                } else if (this.result == 4) {
                    LogUtils.logPrint("ObbefenPPResponse", "Other Failed");
                }
                TSIResultSet resultSet = new TSIResultSet();
                resultSet.addParameter("RESULT_TYPE", "RST_GET_DIAL_PLAN");
                resultSet.addParameter("GET_DIAL_PLAN_RESULT", this.result + "");
                // Taken from a static field of another class, not from currentPhoneNumberType in
                // this payload.
                resultSet.addParameter("PHONE_NUMBER_TYPE", PPQueryPhoneNumberTypeAck.phoneNumberType + "");
                LogUtils.d("ObbefenPPResponse", "result=" + this.result);
                LogUtils.d("ObbefenPPResponse", "currentPhoneNumberType=" + this.currentPhoneNumberType);
                if (this.result == 1) {
                    // Passed as a byte, unlike the string values added around it.
                    resultSet.addParameter("DIAL_PLAN_TYPE", this.currentPhoneNumberType);
                    if (this.currentPhoneNumberType == 1) {
                        // Each enabled field adds the digit count of its upper bound followed by a
                        // letter. Example: building to 12, floor to 5 and room to 120 give
                        // "2A1F3T". An upper bound of 255 matches no range and adds nothing.
                        StringBuilder builder = new StringBuilder();
                        // Building is included only when its lower bound is strictly below the
                        // upper one. The other fields check only their flag.
                        if (this.dialPlanContentA.whetherInputBuilding == 1 && dialPlanContentA.buildingFrom < dialPlanContentA.buildingTo) {
                            if (this.dialPlanContentA.buildingTo <= 9 && this.dialPlanContentA.buildingTo >= 0) {
                                builder.append("1A");
                            } else if (this.dialPlanContentA.buildingTo >= 10 && this.dialPlanContentA.buildingTo <= 99) {
                                builder.append("2A");
                            } else if (this.dialPlanContentA.buildingTo >= 100 && this.dialPlanContentA.buildingTo <= 254) {
                                builder.append("3A");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputHouseNumber == 1) {
                            // There is no lower bound here, so any value up to 9 gives "1B". Above
                            // 65534 nothing is appended.
                            if (this.dialPlanContentA.houseNumberTo <= 9) {
                                builder.append("1B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 10 && this.dialPlanContentA.houseNumberTo <= 99) {
                                builder.append("2B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 100 && this.dialPlanContentA.houseNumberTo <= 999) {
                                builder.append("3B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 1000 && this.dialPlanContentA.houseNumberTo <= 9999) {
                                builder.append("4B");
                            } else if (this.dialPlanContentA.houseNumberTo >= 10000 && this.dialPlanContentA.houseNumberTo <= 65534) {
                                builder.append("5B");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputNumberThis == 1) {
                            if (this.dialPlanContentA.numberThisTo <= 9 && this.dialPlanContentA.numberThisTo >= 0) {
                                builder.append("1U");
                            } else if (this.dialPlanContentA.numberThisTo >= 10 && this.dialPlanContentA.numberThisTo <= 99) {
                                builder.append("2U");
                            } else if (this.dialPlanContentA.numberThisTo >= 100 && this.dialPlanContentA.numberThisTo <= 254) {
                                builder.append("3U");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputFloor == 1) {
                            if (this.dialPlanContentA.floorTo <= 9 && this.dialPlanContentA.floorTo >= 0) {
                                builder.append("1F");
                            } else if (this.dialPlanContentA.floorTo >= 10 && this.dialPlanContentA.floorTo <= 99) {
                                builder.append("2F");
                            } else if (this.dialPlanContentA.floorTo >= 100 && this.dialPlanContentA.floorTo <= 254) {
                                builder.append("3F");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputFloorThis == 1) {
                            if (this.dialPlanContentA.floorThisTo <= 9 && this.dialPlanContentA.floorThisTo >= 0) {
                                builder.append("1N");
                            } else if (this.dialPlanContentA.floorThisTo >= 10 && this.dialPlanContentA.floorThisTo <= 99) {
                                builder.append("2N");
                            } else if (this.dialPlanContentA.floorThisTo >= 100 && this.dialPlanContentA.floorThisTo <= 254) {
                                builder.append("3N");
                            }
                        }
                        if (this.dialPlanContentA.whetherInputRoom == 1) {
                            if (this.dialPlanContentA.roomTO <= 9 && this.dialPlanContentA.roomTO >= 0) {
                                builder.append("1T");
                            } else if (this.dialPlanContentA.roomTO >= 10 && this.dialPlanContentA.roomTO <= 99) {
                                builder.append("2T");
                            } else if (this.dialPlanContentA.roomTO >= 100 && this.dialPlanContentA.roomTO <= 254) {
                                builder.append("3T");
                            }
                        }
                        resultSet.addParameter("DIAL_PLAN_NORMAL", builder.toString());
                        resultSet.addParameter("COMMUNITY_NUMBER", this.egwNumber);
                    } else if (this.currentPhoneNumberType == 2) {
                        String defineNum = "";
                        try {
                            // If either text was never set because its length was zero, parseLong
                            // gets null and throws NumberFormatException. The exception is caught
                            // below and defineNum stays empty.
                            long dialPlanContentBTo = Long.parseLong(dialPlanContentB.to);
                            long dialPlanContentBFrom = Long.parseLong(dialPlanContentB.from);
                            LogUtils.d("ObbefenPPResponse", "dialPlanContentBFrom=" + dialPlanContentBTo);
                            LogUtils.d("ObbefenPPResponse", "dialPlanContentBTo=" + dialPlanContentBFrom);
                            // The digit count comes from the from value, and only when from
                            // exceeds to. Example: from "500" and to "100" give "3". Equal values,
                            // to above from, or more than 14 digits leave defineNum empty.
                            if (dialPlanContentBTo < dialPlanContentBFrom) {
                                if (dialPlanContentBFrom <= 9) {
                                    defineNum = "1";
                                } else if (dialPlanContentBFrom >= 10 && dialPlanContentBFrom <= 99) {
                                    defineNum = "2";
                                } else if (dialPlanContentBFrom >= 100 && dialPlanContentBFrom <= 999) {
                                    defineNum = "3";
                                } else if (dialPlanContentBFrom >= 1000
                                        && dialPlanContentBFrom <= 9999) {
                                    defineNum = "4";
                                } else if (dialPlanContentBFrom >= 10000
                                        && dialPlanContentBFrom <= 99999) {
                                    defineNum = "5";
                                } else if (dialPlanContentBFrom >= 100000
                                        && dialPlanContentBFrom <= 999999) {
                                    defineNum = "6";
                                } else if (dialPlanContentBFrom >= 1000000
                                        && dialPlanContentBFrom <= 9999999) {
                                    defineNum = "7";
                                } else if (dialPlanContentBFrom >= 10000000
                                        && dialPlanContentBFrom <= 99999999) {
                                    defineNum = "8";
                                } else if (dialPlanContentBFrom >= 100000000
                                        && dialPlanContentBFrom <= 999999999) {
                                    defineNum = "9";
                                } else if (dialPlanContentBFrom >= 1000000000
                                        && dialPlanContentBFrom <= 9999999999L) {
                                    defineNum = "10";
                                } else if (dialPlanContentBFrom >= 10000000000L
                                        && dialPlanContentBFrom <= 99999999999L) {
                                    defineNum = "11";
                                } else if (dialPlanContentBFrom >= 100000000000L
                                        && dialPlanContentBFrom <= 999999999999L) {
                                    defineNum = "12";
                                } else if (dialPlanContentBFrom >= 1000000000000L
                                        && dialPlanContentBFrom <= 9999999999999L) {
                                    defineNum = "13";
                                } else if (dialPlanContentBFrom >= 10000000000000L
                                        && dialPlanContentBFrom <= 99999999999999L) {
                                    defineNum = "14";
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.d("ObbefenPPResponse", "defineNum=" + defineNum);
                        resultSet.addParameter("DIAL_PLAN_DEFINE", defineNum);
                        resultSet.addParameter("COMMUNITY_NUMBER", this.egwNumber);
                    }
                }
                // Posted for every result code that reaches here, including 2 to 4 and unknown
                // codes. Those carry only the result and the phone number type.
                EventBusUtils.post(resultSet);
                return;
            } else {
                LogUtils.logPrint("ObbefenPPResponse", "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }
        }
    }

    /**
     * Decodes a reply of four fields: phone number, password, url and key. Each field is a
     * one-byte length followed by that many bytes.
     */
    public static class PPPnpDiscoverACK extends ObbefenPPResponse {
        public PnpDiscoverACK pnpDiscoverACK = null;

        public PPPnpDiscoverACK(short commandID) {
            super(commandID);
        }

        @Override
        public void setData(byte[] data, int dataStartPos, int len) {
            if (null != data && data.length >= dataStartPos + len) {
                this.pnpDiscoverACK = null;
                this.pnpDiscoverACK = new PnpDiscoverACK();
                int k = 0;
                // Guards an empty array before the first length byte is read.
                if (k >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.phoneNumberLen = data[k++];
                // Rejects the payload unless at least one byte follows the phone number, because
                // the password length is read next. A length byte above 127 reads as negative and
                // is rejected too.
                if (this.pnpDiscoverACK.phoneNumberLen < 0 || k + this.pnpDiscoverACK.phoneNumberLen >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.phoneNumber = new byte[this.pnpDiscoverACK.phoneNumberLen];
                // Byte counters are enough because every length has already been checked to be
                // 0..127.
                for (byte i = 0; i < this.pnpDiscoverACK.phoneNumberLen; i++) {
                    this.pnpDiscoverACK.phoneNumber[i] = data[k++];
                }
                this.pnpDiscoverACK.passwordLen = data[k++];
                if (this.pnpDiscoverACK.passwordLen < 0 || k + this.pnpDiscoverACK.passwordLen >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.password = new byte[this.pnpDiscoverACK.passwordLen];
                for (byte i = 0; i < this.pnpDiscoverACK.passwordLen; i++) {
                    this.pnpDiscoverACK.password[i] = data[k++];
                }
                // The url length is read without advancing k, and the url and key loops
                // pre-increment, so from here on k points at the last byte consumed rather than
                // the next one. Example with lengths 2, 1, 3, 2: phone at 1-2, password length at
                // 3, password at 4, url length at 5, url at 6-8, key length at 9, key at 10-11,
                // twelve bytes in all.
                this.pnpDiscoverACK.urlLen = data[k];
                // The extra 1 keeps room for the key length byte after the url; with k = 5 and
                // urlLen = 3 the check needs at least ten bytes.
                if (this.pnpDiscoverACK.urlLen < 0 || k + this.pnpDiscoverACK.urlLen + 1 >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.url = new byte[this.pnpDiscoverACK.urlLen];
                for (byte i = 0; i < this.pnpDiscoverACK.urlLen; i++) {
                    this.pnpDiscoverACK.url[i] = data[++k];
                }
                this.pnpDiscoverACK.keyLen = data[++k];
                // Since k sits on the key length byte, the last key byte is at k + keyLen and must
                // be inside the array.
                if (this.pnpDiscoverACK.keyLen < 0 || k + this.pnpDiscoverACK.keyLen >= data.length) {
                    LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
                    return;
                }
                this.pnpDiscoverACK.key = new byte[this.pnpDiscoverACK.keyLen];
                for (byte i = 0; i < this.pnpDiscoverACK.keyLen; i++) {
                    this.pnpDiscoverACK.key[i] = data[++k];
                }
            } else {
                LogUtils.e("ObbefenPPResponse", "PPEvtRegisterInfoACK::setData error !!!");
            }
        }
    }

    /**
     * The byte arrays hold the raw field bytes. serverAddress is not filled in by
     * PPPnpDiscoverACK.setData.
     */
    public static class PnpDiscoverACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte phoneNumberLen;
        public byte[] phoneNumber;
        public byte passwordLen;
        public byte[] password;
        public byte urlLen;
        public byte[] url;
        public byte keyLen;
        public byte[] key;
        public String serverAddress;

        /**
         * An early return in setData leaves the later arrays null, so a partly parsed reply fails
         * this check. Each length field is compared with the size of its array.
         */
        public boolean isCorrect() {
            return null != this.password && this.password.length == this.passwordLen && null != this.phoneNumber && this.phoneNumber.length == this.phoneNumberLen &&
                    null != this.url && this.url.length == this.urlLen &&
                    null != this.key && this.key.length == this.keyLen;
        }
    }

    public static class PPQueryParaListACK extends ObbefenPPResponse {
        public AllParaListInfo mAllParaListInfo = null;

        public PPQueryParaListACK(short commandID) {
            super(commandID);
        }

        public static final int RESULT_Success = 0;
        public static final int RESULT_Timeout = 1;
        public static final int RESULT_NoAttribute = 2;
        public static final int RESULT_Error = 3;
        public static final int RESULT_Disconnect = 4;
        public static final int RESULT_InvalidArgv =5;

        @Override
        public void setData(byte[] data, int dataStartPos, int len) {
            // Requires the exact length, unlike the other replies here, which accept a longer
            // array. It also hands the whole array to GsonUtil rather than the slice from
            // dataStartPos.
            if (null != data && data.length == dataStartPos + len) {
                try {
                    mAllParaListInfo = (AllParaListInfo) GsonUtil.toObj(AllParaListInfo.class, data);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.i("ObbefenPPResponse", "error pparamters in PPQueryParaListACK's setData");
            }
        }
    }

    public static class AllParaListInfo {
        @Expose
        public int result;
        @Expose
        public int statistics_type;
        @Expose
        public int para_type;
        @Expose
        public int para_index;
        @Expose
        public List<ParaListTypeItemInfo> para_list;
    }

    /**
     * These are non-static inner classes, so each instance belongs to an enclosing response and
     * can only be created from instance code such as setData.
     */
    public class DialPlanContent {
    }

    public class DialPlanContentA extends DialPlanContent implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte whetherInputBuilding;
        public byte whetherInputHouseNumber;
        public byte whetherInputNumberThis;
        public byte whetherInputFloor;
        public byte whetherInputFloorThis;
        public byte whetherInputRoom;

        public int houseNumberFrom;
        public int houseNumberTo;

        public short buildingFrom;
        public short buildingTo;
        public short numberThisFrom;
        public short numberThisTo;
        public short floorFrom;
        public short floorTo;
        public short floorThisFrom;
        public short floorThisTo;
        public short roomFrom;
        public short roomTO;
    }

    public class DialPlanContentB extends DialPlanContent implements Serializable {
        private static final long serialVersionUID = 1L;
        public String from;
        public String to;
    }
}
