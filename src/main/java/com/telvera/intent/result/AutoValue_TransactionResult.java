/*
 * Makes TransactionResult parcelable. writeToParcel writes all fifteen properties with writeValue
 * in declaration order. CREATOR's createFromParcel reads them back in the same order through the
 * private parcel constructor, which casts each value and passes it to the checked value
 * constructor. Nested Currency and Card values travel as their own parcelables and are rebuilt
 * with the class loader CL. A read that yields null for a required property fails in that
 * constructor, so a malformed parcel never produces a partial result.
 */
package com.telvera.intent.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvera.intent.TransactionType;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

final class AutoValue_TransactionResult extends $AutoValue_TransactionResult {

    /**
     * Given to every readValue call so that nested parcelables such as Currency and Card are
     * resolved with this class's loader.
     */
    private static final ClassLoader CL = AutoValue_TransactionResult.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_TransactionResult> CREATOR = new Parcelable.Creator<AutoValue_TransactionResult>() {

        @Override
        public AutoValue_TransactionResult createFromParcel(Parcel in) {
            return new AutoValue_TransactionResult(in);
        }

        @Override
        public AutoValue_TransactionResult[] newArray(int size) {
            return new AutoValue_TransactionResult[size];
        }

    };

    AutoValue_TransactionResult(
            TransactionType type,
            UUID id,
            String reference,
            Date datetime,
            BigDecimal amount,
            Currency currency,
            int responseCode,
            String responseDescription,
            String cvmDescription,
            boolean isReversed,
            String description,
            String authorisationId,
            String authorisationResponseCode,
            String authorisationResponse,
            Card card) {
        super(type,
                id,
                reference,
                datetime,
                amount,
                currency,
                responseCode,
                responseDescription,
                cvmDescription,
                isReversed,
                description,
                authorisationId,
                authorisationResponseCode,
                authorisationResponse,
                card);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the parcel constructor.
        dest.writeValue(type());
        dest.writeValue(id());
        dest.writeValue(reference());
        dest.writeValue(datetime());
        dest.writeValue(amount());
        dest.writeValue(currency());
        // writeValue boxes responseCode and isReversed to Integer and Boolean, matching the casts
        // in the parcel constructor.
        dest.writeValue(responseCode());
        dest.writeValue(responseDescription());
        dest.writeValue(cvmDescription());
        dest.writeValue(isReversed());
        dest.writeValue(description());
        dest.writeValue(authorisationId());
        dest.writeValue(authorisationResponseCode());
        dest.writeValue(authorisationResponse());
        dest.writeValue(card());
    }

    /**
     * Adding, removing or reordering a property means changing writeToParcel and this list
     * together. A mismatch shifts every later value, so the casts fail with ClassCastException or
     * data lands in the wrong property. A null read into the Integer or Boolean slot throws
     * NullPointerException when it is unboxed.
     */
    private AutoValue_TransactionResult(Parcel in) {
        this(
                (TransactionType) in.readValue(CL),
                (UUID) in.readValue(CL),
                (String) in.readValue(CL),
                (Date) in.readValue(CL),
                (BigDecimal) in.readValue(CL),
                (Currency) in.readValue(CL),
                (Integer) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Card) in.readValue(CL));
    }

}
