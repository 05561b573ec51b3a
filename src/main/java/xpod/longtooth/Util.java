/*
 * Packs and unpacks little-endian 32- and 64-bit integers in byte arrays, converts between bytes
 * and lowercase hex, and wraps MD5, a shared SecureRandom and block-wise RSA public-key
 * decryption. The methods are static and independent of one another. RANDOM is the only state kept
 * between calls. The offset overloads read or write in place and never check bounds, so a short
 * array ends in ArrayIndexOutOfBoundsException.
 */
package xpod.longtooth;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Byte helpers of the wire format. Every number is little-endian.
 */
class Util
{
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	static int bytesToInteger(byte[] data)
	{
		return bytesToInteger(data, 0);
	}

	static int bytesToInteger(byte[] data, int offset)
	{
		// Masking each byte with 0xFF stops sign extension before the shift. For example, bytes 01
		// 00 00 80 give 0x80000001, which is a negative int.
		return (data[offset] & 0xFF)
				| ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16)
				| ((data[offset + 3] & 0xFF) << 24);
	}

	static long bytesToLong(byte[] data)
	{
		return bytesToLong(data, 0);
	}

	static long bytesToLong(byte[] data, int offset)
	{
		long rv = 0;
		// Starts at the highest byte, offset+7, and shifts earlier results up, so data[offset]
		// ends as the lowest byte. For example, 01 followed by seven zeros gives 1.
		for (int i = 7; i >= 0; i--)
			rv = (rv << 8) | (data[offset + i] & 0xFF);
		return rv;
	}

	static void intToBytes(int value, byte[] data)
	{
		intToBytes(value, data, 0);
	}

	static void intToBytes(int value, byte[] data, int offset)
	{
		// Each cast keeps only the low eight bits, so the high bits that sign extension fills for
		// negative values are dropped. For example, 0x12345678 is written as 78 56 34 12.
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
		data[offset + 2] = (byte) (value >> 16);
		data[offset + 3] = (byte) (value >> 24);
	}

	static void longToBytes(long value, byte[] data)
	{
		longToBytes(value, data, 0);
	}

	static void longToBytes(long value, byte[] data, int offset)
	{
		for (int i = 0; i < 8; i++)
			data[offset + i] = (byte) (value >> (8 * i));
	}

	static void memcpy(byte[] dst, int dstOffset, byte[] src, int srcOffset, int length)
	{
		// Takes the destination before the source, which is the reverse of System.arraycopy's
		// argument order.
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
	}

	/**
	 * Returns null for null, an odd length or a character that is not a hex digit.
	 */
	static byte[] hexStringToBytes(String hex)
	{
		// Each byte needs two digits, so odd lengths are rejected before allocating. An empty
		// string gives an empty array.
		if (hex == null || hex.length() % 2 != 0)
			return null;
		byte[] rv = new byte[hex.length() / 2];
		for (int i = 0; i < rv.length; i++)
		{
			// Character.digit returns -1 for a non-hex character and accepts both upper and lower
			// case.
			int h = Character.digit(hex.charAt(2 * i), 16);
			int l = Character.digit(hex.charAt(2 * i + 1), 16);
			if (h < 0 || l < 0)
				return null;
			// For example, "a5" gives h=10 and l=5, so the byte is 0xA5.
			rv[i] = (byte) ((h << 4) | l);
		}
		return rv;
	}

	static String bytesToHexString(byte[] data)
	{
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
		{
			// The shift sign-extends negative bytes, and the 0x0F mask keeps only the high nibble.
			// For example, byte -1 gives "ff".
			sb.append(HEX[(b >> 4) & 0x0F]);
			sb.append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	static byte[] md5(byte[] data)
	{
		try
		{
			// A new MessageDigest is made for each call, so no digest state is shared. Checked
			// failures are rethrown unchecked.
			return MessageDigest.getInstance("MD5").digest(data);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	static long random()
	{
		return RANDOM.nextLong();
	}

	/**
	 * The check value of the LAN link negotiation: a 31-based hash over the unsigned bytes.
	 */
	static int hashCode(byte[] data)
	{
		// Starts at 0 and uses unsigned bytes, so it differs from Arrays.hashCode for byte arrays.
		// Overflow wraps silently, and an empty array gives 0.
		int h = 0;
		for (byte b : data)
			h = 31 * h + (b & 0xFF);
		return h;
	}

	/**
	 * Decrypts with the RSA public key (modulus, exponent), block by block of the modulus size,
	 * PKCS#1 padded.
	 */
	static byte[] rsaDecryptByPublicKey(byte[] data, byte[] modulus, byte[] exponent) throws Exception
	{
		// Signum 1 reads both arrays as unsigned big-endian magnitudes, so a set top bit never
		// makes the key negative.
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent));
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// The block size is the modulus bit length rounded up to whole bytes. For example, 2048
		// bits gives 256 bytes, and leading zero bytes in the array do not count.
		int block = (new BigInteger(1, modulus).bitLength() + 7) / 8;
		// Rejects empty input or a trailing partial block before anything is decrypted.
		if (data.length == 0 || data.length % block != 0)
			throw new IllegalArgumentException("data is not a whole number of blocks");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += block)
			out.write(cipher.doFinal(data, off, block));
		return out.toByteArray();
	}
}
