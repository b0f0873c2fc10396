package com.telvera.sdk.ota.models;

import com.google.gson.annotations.SerializedName;

/**
 * Pax key injection response model.
 */
public class PaxKeyInjectionResponse {

    @SerializedName("PinKsn")
    private String mPinKsn;

    @SerializedName("Ipek")
    private String mIpek;

    @SerializedName("IpekKcv")
    private String mIpekKcv;

    @SerializedName("DataKsn")
    private String mDataKsn;

    @SerializedName("Idek")
    private String mIdek;

    @SerializedName("IdekKcv")
    private String mIdekKcv;

    @SerializedName("TrackKsn")
    private String mTrackKsn;

    @SerializedName("Itek")
    private String mItek;

    @SerializedName("ItekKcv")
    private String mItekKcv;

    @SerializedName("MacKsn")
    private String mMacKsn;

    @SerializedName("Imek")
    private String mImek;

    @SerializedName("ImekKcv")
    private String mImekKcv;

    /**
     * @return PIN Key Serial Number
     */
    public String getPinKsn() {
        return mPinKsn;
    }

    /**
     * @return PIN Encryption Key (IPEK)
     */
    public String getIpek() {
        return mIpek;
    }

    /**
     * @return Key Check Value (KCV) for IPEK
     */
    public String getIpekKcv() {
        return mIpekKcv;
    }

    /**
     * @return Data Key Serial Number
     */
    public String getDataKsn() {
        return mDataKsn;
    }

    /**
     * @return Data Encryption Key (IDEK)
     */
    public String getIdek() {
        return mIdek;
    }

    /**
     * @return Key Check Value (KCV) for IDEK
     */
    public String getIdekKcv() {
        return mIdekKcv;
    }

    /**
     * @return Track Key Serial Number
     */
    public String getTrackKsn() {
        return mTrackKsn;
    }

    /**
     * @return Track Encryption Key (ITEK)
     */
    public String getItek() {
        return mItek;
    }

    /**
     * @return Key Check Value (KCV) for ITEK
     */
    public String getItekKcv() {
        return mItekKcv;
    }

    /**
     * @return MAC Key Serial Number
     */
    public String getMacKsn() {
        return mMacKsn;
    }

    /**
     * @return Mac Encryption Key (IMEK)
     */
    public String getImek() {
        return mImek;
    }

    /**
     * @return Key Check Value (KCV) for IMEK
     */
    public String getImekKcv() {
        return mImekKcv;
    }
}
