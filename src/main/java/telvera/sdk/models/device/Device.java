package telvera.sdk.models.device;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

/**
 * This object contains the information about a TelveRa device which is operational
 */
@SuppressWarnings("unused")
public class Device {

    /**
     * Each field is filled from the JSON key named in its annotation. A field whose key is absent
     * keeps its Java default: null, 0 or false.
     */
    @SerializedName("device_id")
    private UUID mDeviceId;

    @SerializedName("merchant_id")
    private UUID mMerchantId;

    @SerializedName("serial_number")
    private String mSerialNumber;

    /**
     * The nested "capability" object is mapped onto DeviceCapability by the same annotation rules.
     */
    @SerializedName("capability")
    private DeviceCapability mDeviceCapability;

    @SerializedName("terminal_type")
    private String mTerminalType;

    @SerializedName("hardware_version")
    private String mHardwareVersion;

    @SerializedName("firmware_version")
    private String mFirmwareVersion;

    @SerializedName("product_id")
    private String mProductId;

    @SerializedName("bootloader_version")
    private String mBootloaderVersion;

    /**
     * Gson parses the dates, and the formats it accepts are set on the Gson instance, not in this
     * class.
     */
    @SerializedName("issue_date")
    private Date mIssueDate;

    @SerializedName("interface_device_number")
    private String mInterfaceDeviceNumber;

    @SerializedName("date_entered")
    private Date mDateEntered;

    @SerializedName("last_seen")
    private Date mLastSeen;

    /**
     * A missing "used_counter" reads as 0, and a missing "active" reads as inactive.
     */
    @SerializedName("used_counter")
    private int mUsedCounter;

    @SerializedName("active")
    private boolean mIsActive;

    /**
     * Returns the issue date of the device
     */
    public
    @Nullable
    Date getIssueDate() {
        return mIssueDate;
    }

    /**
     * Returns the TelveRa device ID of this device
     */
    public UUID getDeviceId() {
        // Not marked @Nullable, but this is null when "device_id" is absent.
        return mDeviceId;
    }

    /**
     * Returns the device serial number
     */
    public @Nullable
    String getSerialNumber() {
        return mSerialNumber;
    }

    /**
     * Returns the terminal type o this device.
     */
    public @Nullable
    String getTerminalType() {
        return mTerminalType;
    }

    /**
     * Returns the bootloader version of the device.
     */
    public @Nullable
    String getBootloaderVersion() {
        return mBootloaderVersion;
    }

    /**
     * Returns the firmware version of the device.
     */
    public @Nullable
    String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    /**
     * Returns the hardware version of the device.
     */
    public @Nullable
    String getHardwareVersion() {
        return mHardwareVersion;
    }

    /**
     * Returns the product id of the device.
     */
    public @Nullable
    String getProductId() {
        return mProductId;
    }

    /**
     * Returns the interface device number of the device.
     */
    public @Nullable
    String getInterfaceDeviceNumber() {
        return mInterfaceDeviceNumber;
    }

    /**
     * Returns the date that the device was entered into the TelveRa system
     */
    public @Nullable
    Date getDateEntered() {
        return mDateEntered;
    }

    /**
     * Returns the date that the device was last seen by the TelveRa API server
     */
    public @Nullable
    Date getLastSeen() {
        return mLastSeen;
    }

    /**
     * Returns the number of times that the device has been used
     */
    public int getUsedCounter() {
        return mUsedCounter;
    }

    /**
     * Returns the merchant ID that the device is configured for
     */
    public UUID getMerchantId() {
        // Not marked @Nullable, but this is null when "merchant_id" is absent.
        return mMerchantId;
    }

    /**
     * Indicates whether the device is active for use
     *
     * @return a boolean indicating whether the device is active for use
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Returns device capabilities of the device.
     */
    public DeviceCapability getCapability() {
        // Null when the payload has no "capability" object, so callers must check before reading
        // its flags.
        return mDeviceCapability;
    }
}
