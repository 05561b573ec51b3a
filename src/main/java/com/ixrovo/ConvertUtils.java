/*
 * Static byte-order and text conversions for protocol buffers: big-endian reads of 16- and 32-bit
 * values, splitting ints and shorts into single bytes, UTF-8 encoding and decoding, hex rendering
 * and sub-array copies.
 */
package com.ixrovo;

import java.io.UnsupportedEncodingException;

class ConvertUtils {
	


	public static short BigEndtoShort(byte[] buf, int index) {

		return toShort(buf[index], buf[index + 1]);
	}
	public static byte[] to4Bytes(int i) {
		return new byte[] { (byte) ((i & 0xFF000000) % 0x00FFFFFF),
				(byte) ((i & 0x00FF0000) % 0x0000FFFF),
				(byte) ((i & 0x0000FF00) >> 8), (byte) (i & 0x000000FF) };
	}

	/**
	 * Big-endian read of buf[index] through buf[index + 3] via toInt; all four indexes must lie
	 * inside buf.
	 */
	public static int BigEndtoInt(byte[] buf, int index) {
		return toInt(buf[index], buf[index + 1], buf[index + 2], buf[index + 3]);
	}

	/**
	 * A null string lands in the NullPointerException handler and yields a one-element array
	 * holding 0.
	 */
	public static byte[] StringToUTF8Byte(String data) {
		byte[] bytes = null;
		try {
			bytes = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {

			e.printStackTrace();
			bytes = new byte[1];
			return bytes;
		}
		return bytes;

	}

	/**
	 * Decodes at most data.length bytes with the platform default charset, UTF-8 on Android; null
	 * data or a non-positive length gives an empty string.
	 */
	public static String UTF8ByteToString(byte[] data, int dataLen) {
		String s = "";
		if (data != null && dataLen > 0) {
			s = new String(data, 0, Math.min(dataLen, data.length));
		}
		return s;
	}
	
	/**
	 * Returns null, not an empty string, for a null or empty array; each byte becomes two
	 * lowercase hex digits, with 0x0A padded to "0a".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Copies len bytes starting at start; start + len past the end of src throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] subByteArray(byte[] src, int start, int len) {
		byte[] subBytes = new byte[len];
		for (int i = 0; i < len; i++) {
			subBytes[i] = src[start + i];
		}
		return subBytes;
	}

	/**
	 * 对int型数据拆分为8位无符号型数据
	 * 
	 * @param t
	 *            拆分数
	 * @param i
	 *            拆分位置
	 */
	static public byte toByte(int t, int i) {
		// Index 0 selects the most significant byte and 3 the least; any other index gives 0.
		byte b = 0;
		switch (i) {
		case 0:

			b = (byte) ((t >> 24) & 0xFF);
			break;
		case 1:
			b = (byte) ((t >> 16) & 0xFF);
			break;
		case 2:
			b = (byte) ((t >> 8) & 0xFF);
			break;
		case 3:
			b = (byte) (t & 0xFF);
			break;
		}
		return b;
	}
	

	/**
	 * 对short进行拆分为8位无符号数据
	 * 
	 * @param t
	 *            拆分数
	 * @param isFront
	 *            为true取高8位，否则取低8位
	 */
	static public byte toByte(short t, boolean isFront) {
		byte b = 0;
		if (isFront) {
			b = (byte) ((t >> 8) & 0xFF);
		} else {
			b = (byte) (t & 0xFF);
		}

		return b;
	}

	public static int toInt(byte b3, byte b2, byte b1, byte b) {
		return ((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8)
				| (b & 0xFF);
	}
	
	public static short toShort(byte b1, byte b2) {
		return (short) ((b1 << 8) | (b2 & 0xff));
	}

}
