/*
 * Computes MD5 and SHA-1 digests of a byte range or of a string's UTF-8 bytes, either as raw bytes
 * or as lowercase hex. Each md5 and sha1 method ends up in digest, which checks the range with
 * isValidRange before hashing. toHexString then turns the digest bytes into text. Failures never
 * throw: an invalid range, an unknown algorithm, an empty string or an encoding error all give
 * null, and toHexString passes that null on unchanged.
 */
package com.dorvolin.live.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 *
 */
public class DigestUtil {

    private static final String MD5_ALGORITHM  = "MD5";
    private static final String SHA1_ALGORITHM = "SHA1";
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', 
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    
    /**
     * 转为16进制字符串
     */
    private static String toHexString(byte[] data) {
       
        // Null or empty input stays null rather than becoming "", so a hex method returns null
        // whenever the digest failed.
        String hexString = null;
        if(data != null && data.length > 0) {
            
            int n = data.length;
            StringBuilder sb = new StringBuilder(n * 2);
            for(int i = 0; i < n; i++) {
                
                byte b = data[i];
                // Masking with 0xF0 before the unsigned shift keeps the index in 0..15 even for
                // negative bytes. For example, byte 0xA3 (-93) gives 0xA0 >>> 4 = 10 → 'a', then
                // 0x3 → '3'.
                sb.append(HEX_CHARS[(b & 0x00F0) >>> 4]);
                sb.append(HEX_CHARS[b & 0x000F]);
            }
            
            hexString = sb.toString();
        }
        
        return hexString;
    }
    
    /**
     * 验证是否是有效的字节数组范围
     */
    public static boolean isValidRange(byte[] src, int off, int len) {
        
        boolean isValidRange = false;
        // A zero or negative length is rejected, so empty arrays and zero-length ranges are never
        // digested and give null.
        if(src != null && off >= 0 && len > 0) {
            
            int n = src.length;
            if(n > 0) {
                
                // After the decrement, n is the last valid index. The range fits when its last
                // byte, off+len-1, is not past it. For a 10-byte array, off 8 with len 2 passes (9
                // <= 9), but len 3 fails (10 > 9).
                --n;
                if(off <= n && off+len-1 <= n) {
                    
                    isValidRange = true;
                }
            }
        }
        
        return isValidRange;
    }
    
    /**
     * 摘要
     */
    private static byte[] digest(byte[] src, int off, int len, String algorithm) {
        
        byte[] data = null;
        if(isValidRange(src, off, len)) {
            
            try {
                // A new MessageDigest is created on each call, so no digest state carries over
                // between calls.
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                digest.update(src, off, len);
                data = digest.digest();
            } catch (NoSuchAlgorithmException ex) {
                // An unknown algorithm name is only logged, and null is returned.
                ex.printStackTrace();
            }
        }
        
        return data;
    }
    
    /**
     * md5摘要
     */
    public static byte[] md5(byte[] src, int off, int len) {
        
        return digest(src, off, len, MD5_ALGORITHM);
    }
    
    /**
     * md5摘要
     */
    public static String md5Hex(byte[] src, int off, int len) {
        
        return toHexString(md5(src, off, len));
    }
    
    /**
     * md5摘要
     */
    public static String md5HexOfString(String src) {

        String md5_hex = null;
        // Null and "" return null without hashing, rather than the digest of an empty input.
        if (src != null && !"".equals(src)) {

            try {
                byte[] byte_content = src.getBytes("utf-8");
                md5_hex = md5Hex(byte_content, 0, byte_content.length);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return md5_hex;
    }
    
    /**
     * sha1摘要
     */
    public static byte[] sha1(byte[] src, int off, int len) {
        
        return digest(src, off, len, SHA1_ALGORITHM);
    }

    /**
     * sha1摘要
     */
    public static String sha1Hex(byte[] src, int off, int len) {
        
        return toHexString(sha1(src, off, len));
    }

    /**
     * sha1摘要
     */
    public static String sha1HexOfString(String src) {

        String sha1_hex = null;
        // Same rule as the MD5 variant: null or "" gives null.
        if (src != null && !"".equals(src)) {

            try {
                byte[] byte_content = src.getBytes("utf-8");
                sha1_hex = sha1Hex(byte_content, 0, byte_content.length);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return sha1_hex;
    }
}
