/*
 * Runnable holding one reader TransactionResult; running it passes that result to the device's
 * emvTransactionCompleted, so the completion can be queued or run later on another thread.
 */
package telvera.sdk.internal.pods.bbpos;

import com.bbpos.bbdevice.BBDeviceController;

/**
 * Completes the EMV transaction with the reader's result.
 */
class BBDeviceResultTask implements Runnable {

    private final BBDevice device;
    private final BBDeviceController.TransactionResult result;

    BBDeviceResultTask(BBDevice device, BBDeviceController.TransactionResult result) {
        this.device = device;
        this.result = result;
    }

    @Override
    public void run() {
        device.emvTransactionCompleted(result);
    }
}
