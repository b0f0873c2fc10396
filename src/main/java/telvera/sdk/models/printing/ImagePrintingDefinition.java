/*
 * Decodes its payload as a Base64 image when parsed; the format contributes only the alignment.
 */
package telvera.sdk.models.printing;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import java.util.regex.Matcher;

import telvera.sdk.utils.ImageUtils;

public class ImagePrintingDefinition extends AbstractPrintingDefinition
{
    private Bitmap mBitmap;


    public ImagePrintingDefinition(String formatPattern, String data)
    {
        super(formatPattern, data);
    }

    @Nullable
    public Bitmap getBitmap()
    {
        return mBitmap;
    }


    @Override
    protected void onParse(Matcher matcher)
    {
        // The matcher is ignored and the whole payload is decoded, so getBitmap() stays null until
        // parse() runs.
        mBitmap = ImageUtils.decodeBase64(getData());
    }
}
