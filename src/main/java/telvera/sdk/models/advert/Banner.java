package telvera.sdk.models.advert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import telvera.sdk.TelveRa;
import telvera.sdk.log.SpLogger;

/**
 * Banner object.
 *
 * <ul>
 *     <li>{@link #mBannerId}</li>
 *     <li>{@link #mName}</li>
 *     <li>{@link #mDescription}</li>
 *     <li>{@link #mCreateDate}</li>
 *     <li>{@link #mBannerSizeEnumId}</li>
 *     <li>{@link #mBase64Image}</li>
 * </ul>
 *
 * Use {@link #getImage()} to get the {@link Bitmap}
 */
public class Banner {
    @SerializedName("banner_id")
    private String mBannerId;

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("create_date")
    private String mCreateDate;

    /**
     * A raw id resolved through BannerSize.fromEnumId. It is 0 when the key is absent.
     */
    @SerializedName("banner_size")
    private int mBannerSizeEnumId;

    /** img in base64 */
    @SerializedName("image")
    @SuppressWarnings("UnusedDeclaration")
    private String mBase64Image;

    /** cached bitmap; not part of the JSON, so Gson leaves it out */
    private transient Bitmap  mCachedBitmap;

    public String getBannerId() {
        return mBannerId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    /** Create time */
    public String getCreateDate() {
        return mCreateDate;
    }

    /** Get bitmap size type */
    public TelveRa.BannerSize getBannerSize() {
        return TelveRa.BannerSize.fromEnumId(mBannerSizeEnumId);
    }

    /**
     * Get Banner as {@link Bitmap}
     */
    @Nullable
    public Bitmap getImage() {
        Bitmap result = null;

        if (TextUtils.isEmpty(mBase64Image)) {
            return null;
        }

        // Decodes again when no bitmap is cached or the cached one has been recycled.
        if (mCachedBitmap == null || mCachedBitmap.isRecycled()) {
            try {
                mCachedBitmap = decodeBitmap();
            } catch (Exception e) {
                SpLogger .e(e, "Failed to get bitmap %1$s", mBase64Image);
            }
        }

        result = mCachedBitmap;

        return result;
    }

    /** decode base 64 to bitmap, skipping any prefix up to the first comma */
    protected Bitmap decodeBitmap() {
        // Drops everything up to the first comma. For example, "data:image/png;base64,AAA" becomes
        // "AAA".
        final String imgb64 = mBase64Image.contains(",") ?
                mBase64Image.substring(mBase64Image.indexOf(",") + 1) :
                mBase64Image;

        byte[] decodedString = Base64.decode(imgb64, Base64.DEFAULT);
        // BitmapFactory returns null for bytes it cannot decode, so getImage can return null even
        // for a non-empty string.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
}
