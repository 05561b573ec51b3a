/*
 * Builds, parses and serializes the 40-byte header sent before TCP/IP payloads, using the byte
 * offsets listed in the class comment. produceFrameHead fills a header for sending from a MAC
 * string, and frameHeadToByteArray writes it into a buffer at an offset. checkFrameHead rebuilds a
 * header from received bytes. Byte order for multi-byte fields is left to ConvertUtils, and both
 * directions use it.
 */
package com.ixrovo;

import java.io.UnsupportedEncodingException;

/**
 * 0-1 版本号
 * 2-3 phoneNumber 设备号
 * 4-9 mac 地址
 * 10 客户标识
 * 11 加密标识
 * 12-33 保留
 * 34-35 TCP/IP 事件类型
 * 36-39 TCP/IP 包体长度
 * .
 */
class FrameHead {
    private static final String TAG = "FrameHead";
    /**
     * Both factory methods set this to true. In checkFrameHead it is set before the version and
     * crypt-flag checks, which only log and leave those fields at 0.
     */
    public boolean isAllRight = false;

    public short version;
    public short phoneNum;
    public byte[] MAC = new byte[6];
    public byte customer;
    public byte cryptFlag;
    /**
     * Nothing here writes this into the buffer, so bytes 12-33 keep whatever buf already held.
     */
    public byte[] reserved = new byte[22];
    public short eventType;
    public int payLoadLength;

    public FrameHead() {

    }

    /**
     * 生成帧头
     */

    public static FrameHead produceFrameHead(short eventType, int payLoadLength, boolean isCrypt, String mac) {
        FrameHead head = new FrameHead();
        head.isAllRight = true;

        // Version 3 is the only version checkFrameHead accepts; the phone number is always 100 for
        // outgoing headers.
        head.version = 3;
        head.phoneNum = 100;

        // getMac always returns 6 bytes, all zero for a null or empty string, so the copy fills
        // MAC exactly.
        byte[] localMac = getMac(mac);
        System.arraycopy(localMac, 0, head.MAC, 0, localMac.length);
        head.customer = 0;
        head.cryptFlag = isCrypt ? (byte) 1 : (byte) 0;
        head.eventType = eventType;
        head.payLoadLength = payLoadLength;

        return head;
    }

    /**
     * 帧头检测
     */

    public static FrameHead checkFrameHead(byte[] recvBody, int headLength) {
        FrameHead head = null;
        if (recvBody == null) {
            LogUtils.w(TAG, "checkFrameHead  invalid head == null !!!");
            return head;
        }

        // headLength must be exactly 40, and recvBody must hold at least that many bytes;
        // otherwise null is returned.
        if ((recvBody != null && recvBody.length < headLength) || headLength != 40) {
            LogUtils.w(TAG, "checkFrameHead  invalid head length !!!");
            return head;
        }

        head = new FrameHead();
        head.isAllRight = true;

        short protocolVersion = ConvertUtils.toShort(recvBody[0], recvBody[1]);
        // A wrong version is logged, but the header is still returned with version left at 0.
        if (protocolVersion != 3) {
            LogUtils.w(TAG, "checkFrameHead  error protocol version !!!");
        } else {
            head.version = protocolVersion;
        }

        head.phoneNum = ConvertUtils.toShort(recvBody[2], recvBody[3]);

        head.customer = recvBody[10];

        byte isCryptFlag = recvBody[11];
        if (isCryptFlag != 0 && isCryptFlag != 1) {
            LogUtils.w(TAG, "checkFrameHead  error Crypt Flag!!!");
        } else {
            head.cryptFlag = isCryptFlag;
        }

        head.eventType = ConvertUtils.toShort(recvBody[34], recvBody[35]);
        // Bytes 36-39 give the payload length; it is not checked against the received data here.
        head.payLoadLength = ConvertUtils.toInt(recvBody[36], recvBody[37], recvBody[38], recvBody[39]);
        LogUtils.i(TAG, "PayLoadLength = " + head.payLoadLength);
        return head;
    }

    /**
     * 序列化
     */

    public static void frameHeadToByteArray(FrameHead head, byte[] buf, int offset) {
        // The write offsets mirror the read offsets in checkFrameHead, so a header written here
        // parses back the same way.
        buf[offset] = ConvertUtils.toByte(head.version, true);
        buf[offset + 1] = ConvertUtils.toByte(head.version, false);

        buf[offset + 2] = ConvertUtils.toByte(head.phoneNum, true);
        buf[offset + 3] = ConvertUtils.toByte(head.phoneNum, false);

        System.arraycopy(head.MAC, 0, buf, offset + 4, head.MAC.length);

        buf[offset + 10] = head.customer;
        buf[offset + 11] = head.cryptFlag;

        buf[offset + 34] = ConvertUtils.toByte(head.eventType, true);
        buf[offset + 34 + 1] = ConvertUtils.toByte(head.eventType, false);

        buf[offset + 36] = ConvertUtils.toByte(head.payLoadLength, 0);
        buf[offset + 36 + 1] = ConvertUtils.toByte(head.payLoadLength, 1);
        buf[offset + 36 + 2] = ConvertUtils.toByte(head.payLoadLength, 2);
        buf[offset + 36 + 3] = ConvertUtils.toByte(head.payLoadLength, 3);
    }

    /**
     * 两个十六进制字符转成一个MAC字节
     */

    private static byte twoByteToMac(byte[] mac, int offset) {
        byte ret = 0;

        if (mac == null) {
            LogUtils.e(TAG, "twoByteToMac ourceData is null!");
        } else {
            byte high = ascTobyte(mac[offset]);
            byte low = ascTobyte(mac[offset + 1]);
            // Combines two hex digits: "a" and "f" give 10 << 4 = 160 plus 15, which becomes 0xAF
            // (-81 as a signed byte).
            ret = (byte) ((byte) (high << 4) + low);
        }
        return ret;
    }

    /**
     * 惟一标识客户端
     */

    private static byte[] getMac(String macAddress) {

        byte[] mac = new byte[6];

        // A null or empty string gives an all-zero MAC instead of an error.
        if (macAddress == null || "".equals(macAddress)) {
            LogUtils.e(TAG, "getMac error  :: mac address is null");
            return mac;
        }

        /*
         * mac地址格式：aa:bb:cc:dd:ee:ff 或 aa.bb.cc.dd.ee.ff
         * */
        String[] strings;
        // Separators are removed: "aa:bb:cc:dd:ee:ff" or "aa.bb.cc.dd.ee.ff" becomes
        // "aabbccddeeff", and a string without separators passes through unchanged. Fewer than 12
        // characters after that makes twoByteToMac read past the buffer and throw
        // ArrayIndexOutOfBoundsException.
        if (macAddress.contains(".")) {
            strings = macAddress.split("\\.");
        } else {
            strings = macAddress.split("\\:");
        }

        String mac_str = "";
        for (int i = 0; i < strings.length; i++) {
            mac_str += strings[i];
        }
        byte[] buffer;
        try {
            buffer = mac_str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return mac;
        }

        mac[0] = twoByteToMac(buffer, 0);
        mac[1] = twoByteToMac(buffer, 2);
        mac[2] = twoByteToMac(buffer, 4);
        mac[3] = twoByteToMac(buffer, 6);
        mac[4] = twoByteToMac(buffer, 8);
        mac[5] = twoByteToMac(buffer, 10);

        return mac;
    }

    /**
     * ASCII转byte
     */

    private static byte ascTobyte(byte ascii) {
        // Every letter maps to its offset plus 10, not just a-f, so 'g' gives 16. Any other
        // character gives 0.
        if (ascii >= '0' && ascii <= '9') {
            return (byte) (ascii - '0');
        } else if (ascii >= 'a' && ascii <= 'z') {
            return (byte) (ascii - 'a' + 10);
        } else if (ascii >= 'A' && ascii <= 'Z') {
            return (byte) (ascii - 'A' + 10);
        } else {
            return 0;
        }
    }
}
