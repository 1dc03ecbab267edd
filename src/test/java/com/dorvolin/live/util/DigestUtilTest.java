/*
 * Exercises the hex digest helpers. MD5 and SHA-1 of a string come out as lower-case hex, and null
 * or empty input yields null. The byte-range overloads hash only length bytes from offset.
 * isValidRange rejects any range that is empty, negative or runs past the array.
 */
package com.dorvolin.live.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DigestUtilTest {

    @Test
    public void digestsStringsAsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.md5HexOfString("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtil.sha1HexOfString("abc"));
        assertNull(DigestUtil.md5HexOfString(""));
        assertNull(DigestUtil.sha1HexOfString(null));
    }

    @Test
    public void digestsOnlyTheGivenRange() {
        byte[] data = "xabcx".getBytes(StandardCharsets.UTF_8);
        // Bytes 1 to 3 of "xabcx" are "abc", so the range digest must equal the string digest of
        // "abc".
        assertEquals(DigestUtil.md5HexOfString("abc"), DigestUtil.md5Hex(data, 1, 3));
        assertEquals(DigestUtil.sha1HexOfString("abc"), DigestUtil.sha1Hex(data, 1, 3));
        // Offset 3 plus length 3 ends at 6, past the five bytes, so the range is refused and null
        // comes back rather than an exception.
        assertNull(DigestUtil.md5Hex(data, 3, 3));
        assertNull(DigestUtil.sha1(data, 0, 0));
    }

    @Test
    public void rangeChecks() {
        byte[] four = new byte[4];
        assertTrue(DigestUtil.isValidRange(four, 1, 3));
        assertTrue(DigestUtil.isValidRange(four, 0, 4));
        // The arguments are offset then length: 1 plus 4 is 5, beyond four bytes, while 0 plus 4
        // exactly fills the array and passes.
        assertFalse(DigestUtil.isValidRange(four, 1, 4));
        assertFalse(DigestUtil.isValidRange(four, -1, 2));
        assertFalse(DigestUtil.isValidRange(four, 4, 1));
        // A zero length counts as invalid even inside the array.
        assertFalse(DigestUtil.isValidRange(four, 0, 0));
        assertFalse(DigestUtil.isValidRange(new byte[0], 0, 1));
        assertFalse(DigestUtil.isValidRange(null, 0, 1));
    }
}
