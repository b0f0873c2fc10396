package telvera.sdk.models.device;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Map;

/**
 * This object contains the capability configuration supported on a specific device
 */
@SuppressWarnings("unused")
public class DeviceCapability {

    @SerializedName("mag")
    private boolean mMag;

    @SerializedName("icc")
    private boolean mIcc;

    @SerializedName("nfc")
    private boolean mNfc;

    /**
     * BigDecimal keeps the limit exact. Unlike the boolean flags, this is null rather than a
     * default when the key is absent.
     */
    @SerializedName("nfc_limit")
    private BigDecimal mNfcLimit;

    /**
     * Free-form key/value pairs kept as received. This is null, not an empty map, when the key is
     * absent.
     */
    @SerializedName("terminal_settings")
    private Map<String, String> mTerminalSettings;

    /**
     * Indicates whether the device supports magnetic strip
     */
    public boolean isMag() {
        return mMag;
    }

    /**
     * Indicates whether the device supports smartcard
     */
    public boolean isIcc() {
        return mIcc;
    }

    /**
     * Indicates whether the device supports NFC
     */
    public boolean isNfc() {
        return mNfc;
    }

    /**
     * Returns the NFC limit for contactless payment on this device
     */
    public BigDecimal getNfcLimit() {
        return mNfcLimit;
    }

    /**
     * Returns the terminal specific settings.
     */
    public Map<String, String> getTerminalSettings() {
        // Returns the map this object holds, so a caller's changes to it are seen by later calls.
        return mTerminalSettings;
    }
}
