// Stand-in for Google Play services' GCM network manager (play-services-gcm is not served).
// Holds the scheduled tasks per service; nothing runs them, as no Play services are present.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;
    private final List<Task> scheduled = new ArrayList<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        scheduled.add(task);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        for (int i = scheduled.size() - 1; i >= 0; i--) {
            if (scheduled.get(i).service == service) {
                scheduled.remove(i);
            }
        }
    }
}
