package app.melsavik.com.student_app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application class. It keeps the application context for helpers that have no other.
 * trackScreenView and trackException stand in for an analytics service: they only write to the log.
 */
public class DUMRMaster extends Application {

    public static Context applicationContext;
    private static DUMRMaster mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        applicationContext = getApplicationContext();
    }

    public static synchronized DUMRMaster getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.d("TRACK_SCREEN", screenName);
    }

    public void trackException(Exception e) {
        Log.e("TRACK_EXCEPTION", String.valueOf(e.getMessage()), e);
    }
}
