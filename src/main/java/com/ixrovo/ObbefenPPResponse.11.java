package com.ixrovo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * Each subclass is built with its command code and fills its public fields in setData. On bad
 * input, setData logs and returns instead of throwing.
 */
abstract class ObbefenPPResponse {

    public static class PPConsultCryptACK extends ObbefenPPResponse {
        public PPConsultCryptACK(short command) {
            super(command);
        }

        public ConsultCryptACK cryptACK = null;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.w("TAG", "PPConsultCryptACK::setData error !!!");
                return;
            }
            
            cryptACK = null;
            cryptACK = new ConsultCryptACK();
            
            // Layout: flag, type and algorithm at indexes 0 to 2, then a 4-byte code book index at
            // indexes 3 to 6.
            cryptACK.cryptFlag = data[0];
            cryptACK.cryptType = data[1];
            cryptACK.cryptAlgorithm = data[2];
            cryptACK.codeBookIndex = CommonUtils.toInt(data[3], data[4], data[5], data[6]);
        }
    }

    public static class PPReportTypeEVT extends ObbefenPPResponse {
        public PPReportTypeEVT(short command) {
            super(command);
        }

        /**
         * Nothing is parsed from this payload.
         */
        @Override
        public void setData(byte[] data, int offset, int length) {
        }
    }

    public static class PPReportRegisterInfoEVT extends ObbefenPPResponse {
        public PPReportRegisterInfoEVT(short command) {
            super(command);
        }
        public String userName;
        public String password;

        @Override
        public void setData(byte[] data, int offset, int length) {
            // Layout: name length, name bytes, password length, password bytes
            if (data == null || offset < 0 || offset >= data.length) {
                LogUtils.w("TAG", "PPReportRegisterInfoEVT::setData error !!!");
                return;
            }
            byte name_len = data[offset];
            LogUtils.i("PPReportRegisterInfoEVT", "Phone number length" + name_len);
            // The byte is signed, so a length byte above 0x7F reads as negative and is rejected
            // here. The >= keeps room for the password length byte after the name; for example,
            // offset 0 and name_len 5 need at least 7 bytes.
            if (name_len < 0 || offset + 1 + name_len >= data.length) {
                LogUtils.w("TAG", "PPReportRegisterInfoEVT::setData error !!!");
                return;
            }
            byte[] name = new byte[name_len];
            int index;
            for (index = 0x00; index < name_len; ++index) {
                name[index] = data[offset + 1 + index];
                LogUtils.i("PPReportRegisterInfoEVT", "Phone number [" + index + "]" + name[index]);
            }

            userName = ConvertUtils.UTF8ByteToString(name, name.length);;
            LogUtils.i("PPReportRegisterInfoEVT", "Phone number " + userName);

            byte pwd_len = data[offset + 1 + name_len];
            LogUtils.i("PPReportRegisterInfoEVT", "Phone Pwd length" + pwd_len);
            // Unlike the name, the password may end exactly at data.length. On this early return,
            // userName is already set but password keeps its earlier value.
            if (pwd_len < 0 || offset + 2 + name_len + pwd_len > data.length) {
                LogUtils.w("TAG", "PPReportRegisterInfoEVT::setData error !!!");
                return;
            }
            byte[] pwd = new byte[pwd_len];
            for (index = 0x00; index < pwd_len; ++index) {
                pwd[index] = data[offset + 2 + name_len + index];
                LogUtils.i("PPReportRegisterInfoEVT", "Phone Pwd [" + index + "]");
            }

            password = ConvertUtils.UTF8ByteToString(pwd, pwd.length);
            LogUtils.i("PPReportRegisterInfoEVT", "Phone Pwd received");
        }
    }

    public static class PPResponseRegisterACK extends ObbefenPPResponse {
        public PPResponseRegisterACK(short command) {
            super(command);
        }

        public RegisterACK registerACK = null;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                return;
            }
            
            registerACK = null;
            registerACK = new RegisterACK();
                
            LogUtils.d("ObbefenPPResponse",  "Get ACK_IDP_TO_MFCB_REGISTER.");
            byte m;
            // registerACK is already replaced at this point, so a short payload leaves an empty,
            // non-null RegisterACK.
            if (data.length < 2) {
                LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                return;
            }
            // Status 0x01 carries status, broadcast length, broadcast bytes, then egwIp length and
            // egwIp bytes. Status 0x02 carries only a failure code at index 1. Any other status
            // leaves all fields at zero or null.
            if (data[0] == 0x01) {
                registerACK.registerStatus = data[0];
                LogUtils.d("ObbefenPPResponse",  "registerStatus:" + registerACK.registerStatus);
                registerACK.broadcastNumLen = data[1];
                LogUtils.d("ObbefenPPResponse",  "broadcastNumLength:" + registerACK.broadcastNumLen);
                // The >= keeps room for the egwIp length byte; for example, a broadcastNumLen of 3
                // needs at least 6 bytes.
                if (registerACK.broadcastNumLen < 0 || 2 + registerACK.broadcastNumLen >= data.length) {
                    LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                    return;
                }
                registerACK.broadcastNum = new byte[registerACK.broadcastNumLen];
                int index = 2;
                // A byte counter is enough because both lengths are already checked to be 0 to
                // 127.
                for(m=0; m< registerACK.broadcastNumLen; m++){
                    registerACK.broadcastNum[m] = data[index];
                    LogUtils.d("ObbefenPPResponse",  "broadcastNum[m]:" + registerACK.broadcastNum[m]);
                    index ++;
                }

                registerACK.egwIpLen = data[index];
                LogUtils.d("ObbefenPPResponse",  "egwIpLength:" + registerACK.egwIpLen);
                index ++;
                // The egwIp bytes may end exactly at data.length.
                if (registerACK.egwIpLen < 0 || index + registerACK.egwIpLen > data.length) {
                    LogUtils.w("TAG", "PPResponseRegisterACK::setData error !!!");
                    return;
                }
                registerACK.egwIp = new byte[registerACK.egwIpLen];
                for(m=0; m< registerACK.egwIpLen; m++){
                    registerACK.egwIp[m] = data[index];
                    LogUtils.d("ObbefenPPResponse",  "egwIp[m]:" + registerACK.egwIp[m]);
                    index ++;
                }

            } else if (data[0] == 0x02) {
                registerACK.registerStatus = data[0];
                registerACK.registerFailedCode = data[1];
            } else {
                LogUtils.d("ObbefenPPResponse",  "e-GW report register Status error.");
            }
        }

    }

    public static class PPQuerySipRegisterPortACK extends ObbefenPPResponse {

        public PPQuerySipRegisterPortACK(short command) {
            super(command);
        }

        public int port;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.d("ObbefenPPResponse",  "PPZWaveAuthenticationInfoACK::setData error !!!");
                return;
            }

            // The 2-byte port goes into the low half of a 4-byte big-endian int
            byte dataPortArra[] = new byte[4];
            // Zeroing the high two bytes keeps ports above 32767 positive, so 0xFF 0xFF gives
            // 65535 rather than -1.
            System.arraycopy(data, 0, dataPortArra, 2, 2);
            port = ConvertUtils.toInt(dataPortArra[0], dataPortArra[1], dataPortArra[2], dataPortArra[3]);
        }
    }


    public static class PPKeepAliveTimeOutACK extends ObbefenPPResponse {
        public PPKeepAliveTimeOutACK(short command) {
            super(command);
        }

        public KeepAliveTimeOutACK keepAliveTimeOutACK = null;

        @Override
        public void setData(byte[] data, int offset, int length) {
            if (data == null || (data.length < offset + length)) {
                LogUtils.w( "TAG", "PPResponseMSGDelACK::setData error !!!");
                return;
            }
            keepAliveTimeOutACK = null;
            keepAliveTimeOutACK = new KeepAliveTimeOutACK();

            // Masking the low byte stops sign extension. For example, 0x00 0x3C gives 60, which
            // becomes 60 / 2 - 2 = 28. Integer division drops odd remainders, so 61 also gives 28.
            // Raw values below 4 give negative times, and raw values above 0x7FFF are already
            // negative as a short.
            short tempValue = (short) (((data[0] << 8) & 0xFF00) | (data[1] & 0x00FF));
            keepAliveTimeOutACK.keepAliveTime = (short) ((tempValue / (short) 2) - (short) 2);
            LogUtils.d("ObbefenPPResponse",  "keep alive time is " + keepAliveTimeOutACK.keepAliveTime);
        }
    }

    public static class PPKeepAliveACK extends ObbefenPPResponse {
        public PPKeepAliveACK(short command) {
            super(command);
        }

        /**
         * Nothing is parsed from this payload.
         */
        @Override
        public void setData(byte[] data, int offset, int length) {
           
        }
    }

    public static class KeepAliveTimeOutACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public short keepAliveTime;
    }

    public static class RegisterACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte broadcastNumLen;
        public byte egwIpLen;
        public byte registerFailedCode;
        public byte registerStatus;
        public byte[] broadcastNum = null;
        public byte[] egwIp = null;
        /**
         * alias and serverAddress are never filled by the parsing above and stay empty unless set
         * elsewhere.
         */
        public String alias = "";
        public String serverAddress = "";
    }

    public static class ConsultCryptACK implements Serializable {
        private static final long serialVersionUID = 1L;
        public int codeBookIndex;
        public byte cryptAlgorithm;
        public byte cryptFlag;
        public byte cryptType;
        public String alias = "";
        public String serverAddress = "";
    }

    public static class ParaListTypeItemInfo {
        @Expose
        public List<ParaListIndexItemInfo> list;
        @Expose
        public int para_type;
    }

    public static class ParaListIndexItemInfo {
        @Expose
        public String attribute;
        @Expose
        public int para_index;
        @Expose
        public List<Statistics> statistics;
        @Expose
        public String value;
    }

    public static class Statistics implements Serializable {
        @Expose
        public String point;
        @Expose
        public String value;
    }
}
