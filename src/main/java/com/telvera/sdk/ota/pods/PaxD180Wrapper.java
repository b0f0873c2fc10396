/*
 * Drives a PAX terminal over Bluetooth through the mposapi managers, wrapping each blocking device
 * call in an RxJava Completable or Single that does nothing until it is subscribed. connect
 * configures the link and pings. getDeviceInfo reads the serial. initTlk generates a random
 * 24-byte key, erases the PED and writes that key with a check value, then emits it as hex.
 * injectDukpt writes four TIKs from the network response, and disconnect closes the link.
 * OtaPodImpl calls them in that order, and all of them share the manager instances obtained in the
 * constructor.
 */
package com.telvera.sdk.ota.pods;

import android.content.Context;

import com.pax.mposapi.BaseSystemException;
import com.pax.mposapi.BaseSystemManager;
import com.pax.mposapi.CommonException;
import com.pax.mposapi.ConfigManager;
import com.pax.mposapi.PedException;
import com.pax.mposapi.PedManager;
import com.pax.mposapi.ProtoException;
import com.pax.mposapi.UIException;
import com.pax.mposapi.UIManager;
import com.pax.mposapi.model.ST_KCV_INFO;
import com.pax.mposapi.model.ST_KEY_INFO;
import com.telvera.sdk.core.StringUtils;
import com.telvera.sdk.ota.OtaGraph;
import com.telvera.sdk.ota.R;
import com.telvera.sdk.ota.error.SpOtaDeviceConnectionException;
import com.telvera.sdk.ota.models.PaxKeyInjectionResponse;
import com.telvera.sdk.ota.utils.TDes;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import telvera.sdk.devices.SpBluetoothTerminal;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.log.SpLogger;

public class PaxD180Wrapper {
    /**
     * Fetched once from their getInstance factories in the constructor and shared by every
     * operation below.
     */
    BaseSystemManager mBaseSystemManager;
    ConfigManager mConfigManager;
    UIManager mUiManager;
    PedManager mPedManager;

    @Inject Context mContext;

    /**
     * Slot, type and length values passed straight to PedManager; TLK_LENGTH sets the generated
     * key size in bytes, and KEY_LENGTH is the declared length of each TIK.
     */
    private final static int SOURCE_KEY_ID = 0;
    private final static int DESTINATION_KEY_ID = 1;
    private static final byte PIN_KEY_INDEX = 1;
    private static final byte EMV_KEY_INDEX = 2;
    private static final byte TRACK2_KEY_INDEX = 3;
    private static final byte MAC_KEY_INDEX = 4;
    private static final byte KEY_LENGTH = 16;
    private static final int TLK_LENGTH = 24;
    private static final byte KEY_SOURCE = 1;

    PaxD180Wrapper() {
        // Injection must come first because every getInstance call below takes mContext.
        OtaGraph.getOtaComponent().inject(this);
        mBaseSystemManager = BaseSystemManager.getInstance(mContext);
        mConfigManager = ConfigManager.getInstance(mContext);
        mUiManager = UIManager.getInstance(mContext);
        mPedManager = PedManager.getInstance(mContext);
    }

    Completable connect(@NonNull SpTerminal terminal) {

        // Evaluated when connect is called, not on subscription, so a terminal that is not an
        // SpBluetoothTerminal throws ClassCastException straight out of connect.
        final String btAddress = ((SpBluetoothTerminal) terminal).getBluetoothDeviceWrapper()
                .getAddress();
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                mConfigManager.commType = "bluetooth";
                mConfigManager.bluetoothMac = btAddress;
                // The settings are saved before the ping, so they are in place when the device is
                // first reached.
                mConfigManager.save();
                boolean connected = mBaseSystemManager.ping();
                // A false ping fails the Completable with a connection exception, and beep and
                // backlight are then skipped.
                if (!connected) {
                    throw new SpOtaDeviceConnectionException(
                            mContext.getString(R.string.spo_connect_failed));
                }
                // Beep and backlight failures are only logged, so they never fail the connect.
                beep();
                backlight();
            }
        });
    }

    private void beep() {
        try {
            mBaseSystemManager.beep();
        } catch (BaseSystemException | IOException | CommonException | ProtoException e) {
            SpLogger.e(e, "Error when trying to turn on beep.");
        }
    }

    private void backlight() {
        try {
            mUiManager.scrBacklight(1);
        } catch (CommonException | IOException | ProtoException | UIException e) {
            SpLogger.e(e, "Error when trying to turn on back light.");
        }
    }

    @NonNull
    public Single<OtaPod.DeviceInfo> getDeviceInfo() {
        return Single.fromCallable(new Callable<OtaPod.DeviceInfo>() {
            @Override
            public OtaPod.DeviceInfo call() throws Exception {
                // A throwing serial read fails the Single, which OtaPodImpl turns into a
                // disconnect and then onError.
                String sn = mBaseSystemManager.readSN();
                return new OtaPod.DeviceInfo(sn);
            }
        });
    }

    @NonNull
    protected Single<byte[]> generateRandomKey(final int length) {
        return Single.fromCallable(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                SecureRandom sr = new SecureRandom();
                byte[] rnd = new byte[length];
                sr.nextBytes(rnd);
                for (int i = 0; i < rnd.length; i++) { //set parity byte (odd parity)
                    // The mask drops the low bit and the sign extension, leaving 0 to 254. The low
                    // bit is then set only when the other seven bits hold an even number of ones,
                    // so 0x00 becomes 0x01, 0x03 becomes 0x02 and 0x07 stays 0x07.
                    int keyByte = rnd[i] & 0xFE;
                    int parity = 0;
                    for (int b = keyByte; b != 0; b >>= 1) {
                        parity ^= b & 1;
                    }
                    rnd[i] = (byte) (keyByte | ((parity == 0) ? 1 : 0));
                }
                return rnd;
            }
        });
    }

    @NonNull
    public Completable injectDukpt(@NonNull final PaxKeyInjectionResponse paxKeys) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The four writes run in sequence; if one throws, the later ones are not attempted
                // and the Completable fails.
                writeTik(PIN_KEY_INDEX, paxKeys.getIpek(), paxKeys.getPinKsn());
                writeTik(EMV_KEY_INDEX, paxKeys.getIdek(), paxKeys.getDataKsn());
                writeTik(TRACK2_KEY_INDEX, paxKeys.getItek(), paxKeys.getTrackKsn());
                writeTik(MAC_KEY_INDEX, paxKeys.getImek(), paxKeys.getMacKsn());
            }
        });
    }

    @NonNull
    protected Single<String> initTlk() {
        // Chained so that the same random bytes are both written to the PED and returned as the
        // hex result.
        return generateRandomKey(TLK_LENGTH)
                .flatMap(new Function<byte[], SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(@NonNull final byte[] bytes)
                            throws Exception {
                        return getInjectedTlk(bytes);
                    }
                });
    }

    @NonNull
    private Single<String> getInjectedTlk(@NonNull final byte[] tlk) {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Erased first, so this write and the later TIK writes start from an erased key
                // area.
                mPedManager.pedErase();
                ST_KEY_INFO keyInfoIn = new ST_KEY_INFO();
                keyInfoIn.ucSrcKeyType = KEY_SOURCE;
                keyInfoIn.ucSrcKeyIdx = SOURCE_KEY_ID;
                keyInfoIn.ucDstKeyType = KEY_SOURCE;
                keyInfoIn.ucDstKeyIdx = DESTINATION_KEY_ID;
                keyInfoIn.iDstKeyLen = (byte) tlk.length;
                System.arraycopy(tlk, 0, keyInfoIn.aucDstKeyValue, 0, tlk.length);
                String tlkString = StringUtils.bytesToHexString(tlk);
                ST_KCV_INFO kcvInfoIn = new ST_KCV_INFO();
                // The check value is the TLK's TDES ECB encryption of eight zero bytes. Its first
                // four bytes follow a leading length byte of 4 in the five-byte check buffer.
                byte[] kcv = TDes.encryptEcb(new byte[8] , tlk);
                byte[] kcvCheckBuf = new byte[5];
                kcvCheckBuf[0] = (byte) 4;
                System.arraycopy(kcv, 0, kcvCheckBuf, 1, 4);
                kcvInfoIn.iCheckMode = 1; //KCV encrypt method
                System.arraycopy(kcvCheckBuf, 0, kcvInfoIn.aucCheckBuf, 0, kcvCheckBuf.length);
                // If pedWriteKey throws, the Single fails and the hex string never reaches the
                // network step.
                mPedManager.pedWriteKey(keyInfoIn, kcvInfoIn);
                return tlkString;
            }
        });
    }

    private void writeTik(byte keyIndex, @NonNull String encryptedKey,
            @NonNull String ksn)
            throws IOException, PedException, ProtoException, CommonException {
        ST_KCV_INFO kcv = new ST_KCV_INFO();
        // Mode 0 with no check buffer, unlike the TLK write above.
        kcv.iCheckMode = 0;
        // The key and KSN arrive as hex strings from the response and are converted to bytes here.
        mPedManager.pedWriteTIK(keyIndex, KEY_SOURCE, KEY_LENGTH,
                StringUtils.hexStringToBytes(encryptedKey),
                StringUtils.hexStringToBytes(ksn), kcv);
    }

    @NonNull
    public Completable disconnect() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Called after an injection, whether it succeeded or failed once connected.
                mBaseSystemManager.closeConnection();
            }
        });
    }
}
