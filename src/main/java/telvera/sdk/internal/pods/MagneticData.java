/*
 * Carries one magnetic-stripe card read together with the transaction currency, amount and date,
 * and serializes it as a run of TLV entries. from looks up the card fields in a string-keyed
 * Hashtable and hands pan, cardholder name and track-2 KSN to TlvData, which derives the bin.
 * toTlvString appends a fixed sequence of tags, then the PIN block with its KSN and the MAC with
 * its KSN. Nothing in this class assigns epb, pinKsn or isFallback, so they keep their defaults
 * unless same-package code sets them first.
 */
package telvera.sdk.internal.pods;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telvera.sdk.core.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Hashtable;

import telvera.sdk.TelveRa;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.utils.DateUtils;
import telvera.sdk.utils.MoneyUtils;

public class MagneticData extends TlvData {

	public final String encTrack2;
	public final String serviceCode;
	public final Currency currency;
	protected BigDecimal amount;
	protected final Date date;
	protected String epb;
	protected String pinKsn;
	protected boolean isFallback;

	/**
	 * Stores the arguments without checks; empty or missing card fields are reported later by
	 * isBadSwipe rather than rejected here.
	 */
	public MagneticData(String pan, String cardHolderName, String mTrack2Ksn,
				 String serviceCode, String encTrack2,
				 Currency currency, BigDecimal amount, Date date) {
		super(pan, cardHolderName, mTrack2Ksn);

		this.serviceCode = serviceCode;
		this.encTrack2 = encTrack2;
		this.currency = currency;
		this.amount = amount;
		this.date = date;
	}

	@NonNull
	public static MagneticData from(Hashtable<String, String> data, Currency currency, BigDecimal amount, Date date) {
		final String pan = data.get(decode(139, (byte) magneticTable[35], (byte) (-magneticTable[17])));
		final String cardHolderName = data.get(decode(81, (byte) magneticTable[45], (byte) (magneticTable[65])));
		final String track2Ksn = data.get(decode((short) magneticBase, (byte) magneticTable[70], (byte) (-magneticTable[29])));
		final String serviceCode = data.get(decode(129, (byte) magneticTable[28], (byte) magneticTable[28]));
		final String encTrack2 = data.get(decode(114, (byte) magneticTable[35], (byte) (-magneticTable[67])));
		return new MagneticData(pan, cardHolderName, track2Ksn, serviceCode, encTrack2, currency, amount, date);
	}

	@Override
	@NonNull
	public final TelveRa.Method getMethod() {
		return TelveRa.Method.MAGNETIC;
	}

	private static int magneticIndex = 0, magneticStep = 1;
	@NonNull
	@Override
	public String toTlvString() {
		final String dateString = DateUtils.format(date, decode((short) (magneticBase - 2), (byte) (-magneticTable[7]), (byte) magneticTable[61]));
		StringBuilder result = new StringBuilder();
		result.append(StringUtils.toTlvFormat(decode(115, (byte) magneticTable[25], (byte) ':'), pan.replaceAll(decode(104, (byte) magneticTable[6], (byte) (magneticTable[6] | '%')), decode(119, (byte) magneticTable[6], (byte) magneticTable[160])), 1, 'F'));
		// Only the cardholder name is hex-encoded; encTrack2 and the KSNs are appended as given.
		result.append(StringUtils.toTlvFormat(decode(42, (byte) magneticTable[24], (byte) (-magneticTable[152])), StringUtils.convertStringToHex(cardHolderName)));
		result.append(StringUtils.toTlvFormat(decode(105, (byte) magneticTable[25], (byte) ':'), encTrack2));
		result.append(StringUtils.toTlvFormat(decode(106, (byte) magneticTable[25], (byte) ':'), mTrack2Ksn));
		result.append(StringUtils.toTlvFormat(decode((short) magneticTable[75], (byte) magneticTable[24], (byte) 'D'), MoneyUtils.toEmvString(amount, currency)));
		// currency must be non-null here, since its ISO 4217 numeric code is read directly and
		// hex-padded.
		result.append(StringUtils.toTlvFormat(decode((short) magneticTable[126], (byte) magneticTable[24], (byte) (-magneticTable[152])), StringUtils.padHex(String.valueOf(currency.getCurrencyIso4217()))));
		result.append(StringUtils.toTlvFormat(decode(131, (byte) magneticTable[25], (byte) 'D'), dateString));
		// isFallback picks which of two decoded values fills this tag.
		result.append(StringUtils.toTlvFormat(decode(119, (byte) magneticTable[24], (byte) 'D'), isFallback
				? decode((short) magneticTable[6], (byte) magneticTable[25], (byte) (magneticTable[25] | 'D'))
				: decode((short) (magneticBase + 1), (byte) magneticTable[25], (byte) (magneticTable[25] | 'L'))));
		// Both PIN values must be non-empty; if either is missing neither tag is written, so a PIN
		// block never appears without its KSN.
		if (!TextUtils.isEmpty(epb) && !TextUtils.isEmpty(pinKsn)) {
			result.append(StringUtils.toTlvFormat(decode((short) (magneticBase & 0x3ef), (byte) magneticTable[25], (byte) 'D'), epb));
			result.append(StringUtils.toTlvFormat(decode(116, (byte) magneticTable[25], (byte) ':'), pinKsn));
		}
		// Same pairing rule for the MAC and its KSN, which are inherited from TlvData.
		if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(macKsn)) {
			result.append(StringUtils.toTlvFormat(decode(104, (byte) magneticTable[25], (byte) ':'), mac));
			result.append(StringUtils.toTlvFormat(decode(149, (byte) magneticTable[24], (byte) '9'), macKsn));
		}
		return result.toString();
	}

	/**
	 * The emptiness test runs before the length test, so a null pan returns true instead of
	 * throwing. A pan of "12345" fails the length test; six is also the threshold TlvData uses for
	 * bin, so a read that passes always has a bin. Only a null service code counts as bad, not an
	 * empty one.
	 */
	public boolean isBadSwipe() {
		return TextUtils.isEmpty(pan)
				|| TextUtils.isEmpty(mTrack2Ksn)
				|| TextUtils.isEmpty(encTrack2)
				|| pan.length() < 6
				|| serviceCode == null;
	}

	/**
	 * A null serviceCode throws here, so call this only after isBadSwipe returns false.
	 */
	public boolean hasIc() {
		if (serviceCode.startsWith(decode(130, (byte) magneticTable[6], (byte) (magneticTable[6] | 'K')))) {
			return true;
		}

		return serviceCode.startsWith(decode(130, (byte) magneticTable[6], (byte) (magneticTable[6] | 'G')));
	}

	@Override
	public String toString() {
		return decode(103, (byte) (-magneticTable[81]), (byte) '0') + mTrack2Ksn + "'"
				+ decode((short) (-magneticTable[67]), (byte) magneticTable[43], (byte) 'Q') + serviceCode + "'"
				+ decode((short) (magneticTable[160] - 1), (byte) magneticTable[51], (byte) 'Q') + encTrack2 + "'"
				+ decode((short) magneticTable[28], (byte) magneticTable[28], (byte) 'Q') + currency
				+ decode(62, (byte) magneticTable[35], (byte) 'Q') + amount
				+ decode(68, (byte) magneticTable[0], (byte) 'Q') + date
				+ decode(146, (byte) magneticTable[0], (byte) 'Q') + epb + "'"
				+ decode((short) magneticTable[8], (byte) magneticTable[18], (byte) 'Q') + pinKsn + "'"
				+ decode(130, (byte) magneticTable[25], (byte) magneticTable[6]);
	}

	private static final byte[] magneticTable = {6, -110, -90, 11, -7, -13, 0, -5, 39, -5, -28, -5, -7, 17, -13, 7, -74, -16, 9, 32, 17, -5, 7, -23, 3, 1, -4, 15, 10, -18, -13, 88, 9, -18, -9, 8, 1, -7, 29, -49, 6, -6, -18, 14, -11, 13, 10, -14, 6, 10, -35, 12, -7, -13, 52, 7, 6, -6, -25, -11, -12, 4, -20, 6, 1, 26, -34, -24, 14, -31, 2, -3, 12, -7, -13, 27, -45, 0, 44, 17, -3, -22, 9, -9, -12, -2, 3, -6, -18, 31, -24, -17, 3, 7, -73, -2, -24, 10, 35, 7, -70, -17, -7, -11, 2, -11, 50, 7, -74, -14, 6, 10, -35, 12, -7, -13, 52, -16, 17, -22, 15, -3, 7, -85, 2, -10, 30, -45, 0, 44, 17, -22, 15, -20, -18, 17, -7, 7, -88, 9, -18, -9, 8, 1, -7, 29, -49, 6, -6, 35, 17, 7, -72, -23, -2, -5, 8, -14, 6, -27, 55, 3};

	private static int magneticBase = 156;

	// Rebuilds an obfuscated string from the byte table.
	private static String decode(int i, short count, byte p) {
		// Builds count + 1 bytes: the first is 125 - p, and each later one is the previous minus
		// the next table entry minus 5, reading the table from index 161 - i onward and keeping
		// the low 8 bits.
		byte[] buf = new byte[count + 1];
		for (int idx = 0, bufLen = buf.length - 1, val = 125 - p, byteCodeIdx = (160 - i); ; ) {
			buf[idx] = (byte) val;
			byteCodeIdx++;
			if (idx++ == bufLen) {
				break;
			}

			int step = magneticStep + 5;
			magneticIndex = step % 128;
			val = val - magneticTable[byteCodeIdx] - 5;
		}

		// The constructor with high byte 0 maps each byte to a char from 0 to 255, and intern
		// makes repeated calls return one pooled instance.
		return new String(buf, 0).intern();
	}
}
