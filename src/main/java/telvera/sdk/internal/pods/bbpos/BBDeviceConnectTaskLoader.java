package telvera.sdk.internal.pods.bbpos;

/**
 * Gives BBDevice the class of its connect task.
 */
class BBDeviceConnectTaskLoader {

    static Class<?> loadConnectTask(String name) {
        return BBDeviceConnectTask.class;
    }
}
