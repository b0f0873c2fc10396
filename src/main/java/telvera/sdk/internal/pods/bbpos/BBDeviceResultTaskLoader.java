package telvera.sdk.internal.pods.bbpos;

/**
 * Gives BBDevice the class of its delayed result task.
 */
class BBDeviceResultTaskLoader {

    static Class<?> loadResultTask(String name) {
        return BBDeviceResultTask.class;
    }
}
