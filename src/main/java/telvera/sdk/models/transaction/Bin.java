/*
 * Gson model of the BIN lookup data for a card: issuer bank, BIN digits, brand, card type, PAN
 * length, active flag and an icon key. Card and LocalTransactionResult read it to fill in card
 * details. The icon key becomes a drawable resource id through CardIconUtil.
 */
package telvera.sdk.models.transaction;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import telvera.sdk.utils.CardIconUtil;

public class Bin {

	/**
	 * Card type labels; nothing in this class compares mCardType against them.
	 */
	public static final String CREDIT = "Credit";

	public static final String DEBIT = "Debit";

	@SerializedName("bin_id")
	private UUID mBinId;

	@SerializedName("issuing_bank_name")
	private String mIssuingBankName;

	@SerializedName("bin")
	private String mBinNumber;

	@SerializedName("card_brand")
	private String mCardBrand;

	@SerializedName("card_icon")
	private String mCardIcon;

	@SerializedName("card_type")
	private String mCardType;

	/**
	 * A primitive int, so a missing PAN length reads as 0.
	 */
	@SerializedName("pan_length")
	private int mPanLength;

	@SerializedName("active")
	private boolean mActive;

	/**
	 * The icon key is resolved on each call. Card.getCardIconResId uses this as its fallback when
	 * the AID gives no icon.
	 */
	@DrawableRes
	public int getCardIconResId() {
		return CardIconUtil.getCardIconResId(mCardIcon);
	}

	public String getCardIcon() {
		return mCardIcon;
	}

	public Bin() {
	}

	public UUID getBinId() {
		return mBinId;
	}

	@Nullable
	public String getIssuingBankName() {
		return mIssuingBankName;
	}

	@Nullable
	public String getBinNumber() {
		return mBinNumber;
	}

	@Nullable
	public String getCardBrand() {
		return mCardBrand;
	}

	@Nullable
	public String getCardType() {
		return mCardType;
	}

	public boolean isActive() {
		return mActive;
	}

	public int getPanLength() {
		return mPanLength;
	}
}
