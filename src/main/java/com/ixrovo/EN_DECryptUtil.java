package com.ixrovo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The PP payload cipher. Algorithm 1 (Constants.CRYPT_ALGORITHMS) is AES-256 in CBC mode: the key is
 * the SHA-256 of the code book password (UTF-8), a random 16-byte IV goes before the cipher text, and
 * with padding on the plain text is PKCS#5-padded (off: it must be a whole number of 16-byte blocks).
 * Both directions return null on any failure.
 */
class EN_DECryptUtil {
    private static final String TAG = "EN_DECryptUtil";
    private static final byte ALGORITHM_AES256 = 0x01;
    private static final int IV_LEN = 16;
    private static final SecureRandom random = new SecureRandom();

    static boolean isSupportAlgorithm(byte algorithm) {
        for (byte a : Constants.CRYPT_ALGORITHMS) {
            if (a == algorithm) {
                return true;
            }
        }
        return false;
    }

    static byte[] encrypt(byte[] data, String password, boolean padding, Byte algorithm) {
        if (data == null || password == null || algorithm == null || algorithm != ALGORITHM_AES256) {
            LogUtils.w(TAG, "encrypt: nothing to do or unsupported algorithm " + algorithm);
            return null;
        }
        try {
            byte[] iv = new byte[IV_LEN];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(padding ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(password), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, IV_LEN + body.length);
            System.arraycopy(body, 0, out, IV_LEN, body.length);
            return out;
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt failed: " + e);
            return null;
        }
    }

    static byte[] decrypt(byte[] data, String password, boolean padding, Byte algorithm) {
        if (data == null || password == null || algorithm == null || algorithm != ALGORITHM_AES256 || data.length <= IV_LEN) {
            LogUtils.w(TAG, "decrypt: nothing to do or unsupported algorithm " + algorithm);
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(padding ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(password), new IvParameterSpec(data, 0, IV_LEN));
            return cipher.doFinal(data, IV_LEN, data.length - IV_LEN);
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt failed: " + e);
            return null;
        }
    }

    private static SecretKeySpec key(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
