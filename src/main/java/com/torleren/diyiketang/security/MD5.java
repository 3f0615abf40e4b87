/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and returns lower-case hex,
 * two characters per byte. Hex is also used by SHA1 with "SHA-1". A missing algorithm or charset
 * is rethrown as an unchecked RuntimeException, and a null source throws NullPointerException.
 */
package com.torleren.diyiketang.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes, as lower-case hex.
 */
public class MD5 {

    public static String digest(String source) {
        return Hex.digest("MD5", source);
    }

    static class Hex {
        static String digest(String algorithm, String source) {
            try {
                byte[] bytes = MessageDigest.getInstance(algorithm).digest(source.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Masking turns the signed byte -1 into 255, so it prints as "ff" and never as
                    // a negative number.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
