/*
 * Builds printer command bytes from printing definitions into an in-memory stream. The public
 * append sets alignment for every item, then picks formatting and content by the definition's type
 * and ends each item with one line feed. Subclasses turn text, bitmaps, barcodes, QR codes and
 * style changes into device bytes through the protected byte appenders. getBytes returns what has
 * built up so far.
 */
package telvera.sdk.internal.printers;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import driver.BitmapConvertUtil;

import java.io.ByteArrayOutputStream;

import telvera.sdk.models.printing.AbstractPrintingDefinition;
import telvera.sdk.models.printing.BarcodePrintingDefinition;
import telvera.sdk.models.printing.ImagePrintingDefinition;
import telvera.sdk.models.printing.QrCodePrintingDefinition;
import telvera.sdk.models.printing.TextPrintingDefinition;

public abstract class PrinterByteBuffer {

    private ByteArrayOutputStream mBuffer;

    public PrinterByteBuffer() {
        mBuffer = new ByteArrayOutputStream();
    }

    public void append(AbstractPrintingDefinition printingDef) {
        // Alignment is set first for every type, so later style and data commands are emitted
        // under it.
        setAlignment(printingDef.getPrintingAlignment());
        if (printingDef instanceof TextPrintingDefinition) {
            TextPrintingDefinition text = (TextPrintingDefinition) printingDef;
            // Bold and size are set before the text so that they apply to it. Non-text items reset
            // them to defaults, so no style carries over from earlier text.
            setBold(text.isBold());
            setFontSize(text.getFontSize());

            append(text.getData());
            newLine();
        } else if (printingDef instanceof ImagePrintingDefinition) {
            setDefaultBoldAndSize();

            ImagePrintingDefinition img = (ImagePrintingDefinition) printingDef;
            // Scales the image to the subclass width limit. A null bitmap is skipped, but the line
            // feed is still written.
            Bitmap pic = downScale(img.getBitmap(), getBitmapWidthLimit());
            if (pic != null) {
                append(pic);
            }
            newLine();
        } else if (printingDef instanceof BarcodePrintingDefinition) {
            setDefaultBoldAndSize();

            BarcodePrintingDefinition barcode = (BarcodePrintingDefinition) printingDef;
            append(barcode);
            newLine();
        } else if (printingDef instanceof QrCodePrintingDefinition) {
            setDefaultBoldAndSize();

            QrCodePrintingDefinition qrcode = (QrCodePrintingDefinition) printingDef;
            append(qrcode);
            newLine();
        } else {
            // Any other definition type is printed as plain text in default style.
            setDefaultBoldAndSize();

            append(printingDef.getData());
            newLine();
        }
    }

    /**
     * Emits one line feed; newLine calls this once per requested line.
     */
    protected abstract void append();

    protected abstract void append(@NonNull String data);

    protected abstract void append(@NonNull Bitmap bitmap);

    protected abstract void append(@NonNull BarcodePrintingDefinition barcode);

    protected abstract void append(@NonNull QrCodePrintingDefinition qrCode);

    protected abstract void setAlignment(AbstractPrintingDefinition.PrintingAlignment alignment);

    protected abstract void setDefaultBoldAndSize();

    protected abstract void setBold(boolean bold);

    protected abstract void setFontSize(int fontsize);

    @Nullable
    protected Bitmap downScale(@Nullable Bitmap original, int maxWidth) {
        if (original != null) {
            return BitmapConvertUtil.decodeSampledBitmapFromBitmap(
                    original,
                    maxWidth,
                    4000);
        } else {
            return null;
        }
    }

    protected abstract int getBitmapWidthLimit();

    protected void newLine() {
        newLine(1);
    }

    /**
     * A count of zero or less writes nothing.
     */
    public void newLine(int count) {
        if (count > 0) {

            for (int i = 0; i < count; ++i) {
                append();
            }
        }
    }

    /**
     * Returns a copy and leaves the buffer as it is, so later appends add to the same content.
     */
    public byte[] getBytes() {
        return mBuffer.toByteArray();
    }

    protected void append(@NonNull byte[] data) {
        mBuffer.write(data, 0, data.length);
    }

    /**
     * ByteArrayOutputStream throws IndexOutOfBoundsException if start and len fall outside data.
     */
    protected void append(@NonNull byte[] data, int start, int len) {
        mBuffer.write(data, start, len);
    }
}
