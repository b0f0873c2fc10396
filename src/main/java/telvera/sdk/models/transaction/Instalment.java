/*
 * Gson model of one instalment plan returned through GetInstalmentsCallback. It holds an id, a
 * name, an annual interest rate and a minimum qualifying amount. Values are kept exactly as read
 * from JSON, with no defaults or checks.
 */
package telvera.sdk.models.transaction;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.UUID;

public class Instalment {

	@SerializedName("instalment_id")
	private UUID mInstalmentId;

	@SerializedName("instalment_name")
	private String mInstalmentName;

	@SerializedName("annual_interest_rate")
	private BigDecimal mAnnualInterestRate;

	/**
	 * BigDecimal, like the rate, so a missing value is null rather than 0.
	 */
	@SerializedName("minimum_qualifying")
	private BigDecimal mMinimumQualifying;

	public Instalment() {
	}

	public UUID getInstalmentId() {
		return mInstalmentId;
	}

	public String getInstalmentName() {
		return mInstalmentName;
	}

	public BigDecimal getAnnualInterestRate() {
		return mAnnualInterestRate;
	}

	public BigDecimal getMinimumQualifying() {
		return mMinimumQualifying;
	}
}
