package telvera.sdk.utils;

import android.content.Context;

import com.telvera.sdk.core.SharedPreferenceUtils;

import java.util.List;

import telvera.sdk.models.transaction.Bin;
import telvera.sdk.network.GsonModule;

/**
 * Keeps the BIN ranges the server sent; a refresh is due while none are stored.
 */
public class BinMapUtils {

    private static final String KEY = BinMapUtils.class.getName() + ".binRange";

    public static boolean needBinRangeRefresh(Context context) {
        return SharedPreferenceUtils.getPreferenceString(context, KEY, null) == null;
    }

    /**
     * Drops the stored ranges, so that the next refresh fetches them again.
     */
    public static void notifyRefreshBinRange(Context context) {
        SharedPreferenceUtils.removePreference(context, KEY);
    }

    public static void saveBinRange(Context context, List<Bin> bins) {
        SharedPreferenceUtils.savePreferenceString(context, KEY, GsonModule.getInstance().gson().toJson(bins));
    }
}
