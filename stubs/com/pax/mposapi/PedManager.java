// Stand-in for the PAX mPOS SDK's PedManager (the SDK is not on Maven Central): the terminal's key
// store. Keys written under a transport key are decrypted with it, as the terminal does, and kept
// in clear so that they can be read back.
package com.pax.mposapi;

import android.content.Context;

import com.pax.mposapi.model.ST_KCV_INFO;
import com.pax.mposapi.model.ST_KEY_INFO;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PedManager {

    /** The PED's own code for a key check value that does not match. */
    public static final int PED_ERR_KCV_CHECK_FAIL = -0x10107;

    private static PedManager instance;
    private final Context context;
    private final Map<Integer, byte[]> keys = new HashMap<>();
    private final Map<Integer, byte[]> tiks = new HashMap<>();
    private final Map<Integer, byte[]> ksns = new HashMap<>();

    private PedManager(Context context) {
        this.context = context;
    }

    public static synchronized PedManager getInstance(Context context) {
        if (instance == null) {
            instance = new PedManager(context);
        }
        return instance;
    }

    public void pedErase() throws PedException, IOException, ProtoException, CommonException {
        requireConnection();
        keys.clear();
        tiks.clear();
        ksns.clear();
    }

    public void pedWriteKey(ST_KEY_INFO keyInfo, ST_KCV_INFO kcvInfo)
            throws PedException, IOException, ProtoException, CommonException {
        requireConnection();
        byte[] key = Arrays.copyOf(keyInfo.aucDstKeyValue, keyInfo.iDstKeyLen);
        if (keyInfo.ucSrcKeyIdx != 0) {
            key = decrypt(key, keyInfo.ucSrcKeyIdx);
        }
        if (kcvInfo.iCheckMode == 1) {
            int length = kcvInfo.aucCheckBuf[0];
            byte[] kcv = Arrays.copyOf(tdes(Cipher.ENCRYPT_MODE, new byte[8], key), length);
            if (!Arrays.equals(kcv, Arrays.copyOfRange(kcvInfo.aucCheckBuf, 1, 1 + length))) {
                throw new PedException(PED_ERR_KCV_CHECK_FAIL);
            }
        }
        keys.put((int) keyInfo.ucDstKeyIdx, key);
    }

    public void pedWriteTIK(byte groupIdx, byte srcKeyIdx, byte keyLen, byte[] key, byte[] ksn, ST_KCV_INFO kcvInfo)
            throws PedException, IOException, ProtoException, CommonException {
        requireConnection();
        byte[] tik = Arrays.copyOf(key, keyLen);
        tiks.put((int) groupIdx, srcKeyIdx != 0 ? decrypt(tik, srcKeyIdx) : tik);
        ksns.put((int) groupIdx, Arrays.copyOf(ksn, 10));
    }

    /** The PED's codes for a PIN entry the cardholder cancelled, or left to time out. */
    public static final int PED_ERR_INPUT_CANCEL = -0x10132;
    public static final int PED_ERR_INPUT_TIMEOUT = -0x1013B;
    /** The stand-in's key for PIN blocks and MACs, and its KSN. */
    private static final byte[] WORKING_KEY = {1, 35, 69, 103, -119, -85, -51, -17, -2, -36, -70, -104, 118, 84, 50, 16};
    public static final String KSN = "FFFF9876543210E00001";
    private static String pin = "1234";
    private static int pinError;

    /** What the cardholder does at the PIN prompt: types the PIN, or (code) cancels or waits. */
    public static void enterPin(String typed, int errorCode) {
        pin = typed;
        pinError = errorCode;
    }

    /** The typed PIN as an ISO 9564 format 0 block for the PAN, encrypted with the working key. */
    public byte[] getPinBlock(String pan) throws PedException, IOException, ProtoException, CommonException {
        requireConnection();
        if (pinError != 0) {
            throw new PedException(pinError);
        }
        String block = String.format("%02d%s", pin.length(), pin);
        while (block.length() < 16) {
            block += "F";
        }
        String digits = pan.substring(Math.max(0, pan.length() - 13), pan.length() - 1);
        String account = "0000" + String.format("%12s", digits).replace(' ', '0');
        byte[] clear = new byte[8];
        for (int i = 0; i < 8; i++) {
            clear[i] = (byte) (Integer.parseInt(block.substring(2 * i, 2 * i + 2), 16)
                    ^ Integer.parseInt(account.substring(2 * i, 2 * i + 2), 16));
        }
        return tdes(Cipher.ENCRYPT_MODE, clear, WORKING_KEY);
    }

    /** The data's MAC: triple DES in CBC mode over the zero-padded data, its last block. */
    public byte[] getMac(byte[] data) throws PedException, IOException, ProtoException, CommonException {
        requireConnection();
        byte[] padded = Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
        byte[] block = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                block[j] ^= padded[i + j];
            }
            block = tdes(Cipher.ENCRYPT_MODE, block, WORKING_KEY);
        }
        return block;
    }

    /** The clear initial key of a DUKPT group, or null. */
    public byte[] getTik(int groupIdx) {
        return tiks.get(groupIdx);
    }

    /** The initial KSN of a DUKPT group, or null. */
    public byte[] getKsn(int groupIdx) {
        return ksns.get(groupIdx);
    }

    private byte[] decrypt(byte[] data, int keyIdx) throws PedException {
        byte[] key = keys.get(keyIdx);
        if (key == null) {
            throw new PedException(-0x10104);
        }
        return tdes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] tdes(int mode, byte[] data, byte[] key) {
        try {
            byte[] tripleKey = key.length == 16 ? Arrays.copyOf(key, 24) : key;
            if (key.length == 16) {
                System.arraycopy(key, 0, tripleKey, 16, 8);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(tripleKey, "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void requireConnection() throws IOException {
        if (!BaseSystemManager.isConnected(context)) {
            throw new IOException("Terminal not connected.");
        }
    }
}
