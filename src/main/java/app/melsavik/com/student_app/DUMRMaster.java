package app.melsavik.com.student_app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application class. It keeps the application context for helpers that have no other, and the app's one
 * Volley queue.
 * trackScreenView and trackException stand in for an analytics service: they only write to the log.
 */
public class DUMRMaster extends Application {

    public static Context applicationContext;
    private static DUMRMaster mInstance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        applicationContext = getApplicationContext();
    }

    public static synchronized DUMRMaster getInstance() {
        return mInstance;
    }

    /** Every request goes through this one queue, so no screen or request starts dispatcher threads of its own. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    public void trackScreenView(String screenName) {
        Log.d("TRACK_SCREEN", screenName);
    }

    public void trackException(Exception e) {
        Log.e("TRACK_EXCEPTION", String.valueOf(e.getMessage()), e);
    }
}
