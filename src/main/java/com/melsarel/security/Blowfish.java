/*
 * Encrypts and decrypts byte arrays with one fixed key: both public methods go through crypt,
 * which builds a new cipher for each call. The only state kept between calls is the key.
 */
package com.melsarel.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish in CBC mode with PKCS5 padding; the 8-byte initialisation vector is given with
 * every call.
 */
public class Blowfish {
    private SecretKeySpec key = null;

    public Blowfish(byte[] key) {
        this.key = new SecretKeySpec(key, "Blowfish");
    }

    public byte[] encrypt(byte[] input, byte[] iv) {
        return crypt(Cipher.ENCRYPT_MODE, input, iv);
    }

    public byte[] decrypt(byte[] input, byte[] iv) {
        return crypt(Cipher.DECRYPT_MODE, input, iv);
    }

    private byte[] crypt(int mode, byte[] input, byte[] iv) {
        try {
            // A fresh Cipher per call means no cipher state carries over between calls.
            Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
            cipher.init(mode, key, new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Checked failures such as a bad key, an IV that is not 8 bytes, or bad padding on
            // decrypt become an unchecked SecurityException carrying only the exception's text.
            throw new SecurityException(e.toString());
        }
    }
}
