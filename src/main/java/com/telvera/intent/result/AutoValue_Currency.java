/*
 * Makes Currency parcelable. writeToParcel writes name, symbol and decimals in that order. CREATOR
 * rebuilds an instance by reading them back in the same order through the private parcel
 * constructor, which then calls the value constructor.
 */
package com.telvera.intent.result;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Currency extends $AutoValue_Currency {

    private static final ClassLoader CL = AutoValue_Currency.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_Currency> CREATOR = new Parcelable.Creator<AutoValue_Currency>() {

        @Override
        public AutoValue_Currency createFromParcel(Parcel in) {
            return new AutoValue_Currency(in);
        }

        @Override
        public AutoValue_Currency[] newArray(int size) {
            return new AutoValue_Currency[size];
        }

    };

    AutoValue_Currency(
            String name,
            String symbol,
            int decimals) {
        super(name,
                symbol,
                decimals);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the parcel constructor.
        dest.writeValue(name());
        dest.writeValue(symbol());
        // writeValue boxes the int to an Integer, which is why the reader casts that slot to
        // Integer.
        dest.writeValue(decimals());
    }

    /**
     * The Integer is unboxed into the int parameter, so a parcel holding null in the third slot
     * throws NullPointerException here.
     */
    private AutoValue_Currency(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL));
    }

}
