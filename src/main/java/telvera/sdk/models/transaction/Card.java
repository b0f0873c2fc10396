/*
 * Builds an immutable, display-ready card description from TLV card data and an optional BIN
 * record. The factory masks the PAN down to its last four digits and groups it in blocks of four.
 * It also trims the holder name and copies the AID and application label only when the data is
 * EmvData. For the icon, the AID icon is preferred and the BIN icon is the fallback.
 */
package telvera.sdk.models.transaction;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telvera.sdk.TelveRa;
import telvera.sdk.internal.pods.EmvData;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.utils.CardIconUtil;

public class Card {

	public final String pan;
	public final TelveRa.Method method;
	@Nullable
	public final String cardHolderName;
	@Nullable
	public final Bin bin;
	@Nullable
	public final String aid;
	@Nullable
	public final String appLabel;

	/**
	 * pan stays null in three cases: the source PAN is empty, it is four characters or fewer, or
	 * it does not end in four digits with at most one trailing letter.
	 */
	public static Card from(@NonNull TlvData tlvData,
			@Nullable Bin bin) {
		String pan = null;
		if (!TextUtils.isEmpty(tlvData.pan) && tlvData.pan.length() > 4) {
			Pattern regexPattern = Pattern.compile("([0-9]{4})([a-zA-Z]?)$");
			Matcher matchedPattern = regexPattern.matcher(tlvData.pan);
			if (matchedPattern.find() && matchedPattern.groupCount() >= 2) {
				String lastFourDigits = matchedPattern.group(1);
				// A trailing letter marks the PAN as hashed.
				boolean isHashed = !TextUtils.isEmpty(matchedPattern.group(2));
				// A hashed PAN's trailing letter is left out of the masked length. For example,
				// the 17-character "1234567890123456A" gives 12 Xs plus "3456", which chunks to
				// "XXXX XXXX XXXX 3456".
				int numberOfXs = tlvData.pan.length() - (isHashed ? 5 : 4);
				// A new char array is filled with \0, so replacing each one gives exactly
				// numberOfXs X characters.
				String maskedPan = new String(new char[numberOfXs]).replace("\0", "X");
				String combinedPan = maskedPan + lastFourDigits;
				pan = chunk(combinedPan);
			}
		}

		String cardHolderName = !TextUtils.isEmpty(tlvData.cardHolderName)
				? tlvData.cardHolderName.trim()
				: null;

		String aid = null;
		String appLabel = null;
		if (tlvData instanceof EmvData) {
			aid = ((EmvData) tlvData).aid;
			appLabel = ((EmvData) tlvData).appLabel;
		}

		TelveRa.Method method = tlvData.getMethod();

		return new Card(pan, method, cardHolderName, bin, aid, appLabel);
	}

	/**
	 * Splits from the right end, so a short group lands at the front. For example, "XXXXXX1234"
	 * (10 chars) yields "XX XXXX 1234".
	 */
	private static String chunk(String str) {
		StringBuilder chunked = new StringBuilder();

		Stack<String> push = new Stack<>();
		int end = str.length();
		int head;
		while (end > 0) {
			head = Math.max(0, end - 4);
			push.add(str.substring(head, end));
			end -= 4;
		}
		// The stack puts the right-to-left pieces back into reading order, and trim removes the
		// final space.
		while (!push.isEmpty()) {
			chunked.append(push.pop()).append(" ");
		}

		return chunked.toString().trim();
	}

	/**
	 * Protected, so code outside this class and its subclasses goes through from.
	 */
	protected Card(String pan, TelveRa.Method method, @Nullable String cardHolderName, @Nullable Bin bin, @Nullable String aid, @Nullable String appLabel) {
		this.pan = pan;
		this.method = method;
		this.cardHolderName = cardHolderName;
		this.bin = bin;
		this.aid = aid;
		this.appLabel = appLabel;
	}

	@DrawableRes
	public int getCardIconResId() {
		// 0 means no icon. The BIN is consulted only when the AID is empty or maps to 0.
		int cardResId = 0;
		if (!TextUtils.isEmpty(aid)) {
			cardResId = CardIconUtil.getAidIconResId(aid);
		}
		if (cardResId == 0 && bin != null) {
			cardResId = bin.getCardIconResId();
		}
		return cardResId;
	}
}
