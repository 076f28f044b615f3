package app.melsavik.com.student_app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service started by the chat screens.
 */
public class FirebaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
