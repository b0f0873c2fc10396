/*
 * Merges what the device hardware reports with what the platform permissions allow, fixing the
 * result at construction, and picks card entry modes for a given amount. Swipe, chip and tap each
 * need both sides to agree, virtual cards depend on permissions alone, and the tap ceiling comes
 * from the device. getCardMode turns the flags into a bit mask and leaves the final choice,
 * including any caller restriction, to PesaPodUtils.resolveCardMode.
 */
package telvera.sdk.internal.pods;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.math.BigDecimal;

import telvera.sdk.TelveRa;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.device.DeviceCapability;
import telvera.sdk.models.merchant.PlatformPermissions;
import telvera.sdk.utils.MoneyUtils;
import telvera.sdk.utils.PesaPodUtils;

public class MerchantTerminalCapability {

	public final boolean isMagSupported;
	public final boolean isChipSupported;
	public final boolean isNfcSupported;
	public final boolean isVirtualCardSupported;
	public final BigDecimal nfcLimit;

	public MerchantTerminalCapability(@NonNull DeviceCapability deviceCapability, @NonNull PlatformPermissions permissions) {
		this.isMagSupported = deviceCapability.isMag() && permissions.isSupportMag();
		this.isChipSupported = deviceCapability.isIcc() && permissions.isSupportChip();
		this.isNfcSupported = deviceCapability.isNfc() && permissions.isSupportNfc();
		this.isVirtualCardSupported = permissions.isSupportVirtual();
		this.nfcLimit = deviceCapability.getNfcLimit();
	}

	@Nullable
	public TelveRa.CardMode getCardMode(@Nullable TelveRa.CardMode restrict, BigDecimal amount, Currency currency) {
		SpLogger.i(decode((short) capabilityTable[69], (byte) capabilityTable[27], (byte) capabilityTable[31]));
		// Stays 0 when nothing applies; what a zero mask or a restriction outside the mask yields
		// is decided by resolveCardMode, and the result may be null.
		int mode = 0;
		if (this.isNfcSupported) {
			// This local holds the compareTo sign rather than a limit, and it shadows the field of
			// the same name.
			int nfcLimit = MoneyUtils.scale(amount, currency).compareTo(MoneyUtils.scale(this.nfcLimit, currency));
			if (nfcLimit <= 0) {
				mode |= TelveRa.CardMode.TAP.bit;
			}
		}
		if (this.isChipSupported) {
			mode |= TelveRa.CardMode.INSERT.bit;
		}
		if (this.isMagSupported) {
			mode |= TelveRa.CardMode.SWIPE.bit;
		}
		TelveRa.CardMode cardMode = PesaPodUtils.resolveCardMode(restrict, mode);
		SpLogger.d(decode((short) capabilityTable[96], (byte) capabilityTable[12], (byte) capabilityTable[12]), cardMode);
		return cardMode;
	}

	@Override
	public String toString() {
		return decode((short) 107, (byte) capabilityTable[118], (byte) capabilityTable[3]) + isMagSupported
				+ decode((short) 148, (byte) capabilityTable[3], (byte) capabilityTable[32]) + isChipSupported
				+ decode((short) -capabilityTable[60], (byte) capabilityTable[3], (byte) (capabilityTable[3] | 25)) + isNfcSupported
				+ decode((short) capabilityTable[3], (byte) capabilityTable[3], (byte) capabilityTable[44]) + isVirtualCardSupported
				+ decode((short) capabilityTable[32], (byte) capabilityTable[3], (byte) (capabilityTable[3] | 31)) + nfcLimit + "}";

	}

	private static final byte[] capabilityTable = {56, 102, 123, 0, 13, -72, -9, 30, -18, -8, -1, 0, 21, -10, 42, -29, -16, 15, 18, -33, 6, 1, 2, -2, -1, 16, 2, 40, 13, -77, 9, 4, 24, -28, -3, 5, -10, 56, 13, -72, -9, 38, -23, 4, 17, -33, 6, 1, 2, -2, -1, 16, 2, 40, -33, -16, 0, 21, -10, 77, -34, -29, -16, 15, 69, -44, -33, 12, 0, 70, -4, -11, 14, -78, -16, -12, 6, 5, -4, 14, -10, 42, -29, -14, 16, 0, -6, -2, 4, -10, -4, 64, 1, -44, 3, -14, 50, -29, -16, 15, 24, -33, 12, 0, 70, -66, 3, -10, 1, 8, 2, -23, -12, 16, -4, 8, -12, -5, 33, -16, -12, 6, 5, -4, 14, -10, 42, -29, -14, 16, 0, -6, -2, 4, -10, -4, -1, 19, -9, 39, -19, -5, 21, -33, 6, 1, 2, -2, -1, 16, 2, 40, 13, -72, -9, 49, -36, 0, -6, 30, -33, 6, 1, 2, -2, -1, 16, 2, 40};

	// Rebuilds an obfuscated string from the byte table.
	private static String decode(short idx, int p, int f) {
		// Produces 42 - f bytes, so f must be below 42: the first byte is p + 44 and each next one
		// is the previous minus table[idx + 4 + n] plus 1.
		byte[] buf = new byte[42 - f];
		for (int i0 = p + 44, i1 = idx + 4, k = 0; ; i1++) {
			buf[k++] = (byte) i0;
			if (k == buf.length) {
				return new String(buf, 0).intern();
			}

			i0 = -capabilityTable[i1] + i0 + 1;
		}
	}
}
