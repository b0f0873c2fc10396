/*
 * Adds two headers to every outgoing OkHttp request that report the device's cellular generation
 * and its current Wi-Fi link speed. intercept reads both values through Android system services
 * and stores them in instance fields. It also sets an expiry time, so the values are reread at
 * most once per 15 seconds and the cached strings are reused in between. getNetworkType maps the
 * telephony network code to a coarse generation label. getWifiLinkSpeed formats the Wi-Fi link
 * rate. Each falls back to a placeholder when the value is unknown.
 */
package com.telvera.sdk.network;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import telvera.sdk.log.SpLogger;

public class NetworkSpeedHeaderInterceptor implements Interceptor {

    /**
     * Coarse generation labels; value is the exact text sent in the X-Connection-Speed header.
     */
    private enum NetworkType {
        NETWORK_TYPE_UNKNOWN("Unknown"),
        NETWORK_TYPE_2G("2G"),
        NETWORK_TYPE_3G("3G"),
        NETWORK_TYPE_4G("4G");

        public final String value;

        NetworkType(String value) {
            this.value = value;
        }
    }

    /**
     * How long a pair of readings stays cached: after a read at t=0 the expiry is 15000 ms, so a
     * request at 15000 reuses the readings and one at 15001 reads again.
     */
    private static final long SPEED_CACHE_DURATION_MS = 15000;

    /**
     * Held weakly so the interceptor does not keep the context alive by itself.
     */
    private final WeakReference<Context> mContext;

    /**
     * Both start as "N/A" and hold the last readings between refreshes, so requests inside the
     * cache window reuse them.
     */
    private String mNetworkSpeed = "N/A";
    private String mWiFiLinkSpeed = "N/A";
    /**
     * Null until the first request, which makes shouldQuerySpeed return true on that request.
     */
    private Date expiryDate;

    /**
     * Initializes an instance of {@link NetworkSpeedHeaderInterceptor}.
     *
     * @param context The application context.
     */
    public NetworkSpeedHeaderInterceptor(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Date now = new Date();
        Context context = mContext.get();
        if (shouldQuerySpeed(now)) {
            mNetworkSpeed = getNetworkType(context).value;
            mWiFiLinkSpeed = getWifiLinkSpeed(context);

            // Reuses the now instance as the new expiry; it is not read again later in this call.
            now.setTime(now.getTime() + SPEED_CACHE_DURATION_MS);
            expiryDate = now;
        }

        SpLogger.d("Network Speed: %1$s, wifi: %2$s", mNetworkSpeed, mWiFiLinkSpeed);

        Request original = chain.request();

        // addHeader appends, so a header of the same name already on the request is kept alongside
        // these values.
        Request request = original.newBuilder()
                .addHeader("X-Connection-Speed", mNetworkSpeed)
                .addHeader("X-WiFi-Link-Speed", mWiFiLinkSpeed)
                .build();

        return chain.proceed(request);
    }

    private boolean shouldQuerySpeed(Date now) {
        // The comparison is strict, so the cache is still valid at the exact expiry millisecond.
        return (expiryDate == null) || now.getTime() > expiryDate.getTime();
    }

    private NetworkType getNetworkType(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        NetworkType type;
        // Each listed code maps to a generation label, for example NETWORK_TYPE_HSPA to 3G and
        // NETWORK_TYPE_LTE to 4G; any code without a case here is logged and reported as Unknown.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                type = NetworkType.NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                type = NetworkType.NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                type = NetworkType.NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                type = NetworkType.NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = NetworkType.NETWORK_TYPE_4G;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                type = NetworkType.NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                type = NetworkType.NETWORK_TYPE_2G;
                break;
            default:
                SpLogger.e("Unknown Network Type %1$d", networkType);
                type = NetworkType.NETWORK_TYPE_UNKNOWN;
        }
        return type;
    }

    private String getWifiLinkSpeed(Context context) {
        final WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        String result = "N/A";
        // A link speed of zero or less leaves "N/A". A reading of 72 gives "72 Mbps", formatted
        // with the English locale so the text does not change with the device language.
        if (wifiInfo.getLinkSpeed() > 0) {
            result = String.format(Locale.ENGLISH, "%1$s %2$s",
                    wifiInfo.getLinkSpeed(), WifiInfo.LINK_SPEED_UNITS);
        }

        return result;
    }
}
