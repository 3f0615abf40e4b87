package com.torleren.diyiketang.security;

/**
 * Thin wrapper over AESCoder that turns every checked exception into an unchecked
 * RuntimeException, so callers need no try/catch.
 */
public class EncryptAESImpl {

    /**
     * AES解密
     *
     * @param data
     *            待解密数据
     * @param key
     *            密钥
     * @return byte[] 解密数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            return AESCoder.decrypt(data, key);
        } catch (Exception e) {
            // Only the message text is kept; the caught exception is not attached as the cause, so
            // its stack trace is lost.
            throw new RuntimeException("AES解密异常:" + e.getMessage());
        }
    }

    /**
     * AES加密
     *
     * @param data
     *            待加密数据
     * @param key
     *            密钥
     * @return byte[] 加密数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            return AESCoder.encrypt(data, key);
        } catch (Exception e) {
            throw new RuntimeException("AES加密异常:" + e.getMessage());
        }
    }

    /**
     * 初始化AES密钥
     *
     * @return byte[] 密钥
     */
    public static byte[] initKey() {
        try {
            return AESCoder.initKey();
        } catch (Exception e) {
            throw new RuntimeException("初始化AES密钥异常:" + e.getMessage());
        }
    }
}
