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
