package app.melsavik.com.student_app;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.melsavik.com.student_app.activity.InstituteIntro;

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`): starts the institute server stand-in, opens the
 * app's launcher activity under Robolectric (the app's host here) and prints the activity and its visible texts.
 * Not named *Test, so the plain test run leaves it out.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(InstituteIntro.class).setup().get();
        settle(500);
        System.out.println("Institute server stand-in: running (http proxy port " + System.getProperty("http.proxyPort") + ")");
        System.out.println("Activity: " + activity.getClass().getName());
        for (String text : texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
