/*
 * Checks spxCrypt: MD5 and SHA-1 of a fixed input, Base64 of that MD5, and AES-256 sealing that
 * opens back to the same bytes. It also covers the inputs for which the AES calls return null
 * instead of throwing.
 */
package com.calbenor.generalgears;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptTest {
    /**
     * BigInteger drops leading zero bytes, so the format pads to two hex digits per byte; a
     * 16-byte digest formats with %032x.
     */
    private static String hex(byte[] digest) {
        return String.format("%0" + digest.length * 2 + "x", new BigInteger(1, digest));
    }

    @Test
    public void digestsBase64AndAesRoundTrip() {
        byte[] md5 = spxCrypt.md5("abc".getBytes());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", hex(md5));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hex(spxCrypt.sha1("abc".getBytes())));
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", spxCrypt.base64(md5));
        byte[] key = "0123456789abcdef0123456789abcdef".getBytes(), iv = "fedcba9876543210".getBytes();
        byte[] plain = "twenty bytes of data".getBytes();
        byte[] sealed = spxCrypt.aes256_encode(plain, key, iv);
        // Twenty bytes seal to 32, consistent with padding to whole 16-byte blocks.
        assertEquals(32, sealed.length);
        assertArrayEquals(plain, spxCrypt.aes256_decode(sealed, key, iv));
    }

    @Test
    public void badIvsKeysAndLengthsGiveNull() {
        byte[] key = "0123456789abcdef0123456789abcdef".getBytes(), iv = "fedcba9876543210".getBytes();
        // An 8-byte IV, a wrong key, a 15-byte ciphertext that is not a whole block and a 5-byte
        // key each give null.
        assertNull(spxCrypt.aes256_encode("data".getBytes(), key, new byte[8]));
        byte[] sealed = spxCrypt.aes256_encode("some secret data".getBytes(), key, iv);
        assertNull(spxCrypt.aes256_decode(sealed, "another key of thirty-two bytes!".getBytes(), iv));
        assertNull(spxCrypt.aes256_decode(new byte[15], key, iv));
        assertNull(spxCrypt.aes256_encode("data".getBytes(), new byte[5], iv));
    }
}
