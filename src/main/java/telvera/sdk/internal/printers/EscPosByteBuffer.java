/*
 * Each append or setter writes raw ESC/POS bytes into the buffer inherited from PrinterByteBuffer.
 * Text goes out as ISO-8859-1, so characters outside that set become '?'; images, barcodes and QR
 * codes each carry their own size or length in the command header.
 */
package telvera.sdk.internal.printers;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;

import java.nio.charset.StandardCharsets;

import telvera.sdk.models.printing.AbstractPrintingDefinition;
import telvera.sdk.models.printing.BarcodePrintingDefinition;
import telvera.sdk.models.printing.QrCodePrintingDefinition;

/**
 * Printing definitions as ESC/POS commands for a 58 mm thermal printer.
 */
class EscPosByteBuffer extends PrinterByteBuffer {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    @Override
    protected void append() {
        append(new byte[]{0x0A});
    }

    @Override
    protected void append(@NonNull String data) {
        append(data.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A raster bit image (GS v 0): dark pixels print. */
    @Override
    protected void append(@NonNull Bitmap bitmap) {
        // Each row takes whole bytes, eight pixels a byte with the leftmost pixel in the high bit:
        // 384 pixels give 48 bytes, 385 give 49. Width and height go into the header low byte
        // first.
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        append(new byte[]{GS, 'v', '0', 0, (byte) widthBytes, (byte) (widthBytes >> 8), (byte) height, (byte) (height >> 8)});
        byte[] row = new byte[widthBytes];
        for (int y = 0; y < height; y++) {
            java.util.Arrays.fill(row, (byte) 0);
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // Luminance uses the 299/587/114 weights; a pixel prints only when it is more than
                // half opaque and darker than mid grey, so transparent pixels stay blank whatever
                // their colour.
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            append(row);
        }
    }

    /** GS k with the barcode system of the definition's type and the data's length. */
    @Override
    protected void append(@NonNull BarcodePrintingDefinition barcode) {
        byte[] data = barcode.getData().getBytes(StandardCharsets.US_ASCII);
        BarcodePrintingDefinition.BarcodeType type = barcode.getBarcodeType();
        // GS h 80 sets the bar height and GS H 2 puts the readable text below the bars; the system
        // byte is 65 plus the type's id, or 65 + 8 with no type, followed by the data length in
        // one byte.
        append(new byte[]{GS, 'h', 80, GS, 'H', 2, GS, 'k', (byte) (65 + (type != null ? type.getEnumId() : 8)), (byte) data.length});
        append(data);
    }

    /** A QR code (GS ( k): model 2, module size 6, error correction M, stored then printed. */
    @Override
    protected void append(@NonNull QrCodePrintingDefinition qrCode) {
        byte[] data = qrCode.getData().getBytes(StandardCharsets.UTF_8);
        // The store command's length counts the three bytes '1', 'P', '0' plus the data, low byte
        // first: 20 bytes of data give 23, written as 23, 0.
        int length = data.length + 3;
        append(new byte[]{GS, '(', 'k', 4, 0, '1', 'A', '2', 0});
        append(new byte[]{GS, '(', 'k', 3, 0, '1', 'C', 6});
        append(new byte[]{GS, '(', 'k', 3, 0, '1', 'E', '1'});
        append(new byte[]{GS, '(', 'k', (byte) length, (byte) (length >> 8), '1', 'P', '0'});
        append(data);
        append(new byte[]{GS, '(', 'k', 3, 0, '1', 'Q', '0'});
    }

    @Override
    protected void setAlignment(AbstractPrintingDefinition.PrintingAlignment alignment) {
        // A null alignment becomes 0; otherwise the enum's ordinal is sent, so the enum's order
        // must follow ESC a's values 0, 1, 2.
        append(new byte[]{ESC, 'a', (byte) (alignment == null ? 0 : alignment.ordinal())});
    }

    @Override
    protected void setDefaultBoldAndSize() {
        setBold(false);
        setFontSize(1);
    }

    @Override
    protected void setBold(boolean bold) {
        append(new byte[]{ESC, 'E', (byte) (bold ? 1 : 0)});
    }

    /** Sizes 1 to 8 scale width and height alike. */
    @Override
    protected void setFontSize(int fontsize) {
        // The size is clamped to 1 through 8 and the zero-based scale goes into both nibbles: size
        // 2 gives 0x11, double width and height, while 0 or 9 act as 1 and 8.
        int scale = Math.max(1, Math.min(8, fontsize)) - 1;
        append(new byte[]{GS, '!', (byte) (scale << 4 | scale)});
    }

    @Override
    protected int getBitmapWidthLimit() {
        return 384;
    }
}
