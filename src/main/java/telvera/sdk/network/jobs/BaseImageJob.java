/*
 * Holds a transaction id and a Base64 copy of a bitmap for jobs that run with a session and return
 * a Boolean result. The bitmap is encoded once in the constructor, so the job keeps a string
 * rather than the bitmap. When the job runs, onConstructParams adds the transaction id to the
 * request params under a key rebuilt from keyBytesImage.
 */
package telvera.sdk.network.jobs;

import android.graphics.Bitmap;

import com.birbit.android.jobqueue.Params;

import java.util.UUID;

import telvera.sdk.utils.ImageUtils;

/**
 * Base class for jobs carrying a Base64-encoded transaction image.
 *
 * @see AuthenticatedJob
 */
abstract class BaseImageJob extends AuthenticatedJob<Boolean> {
  protected final UUID mTransactionId;
  protected final String mBase64Image;

  /**
   * Byte table read by decodeImageText; entry 13 also feeds the arguments that select the key.
   */
  private static final byte[] keyBytesImage = {93, -58, -58, -31, 2, 17, -13, -5, 18, -2, -17, 11, -6, 1, 15, -10, 5};

  public BaseImageJob(Params params, UUID transactionId, Bitmap bitmap) {
    super(params, Boolean.class);
    mTransactionId = transactionId;
    // Encoding runs on the calling thread when the job is constructed, not when it runs.
    mBase64Image = ImageUtils.encodeToBase64(bitmap);
  }

  @Override
  protected void onConstructParams() {
    map.put(decodeImageText((byte) (keyBytesImage[13] - 1), (byte) (keyBytesImage[13] - 1), (byte) ((keyBytesImage[13] - 1) * 4)).intern(), mTransactionId);
  }

  // Decodes an obfuscated string from the byte table.
  private static String decodeImageText(byte offset, byte len, byte start) {
    final byte[] array = keyBytesImage;
    // The output length and the first table index both come from the arguments; each later byte is
    // the previous value minus the next table entry, so the table must hold enough entries after
    // index j.
    final byte[] bytes = new byte[14 - len * 4];
    int a = start + 116;
    int i = 0;
    int j = 4 - offset * 3;
    bytes[i] = (byte) a;
    while (i != bytes.length - 1) {
      a -= array[j++];
      bytes[++i] = (byte) a;
    }
    return new String(bytes, 0);
  }
}
