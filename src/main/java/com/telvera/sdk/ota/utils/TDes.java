package com.telvera.sdk.ota.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES in ECB mode without padding.
 */
public class TDes {

    /**
     * @param data a multiple of 8 bytes
     * @param key  16 (double length) or 24 (triple length) bytes
     */
    public static byte[] encryptEcb(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] tripleKey = new byte[24];
        System.arraycopy(key, 0, tripleKey, 0, Math.min(key.length, 24));
        if (key.length == 16) {
            System.arraycopy(key, 0, tripleKey, 16, 8);
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tripleKey, "DESede"));
        return cipher.doFinal(data);
    }
}
