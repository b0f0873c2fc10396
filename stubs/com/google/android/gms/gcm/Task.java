// Stand-in for Google Play services' GCM task (play-services-gcm is not served).
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {

    final String tag;
    final Bundle extras;
    final Class<? extends GcmTaskService> service;

    Task(String tag, Bundle extras, Class<? extends GcmTaskService> service) {
        this.tag = tag;
        this.extras = extras;
        this.service = service;
    }
}
