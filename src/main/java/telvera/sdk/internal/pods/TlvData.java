/*
 * Abstract base for a card read that keeps the pan, cardholder name, track-2 KSN and a bin derived
 * once from the pan, plus protected MAC and MAC KSN fields for subclasses to fill. Subclasses
 * supply the payment method and the TLV serialization.
 */
package telvera.sdk.internal.pods;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import telvera.sdk.TelveRa;

public abstract class TlvData {

	public final String pan;
	public final String cardHolderName;
	public final String bin;
	public final String mTrack2Ksn;
	protected String mac;
	protected String macKsn;

	public TlvData(String pan, String cardHolderName, String mTrack2Ksn) {
		this.pan = pan;
		this.cardHolderName = cardHolderName;
		// The bin is the first six characters of the pan, so "1234567890" gives "123456"; a null,
		// empty or shorter pan gives null instead of throwing.
		this.bin = !(TextUtils.isEmpty(pan) || pan.length() < 6)
				? pan.substring(0, 6)
				: null;
		this.mTrack2Ksn = mTrack2Ksn;
	}

	@NonNull
	public abstract TelveRa.Method getMethod();

	@NonNull
	public abstract String toTlvString();

	@Override
	public String toString() {
		return decode((byte) tlvTable[22], (byte) (-tlvTable[23]), (byte) ((byte) (-tlvTable[23]) | 28)) + pan + "'"
				+ decode((byte) tlvTable[33], (byte) tlvTable[20], (byte) tlvTable[22]) + cardHolderName + "'"
				+ decode((byte) tlvTable[20], (byte) tlvTable[20], (byte) tlvTable[20]) + bin + "'"
				+ decode((byte) tlvTable[20], (byte) tlvTable[20], (byte) (tlvTable[20] | 23)) + mac + "'"
				+ decode((byte) (-tlvTable[34]), (byte) tlvTable[20], (byte) (-tlvTable[15])) + macKsn + "'}";
	}

	private static final byte[] tlvTable = {118, -26, -64, -101, -25, 53, -6, -8, -62, -35, -25, 54, -15, 4, -27, -41, 26, -16, -21, -12, 0, -49, 6, -1, -21, -53, -35, -25, 64, -25, -11, -51, -35, 11, -3, -63, 16, 6, -32, 13, -24, -28, 0, -62, -35, -25, 64, -25, -11, -37, 27, -18, -62, -35};

	// Rebuilds an obfuscated string from the byte table.
	private static String decode(byte len, short seed, byte offset) {
		// Builds len + 7 bytes: the first is seed * 40 + 44, and each next one adds table[offset +
		// 4 + n] and 13 to the previous.
		byte[] bytes = new byte[len + 7];
		int i1 = bytes.length - 1;
		for (int i0 = seed * 40 + 44, i2 = offset + 4, i3 = 0; ; i0 = tlvTable[i2++] + i0 + 13) {
			bytes[i3] = (byte) i0;
			if (i3 == i1) {
				return new String(bytes, 0).intern();
			}
			i3++;
		}
	}

}
