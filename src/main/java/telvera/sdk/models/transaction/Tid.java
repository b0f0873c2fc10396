/*
 * Gson model of one terminal entry from a BIN query. It holds a terminal UUID, a terminal id
 * string, a batch number, and the acquiring institution and fee profile, each given as an id and a
 * name.
 */
package telvera.sdk.models.transaction;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Tid {

	@SerializedName("terminal_id")
	private UUID mTerminalId;

	/**
	 * The key "TID" is upper case, unlike the snake_case keys around it, so any renaming must keep
	 * it exact.
	 */
	@SerializedName("TID")
	private String mTid;

	/**
	 * A primitive int, so a missing batch number reads as 0; the UUID and name fields stay null
	 * instead.
	 */
	@SerializedName("batch_number")
	private int mBatchNumber;

	@SerializedName("acquiring_institution_id")
	private UUID mAcquiringInstitutionId;

	@SerializedName("acquiring_institution_name")
	private String mAcquiringInstitutionName;

	@SerializedName("fee_profile_id")
	private UUID mFeeProfileId;

	@SerializedName("fee_profile_name")
	private String mFeeProfileName;

	public Tid() {
	}

	public UUID getTerminalId() {
		return mTerminalId;
	}

	public String getTid() {
		return mTid;
	}

	public int getBatchNumber() {
		return mBatchNumber;
	}

	public UUID getAcquiringInstitutionId() {
		return mAcquiringInstitutionId;
	}

	public String getAcquiringInstitutionName() {
		return mAcquiringInstitutionName;
	}

	public UUID getFeeProfileId() {
		return mFeeProfileId;
	}

	public String getFeeProfileName() {
		return mFeeProfileName;
	}
}
