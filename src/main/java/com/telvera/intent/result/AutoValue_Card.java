/*
 * Makes Card parcelable. writeToParcel writes the four properties in a fixed order. The private
 * parcel constructor, reached through CREATOR, reads them back in that same order and then
 * delegates to the value constructor.
 */
package com.telvera.intent.result;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Card extends $AutoValue_Card {

    /**
     * Passed to every readValue call so that any class recorded in the parcel is resolved with
     * this class's loader.
     */
    private static final ClassLoader CL = AutoValue_Card.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_Card> CREATOR = new Parcelable.Creator<AutoValue_Card>() {

        @Override
        public AutoValue_Card createFromParcel(Parcel in) {
            return new AutoValue_Card(in);
        }

        @Override
        public AutoValue_Card[] newArray(int size) {
            return new AutoValue_Card[size];
        }

    };

    AutoValue_Card(
            String pan,
            String holderName,
            String expiry,
            String type) {
        super(pan,
                holderName,
                expiry,
                type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the parcel constructor.
        dest.writeValue(pan());
        dest.writeValue(holderName());
        dest.writeValue(expiry());
        dest.writeValue(type());
    }

    /**
     * Reads four values in the order they were written. Each may be null, since writeValue records
     * null, and Card accepts null for every property.
     */
    private AutoValue_Card(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

}
