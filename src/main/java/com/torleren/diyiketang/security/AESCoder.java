/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, and generates random
 * 128-bit keys. Both directions go through doFinal, which builds a new Cipher on each call. A key
 * that is not 16, 24 or 32 bytes makes init throw. Output is padded to a multiple of 16 bytes, so
 * 20 input bytes encrypt to 32.
 */
package com.torleren.diyiketang.security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key.
 */
public class AESCoder {

    private static final String KEY_ALGORITHM = "AES";

    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    public static byte[] initKey() throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
        // 128 bits makes getEncoded return a 16-byte key.
        kg.init(128);
        return kg.generateKey().getEncoded();
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(mode, new SecretKeySpec(key, KEY_ALGORITHM));
        return cipher.doFinal(data);
    }
}
