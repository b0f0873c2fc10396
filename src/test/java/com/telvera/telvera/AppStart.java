package com.telvera.telvera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as Android would: the manifest's launcher activity, in the app's Application,
 * from a launcher intent; prints what the screen shows, then tries a login against the server
 * the app is set to (prod_app_url) and prints what the app says.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + info.activityInfo.name + ")");
        Screen.texts(activity.getWindow().getDecorView()).forEach(System.out::println);

        ((EditText) activity.findViewById(R.id.merchant_id_et)).setText("M100");
        ((EditText) activity.findViewById(R.id.operator_code_et)).setText("OP1");
        ((EditText) activity.findViewById(R.id.pin_et)).setText("1234");
        activity.findViewById(R.id.login_btn).performClick();
        System.out.println("== after Log in");
        int rounds = 3000; // about 20 ms of real time each
        while (Screen.dialog().isEmpty() && shadowOf(activity).getNextStartedActivity() == null
                && rounds-- > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            new java.util.concurrent.CountDownLatch(1).await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        Screen.dialog().forEach(System.out::println);
    }
}
