// Stand-in for Crashlytics (crash reporting, a service that is not on Maven Central): keeps the
// log lines it is sent, instead of sending them.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {

    private static final List<String> logged = Collections.synchronizedList(new ArrayList<String>());

    public static void log(int priority, String tag, String msg) {
        logged.add(priority + " " + tag + ": " + msg);
    }

    /** What has been logged so far. */
    public static List<String> getLogged() {
        return new ArrayList<>(logged);
    }
}
