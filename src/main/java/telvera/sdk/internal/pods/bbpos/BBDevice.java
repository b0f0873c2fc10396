/*
 * Adapts a BBPOS card reader controller to the SDK's MPosDevice callback model. Outgoing calls
 * such as connect, encryptData, startPinEntry or sendOnlineEmvProcessResult are passed to the
 * BBDeviceController, and the controller's listener callbacks are turned into SDK enums,
 * exceptions and data objects for mMPosDeviceCallback. A transaction first drains a queue of
 * terminal settings, one read-and-maybe-update round trip per entry. It then runs checkCard and,
 * depending on how the card was presented, the magnetic path or startEmv, with an optional loyalty
 * step that fetches card data before EMV starts. The callbacks share state: the settings queue and
 * its pending entry, the card method, the loyalty flag and the connected terminal. Log texts and
 * option keys are built at run time by decodeString, some enum mappings and delayed tasks are
 * reached through class names built by decodeClassName, and setMPosDeviceCallback must run before
 * any method that uses the controller.
 */
package telvera.sdk.internal.pods.bbpos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;
import com.telvera.sdk.core.StringUtils;
import com.telvera.sdk.core.error.SpException;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import telvera.sdk.R;
import telvera.sdk.TelveRa;
import telvera.sdk.devices.DeviceType;
import telvera.sdk.devices.SpBluetoothTerminal;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpCardException;
import telvera.sdk.error.SpDeviceConnectionException;
import telvera.sdk.error.SpDeviceException;
import telvera.sdk.error.SpInputException;
import telvera.sdk.internal.pods.BaseMPosDevice;
import telvera.sdk.internal.pods.EmvData;
import telvera.sdk.internal.pods.MPosDevice;
import telvera.sdk.internal.pods.MagneticData;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.merchant.TransactionType;
import telvera.sdk.utils.DateUtils;
import telvera.sdk.utils.MoneyUtils;
import telvera.sdk.utils.PesaPodUtils;

/**
 * Concrete implementation of a {@link telvera.sdk.internal.pods.BaseMPosDevice} for BBPOS based Pesa-Pods.
 */
public class BBDevice extends BaseMPosDevice implements BBDeviceController.BBDeviceControllerListener {

  /**
   * Encoded data from which class names for reflective lookups are decoded
   */
  private static byte[] sClassNameTable;

  /**
   * Encoded data from which the log messages and option keys are decoded
   */
  private static final byte[] STRING_TABLE;

  /**
   * Combined with bit operations to form some decodeString offsets; for example STRING_SEED |
   * 0x688 is 0x6DC (1756) and STRING_SEED << 1 is 168, both used for option keys below.
   */
  private static final int STRING_SEED = 84;

  static {
    // Fills the class-name table first and STRING_TABLE on the next statement. decodeString and
    // decodeClassName are only called from instance methods, and those run after class
    // initialisation has finished, so both tables are in place by then.
    initClassNameTable();
    // Entries are signed steps, not characters: decodeString adds table[i] - 1 to the previous
    // character code. Changing one entry therefore shifts every later character of the string that
    // uses it, and of any other string whose range overlaps it.
    STRING_TABLE = new byte[]{73, 80, -94, -80, 2, 1, 3, 34, 18, -12, -5, 3, -42, 1, 58, -13, 16, -31, 18, 14, -4, -3, 6, -12,
        12, -24, 19, 16, 1, -10, 6, -6, 13, -82, 68, -1, 12, 1, -6, 0, -1, -16, 3, 9, -31, 41, -4, 1, 3, 34, 18,
        -12, -5, 3, -68, 69, 6, 11, -15, 13, 0, 1, -8, -1, 18, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20,
        16, 2, -2, -3, -40, 41, 10, -50, 31, 18, -13, -31, 30, 20, -18, -14, 20, 15, 3, -8, 9, -83, 68, -1, 12,
        1, -6, 0, 19, -2, 1, -12, 10, -10, 23, -53, 38, -6, 18, -16, 3, 18, -14, 14, 2, 26, -12, 2, 11, -6, -68,
        85, -4, -78, 84, -13, 16, -83, 85, -14, 14, -4, -3, 6, -12, 12, -75, 84, -13, 16, 1, -10, 6, -6, 13,
        -82, 6, 79, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -42, -1, 16, -4, -6, 34,
        16, -18, 9, 4, -75, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 68, -1, 16, -4, -74, 30, -28,
        60, 9, -4, -1, 19, -10, -5, 0, 3, 9, -41, 45, 3, 7, -6, 7, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27,
        20, 16, 2, -2, -3, -40, 42, -12, 2, 11, -6, -27, 38, 3, 6, 0, -50, 45, 3, 7, -6, 7, -33, 20, 15, 3, -8,
        9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, -1, 16, -48, 38,
        -2, -1, 9, -39, 31, 18, -13, -20, 34, 5, -10, 7, 0, 6, -82, 6, 13, -12, 80, 26, -5, -6, 14, -9, 9, -6,
        0, -67, 70, 14, 1, -2, 4, -81, 68, -1, 19, -13, -68, 6, 13, -12, 80, 1, 3, 34, 18, -12, -5, 3, -68, 70,
        10, -10, 16, 8, -8, 5, -47, 30, 20, -18, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2,
        -3, -25, 31, -16, 14, 6, -17, 3, 18, -10, 7, 0, -27, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -14,
        14, -4, -3, 6, -12, 12, -23, 22, 5, -7, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3,
        -42, 38, -2, -1, 9, -39, 31, 18, -13, -17, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18,
        -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -42, -1, 16, -4, 2, 36, -11, -1, 20, -10, 7, 0, -77,
        68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 84, -82, 30, -28, 60, 51, -2, 1, -12, 10, -10,
        23, -62, -25, 6, 13, -12, 80, -82, 36, 51, -2, 1, -12, 10, -10, 23, -53, 38, -6, 18, -16, 3, 18, -14,
        14, 2, -56, -25, 6, 14, -13, 80, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -26, 19, 14, -8, -7, 12, -39,
        38, 11, -15, 13, 0, 1, -8, -1, 18, -14, 0, -67, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1,
        54, 0, -40, 42, 7, -14, 14, -30, 34, -18, 14, -9, -1, 24, -43, 35, -10, 2, -68, 68, -1, 12, 1, -6, 0,
        18, 14, -4, -3, 6, -12, 12, -75, 84, -13, 16, 1, -10, 6, -6, 13, -82, 79, -8, 1, 0, 2, 0, -67, 74, 11,
        -82, 79, 8, -8, 1, -74, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -22, 11, 9, 12, -10, 6, -6, -32, 42, 4,
        -46, 31, 18, -13, -67, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -43, 19, 0, 17,
        -1, 14, -26, 34, -4, 2, 1, -10, 0, -67, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 1, 3, 34,
        18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -42, 31, 14, -10, 3, 8, -40, 38, -2, -1, 9, -39,
        31, 18, -13, -17, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 46, -1,
        16, -31, 31, -16, 14, 6, -17, 3, 18, -10, 7, 0, -25, 38, -8, -10, -30, 42, 4, -47, 32, 12, -10, 14, -10,
        3, 38, -2, -1, 9, -74, 36, 31, 18, -13, -67, 46, 35, -10, 2, -42, -25, 6, 13, -12, 80, 1, 3, 34, 18,
        -12, -5, 3, -42, 1, 54, 0, -43, 19, -16, 45, 0, 1, -8, -1, 18, -14, 0, -67, 68, -1, 12, 1, -6, 0, 1, 3,
        34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -41, 34, 18, -12, -5, 3, -27, 38, -7, 10,
        -78, 68, -1, 12, 1, -6, 0, 0, 28, -11, -2, 20, -14, -68, 85, -7, 11, -59, -25, 6, 13, -12, 80, 3, -2,
        -10, 18, -17, 18, -42, 28, 16, -11, 18, 10, -10, 16, 8, -8, 5, -10, 7, 0, -29, 18, 4, 1, 6, 6, -6, -25,
        25, 16, -11, 8, -10, -13, 16, -50, 45, 3, 7, -6, 7, -31, 22, 5, -7, 11, 7, 0, 1, 3, 34, 18, -12, -5, 3,
        -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -40, 42, -10, 16, 8, -8, 5, -47, 30, 20, -18, -14, 20, 15, 3, -8,
        9, -83, 68, -1, 12, 1, -6, 0, -1, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -40,
        41, 10, -50, 31, 18, -13, -21, 40, -7, -10, 4, 14, -81, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11,
        -45, -25, 67, -65, 30, -28, 60, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -43, 19, -1, 20, 16, 2, -2, -3,
        -26, 17, -1, 14, -27, 20, 15, 3, -8, 9, 0, -82, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25,
        77, -2, 11, 2, -83, 30, -28, 60, 1, 3, 34, 18, -12, -5, 3, -68, 84, 2, -18, 18, 3, -44, 31, 16, -42, 38,
        3, 6, 0, -48, -11, 84, -82, 30, -28, 60, -6, 6, -40, 42, 7, -1, 8, -36, 22, 5, -7, 11, 7, 0, 1, 3, 34,
        18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -44, 45, 3, 7, -6, 7, -83, 68, -1, 12, 1, -6, 0,
        -67, 88, -13, 12, -11, -45, -25, 73, -6, 19, -10, 13, -18, 2, 11, -6, -68, 30, -28, 60, 20, 13, 5, -11,
        10, -12, 15, -82, 45, 36, 11, -23, 12, 9, 6, -62, -25, 6, 13, -12, 63, -48, -11, 73, -6, 19, -10, 13,
        -18, 2, 11, -6, -68, 30, -28, 60, 10, -10, 16, 8, -8, 5, -10, 7, 0, -32, 25, 16, -11, 8, -10, -11, 3, 1,
        3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 13, 5, -15, 15, 2, -32, 19, 8, -6, -1, 18, -50, 48, 1,
        -3, -2, -5, -1, 20, -10, 7, 0, -77, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27,
        20, 16, 2, -2, -3, -29, 32, 9, -17, 14, -34, 32, -36, 27, 1, -16, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1,
        -6, 0, 45, 3, 7, -6, 7, -57, -25, 6, 13, -12, 80, -82, 36, 51, -2, 1, -12, 10, -10, 23, -62, -25, 6, 14,
        -13, 80, 1, 3, 34, 18, -12, -5, 3, -42, 1, 58, 2, -18, 18, 3, -49, 1, 3, 34, 18, -12, -5, 3, -16, 31,
        -16, 14, 6, -17, 3, 18, -10, 7, 0, -77, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -68, 68, 13, 0,
        1, -8, -1, 18, -83, 6, 13, -12, 80, -6, 18, -13, 20, -21, 18, -12, -14, 16, 14, 2, -9, 7, 0, 20, -3, 4,
        6, 6, -6, -70, 53, -7, 11, -27, -25, 6, 13, -12, 80, -70, -11, 88, -13, 12, -11, -71, 70, 20, -7, -10,
        -1, 18, -14, 0, -41, -25, 6, 14, -13, 80, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2,
        -3, -24, 28, -11, -2, 20, -14, -29, 42, 3, 2, -31, 19, 16, 1, -10, 6, -6, 13, -32, 20, 15, 3, -8, 9,
        -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, 18, 14, -4, -3, 6,
        -12, 12, -75, 52, 19, 16, 1, -10, 6, -6, -70, 52, 34, -18, 20, 2, -1, -82, 6, 13, -12, 80, -2, 16, -11,
        18, -40, 26, 10, -6, 14, -11, 1, 3, 34, 18, -12, -5, 3, -68, 68, -1, 14, -10, 3, 8, -24, 19, 8, -6, -1,
        18, -50, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0, 45, 3, 7, -6, 7, -57, -25, 6, 13, -12, 80, 1, 3, 34, 18,
        -12, -5, 3, -42, 1, 54, 0, -24, 31, -16, -29, 38, 11, -15, 13, 0, 1, -8, -1, 18, -14, 0, -67, 68, -1,
        12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -42, -1, 16, -4, 2, 30,
        11, 2, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 77, -2, 11, 2, -83, 30, -28, 60, 1,
        3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -41, 34, 18, -12, -5, 3, -18, 20, 15, -13, 16, -83, 68, -1, 12, 1,
        -6, 0, 42, -10, 16, 8, -8, 5, -14, 0, -67, 37, 30, 20, -18, -38, -25, 6, 13, -12, 80, 1, 3, 34, 18, -12,
        -5, 3, -42, 1, 44, 9, 10, -33, 31, -16, 14, 6, -17, 3, 18, -10, 7, 0, -42, 45, -1, 4, -3, -6, 16, -14,
        0, -67, 68, -1, 12, 1, -6, 0, 30, 20, -18, -38, -25, 6, 13, -12, 80, 0, -40, 46, 1, -2, 4, -81, 70, 14,
        1, -2, 4, -30, 34, -18, 20, -14, -42, -25, 6, 79, -70, -11, 78, -7, 15, 1, -17, 7, -1, -42, -25, 6, 79,
        1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 13, 5, -15, 15, 2, -35, 26, 6, -40, 42, 7, -1, 8, -88,
        68, -1, 12, 1, -6, 0, 3, -13, -3, -3, 21, -1, -16, 14, 6, -17, 3, 18, -10, 7, 0, -25, 38, -8, -10, 1, 3,
        34, 18, -12, -5, 3, -68, 84, -13, 10, -9, -20, 32, -1, -2, 6, -8, -31, 41, 10, -37, 35, -2, -11, 3, 15,
        1, -32, 20, 15, 3, -8, 9, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -29, 35, -8,
        6, 7, -33, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 81, 3, -8, 6,
        7, -33, 20, 15, 3, -8, 9, -83, 30, -28, 60, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -24, 31, -16, -30,
        45, 0, 1, -8, -1, 18, -14, 0, -67, 68, -1, 12, 1, -6, 0, 3, -13, -3, -3, 8, 31, -16, 14, 6, -17, 3, 18,
        -10, 7, 0, -77, 51, 20, 15, 3, -8, 9, -83, 6, 13, -12, 80, 19, -2, 1, -12, 10, -10, 23, -53, 45, -10, 2,
        1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -27, 20, -3, 4, -12, 19, -34, 36, -21,
        19, 16, 1, -10, 6, -6, 13, -32, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45,
        -25, 67, -65, 30, -28, 60, 34, -78, 78, 3, 4, -12, -68, 85, -14, 14, -4, -3, 6, -12, 12, -75, 84, -13,
        16, 1, -10, 6, -6, 13, -82, 85, -4, -78, 83, -12, -3, 4, -53, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0,
        -27, 20, 16, 2, -2, -3, -44, 35, 1, 13, 7, -6, 7, -32, 19, 8, -6, -1, 18, -10, 7, 0, -27, 20, 15, 3, -8,
        9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 66, 3, 1, 13, 7, -6, 7, -32, 19, 8, -6,
        -1, 18, -10, 7, 0, -27, 20, 15, 3, -8, 9, -83, 30, -28, 60, 26, 6, -77, 38, 42, 7, -1, 8, -88, 51, 20,
        15, 3, -8, 9, -57, -25, 6, 13, -12, 80, -82, 37, 30, 20, -18, -38, -25, 6, 14, -13, 80, 1, 3, 34, 18,
        -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -40, 41, 10, -35, 20, 12, 0, 4, 3, -39, 30, 11, 2,
        -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 73, -6, 19, -10, 13, -18, 2, 11, -6, -68,
        30, -28, 60, -2, 20, -18, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -40, 42, -10,
        16, 8, -8, 5, -35, 26, 6, -27, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45,
        -25, 67, -65, 30, -28, 60, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -41, 38, 11,
        -17, 2, 11, -6, -35, 35, 1, 13, 7, -6, 7, -32, 19, 8, -6, -1, 18, -10, 7, 0, -27, 20, 15, 3, -8, 9, -83,
        68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, 5, -4, 1, 3, 34, 18, -12,
        -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -42, 45, 0, 7, -1, -2, -2, -31, -6, 0, 15, 20, 15, 3, -8,
        9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, 31, -16, 14, 6,
        -17, 3, 18, -10, 7, 0, -77, 51, 20, 15, 3, -8, 9, -57, -25, 6, 13, -12, 80, 1, 3, 34, 18, -12, -5, 3,
        -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -27, 20, 18, -16, 14, 2, -17, 12, -39, 30, 20, -18, -64, 68, -1,
        12, 1, -6, 0, 6, -2, -1, 9, -39, 31, 18, -13, -22, 35, -10, 2, 14, 1, 6, -7, 4, -13, 4, 2, 14, -27, 16,
        14, 2, -9, 7, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -43, 19, -15, 38, 11, -15, 13, 0, 1, -8, -1,
        18, -14, 0, -67, 68, -1, 12, 1, -6, 0, -13, 8, -6, -1, 18, -50, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0,
        -25, 22, 5, -7, 11, 7, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -40, 42, -12,
        2, 11, -6, -35, 35, 1, 13, 7, -6, 7, -32, 19, 8, -6, -1, 18, -10, 7, 0, -27, 20, 15, 3, -8, 9, -83, 68,
        -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, 1, 3, 34, 18, -12, -5, 3, -42,
        1, 54, 0, -22, 11, 9, 12, -10, 6, -6, -20, 20, 12, 3, -8, 6, 7, -36, 36, -33, 35, -8, 6, 7, -37, 24, 20,
        -3, -75, 2, -8, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 0, -1, -2, 6, -8, -20, 35, -2,
        -11, 3, 15, 1, -30, 22, 5, -7, 11, 7, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2,
        -3, -24, 28, -11, -2, 20, -14, -16, 18, 14, -4, -3, 6, -12, 12, -24, 19, 16, 1, -10, 6, -6, -20, 20, 15,
        3, -8, 9, -83, 68, -1, 12, 1, -6, 0, 18, 14, -4, -3, 6, -12, 12, -75, 52, 19, 16, 1, -10, 6, -6, 13,
        -82, 51, 20, 15, 3, -8, 9, -57, -25, 6, 13, -12, 80, 4, 10, -4, 11, -21, 18, -12, -14, 16, 14, 2, -9, 7,
        0, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -40, 41, 10, -35, 20, 12, 0, 4, 3,
        -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 84, -82, 30, -28, 60, 1, 3, 34, 18, -12, -5,
        3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -41, 38, 11, -17, 2, 11, -6, -27, 38, 3, 6, 0, -50, 45, 3, 7,
        -6, 7, -33, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30,
        -28, 60, 27, -11, 18, 3, -35, 22, 15, -17, -64, 36, 31, 18, -13, -22, 35, -10, 2, -42, -25, 6, 13, -12,
        80, -1, 16, -46, 41, 10, -50, 31, 18, -13, -31, 30, 20, -18, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0,
        -27, 20, 16, 2, -2, -3, -27, 20, -3, 4, -28, 42, 3, 2, -31, 19, 16, 1, -10, 6, -6, 13, -32, 20, 15, 3,
        -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, 1, 3, 34, 18,
        -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -29, 25, 8, 0, -8, -22, 40, -7, -10, 4, 14, -81, 68,
        -1, 12, 1, -6, 0, 4, 6, -12, 12, -40, 45, 0, -7, 4, 10, -4, -24, 22, 5, -7, 11, 7, 0, 1, 3, 34, 18, -12,
        -5, 3, -42, 1, 54, 0, -27, 20, 13, 5, -15, 15, 2, -47, 38, 11, -2, -3, -10, 25, -36, 18, 20, -3, -83,
        68, -1, 12, 1, -6, 0, 10, -10, 16, 8, -8, 5, -10, 7, 0, -34, 27, 21, -35, 31, -17, 7, -1, 1, 3, 34, 18,
        -12, -5, 3, -42, 1, 54, 0, -43, 19, 0, 17, -1, 14, -25, 22, 5, -7, 11, 7, 0, -83, 68, -1, 12, 1, -6, 0,
        -67, 88, -13, 12, -11, -45, -25, 19, 16, 1, -10, 6, -6, 13, -56, -25, 6, 13, -12, 80, 1, 3, 34, 18, -12,
        -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -44, 45, 3, 7, -6, 7, -48, 45, 0, -7, 4, 10, -4, -26, 20,
        15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -68, 72, -1, 16, -47, 34, 18, -12,
        -5, 3, -27, 38, -7, 10, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 13, 5, -15, 15, 2, -32, 19,
        16, -50, 45, 3, 7, -6, 7, -83, 68, -1, 12, 1, -6, 0, 10, -10, -30, 30, 20, -18, 1, 3, 34, 18, -12, -5,
        3, -68, 84, -13, 8, -6, -1, 18, -50, 48, 1, -3, -2, -5, -1, 20, -10, 7, 0, -77, 6, 13, -12, 65, 1, 3,
        34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -27, 20, -3, 4, -15, 18, 14, -4, -3, 6, -12,
        12, -24, 19, 16, 1, -10, 6, -6, -20, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, 34, 18, -12, -5, 3,
        -68, 42, 38, -7, 10, -78, 6, 13, -12, 80, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -29, 32, 9, -17, 14,
        -47, 52, 0, 1, -4, 0, -29, 35, -12, 15, 1, -13, 0, -67, 68, -1, 12, 1, -6, 0, -48, -11, 74, -72, 30,
        -28, 60, 38, -2, -1, 9, -74, 36, 31, 18, -13, -67, 51, 20, 15, 3, -8, 9, -57, -25, 6, 13, -12, 80, -82,
        37, 30, 20, -18, -38, -25, 6, 14, -13, 80, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2,
        -3, -44, 48, -11, 18, -34, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, 2, -18, 18, 3, -46, 41, 10, -59,
        -25, 6, 79, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -29, 32, 9, -17, 14, -34,
        24, 1, -28, 27, 1, -16, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -42, 1,
        54, 0, -27, 20, 16, 2, -2, -3, -24, 28, -11, -2, 20, -14, -33, -1, 16, -4, 8, 20, 15, 3, -8, 9, -83, 68,
        -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, 9, 10, -38, 34, 5, -10, 7, 0,
        1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 13, 5, -15, 15, 2, -36, 32, -1, -2, 6, -8, -20, 35,
        -2, -11, 3, 15, 1, -82, 68, -1, 12, 1, -6, 0, 43, 10, -15, 16, -4, 1, 6, -11, -71, 37, 34, 18, -12, -5,
        3, -42, -25, 6, 13, -12, 80, 1, 3, 34, 18, -12, -5, 3, -42, 1, 46, -1, 16, -48, 51, -2, 1, -12, 10, -10,
        23, -53, 38, -6, 18, -16, 3, 18, -14, 14, 2, -82, 68, -1, 12, 1, -6, 0, 1, 3, 34, 18, -12, -5, 3, -42,
        1, 43, 6, 11, -2, -3, -10, 25, -54, 32, 12, -10, 14, -10, 3, -68, 68, -1, 12, 1, -6, 0, 35, -17, 1, 3,
        15, 1, -56, -25, 6, 13, -12, 63, -65, 53, -7, 11, -27, -25, 6, 14, -13, 80, 13, 3, 7, -6, 7, 1, 3, 34,
        18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -29, 26, 6, -40, 42, 7, -1, 8, -38, 20, 15, 3,
        -8, 9, -83, 68, -1, 12, 1, -6, 0, 28, 9, 4, -6, 0, -67, 85, -4, -78, 80, -12, 19, -18, 9, 6, -77, 70, 9,
        10, -85, 69, -2, 20, -18, 38, -8, -10, -42, -25, 6, 13, -12, 80, -11, 3, -22, 26, 10, -6, 14, -11, 10,
        -10, 16, 8, -8, 5, -47, 30, 20, -18, -64, 84, -13, 16, 1, -10, 6, -6, 13, -56, -25, 6, 79, 1, 3, 34, 18,
        -12, -5, 3, -68, 70, 10, -10, 16, 8, -8, 5, -35, 26, 6, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27,
        20, 16, 2, -2, -3, -24, 28, -11, -2, 20, -14, -13, 19, -34, 36, -21, 19, 16, 1, -10, 6, -6, 13, -32, 20,
        15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 67, -65, 30, -28, 60, 35, -17,
        1, 3, 15, 1, -56, -25, 6, 13, -12, 63, -65, 37, 30, 20, -18, -38, -25, 6, 14, -13, 80, 1, -43, 1, 24, 1,
        -27, 1, 38, 1, 7, 1, 32, 12, -10, 14, -10, 3, -68, 74, 11, -82, 17, 1, 3, 34, 18, -12, -5, 3, -42, 1,
        54, 0, -26, 19, 14, -8, -7, 12, -40, 45, 0, 1, -8, -1, 18, -14, 0, -67, 68, -1, 12, 1, -6, 0, 18, 20,
        -3, -57, -25, 6, 13, -12, 80, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3, -27, 20,
        -3, 4, -34, 9, -4, 15, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13, 12, -11, -45, -25, 73,
        -6, 19, -10, 13, -18, 2, 11, -6, -68, 30, -28, 60, 36, 11, -23, 12, 9, 6, -88, 50, 37, -15, 14, 8, -88,
        74, 11, -82, 83, 4, -6, 1, -4, 6, -6, 6, -2, -1, 9, -39, 31, 18, -13, -15, 22, 5, -7, 11, 7, 0, 43, -82,
        17, -15, 35, 32, 12, -10, 14, -10, 3, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27, 20, 16, 2, -2, -3,
        -24, 28, -11, -2, 20, -14, -35, 9, -4, 15, 20, 15, 3, -8, 9, -83, 68, -1, 12, 1, -6, 0, -67, 88, -13,
        12, -11, -45, -25, 73, -6, 19, -10, 13, -18, 2, 11, -6, -68, 30, -28, 60, 2, -18, 18, 3, -35, 26, 6,
        -40, 42, 7, -1, 8, -88, 69, -2, 20, -18, -38, -25, 6, 79, 1, 3, 34, 18, -12, -5, 3, -42, 1, 54, 0, -27,
        20, 16, 2, -2, -3, -43, 32, 20, -16, 6, -35, 30, 20, -18, -64, 68, -1, 12, 1, -6, 0, 42, 7, -1, 8, -38,
        20, 15, 3, -8, 9, -57, -25, 6, 13, -12, 80, -82, 51, 20, 15, 3, -8, 9, -57, -25, 6, 14, -13, 80, 10,
        -10, 16, 8, -8, 5, -10, 7, 0, -34, 27, 21, -37, 29, 7, -2, -14, 3};
  }

  /**
   * Set in setMPosDeviceCallback and used by every device command below. It is null until that
   * method has run, so a command issued before then throws a NullPointerException.
   */
  private BBDeviceController controller;

  /**
   * Queue of terminal settings which are read from the device and, where they differ, updated on it before a
   * transaction starts.
   */
  private ArrayDeque<Map.Entry<String, String>> mTerminalSettingsQueue;

  /**
   * Current {@link Map.Entry} to be matched after the response to the terminal setting read comes through
   */
  private Map.Entry<String, String> mTerminalSettingsNeeded;

  /**
   * Card read method recorded by onReturnCheckCardResult: ICC on the chip path and CONTACTLESS on
   * the tap path. It is attached to EmvData in onReturnBatchData, onRequestOnlineProcess and
   * onReturnEmvCardDataResult. Every other check-card outcome leaves the previous value in place,
   * which is null before the first chip or tap read.
   */
  private TelveRa.Method mMethod;

  /**
   * Set while the loyalty process is running
   */
  protected AtomicBoolean mIsInLoyaltyProcess = new AtomicBoolean(false);

  /**
   * Terminal passed to connect. onBTConnected accepts a connection only if this terminal's
   * Bluetooth device matches the one that actually connected.
   */
  private SpTerminal mTerminal;

  /**
   * Static accessor that hands the private controller of a given instance to code outside it. It
   * returns null for an instance whose callback has not been set yet.
   */
  public static BBDeviceController controllerOf(BBDevice bbDevice) {
    return bbDevice.controller;
  }

  /**
   * Only passes the context to the base class. No controller exists until setMPosDeviceCallback is
   * called.
   */
  public BBDevice(Context context) {
    super(context);
  }

  /**
   * Set the callback listener {@link MPosDevice.Callback} and obtain the controller
   *
   * @param callback implementation of {@link MPosDevice.Callback}
   */
  @Override public void setMPosDeviceCallback(MPosDevice.Callback callback) {
    // The base call runs before the controller is fetched. Calling this method again fetches a
    // controller again through getControllerInstance.
    super.setMPosDeviceCallback(callback);
    // getControllerInstance passes this object as the listener, so the BBDeviceControllerListener
    // methods of this class receive that controller's events.
    controller = getControllerInstance();
  }

  /**
   * True only for PESA_POD_2 and PESA_POD_2_PLUS. onReturnTransactionResult uses it to delay
   * completion for these models. It reads the device type from the callback, so the callback must
   * already be set.
   */
  protected boolean isPesaPod2Family() {
    return mMPosDeviceCallback.getDeviceType() == DeviceType.PESA_POD_2
        || mMPosDeviceCallback.getDeviceType() == DeviceType.PESA_POD_2_PLUS;
  }

  /**
   * Test hook that returns the live queue, not a copy. Anything a test adds or removes through it
   * changes what readNextSettings will read next.
   */
  @VisibleForTesting
  protected Deque<Map.Entry<String, String>> getTerminalSettingsQueue() {
    return mTerminalSettingsQueue;
  }

  /**
   * Test hook for the entry whose read response is awaited. It is null before the first read, and
   * again after each response has been handled.
   */
  @VisibleForTesting
  protected Map.Entry<String, String> getTerminalSettingsNeeded() {
    return mTerminalSettingsNeeded;
  }

  /**
   * Test hook that lets a test simulate a pending read, so onReturnReadTerminalSettingResult can
   * be driven without a device.
   */
  @VisibleForTesting
  protected void setTerminalSettingsNeeded(Map.Entry<String, String> terminalSettingsNeeded) {
    mTerminalSettingsNeeded = terminalSettingsNeeded;
  }

  /**
   * Queues terminal settings to be read and, where they differ, updated when a transaction starts.
   *
   * @param terminalSettings keys are terminal settings and values the values they should have
   */
  @Override public void setTerminalSettings(Map<String, String> terminalSettings) {
    // Logs entry at info level, then the whole requested map at debug level, values included.
    SpLogger.i(decodeString((short) 4233, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1706]));
    SpLogger.d(decodeString((short) 1101, (byte) STRING_TABLE[582], (byte) STRING_TABLE[2134]), StringUtils.join(terminalSettings));
    // Each call replaces the whole queue, so settings queued earlier but not read yet are dropped.
    // The capacity is only a sizing hint; ArrayDeque grows as needed, so the two constant entries
    // added after the loop still fit.
    mTerminalSettingsQueue = new ArrayDeque<>(terminalSettings.size());
    // Entries keep the map's iteration order. readNextSettings pops from the head, so the device
    // is asked about them in that order.
    for (Map.Entry<String, String> terminalSetting : terminalSettings.entrySet()) {
      mTerminalSettingsQueue.add(terminalSetting);
    }
    // Two constant key/value pairs follow every caller-supplied entry, so they are always checked
    // last. Example: a map with three entries yields a queue of five, which means five read round
    // trips, plus any updates, before checkCard runs.
    mTerminalSettingsQueue.add(
        new AbstractMap.SimpleEntry<>(decodeString((short) 2286, (byte) STRING_TABLE[77], (byte) STRING_TABLE[616]),
            decodeString((short) 4234, (byte) STRING_TABLE[39], (byte) STRING_TABLE[1768])));
    // Uses the same value arguments as the entry above; only the key differs.
    mTerminalSettingsQueue.add(
        new AbstractMap.SimpleEntry<>(decodeString((short) 2426, (byte) STRING_TABLE[77], (byte) STRING_TABLE[616]),
            decodeString((short) 4234, (byte) STRING_TABLE[39], (byte) STRING_TABLE[1768])));
  }

  /**
   * Protected so a subclass or test can supply a different controller. The library call receives
   * the context and this object as its listener.
   */
  protected BBDeviceController getControllerInstance() {
    return BBDeviceController.getInstance(mContext, this);
  }

  /**
   * Builds the option table for controller.startEmv. These entries are always present: the card
   * mode, the force-online option, a constant entry shared with getCheckCardOptions, four more
   * constant string options and the formatted terminal time. The transaction type, amount,
   * cashback, currency code and currency characters are added only for TAP. Hashtable rejects null
   * keys and values, so each helper used here must return a non-null result.
   */
  protected Hashtable<String, Object> getDefaultEmvOptions(
      TelveRa.CardMode cardMode, Currency currency, TransactionType.InternalType transactionType, BigDecimal amount,
      BigDecimal cashback) {
    Hashtable<String, Object> optionsBundle = new Hashtable<>();
    // Start EMV with the specified card mode
    optionsBundle.put(decodeString((short) (STRING_SEED | 0x688), (byte) STRING_TABLE[484], (byte) STRING_TABLE[274]),
        PesaPodUtils.toBBDeviceCardMode(cardMode));
    // Always requests a forced-online start, whatever the card mode or amount.
    optionsBundle.put(decodeString((short) 676, (byte) STRING_TABLE[1400], (byte) -STRING_TABLE[1415]),
        BBDeviceController.EmvOption.START_WITH_FORCE_ONLINE);

    // Same key and value as the second entry of getCheckCardOptions; keep the two in step if
    // either one changes.
    optionsBundle.put(decodeString((short) (STRING_SEED << 1), (byte) STRING_TABLE[484], (byte) -STRING_TABLE[2475]),
        decodeString((short) 2721, (byte) STRING_TABLE[6], (byte) STRING_TABLE[1768]));
    optionsBundle.put(decodeString((short) 3330, (byte) STRING_TABLE[274], (byte) -STRING_TABLE[2475]),
        decodeString((short) 3379, (byte) STRING_TABLE[5], (byte) STRING_TABLE[1768]));
    optionsBundle.put(decodeString((short) 1696, (byte) STRING_TABLE[274], (byte) -STRING_TABLE[516]),
        decodeString((short) 3274, (byte) STRING_TABLE[4], (byte) STRING_TABLE[1768]));
    // This entry and the next store the same value under different keys.
    optionsBundle.put(decodeString((short) 1557, (byte) STRING_TABLE[1178], (byte) STRING_TABLE[204]),
        decodeString((short) 1869, (byte) STRING_TABLE[5], (byte) STRING_TABLE[1058]));
    optionsBundle.put(decodeString((short) 1210, (byte) STRING_TABLE[74], (byte) (STRING_TABLE[204] + 1)),
        decodeString((short) 1869, (byte) STRING_TABLE[5], (byte) STRING_TABLE[1058]));

    // The same table byte is used for both byte arguments of the key.
    byte dateKeyBase = (byte) STRING_TABLE[34];
    // Terminal time comes from the callback. It is formatted with the same pattern that
    // onRequestTerminalTime sends to the device, so both report time the same way.
    optionsBundle.put(decodeString((short) 3852, dateKeyBase, (byte) dateKeyBase),
        DateUtils.format(mMPosDeviceCallback.onRequestTerminalTime(),
            decodeString((short) 312, (byte) STRING_TABLE[0], (byte) STRING_TABLE[34])));

    // Amount, currency and transaction type are only passed on for contactless
    if (cardMode == TelveRa.CardMode.TAP) {
      // The currency characters come from the parameters, while the amount, cashback and currency
      // code below come from the fields mAmount, mCashback and mCurrency. startEmv passes those
      // same fields, so on that path both sources agree.
      BBDeviceController.CurrencyCharacter[] currencyCharacters = getCurrencyCharacters(currency, amount);
      BBDeviceController.TransactionType bbDeviceTransactionType = PesaPodUtils.toBBDeviceTransactionType(transactionType);
      // The key offset is STRING_SEED | 0x921, which is 0x975 (2421). The transaction type is
      // converted from the SDK's internal type by PesaPodUtils.
      optionsBundle.put(decodeString((short) (STRING_SEED | 0x921), (byte) STRING_TABLE[34], (byte) STRING_TABLE[3283]),
          bbDeviceTransactionType);
      optionsBundle.put(decodeString((short) 520, (byte) -STRING_TABLE[1333], (byte) STRING_TABLE[616]),
          MoneyUtils.plainString(mAmount, mCurrency));
      optionsBundle.put(decodeString((short) 4031, (byte) STRING_TABLE[484], (byte) STRING_TABLE[2134]),
          MoneyUtils.plainString(mCashback, mCurrency));
      // The ISO 4217 numeric code is passed through StringUtils.padInt with width 3 before it is
      // stored as a string.
      optionsBundle.put(decodeString((short) 2259, (byte) STRING_TABLE[484], (byte) STRING_TABLE[34]),
          StringUtils.padInt(mCurrency.getCurrencyIso4217(), 3));
      // A negative amount puts N, E, G here instead of the currency symbol; see
      // getCurrencyCharacters.
      optionsBundle.put(decodeString((short) 4132, (byte) STRING_TABLE[484], (byte) -STRING_TABLE[491]), currencyCharacters);
    }

    return optionsBundle;
  }

  /**
   * Builds the settings for controller.encryptDataWithSettings: an ANSI X9.19 MAC with zero
   * padding over the given data, using a 16-byte key stored in the device with TAK usage. The
   * finished table, data included, is also written to the debug log.
   */
  protected Hashtable<String, Object> getEncryptionSettings(String data) {
    Hashtable<String, Object> newEncryptionSettings = new Hashtable<>();
    newEncryptionSettings.put(decodeString((short) 3044, (byte) STRING_TABLE[1400], (byte) -STRING_TABLE[2475]),
        BBDeviceController.EncryptionMethod.MAC_ANSI_X9_19);
    newEncryptionSettings.put(decodeString((short) 3352, (byte) STRING_TABLE[1400], (byte) -STRING_TABLE[1298]),
        BBDeviceController.EncryptionPaddingMethod.ZERO_PADDING);
    newEncryptionSettings.put(decodeString((short) 1989, (byte) STRING_TABLE[1498], (byte) (STRING_TABLE[1058] - 1)), data);
    // The same table byte supplies the offset of this key, and keySourceBase with bit 3 forced on
    // supplies its length argument.
    short keySourceOffset = (short) STRING_TABLE[39];
    byte keySourceBase = (byte) STRING_TABLE[1400];
    newEncryptionSettings.put(decodeString(keySourceOffset, keySourceBase, (byte) (keySourceBase | 8)),
        BBDeviceController.EncryptionKeySource.STORED_IN_DEVICE_16_BYTES_KEY);
    newEncryptionSettings.put(decodeString((short) 444, (byte) (STRING_TABLE[204] + 1), (byte) -STRING_TABLE[1415]), 8);
    newEncryptionSettings.put(decodeString((short) 1156, (byte) STRING_TABLE[1400], (byte) -STRING_TABLE[491]),
        BBDeviceController.EncryptionKeyUsage.TAK);
    SpLogger.d(decodeString((short) 436, (byte) STRING_TABLE[1400], (byte) -STRING_TABLE[516]), newEncryptionSettings);
    return newEncryptionSettings;
  }

  /**
   * Minimal options for controller.checkCard: only the card mode and the constant entry that
   * getDefaultEmvOptions also adds. Amount and currency are not needed until EMV starts.
   */
  @NonNull protected Hashtable<String, Object> getCheckCardOptions(TelveRa.CardMode cardMode) {
    Hashtable<String, Object> options = new Hashtable<>();
    // Same key expression as the card-mode entry in getDefaultEmvOptions; STRING_SEED | 0x688 is
    // 1756.
    options.put(decodeString((short) (STRING_SEED | 0x688), (byte) STRING_TABLE[484], (byte) STRING_TABLE[274]),
        PesaPodUtils.toBBDeviceCardMode(cardMode));
    options.put(decodeString((short) (STRING_SEED << 1), (byte) STRING_TABLE[484], (byte) -STRING_TABLE[2475]),
        decodeString((short) 2721, (byte) STRING_TABLE[6], (byte) STRING_TABLE[1768]));

    return options;
  }

  /**
   * Returns the array of {@link BBDeviceController.CurrencyCharacter} for the {@code currency}.
   *
   * @param currency currency whose symbol is used
   * @param amount   a negative value yields the characters N, E, G instead of the currency symbol
   * @return non-<code>null</code> array of {@link BBDeviceController.CurrencyCharacter}
   */
  @NonNull protected BBDeviceController.CurrencyCharacter[] getCurrencyCharacters(Currency currency, BigDecimal amount) {
    // Logs entry. The branch below depends only on the sign of amount; the currency is consulted
    // only when the amount is not negative.
    SpLogger.i(decodeString((short) 609, (byte) STRING_TABLE[8], (byte) STRING_TABLE[238]));
    BBDeviceController.CurrencyCharacter[] currencyCharacters;
    // compareTo ignores scale, so 0.00 and -0.00 both count as non-negative and take the symbol
    // path. Example: -5.00 compares below zero and yields N, E, G. A null amount throws a
    // NullPointerException here.
    boolean isRefund = amount.compareTo(BigDecimal.ZERO) < 0;
    if (!isRefund) {
      String currencySymbol = currency.getCurrencySymbol();
      // PesaPodUtils converts the symbol string into the controller's character enum values. The
      // symbol array and currency are logged at debug level.
      currencyCharacters = PesaPodUtils.getCurrencyCharacters(currencySymbol);
      SpLogger.d(decodeString((short) 3754, (byte) STRING_TABLE[26], (byte) STRING_TABLE[45]), currency,
          StringUtils.join(currencyCharacters));
    } else {
      SpLogger.d(decodeString((short) 153, (byte) STRING_TABLE[903], (byte) STRING_TABLE[34]));
      // The same three-character array is used for every negative amount, whatever the currency.
      currencyCharacters = new BBDeviceController.CurrencyCharacter[] { BBDeviceController.CurrencyCharacter.N,
          BBDeviceController.CurrencyCharacter.E, BBDeviceController.CurrencyCharacter.G };
    }
    return currencyCharacters;
  }

  /**
   * Connects to the given {@link SpTerminal} after a short delay.
   *
   * @param terminal An instance of {@link SpTerminal} instance.
   */
  @Override public void connect(SpTerminal terminal) {
    // The outer try sends every Throwable, including the checked exceptions of reflection, through
    // rethrow, so the method needs no throws clause.
    try {
      SpLogger.i(decodeString((short) 2879, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[869]), terminal.getName());
      // Stored before the task is posted, so onBTConnected has a terminal to compare against.
      mTerminal = terminal;
      // new Handler() binds to the calling thread's Looper, so connect must be called on a thread
      // that has one. The task runs later on that same thread.
      Handler handler = new Handler();
      Runnable connectTask;
      try {
        // Arguments follow the constructor's parameter order (BBDevice, SpTerminal): index 0 is
        // this instance and index 1 is the terminal.
        Object[] constructorArgs = new Object[2];
        constructorArgs[1] = terminal;
        constructorArgs[0] = this;
        // The connect task class is looked up by its encoded name
        connectTask = (Runnable) BBDeviceConnectTaskLoader.loadConnectTask(
            decodeClassName((byte) sClassNameTable[32], (byte) -sClassNameTable[27], (byte) sClassNameTable[32]))
            .getDeclaredConstructor(BBDevice.class, SpTerminal.class).newInstance(constructorArgs);
      } catch (Throwable e) {
        // Unwraps the reflective failure, so an exception thrown inside the task's constructor is
        // rethrown as itself rather than wrapped.
        throw e.getCause();
      }
      // The task is posted with a 100 ms delay, and connect returns before it runs.
      handler.postDelayed(connectTask, 100L);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override public void getDeviceInfo() {
    SpLogger.i(decodeString((short) 1045, (byte) STRING_TABLE[8], (byte) STRING_TABLE[14]));
    // Asynchronous; the answer arrives in onReturnDeviceInfo.
    controller.getDeviceInfo();
  }

  /**
   * Selects the application at the given index.
   *
   * @param index selected application
   */
  @Override public void selectApplication(int index) {
    SpLogger.i(decodeString((short) 984, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[1333]), index);
    // The index is passed to the controller unchanged and is not checked here.
    controller.selectApplication(index);
  }

  /**
   * Cancel the selection of an application.
   */
  @Override public void cancelSelectApplication() {
    SpLogger.i(decodeString((short) 2711, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1236]));
    // Cancels the application choice that the device requested through onRequestSelectApplication.
    controller.cancelSelectApplication();
  }

  /**
   * Get input
   */
  @Override public void startGetInput() {
    SpLogger.i(decodeString((short) 3172, (byte) STRING_TABLE[8], (byte) STRING_TABLE[14]));
    // Generic input maps to the controller's phone-number entry. The outcome comes back through
    // onReturnPhoneNumber as a TelveRa.InputStatus.
    controller.startGetPhoneNumber();
  }

  @Override public void displayBalance(BigDecimal balance, Currency currency) {
    // Shows a balance on the device by reusing setAmount. The absolute balance is the amount,
    // cashback is zero, the type comes from getTransactionTypeForBalance, and the currency
    // characters come from the signed balance. Example: -12.50 sends 12.50 with N, E, G and
    // SERVICES, while 0 sends INQUIRY with the currency symbol.
    SpLogger.i(decodeString((short) 572, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[1333]));
    SpLogger.d(decodeString((short) 2945, (byte) STRING_TABLE[670], (byte) STRING_TABLE[1400]), balance, currency);
    BBDeviceController.TransactionType type = getTransactionTypeForBalance(balance);
    // The sign is dropped here, but it still reaches the device through the currency characters
    // computed from the signed balance.
    String amount = MoneyUtils.plainString(balance.abs(), currency);
    String cashback = MoneyUtils.plainString(BigDecimal.ZERO, currency);
    String currencyCode = StringUtils.padInt(currency.getCurrencyIso4217(), 3);
    BBDeviceController.CurrencyCharacter[] currencySymbols = getCurrencyCharacters(currency, balance);
    final boolean amountSet = controller
        .setAmount(amount, cashback, currencyCode, type, currencySymbols);
    // A failed setAmount is reported as an unconfirmed amount, not as an error; onRequestSetAmount
    // instead raises an SpException.
    if (amountSet) {
      mMPosDeviceCallback.onRequestAmountConfirm();
    } else {
      mMPosDeviceCallback.onReturnAmountConfirmResult(false);
    }
  }

  protected BBDeviceController.TransactionType getTransactionTypeForBalance(BigDecimal balance) {
    // SERVICES is returned for any non-zero balance, positive or negative. INQUIRY is returned
    // only when the balance equals zero by compareTo, so 0.00 also counts.
    SpLogger.i(decodeString((short) 3499, (byte) STRING_TABLE[8], (byte) STRING_TABLE[238]));
    SpLogger.d(decodeString((short) 2680, (byte) STRING_TABLE[670], (byte) STRING_TABLE[34]), balance);
    BBDeviceController.TransactionType transactionType = BBDeviceController.TransactionType.SERVICES;
    if (balance.compareTo(BigDecimal.ZERO) == 0) {
      SpLogger.i(decodeString((short) 301, (byte) STRING_TABLE[8], (byte) STRING_TABLE[34]));
      transactionType = BBDeviceController.TransactionType.INQUIRY;
    }
    SpLogger.d(decodeString((short) 453, (byte) STRING_TABLE[458], (byte) STRING_TABLE[311]), transactionType);
    return transactionType;
  }

  @Override protected void sendEmvLoyaltyResult(BigDecimal amount) {
    // Resumes after the loyalty step. Clearing the flag first means onReturnTransactionResult
    // stops ignoring results for the EMV run started below.
    mIsInLoyaltyProcess.set(false);
    // The amount returned by the loyalty step replaces mAmount, so startEmv and its options use
    // the adjusted value.
    mAmount = amount;
    // Starts EMV with mCardMode, not the SWIPE_OR_INSERT used on the direct chip path in
    // onReturnCheckCardResult.
    startEmv(mCardMode);
  }

  @Override protected void onStartTransaction() {
    // Terminal settings are brought in line before each transaction; checkCard starts only once
    // the queue has been drained.
    readNextSettings();
  }

  /**
   * One step of the settings loop. It pops the next entry, remembers it as pending, and asks the
   * device for that key's current value; the reply comes back through
   * onReturnReadTerminalSettingResult. With the queue empty it starts the card check. Only
   * setTerminalSettings creates the queue, so that call must come before the first transaction.
   */
  protected void readNextSettings() {
    if (!mTerminalSettingsQueue.isEmpty()) {
      // pop removes from the head, which gives first-in, first-out order.
      Map.Entry<String, String> nextSetting = mTerminalSettingsQueue.pop();
      mTerminalSettingsNeeded = nextSetting;
      String settingToRead = nextSetting.getKey();
      String settingToUpdate = nextSetting.getValue();
      SpLogger.i(decodeString((short) 2845, (byte) STRING_TABLE[7], (byte) STRING_TABLE[238]), settingToRead, settingToUpdate);
      // Only the key is sent; the wanted value stays in mTerminalSettingsNeeded so the reply can
      // be compared against it.
      controller.readTerminalSetting(settingToRead);
    } else {
      SpLogger.d(decodeString((short) 2190, (byte) STRING_TABLE[90], (byte) STRING_TABLE[748]));
      startBBDeviceTransaction();
    }
  }

  protected void startBBDeviceTransaction() {
    // Last step before card detection. Whether loyalty is required is only logged here; the
    // decision itself is made in onReturnCheckCardResult.
    SpLogger.i(decodeString((short) 2919, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[286]));
    boolean requiresLoyalty = mMPosDeviceCallback.requiresLoyaltyProcess();
    SpLogger.d(decodeString((short) 3080, (byte) STRING_TABLE[7], (byte) STRING_TABLE[14]), requiresLoyalty);
    Hashtable<String, Object> checkCardOptions = getCheckCardOptions(mCardMode);
    // The offset is 84 | 0xF23 = 0xF77 (3959). Masking that with 0xBF gives 0x37 (55), which is
    // used as the base argument.
    short logOffset = (short) (STRING_SEED | 0xf23);
    SpLogger.d(decodeString(logOffset, (byte) (logOffset & 0xbf), (byte) -STRING_TABLE[516]), StringUtils.join(checkCardOptions));
    // The result arrives in onReturnCheckCardResult.
    controller.checkCard(checkCardOptions);
  }

  protected void startEmv(TelveRa.CardMode cardMode) {
    // Options are built from the fields, so mCurrency, mAmount, mCashback and mTransactionType
    // must be set before this runs. The card mode is the only value taken from the argument.
    Hashtable<String, Object> optionsBundle = getDefaultEmvOptions(cardMode, mCurrency, mTransactionType, mAmount, mCashback);
    SpLogger.d(decodeString((short) 780, (byte) STRING_TABLE[274], (byte) STRING_TABLE[34]), StringUtils.join(optionsBundle));
    controller.startEmv(optionsBundle);
  }

  @Override public void encryptData(String data) {
    // Logs the plain data at debug level and then asks the controller to MAC it. The result comes
    // back through onReturnEncryptDataResult.
    SpLogger.i(decodeString((short) 3912, (byte) STRING_TABLE[8], (byte) STRING_TABLE[204]));
    SpLogger.d(decodeString((short) 2502, (byte) STRING_TABLE[77], (byte) STRING_TABLE[311]), data);
    controller.encryptDataWithSettings(getEncryptionSettings(data));
  }

  @Override public void encryptPin(Hashtable<String, Object> encryptPinBundle) {
    SpLogger.i(decodeString((short) 413, (byte) STRING_TABLE[8], (byte) (STRING_TABLE[204] + 1)));
    // The bundle is passed as given; its result callback, onReturnEncryptPinResult, only logs.
    controller.encryptPin(encryptPinBundle);
  }

  @Override public void sendOnlineEmvProcessResult(String responseTlvData) {
    SpLogger.i(decodeString((short) 2407, (byte) STRING_TABLE[8], (byte) STRING_TABLE[215]));
    // Sends the host's TLV response back to the device after onRequestOnlineProcess handed the
    // request data out.
    controller.sendOnlineProcessResult(responseTlvData);
  }

  @Override public void disconnect() {
    SpLogger.i(decodeString((short) (STRING_SEED | 0x100b), (byte) STRING_TABLE[8], (byte) (STRING_TABLE[204] + 1)));
    // Only the Bluetooth link is closed here; the USB and serial callbacks below only log.
    controller.disconnectBT();
  }

  @Override public void onWaitingForCard(final BBDeviceController.CheckCardMode checkCardMode) {
    // Translates the controller's check-card mode into TelveRa.CardMode through a mapping array
    // that is read reflectively. The array, indexed by the enum's ordinal, gives the case number
    // below. An ordinal without a listed case passes null on to the callback.
    try {
      SpLogger.i(decodeString((short) 3614, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[341]));
      SpLogger.d(decodeString((short) 3462, (byte) STRING_TABLE[26], (byte) -STRING_TABLE[869]), checkCardMode);
      TelveRa.CardMode internalCardMode;
      // The enum-to-case mapping is looked up reflectively by field name
      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u02cf").get(null))[checkCardMode.ordinal()]) {
        case 1:
          internalCardMode = TelveRa.CardMode.INSERT;
          break;
        case 2:
          internalCardMode = TelveRa.CardMode.SWIPE_OR_INSERT;
          break;
        case 3:
          internalCardMode = TelveRa.CardMode.SWIPE;
          break;
        case 4:
          internalCardMode = TelveRa.CardMode.TAP;
          break;
        case 5:
          internalCardMode = TelveRa.CardMode.SWIPE_OR_TAP;
          break;
        case 6:
          internalCardMode = TelveRa.CardMode.INSERT_OR_TAP;
          break;
        case 7:
          internalCardMode = TelveRa.CardMode.SWIPE_OR_INSERT_OR_TAP;
          break;
        default:
          internalCardMode = null;
          break;
      }
      // The mapped mode, null included, is logged before it is forwarded.
      SpLogger.d(decodeString((short) 1339, (byte) STRING_TABLE[582], (byte) -STRING_TABLE[516]), internalCardMode);
      mMPosDeviceCallback.onWaitingForCard(internalCardMode);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override public void onWaitingReprintOrPrintNext() {
    // Reprint prompts are only logged.
    SpLogger.d(decodeString((short) 1609, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1278]));
  }

  @Override public void onBTReturnScanResults(List<BluetoothDevice> btDevices) {
    // Scan results are only logged; the device to use is chosen through connect, not here.
    SpLogger.d(decodeString((short) 3224, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1278]) + btDevices
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onBTScanTimeout() {
    // Scan timeout is only logged and does not reach the callback.
    SpLogger.d(decodeString((short) 1139, (byte) STRING_TABLE[8], (byte) STRING_TABLE[45]));
  }

  @Override public void onBTScanStopped() {
    // Scan stop is only logged.
    SpLogger.d(decodeString((short) (STRING_SEED | 0xdaa), (byte) STRING_TABLE[8], (byte) STRING_TABLE[45]));
  }

  @Override public void onBTConnected(BluetoothDevice btDevice) {
    // Logs the event and the connected device.
    SpLogger.i(decodeString((short) 3442, (byte) STRING_TABLE[8], (byte) STRING_TABLE[4054]));
    SpLogger.d(decodeString((short) (STRING_SEED | 0x222), (byte) STRING_TABLE[8], (byte) STRING_TABLE[14]), btDevice);

    // Accepts the connection only when the stored terminal is a Bluetooth terminal that wraps the
    // same device. BluetoothDevice.equals compares hardware addresses. In every other case,
    // including a null mTerminal when connect was never called, SpDeviceException INVALID is
    // reported and the link is left open.
    if (mTerminal instanceof SpBluetoothTerminal) {
      SpBluetoothTerminal sbt = (SpBluetoothTerminal) mTerminal;
      if (sbt.getBluetoothDeviceWrapper().btDevice.equals(btDevice)) {
        mMPosDeviceCallback.onConnected(mTerminal);
        // Returning here skips the error report below.
        return;
      }
    }

    mMPosDeviceCallback.onError(new SpDeviceException(mContext, SpDeviceException.Reason.INVALID));
  }

  @Override public void onBTDisconnected() {
    SpLogger.i(decodeString((short) 1728, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[341]));
    // Every Bluetooth disconnect is forwarded, whether it was requested or not.
    mMPosDeviceCallback.onDisconnected();
  }

  @Override public void onUsbConnected() {
    // USB connection is only logged; only Bluetooth connections reach onConnected.
    SpLogger.i(decodeString((short) 2316, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[1333]));
  }

  @Override public void onUsbDisconnected() {
    // USB disconnection is only logged.
    SpLogger.i(decodeString((short) 2669, (byte) STRING_TABLE[8], (byte) STRING_TABLE[748]));
  }

  @Override public void onSerialConnected() {
    // Serial connection is only logged.
    SpLogger.i(decodeString((short) 290, (byte) STRING_TABLE[8], (byte) STRING_TABLE[748]));
  }

  @Override public void onSerialDisconnected() {
    // Serial disconnection is only logged.
    SpLogger.i(decodeString((short) 3716, (byte) STRING_TABLE[8], (byte) STRING_TABLE[3608]));
  }

  /*****************************************************
   * *****************************************************
   * BEGIN operations for check card
   * ****************************************************/

  @Override
  public void onReturnCheckCardResult(BBDeviceController.CheckCardResult result, Hashtable<String, String> decodeData) {
    // Dispatches on the check-card outcome through a mapping array read reflectively. Case 1
    // builds MagneticData from the swipe with the current currency, amount and terminal time. Case
    // 2 reports no card. Case 3 takes the chip path, optionally through loyalty. Case 4 reports a
    // non-chip card as failed. Cases 5 and 6 handle a bad swipe, case 7 asks for the chip, and
    // case 8 starts contactless EMV. Any unlisted outcome is ignored, with no callback.
    try {
      SpLogger.i(decodeString((short) 3841, (byte) STRING_TABLE[8], (byte) STRING_TABLE[990]));
      SpLogger.d(decodeString((short) 847, (byte) STRING_TABLE[26], (byte) STRING_TABLE[748]), result, StringUtils.join(decodeData));

      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u02ca").get(null))[result.ordinal()]) {
        case 1:
          // The swipe data table is logged at debug level above before it is parsed here.
          MagneticData magneticCard = MagneticData.from(decodeData, mCurrency, mAmount, mMPosDeviceCallback.onRequestTerminalTime());
          processMagneticCardResult(magneticCard);
          break;
        case 2:
          mMPosDeviceCallback.onError(new SpCardException(mContext, SpCardException.Reason.NO_CARD_DETECTED));
          break;
        case 3:
          // Recorded before either branch, so both the loyalty card data and the later EMV data
          // are marked ICC.
          mMethod = TelveRa.Method.ICC;
          // If loyalty is required and not already running, card data is fetched first and EMV
          // waits for sendEmvLoyaltyResult. While a loyalty step is already in progress, the card
          // goes straight to EMV.
          if (mMPosDeviceCallback.requiresLoyaltyProcess() && !mIsInLoyaltyProcess.get()) {
            SpLogger.i(decodeString((short) 1316, (byte) (STRING_TABLE[74] + 1), (byte) STRING_TABLE[2134]));
            controller.getEmvCardData();
            return;
          }
          // The direct chip path always uses SWIPE_OR_INSERT, whatever mCardMode was.
          startEmv(TelveRa.CardMode.SWIPE_OR_INSERT);
          break;
        case 4:
          // The message is shown before the failure is reported, so the display is updated even if
          // the failure handler ends the transaction.
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.NOT_ICC);
          mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.NOT_ICC);
          break;
        case 5:
          handleBadSwipe();
          break;
        case 6:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.MAG_FAIL);
          // Shows MAG_FAIL first and then restarts the transaction after a delay, without
          // reporting an error.
          restartTransactionWithDelay();
          break;
        case 7:
          mMPosDeviceCallback.onRequestInsertChipCard();
          break;
        case 8:
          // Contactless sets the method and starts EMV with TAP. TAP is the only mode in which
          // getDefaultEmvOptions adds the amount and currency.
          mMethod = TelveRa.Method.CONTACTLESS;
          startEmv(TelveRa.CardMode.TAP);
          break;
        default:
          break;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override public void onReturnCancelCheckCardResult(boolean success) {
    SpLogger.i(decodeString((short) 3544, (byte) STRING_TABLE[8], (byte) STRING_TABLE[7]));
    // Reports cancellation whether or not the device says it succeeded.
    mMPosDeviceCallback.onCheckCardCancelled();
  }

  /*****************************************************
   * *****************************************************
   * BEGIN operations for get device info
   * ****************************************************/

  @Override public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
    // Picks five values out of the device's info table by decoded keys and passes them to
    // DeviceInfo in constructor order. A key the device did not send gives null in that position.
    SpLogger.i(decodeString((short) (STRING_SEED | 0xd01), (byte) STRING_TABLE[8], (byte) STRING_TABLE[215]));
    SpLogger.d(decodeString((short) 905, (byte) STRING_TABLE[77], (byte) -STRING_TABLE[2475]), StringUtils.join(deviceInfoData));
    MPosDevice.DeviceInfo deviceInfo =
        new MPosDevice.DeviceInfo(deviceInfoData.get(decodeString((short) 1744, (byte) STRING_TABLE[4054], (byte) STRING_TABLE[1178])),
            deviceInfoData.get(decodeString((short) 3363, (byte) -STRING_TABLE[2475], (byte) -STRING_TABLE[1415])),
            deviceInfoData.get(decodeString((short) 4198, (byte) STRING_TABLE[34], (byte) STRING_TABLE[3201])),
            deviceInfoData.get(decodeString((short) 2859, (byte) -STRING_TABLE[516], (byte) STRING_TABLE[3283])),
            deviceInfoData.get(decodeString((short) 1458, (byte) STRING_TABLE[74], (byte) STRING_TABLE[3283]))
        );
    mMPosDeviceCallback.onReturnDeviceInfo(deviceInfo);
  }

  /**********************************************************
   * **********************************************************
   * BEGIN operations for sale with pin
   * *********************************************************/

  @Override public void onReturnTransactionResult(BBDeviceController.TransactionResult result) {
    try {
      // While a required loyalty step is running, any transaction result is logged and dropped.
      // Otherwise the Pesa-Pod 2 family completes after 3000 ms through a task built reflectively
      // with (this, result), and other models complete at once through emvTransactionCompleted.
      SpLogger.i(decodeString((short) 3893, (byte) STRING_TABLE[8], (byte) STRING_TABLE[114]));
      SpLogger.d(decodeString((short) 2281, (byte) STRING_TABLE[458], (byte) -STRING_TABLE[1298]), result);

      if (mMPosDeviceCallback.requiresLoyaltyProcess() && mIsInLoyaltyProcess.get()) {
        SpLogger.d(decodeString((short) 191, (byte) STRING_TABLE[860], (byte) -STRING_TABLE[516]));
        return;
      }

      if (isPesaPod2Family()) {
        // Completes the transaction after a delay on the Pesa-Pod 2 family
        Handler handler = new Handler();
        Runnable completeTask;
        try {
          // Arguments follow the constructor's parameter order (BBDevice, TransactionResult).
          Object[] constructorArgs = new Object[2];
          constructorArgs[1] = result;
          constructorArgs[0] = this;
          // The same table byte is used for all three name arguments.
          byte nameOffset = (byte) sClassNameTable[32];
          byte nameBase = (byte) nameOffset;
          completeTask = (Runnable) BBDeviceResultTaskLoader.loadResultTask(decodeClassName(nameOffset, nameBase, (byte) nameBase))
              .getDeclaredConstructor(BBDevice.class, BBDeviceController.TransactionResult.class)
              .newInstance(constructorArgs);
        } catch (Throwable e) {
          // Unwraps the reflective failure, so an exception from the task's constructor propagates
          // as itself.
          throw e.getCause();
        }
        // The method returns before completion is reported; during the 3000 ms wait no result has
        // reached the callback yet.
        handler.postDelayed(completeTask, 3000L);
      } else {
        emvTransactionCompleted(result);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override public void onReturnBatchData(String tlvData) {
    SpLogger.i(decodeString((short) -STRING_TABLE[491], (byte) STRING_TABLE[8], (byte) STRING_TABLE[748]));
    // Batch data is wrapped with the method recorded during the card check.
    mMPosDeviceCallback.onReturnBatchData(EmvData.from(mMethod, tlvData));
  }

  @Override public void onReturnReversalData(String tlvData) {
    SpLogger.i(decodeString((short) 1792, (byte) STRING_TABLE[8], (byte) STRING_TABLE[3608]));
    // Reversal TLV is passed on as a raw string, not wrapped in EmvData.
    mMPosDeviceCallback.onReturnReversalData(tlvData);
  }

  /*****************************************************
   * *****************************************************
   * BEGIN operations for get battery info
   * ****************************************************/

  @Override public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
    try {
      // Only two battery states reach the callback, LOW and CRITICALLY_LOW; any other status is
      // dropped without a log entry.
      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u02ca\u0971").get(null))[batteryStatus.ordinal()]) {
        case 1:
          mMPosDeviceCallback.onBatteryLow(TelveRa.BatteryStatus.LOW);
          break;
        case 2:
          mMPosDeviceCallback.onBatteryLow(TelveRa.BatteryStatus.CRITICALLY_LOW);
          break;
        default:
          break;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Audio jack events are ignored.
   */
  @Override public void onAudioDevicePlugged() {
  }

  @Override public void onAudioDeviceUnplugged() {
  }

  @Override public void onError(BBDeviceController.Error errorState, String errorMessage) {
    // Maps the controller error, through a reflectively read ordinal-to-case array, to exactly one
    // SDK exception. Cases 10 and 13 both become COMMUNICATION_ERROR, and cases 11 and 17 both
    // become FAILED_TO_CONNECT. Every error reaches the callback once, with the raw state and
    // message logged at error level alongside it.
    try {
      SpException spException;
      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u02bc").get(null))[errorState.ordinal()]) {
        case 1:
          spException =
              new SpDeviceException(mContext, SpDeviceException.Reason.COMMAND_NOT_AVAILABLE);
          break;
        case 2:
          spException = new SpDeviceConnectionException(mContext,
              SpDeviceConnectionException.Reason.TIMEOUT);
          break;
        case 3:
          // Case 3 uses the generic unknown-error string directly, without the warning that the
          // fallback logs.
          spException = new SpException(mContext.getString(R.string.sp__unknown_error));
          break;
        case 4:
          spException = new SpDeviceException(mContext, SpDeviceException.Reason.BUSY);
          break;
        case 5:
          spException = new SpInputException(mContext, SpInputException.Reason.OUT_OF_RANGE);
          break;
        case 6:
          spException = new SpInputException(mContext, SpInputException.Reason.INVALID_FORMAT);
          break;
        case 7:
          spException = new SpInputException(mContext, SpInputException.Reason.INVALID);
          break;
        case 8:
          spException = new SpDeviceException(mContext, SpDeviceException.Reason.CASH_BACK_NOT_SUPPORTED);
          break;
        case 9:
          spException = new SpDeviceException(mContext, SpDeviceException.Reason.CRC_FAILED);
          break;
        case 10:
          spException =
              new SpDeviceConnectionException(mContext, SpDeviceConnectionException.Reason.COMMUNICATION_ERROR);
          break;
        case 11:
          spException =
              new SpDeviceConnectionException(mContext, SpDeviceConnectionException.Reason.FAILED_TO_CONNECT);
          break;
        case 12:
          spException = new SpDeviceException(mContext, SpDeviceException.Reason.INVALID_FUNCTION);
          break;
        case 13:
          spException =
              new SpDeviceConnectionException(mContext, SpDeviceConnectionException.Reason.COMMUNICATION_ERROR);
          break;
        case 17:
          spException =
              new SpDeviceConnectionException(mContext, SpDeviceConnectionException.Reason.FAILED_TO_CONNECT);
          break;
        case 22:
          spException =
              new SpDeviceConnectionException(mContext, SpDeviceConnectionException.Reason.BLUETOOTH_PERMISSION_DENIED);
          break;
        // These cases have no exception of their own and share the fallback below with any
        // unlisted value.
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        default:
          spException = null;
          break;
      }
      // Fallback: logs a warning with the raw state and then reports the generic unknown error, so
      // no error is dropped.
      if (spException == null) {
        byte warnBase = (byte) STRING_TABLE[1687];
        // warnBase | 0x12 sets bits 1 and 4 of the base byte to form the length argument.
        SpLogger.w(decodeString((short) 3936, warnBase, (byte) (warnBase | 0x12)), errorState);
        spException = new SpException(mContext.getString(R.string.sp__unknown_error));
      }
      SpLogger.e(spException, decodeString((short) 2493, (byte) STRING_TABLE[1178], (byte) STRING_TABLE[215]), errorState, errorMessage);
      mMPosDeviceCallback.onError(spException);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Continued to handle terminal updates if there are terminal settings which have not yet been read and updated
   *
   * @param readTerminalSettingBundle Key,Values of a Terminal Setting
   */
  @Override public void onReturnReadTerminalSettingResult(Hashtable<String, Object> readTerminalSettingBundle) {
    // Second half of a settings step. If the device holds no String under the key, or already
    // holds the wanted value, the next setting is read. Otherwise the wanted value is written as
    // TLV, and the loop resumes in onReturnUpdateTerminalSettingResult. A response with no pending
    // entry logs a warning and still advances the queue.
    SpLogger.i(decodeString((short) 954, (byte) STRING_TABLE[8], (byte) STRING_TABLE[90]));
    SpLogger.d(decodeString((short) 1487, (byte) STRING_TABLE[458], (byte) STRING_TABLE[4054]), StringUtils.join(readTerminalSettingBundle));

    if (mTerminalSettingsNeeded != null) {
      String settingToRead = mTerminalSettingsNeeded.getKey();
      String settingToUpdate = mTerminalSettingsNeeded.getValue();
      // Cleared before any branch, so a duplicate response for the same read finds nothing pending
      // and cannot trigger a second update.
      mTerminalSettingsNeeded = null;
      Object bundleValue = readTerminalSettingBundle.get(settingToRead);
      // Not a String implies it's not a value we can find
      if (!(bundleValue instanceof String)) {
        readNextSettings();
        return;
      }
      // Exact string comparison: any difference in case, padding or format counts as a mismatch
      // and triggers an update.
      boolean matched = settingToUpdate.equals(bundleValue);
      if (matched) {
        readNextSettings();
        return;
      }
      // The TLV string is built from the key and the wanted value by StringUtils.toTlvFormat.
      String tlvFormat = StringUtils.toTlvFormat(settingToRead, settingToUpdate);

      SpLogger.d(decodeString((short) 3378, (byte) STRING_TABLE[1687], (byte) -STRING_TABLE[2475]), tlvFormat);
      // The update result arrives in onReturnUpdateTerminalSettingResult, which then reads the
      // next setting.
      controller.updateTerminalSetting(tlvFormat);
    } else {
      SpLogger.w(decodeString((short) 3646, (byte) STRING_TABLE[458], (byte) -STRING_TABLE[341]));
      readNextSettings();
    }
  }

  /**
   * Proceed to next terminal setting
   *
   * @param status Status
   */
  @Override public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus status) {
    try {
      // Any status other than case 1 is logged as an error, but the loop moves on to the next
      // setting either way. A failed update therefore never stops the transaction or reaches the
      // callback.
      SpLogger.i(decodeString((short) 1538, (byte) STRING_TABLE[8], (byte) STRING_TABLE[860]));
      SpLogger.d(decodeString((short) 2748, (byte) STRING_TABLE[458], (byte) STRING_TABLE[1498]), status);
      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u02ce").get(null))[status.ordinal()]) {
        case 1:
          break;
        default:
          SpLogger.e(decodeString((short) 4115, (byte) STRING_TABLE[1687], (byte) STRING_TABLE[748]), status);
          break;
      }
      readNextSettings();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override public void onReturnAmountConfirmResult(boolean confirmed) {
    SpLogger.i(decodeString((short) 1088, (byte) STRING_TABLE[8], (byte) STRING_TABLE[458]));
    // Passes the device's confirmation unchanged.
    mMPosDeviceCallback.onReturnAmountConfirmResult(confirmed);
  }

  @Override
  public void onReturnPinEntryResult(BBDeviceController.PinEntryResult pinEntryResult, Hashtable<String, String> resultData) {
    // Cases 1 and 2 both hand the result data to onPinEntered, and cases 3 to 6 map to
    // PinEntryError values. Unlisted results are ignored. The result and resultData are both
    // written to the debug log first.
    try {
      SpLogger.i(decodeString((short) 515, (byte) STRING_TABLE[8], (byte) STRING_TABLE[45]));
      SpLogger.d(decodeString((short) 2078, (byte) STRING_TABLE[770], (byte) -STRING_TABLE[341]), pinEntryResult, resultData);
      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u02cb").get(null))[pinEntryResult.ordinal()]) {
        case 1:
        case 2:
          onPinEntered(resultData);
          break;
        case 3:
          mMPosDeviceCallback.onPinEntryError(MPosDevice.PinEntryError.CANCEL);
          break;
        case 4:
          mMPosDeviceCallback.onPinEntryError(MPosDevice.PinEntryError.TIMEOUT);
          break;
        case 5:
          mMPosDeviceCallback.onPinEntryError(MPosDevice.PinEntryError.WRONG_PIN_LENGTH);
          break;
        case 6:
          mMPosDeviceCallback.onPinEntryError(MPosDevice.PinEntryError.INCORRECT_PIN);
          break;
        default:
          break;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void onReturnPrintResult(BBDeviceController.PrintResult printResult) {
    // Only logged; onRequestPrintData and the other print callbacks are empty, so nothing is
    // printed.
    SpLogger.d(decodeString((short) 2373, (byte) STRING_TABLE[8], (byte) STRING_TABLE[394]) + printResult
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override
  public void onReturnAccountSelectionResult(BBDeviceController.AccountSelectionResult accountSelectionResult, int selectedIndex) {
    // The selection result and index are only logged; account selection is not forwarded.
    SpLogger.d(decodeString((short) 2157, (byte) STRING_TABLE[8], (byte) STRING_TABLE[39]) + accountSelectionResult
        + decodeString((short) (STRING_SEED | 0x302), (byte) STRING_TABLE[215], (byte) STRING_TABLE[3201]) + selectedIndex
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnAmount(Hashtable<String, String> amountBundle) {
    // The returned amount is only logged and does not change mAmount.
    SpLogger.d(decodeString((short) 3130, (byte) STRING_TABLE[8], (byte) STRING_TABLE[4251]) + amountBundle
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnUpdateAIDResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> updateResultBundle) {
    // AID, GPRS and WiFi update results are only logged, so a failure there never reaches the
    // callback.
    SpLogger.d(decodeString((short) 142, (byte) STRING_TABLE[8], (byte) STRING_TABLE[77]) + updateResultBundle
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override
  public void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> settingStatusBundle) {
    SpLogger.d(decodeString((short) 2808, (byte) STRING_TABLE[8], (byte) STRING_TABLE[26]) + isSuccess
        + decodeString((short) 3059, (byte) STRING_TABLE[215], (byte) -STRING_TABLE[2475]) + settingStatusBundle
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> settingStatusBundle) {
    SpLogger.d(decodeString((short) 395, (byte) STRING_TABLE[8], (byte) STRING_TABLE[26]) + isSuccess
        + decodeString((short) 3059, (byte) STRING_TABLE[215], (byte) -STRING_TABLE[2475])
        + settingStatusBundle + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnReadAIDResult(Hashtable<String, Object> readResultBundle) {
    // AID, GPRS and WiFi read results are only logged.
    SpLogger.d(decodeString((short) 248, (byte) STRING_TABLE[8], (byte) STRING_TABLE[394]) + readResultBundle
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> settingsBundle) {
    SpLogger.d(decodeString((short) 1303, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1816]) + isSuccess
        + decodeString((short) 3059, (byte) STRING_TABLE[215], (byte) -STRING_TABLE[2475]) + settingsBundle
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> settingsBundle) {
    SpLogger.d(decodeString((short) 2248, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1816]) + isSuccess
        + decodeString((short) 3059, (byte) STRING_TABLE[215], (byte) -STRING_TABLE[2475]) + settingsBundle
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnEnableAccountSelectionResult(boolean isSuccess) {
    // Enable and disable results for account selection and input amount are only logged.
    SpLogger.d(decodeString((short) 1673, (byte) STRING_TABLE[8], (byte) STRING_TABLE[95]) + isSuccess
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnEnableInputAmountResult(boolean isSuccess) {
    SpLogger.d(decodeString((short) 4018, (byte) STRING_TABLE[8], (byte) STRING_TABLE[77]) + isSuccess
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnCAPKList(List<CAPK> list) {
    // CAPK list, detail, location and update results are only logged.
    SpLogger.d(decodeString((short) 2636, (byte) STRING_TABLE[8], (byte) STRING_TABLE[770]) + list
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnCAPKDetail(CAPK entity) {
    SpLogger.d(decodeString((short) 4082, (byte) STRING_TABLE[8], (byte) STRING_TABLE[90]) + entity
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnCAPKLocation(String location) {
    SpLogger.d(decodeString((short) 3802, (byte) STRING_TABLE[8], (byte) STRING_TABLE[86]) + location
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnUpdateCAPKResult(boolean result) {
    SpLogger.d(decodeString((short) 728, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1278]) + result
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  /**
   * The remove result is ignored and not even logged.
   */
  @Override public void onReturnRemoveCAPKResult(boolean result) {
  }

  @Override public void onReturnEmvReportList(Hashtable<String, String> emvReportList) {
    // The EMV report list and report are only logged.
    SpLogger.d(decodeString((short) (STRING_SEED | 0x7aa), (byte) STRING_TABLE[8], (byte) STRING_TABLE[394]) + emvReportList
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnEmvReport(String report) {
    SpLogger.d(decodeString((short) 1444, (byte) STRING_TABLE[8], (byte) STRING_TABLE[7]) + report
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnDisableAccountSelectionResult(boolean result) {
    SpLogger.d(decodeString((short) 1934, (byte) STRING_TABLE[8], (byte) STRING_TABLE[19]) + result
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnDisableInputAmountResult(boolean result) {
    SpLogger.d(decodeString((short) (STRING_SEED | 0x523), (byte) STRING_TABLE[8], (byte) STRING_TABLE[26]) + result
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult result, String phoneNumber) {
    // Maps each listed phone-entry result to an InputStatus and passes the number along every
    // time, including on timeout and cancel. The number is also written to the debug log.
    try {
      SpLogger.i(decodeString((short) (STRING_SEED | 0x489), (byte) STRING_TABLE[8], (byte) STRING_TABLE[1706]));
      SpLogger.d(decodeString((short) STRING_TABLE[4251], (byte) STRING_TABLE[1816], (byte) STRING_TABLE[4054]), result, phoneNumber);
      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u0971").get(null))[result.ordinal()]) {
        case 1:
          mMPosDeviceCallback.onReturnInput(TelveRa.InputStatus.ENTERED, phoneNumber);
          break;
        case 2:
          mMPosDeviceCallback.onReturnInput(TelveRa.InputStatus.TIMEOUT, phoneNumber);
          break;
        case 3:
          mMPosDeviceCallback.onReturnInput(TelveRa.InputStatus.CANCELED, phoneNumber);
          break;
        case 4:
          mMPosDeviceCallback.onReturnInput(TelveRa.InputStatus.INVALID_LENGTH, phoneNumber);
          break;
        case 5:
          mMPosDeviceCallback.onReturnInput(TelveRa.InputStatus.BYPASS, phoneNumber);
          break;
        default:
          break;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override public void onReturnEmvCardDataResult(boolean result, String decodeData) {
    // Reply to getEmvCardData on the loyalty path. On failure it shows TRY_AGAIN and restarts
    // after a delay without setting the flag. On success it marks loyalty as in progress and hands
    // the card data to the callback, which resumes later through sendEmvLoyaltyResult.
    SpLogger.i(decodeString((short) 4173, (byte) STRING_TABLE[8], (byte) STRING_TABLE[114]));
    SpLogger.d(decodeString((short) 542, (byte) STRING_TABLE[582], (byte) -STRING_TABLE[1298]), result, decodeData);
    if (!result) {
      // The error offset is 84 | 0x189 = 0x1DD (477), and errorBase | 0x21 sets bits 0 and 5 to
      // form the length argument.
      short errorOffset = (short) (STRING_SEED | 0x189);
      byte errorBase = (byte) STRING_TABLE[394];
      SpLogger.e(decodeString(errorOffset, errorBase, (byte) (errorBase | 0x21)));
      mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.TRY_AGAIN);
      restartTransactionWithDelay();
    } else {
      // Set before the callback, so a transaction result that arrives meanwhile is ignored by
      // onReturnTransactionResult.
      mIsInLoyaltyProcess.set(true);
      EmvData emvData = EmvData.from(mMethod, decodeData);
      mMPosDeviceCallback.onRequestLoyaltyProcess(emvData);
    }
  }

  @Override public void onReturnEmvCardNumber(boolean result, String cardNumber) {
    // The result and card number are only written to the debug log.
    SpLogger.d(decodeString((short) 3273, (byte) STRING_TABLE[8], (byte) STRING_TABLE[90]) + result
        + decodeString((short) 3151, (byte) STRING_TABLE[215], (byte) STRING_TABLE[3201])
        + cardNumber + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override public void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> clearKsnEncryptedPinBlock) {
    // The PIN encryption result is only logged and not forwarded.
    SpLogger.d(decodeString((short) 1986, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1278]) + isSuccess
        + decodeString((short) 3059, (byte) STRING_TABLE[215], (byte) -STRING_TABLE[2475]) + clearKsnEncryptedPinBlock
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  @Override
  public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> decodeData) {
    // Turns the controller's reply into an EncryptedDataResult. A false flag, a null table, or
    // missing or empty encrypted data or KSN all give failure with a null result. PESA_POD reads
    // the encrypted data under one key and every other device type under another; the KSN key is
    // the same for all.
    SpLogger.i(decodeString((short) 3315, (byte) STRING_TABLE[8], (byte) STRING_TABLE[114]));
    SpLogger.d(decodeString((short) 335, (byte) STRING_TABLE[582], (byte) -STRING_TABLE[516]), isSuccess, decodeData);
    MPosDevice.EncryptedDataResult encryptedDataResult = null;
    boolean bSuccess = isSuccess;
    // The null check comes before any get, so a success flag with no table is treated as failure
    // instead of throwing.
    if (!isSuccess || decodeData == null) {
      bSuccess = false;
    } else {
      String encData;
      String ksn;
      if (mMPosDeviceCallback.getDeviceType() == DeviceType.PESA_POD) {
        encData = decodeData.get(decodeString((short) (STRING_SEED | 0x38a), (byte) STRING_TABLE[1400], (byte) STRING_TABLE[0]));
      } else {
        encData = decodeData.get(decodeString((short) (STRING_SEED | 0xb81), (byte) (STRING_TABLE[204] + 1),
            (byte) STRING_TABLE[1058]));
      }
      ksn = decodeData.get(decodeString((short) 4033, (byte) -STRING_TABLE[869], (byte) STRING_TABLE[1058]));

      // TextUtils.isEmpty is true for null as well as an empty string, so a key missing from the
      // table also fails here.
      if (!TextUtils.isEmpty(encData) && !TextUtils.isEmpty(ksn)) {
        encryptedDataResult = new MPosDevice.EncryptedDataResult(encData, ksn);
      } else {
        bSuccess = false;
      }
    }

    SpLogger.d(decodeString((short) 2560, (byte) STRING_TABLE[1816], (byte) STRING_TABLE[204]), encryptedDataResult);
    // Success and failure both go through the same hook, which the tests can observe.
    onReturnEncryptedData(bSuccess, encryptedDataResult);
  }

  @Override
  @VisibleForTesting
  protected void onReturnEncryptedData(boolean isSuccess, MPosDevice.EncryptedDataResult encryptedDataResult) {
    // Overridden only for test visibility; the behaviour is the base class's.
    super.onReturnEncryptedData(isSuccess, encryptedDataResult);
  }

  @Override public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> identifiers) {
  }

  @Override
  public void onReturnPowerOnIccResult(boolean isSuccess, String atrData, String atrDataLen, int atrLen) {
    SpLogger.i(decodeString((short) 2985, (byte) STRING_TABLE[8], (byte) -STRING_TABLE[286]));
    // Forwards the ATR values unchanged.
    mMPosDeviceCallback.onReturnPowerOnIccResult(isSuccess, atrData, atrDataLen, atrLen);
  }

  @Override public void onReturnPowerOffIccResult(boolean isSuccess) {
    SpLogger.i(decodeString((short) 769, (byte) STRING_TABLE[8], (byte) STRING_TABLE[114]));
    // Forwards the power-off result unchanged.
    mMPosDeviceCallback.onReturnPowerOffIccResult(isSuccess);
  }

  @Override public void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> apduResult) {
    SpLogger.i(decodeString((short) 814, (byte) STRING_TABLE[8], (byte) STRING_TABLE[215]));
    // The casts expect a String and an Integer under these keys. A missing key passes null, and a
    // value of another type throws ClassCastException.
    mMPosDeviceCallback.onReturnApduResult(isSuccess,
        (String) apduResult.get(decodeString((short) 3355, (byte) -STRING_TABLE[1333], (byte) (STRING_TABLE[1058] - 1))),
        (Integer) apduResult.get(decodeString((short) 2720, (byte) -STRING_TABLE[1333], (byte) STRING_TABLE[311])));
  }

  @Override public void onReturnControlLEDResult(boolean success, String data) {
    // The LED result is only logged.
    SpLogger.d(decodeString((short) 1867, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1278]) + success
        + decodeString((short) 3151, (byte) STRING_TABLE[215], (byte) STRING_TABLE[3201]) + data
        + decodeString((short) 2720, (byte) STRING_TABLE[215], (byte) STRING_TABLE[155]));
  }

  /**
   * VAS results are ignored.
   */
  @Override public void onReturnVasResult(BBDeviceController.VASResult result, Hashtable<String, Object> vasDataList) {
  }

  @Override public void onRequestSelectApplication(ArrayList<String> appList) {
    // The application list is forwarded unchanged; the choice comes back through selectApplication
    // or cancelSelectApplication.
    SpLogger.i(decodeString((short) 3027, (byte) STRING_TABLE[8], (byte) STRING_TABLE[1687]));
    mMPosDeviceCallback.onRequestSelectApplication(appList);
  }

  /**
   * Ignored; this class starts EMV itself from onReturnCheckCardResult or sendEmvLoyaltyResult.
   */
  @Override public void onRequestStartEmv() {
  }

  /**
   * Passes the amount, cashback, currency and transaction type to the device and, when the transaction type needs
   * an amount, asks for the amount to be confirmed.
   */
  @Override public void onRequestSetAmount() {
    SpLogger.i(decodeString((short) 1024, (byte) STRING_TABLE[8], (byte) STRING_TABLE[215]));
    String amount = MoneyUtils.plainString(mAmount, mCurrency);
    String cashback = MoneyUtils.plainString(mCashback, mCurrency);
    String currencyCode = StringUtils.padInt(mCurrency.getCurrencyIso4217(), 3);
    BBDeviceController.TransactionType transactionType = PesaPodUtils.toBBDeviceTransactionType(mTransactionType);
    // A negative mAmount makes the device show N, E, G instead of the symbol.
    BBDeviceController.CurrencyCharacter[] currencySymbols = getCurrencyCharacters(mCurrency, mAmount);
    final boolean amountSet = controller.setAmount(amount,
        cashback,
        currencyCode,
        transactionType,
        currencySymbols);

    // Failure is reported as an error and stops here, unlike displayBalance, which reports an
    // unconfirmed amount.
    if (!amountSet) {
      mMPosDeviceCallback.onError(new SpException(mContext.getString(R.string.sp__set_amount_failed)));
      return;
    }
    // Transaction types that need no amount stop after setAmount, with no confirmation step.
    if (!PesaPodUtils.needsAmount(mTransactionType)) {
      return;
    }
    mMPosDeviceCallback.onRequestAmountConfirm();
  }

  @Override public void onRequestPinEntry(BBDeviceController.PinEntrySource pinEntrySource) {
    // The PIN entry source is ignored; the callback is asked for PIN entry the same way in every
    // case.
    SpLogger.i(decodeString((short) 2459, (byte) STRING_TABLE[8], (byte) STRING_TABLE[748]));
    mMPosDeviceCallback.onRequestPinEntry();
  }

  @Override public void onRequestOnlineProcess(String tlvTxnData) {
    SpLogger.i(decodeString((short) 668, (byte) STRING_TABLE[8], (byte) STRING_TABLE[45]));
    // The transaction TLV is wrapped as EmvData marked with mMethod. The host reply must come back
    // through sendOnlineEmvProcessResult.
    mMPosDeviceCallback.onReturnTlvData(EmvData.from(mMethod, tlvTxnData));
  }

  @Override public void onRequestTerminalTime() {
    // Uses the same format pattern as the time entry in getDefaultEmvOptions.
    String terminalTime = DateUtils.format(mMPosDeviceCallback.onRequestTerminalTime(),
        decodeString((short) 312, (byte) STRING_TABLE[0], (byte) STRING_TABLE[34]));
    controller.sendTerminalTime(terminalTime);
  }

  /**
   * Maps the device's display message to the one shown to the user.
   *
   * @param displayMsg enum DisplayText
   */
  @Override public void onRequestDisplayText(BBDeviceController.DisplayText displayMsg) {
    try {
      // Twenty-two device messages map one to one onto DisplayText values. Any other message is
      // dropped and the display is not updated.
      SpLogger.i(decodeString((short) 1192, (byte) STRING_TABLE[8], (byte) STRING_TABLE[3608]));
      SpLogger.d(decodeString((short) 257, (byte) STRING_TABLE[458], (byte) STRING_TABLE[311]), displayMsg);
      switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
          decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
          .getDeclaredField("\u02bb").get(null))[displayMsg.ordinal()]) {
        case 1:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.CALL_YOUR_BANK);
          break;
        case 2:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.DECLINED);
          break;
        case 3:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.ENTER_PIN);
          break;
        case 4:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.INCORRECT_PIN);
          break;
        case 5:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.NOT_ACCEPTED);
          break;
        case 6:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.PIN_OK);
          break;
        case 7:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.PLEASE_WAIT);
          break;
        case 8:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.USE_MAG_STRIPE);
          break;
        case 9:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.TRY_AGAIN);
          break;
        case 10:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE);
          break;
        case 11:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.TRANSACTION_TERMINATED);
          break;
        case 12:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.PROCESSING);
          break;
        case 13:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.LAST_PIN_TRY);
          break;
        case 14:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.PRESENT_CARD_AGAIN);
          break;
        case 15:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.AUTHORISING);
          break;
        case 16:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD);
          break;
        case 17:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.MULTIPLE_CARDS_DETECTED);
          break;
        case 18:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.TIMEOUT);
          break;
        case 19:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.PIN_TRY_LIMIT_EXCEEDED);
          break;
        case 20:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.INSERT_CARD);
          break;
        case 21:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.INSERT_OR_SWIPE_CARD);
          break;
        case 22:
          mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.REMOVE_CARD);
          break;
        default:
          break;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * The asterisk, LED and tone requests that follow are ignored, and no callback is made.
   */
  @Override public void onRequestDisplayAsterisk(int numEntered) {
  }

  @Override public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus contactlessStatus) {
  }

  @Override public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone statusTone) {
  }

  @Override public void onRequestClearDisplay() {
    // Forwards the clear request unchanged.
    mMPosDeviceCallback.onRequestClearDisplay();
  }

  @Override public void onRequestFinalConfirm() {
    // Final confirmation is always answered true, without asking the user or the callback.
    controller.sendFinalConfirmResult(true);
  }

  /**
   * Print data requests and print end events are ignored.
   */
  @Override public void onRequestPrintData(int index, boolean isLastPrintData) {
  }

  @Override public void onPrintDataCancelled() {
  }

  @Override public void onPrintDataEnd() {
  }

  public void emvTransactionCompleted(BBDeviceController.TransactionResult transactionResult) {
    // Reports the final outcome. Null does nothing, APPROVED reports success, and other results
    // map through the ordinal array to a TransactionError. Cases 3, 4 and 5 all become
    // CANCELED_OR_TIMEOUT, and unlisted results report nothing.
    try {
      SpLogger.i(decodeString((short) 2541, (byte) STRING_TABLE[8], (byte) STRING_TABLE[990]));
      SpLogger.d(decodeString((short) 1815, (byte) STRING_TABLE[458], (byte) -STRING_TABLE[516]), transactionResult);
      if (transactionResult != null) {
        // APPROVED is checked directly, so the mapping array is read only for results that were
        // not approved.
        if (transactionResult == BBDeviceController.TransactionResult.APPROVED) {
          mMPosDeviceCallback.onEmvTransactionSuccess();
        } else {
          switch (((int[]) BBDeviceSwitchMapLoader.loadSwitchMaps(
              decodeClassName((byte) sClassNameTable[32], (byte) sClassNameTable[7], (byte) sClassNameTable[32]))
              .getDeclaredField("\u141d").get(null))[transactionResult.ordinal()]) {
            case 1:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.TERMINATED);
              break;
            case 2:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.DECLINED);
              break;
            case 3:
            case 4:
            case 5:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CANCELED_OR_TIMEOUT);
              break;
            case 6:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CAPK_FAIL);
              break;
            case 7:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.NOT_ICC);
              break;
            case 8:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.SELECT_APP_FAIL);
              break;
            case 9:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.DEVICE_ERROR);
              break;
            case 10:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.APPLICATION_BLOCKED);
              break;
            case 11:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.ICC_CARD_REMOVED);
              break;
            case 12:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CARD_BLOCKED);
              break;
            case 13:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CARD_NOT_SUPPORTED);
              break;
            case 14:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CONDITION_NOT_SATISFIED);
              break;
            case 15:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.INVALID_ICC_DATA);
              break;
            case 16:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.MISSING_MANDATORY_DATA);
              break;
            case 17:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.NO_EMV_APPS);
              break;
            case 18:
              mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CARD_SCHEME_NOT_MATCHED);
              break;
            default:
              break;
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Session, audio configuration, power-down, NFC, prompt, keypad and barcode events are ignored.
   */
  @Override public void onSessionInitialized() {
  }

  @Override public void onSessionError(BBDeviceController.SessionError sessionError, String message) {
  }

  @Override public void onAudioAutoConfigProgressUpdate(double percentage) {
  }

  @Override public void onAudioAutoConfigCompleted(boolean isSuccess, String configData) {
  }

  @Override public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError configError) {
  }

  @Override public void onNoAudioDeviceDetected() {
  }

  @Override public void onDeviceHere(boolean isHere) {
  }

  @Override public void onPowerDown() {
  }

  @Override public void onPowerButtonPressed() {
    // Power button, reset and standby events are only logged.
    SpLogger.i(decodeString((short) 890, (byte) STRING_TABLE[8], (byte) STRING_TABLE[3608]));
  }

  @Override public void onDeviceReset() {
    SpLogger.i(decodeString((short) 2589, (byte) STRING_TABLE[8], (byte) STRING_TABLE[4054]));
  }

  @Override public void onEnterStandbyMode() {
    SpLogger.i(decodeString((short) 3680, (byte) STRING_TABLE[8], (byte) STRING_TABLE[215]));
  }

  @Override public void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> returnDataBundle) {
  }

  @Override
  public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> cardData) {
  }

  @Override public void onDeviceDisplayingPrompt() {
  }

  @Override public void onRequestKeypadResponse() {
  }

  @Override public void onReturnDisplayPromptResult(BBDeviceController.DisplayPromptResult displayPromptResult) {
  }

  @Override public void onBarcodeReaderConnected() {
  }

  @Override public void onBarcodeReaderDisconnected() {
  }

  @Override public void onReturnBarcode(String result) {
  }

  @Override protected void startPinEntry() {
    // The bundle holds a single integer option. It is logged and then passed to the device, and
    // the result returns through onReturnPinEntryResult.
    Hashtable<String, Object> ppePinForDeviceBundle = new Hashtable<>();
    ppePinForDeviceBundle.put(decodeString((short) 3144, (byte) -STRING_TABLE[2475], (byte) STRING_TABLE[3283]), 120);

    SpLogger.d(decodeString((short) STRING_TABLE[2076], (byte) STRING_TABLE[274], (byte) STRING_TABLE[14]),
        StringUtils.join(ppePinForDeviceBundle));

    controller.startPinEntry(ppePinForDeviceBundle);
  }

  /**
   * Decodes a class name from {@link #sClassNameTable}.
   */
  private static String decodeClassName(short offset, byte base, int lengthSeed) {
    // The first character code is 115 - 3 * offset, the length is 44 - 2 * lengthSeed, and the
    // table cursor starts at 89 - 43 * base. Example: lengthSeed 20 gives a 4-character name. Each
    // pass advances the cursor before writing, so the first table byte read is one past the
    // computed start.
    int current = 115 - offset * 3;
    int length = 44 - lengthSeed * 2;
    int index = 89 - base * 43;
    byte[] table = sClassNameTable;
    byte[] chars = new byte[length];
    int last = length - 1;
    int position;
    if (table == null) {
      position = -1;
      current = last + current;
    } else {
      position = -1;
    }
    while (true) {
      index++;
      position++;
      chars[position] = (byte) current;
      // Returns right after writing the last character, so a name of length n consumes n - 1 table
      // bytes.
      if (position == last) {
        // new String(bytes, 0) uses the hibyte constructor: each byte becomes a char with high
        // byte 0, so a negative byte such as -1 becomes char 255.
        return new String(chars, 0);
      }
      current += table[index];
    }
  }

  /**
   * Called once from the static initialiser. The field is not final, so it is assigned here
   * instead of at its declaration.
   */
  private static void initClassNameTable() {
    sClassNameTable = new byte[]{119, -15, -18, -55, -6, -12, 17, 2, -4, -11, 14, -18, -51, 69, -15, 7, -61, 59, 5, 6, -15, 13,
        -4, -13, 11, -62, 66, -1, -11, 15, -69, 52, 0, 14, -1, 4, -69, 20, 0, 2, 33, 17, -13, -6, 2, -65, 16,
        -6, -12, 17, 2, -4, -11, 14, -18, -51, 69, -15, 7, -61, 59, 5, 6, -15, 13, -4, -13, 11, -62, 66, -1,
        -11, 15, -69, 52, 0, 14, -1, 4, -69, 20, 0, 2, 33, 17, -13, -6, 2, -65, 17, -6, -12, 17, 2, -4, -11, 14,
        -18, -51, 69, -15, 7, -61, 59, 5, 6, -15, 13, -4, -13, 11, -62, 66, -1, -11, 15, -69, 52, 0, 14, -1, 4,
        -69, 20, 0, 2, 33, 17, -13, -6, 2, -65, 14};
  }

  /**
   * Decodes a string from {@link #STRING_TABLE}.
   */
  private static String decodeString(short offset, int base, short lengthSeed) {
    // The length is 80 - lengthSeed, the table cursor starts at 4238 - offset, and the first
    // character is base + 48. Each next character adds table[cursor] - 1 to the previous one.
    // Example: lengthSeed 70 and offset 4000 give a 10-character string built from
    // STRING_TABLE[238] through STRING_TABLE[246].
    byte[] table = STRING_TABLE;
    int length = 80 - lengthSeed;
    byte[] chars = new byte[length];
    int last = length - 1;
    int index = 4238 - offset;
    // Because 1 is subtracted on each step, a table byte of 1 repeats the previous character and a
    // byte of 0 lowers it by one.
    int current = base + 48;
    int position = 0;
    while (true) {
      chars[position] = (byte) current;
      if (position == last) {
        // intern() returns one shared instance for equal results, but the string is still rebuilt
        // on every call; nothing is cached.
        return new String(chars, 0).intern();
      }
      position++;
      // current is an int and may leave the byte range; the byte cast when it is stored keeps only
      // its low 8 bits.
      current = current + table[index] - 1;
      index++;
    }
  }

  /**
   * Rethrows any {@link Throwable} without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original Throwable, checked or not, is thrown
    // unchanged. Callers write throw rethrow(x) so every path ends in a throw, and the declared
    // RuntimeException is never actually returned.
    throw (T) thrown;
  }
}
