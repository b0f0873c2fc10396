/*
 * Builds a TransactionResult on the device rather than from a server reply, using a fluent Builder
 * that collects currency, date, amount, type, description, card and BIN. The constructor copies
 * these into the inherited fields and sets the local response code -1. Card details come from the
 * card, and BIN details come from the explicit BIN or else the card's own BIN.
 */
package telvera.sdk.models.transaction;

import android.support.annotation.NonNull;

import java.math.BigDecimal;
import java.util.Date;

import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.merchant.TransactionType;

public class LocalTransactionResult extends TransactionResult {

	/**
	 * Marks results built here; LocalTransaction.reverse accepts this code as reversible.
	 */
	protected static final int LOCAL_RESPONSE_CODE = -1;

	public static class Builder {
		private Currency mCurrency;
		private Date mDate;
		private BigDecimal mAmount;
		private TransactionType mTransactionType;
		private String mResponseDescription;
		private Card mCard;
		private Bin mBin;

		public Builder() {
		}

		public Builder currency(@NonNull Currency currency) {
			mCurrency = currency;
			return this;
		}

		public Builder date(Date date) {
			mDate = date;
			return this;
		}

		public Builder amount(BigDecimal amount) {
			mAmount = amount;
			return this;
		}

		public Builder transactionType(TransactionType transactionType) {
			mTransactionType = transactionType;
			return this;
		}

		public Builder responseDescription(String responseDescription) {
			mResponseDescription = responseDescription;
			return this;
		}

		public Builder card(Card card) {
			mCard = card;
			return this;
		}

		public Builder bin(Bin bin) {
			mBin = bin;
			return this;
		}

		/**
		 * Currency and transaction type must be set before build, because the constructor reads
		 * from both directly. A card, if given, must have a non-null method.
		 */
		public LocalTransactionResult build() {
			return new LocalTransactionResult(this);
		}
	}

	private LocalTransactionResult(Builder builder) {

		mResponseCode = LOCAL_RESPONSE_CODE;

		// The currency is flattened into five separate inherited fields rather than stored as one
		// object.
		mCurrencyId = builder.mCurrency.getCurrencyId();
		mCurrencyName = builder.mCurrency.getCurrencyName();
		mCurrencySymbol = builder.mCurrency.getCurrencySymbol();
		mCurrencyDecimals = builder.mCurrency.getCurrencyDecimals();
		mCurrencyIso4217 = builder.mCurrency.getCurrencyIso4217();

		mTransactionDatetime = builder.mDate;

		mAmount = builder.mAmount;

		mTransactionTypeEnumId = builder.mTransactionType.getTypeEnumId();
		mTransactionDescription = builder.mTransactionType.getName();

		mResponseDescription = builder.mResponseDescription;

		Bin bin = builder.mBin;

		if (builder.mCard != null) {
			mCardNumber = builder.mCard.pan;
			mCardHolderName = builder.mCard.cardHolderName;

			// The expiry is always stored as the fixed mask "XX/XX", whatever the card.
			mCardExpiry = "XX/XX";

			mAid = builder.mCard.aid;
			mAppLabel = builder.mCard.appLabel;
			mMethod = builder.mCard.method.getEnumId();

			// An explicitly set BIN takes priority; the card's BIN is used only when no BIN was
			// given.
			if (bin == null) {
				bin = builder.mCard.bin;
			}
		}

		// With no BIN from either source, the brand, issuer name, type and icon keep their
		// inherited values.
		if (bin != null) {
			mCardBrand = bin.getCardBrand();
			mCardName = bin.getIssuingBankName();
			mCardType = bin.getCardType();
			mCardIcon = bin.getCardIcon();
		}
	}
}
