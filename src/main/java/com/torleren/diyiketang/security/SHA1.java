package com.torleren.diyiketang.security;

/**
 * SHA-1 of a string's UTF-8 bytes, as lower-case hex.
 */
public class SHA1 {

    public static String digest(String source) {
        return MD5.Hex.digest("SHA-1", source);
    }
}
