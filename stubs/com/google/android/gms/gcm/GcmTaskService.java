// Stand-in for Google Play services' GCM task service (play-services-gcm is not served on Maven
// Central). Only what jobqueue's GcmJobSchedulerService extends and calls.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
