/*
 * Round-trips a JSON payload through EN_DECryptUtil.encrypt and decrypt under one CODE_BOOK key
 * with the first entry of CRYPT_ALGORITHMS. It also checks that a different key, or a different
 * algorithm byte, makes decrypt return null instead of the data.
 */
package com.ixrovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EN_DECryptUtilTest {
    private static final Byte AES256 = Constants.CRYPT_ALGORITHMS[0];

    @Test
    public void payloadSurvivesARoundTripWithTheCodeBookKey() {
        byte[] payload = "{\"registration_id\":\"tok\",\"alias_id\":\"101\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = EN_DECryptUtil.encrypt(payload, Constants.CODE_BOOK[2], true, AES256);
        // Past the first 16 bytes of the sealed output, the next payload.length bytes must differ
        // from the plaintext, so the payload is not carried there in clear.
        assertFalse(Arrays.equals(payload, Arrays.copyOfRange(sealed, 16, 16 + payload.length)));
        assertArrayEquals(payload, EN_DECryptUtil.decrypt(sealed, Constants.CODE_BOOK[2], true, AES256));
    }

    @Test
    public void anotherCodeBookKeyOrAlgorithmDoesNotOpenIt() {
        byte[] sealed = EN_DECryptUtil.encrypt(new byte[]{1, 2, 3}, Constants.CODE_BOOK[0], true, AES256);
        assertNull(EN_DECryptUtil.decrypt(sealed, Constants.CODE_BOOK[1], true, AES256));
        // The key is the same, but algorithm byte 2 must also give null rather than throw.
        assertNull(EN_DECryptUtil.decrypt(sealed, Constants.CODE_BOOK[0], true, (byte) 2));
    }
}
