/*
 * Signs the stored user in to Firebase Authentication with the email and password kept in
 * preferences, then reports the outcome over EventBus. login gets the FirebaseAuth instance, posts
 * a plain string event first, and then starts an AsyncTask whose doInBackground begins the
 * sign-in. The real outcome arrives later in the completion listener, which posts an EventResult
 * of "failed" or "done" and saves a login status string in preferences. The constructor's activity
 * becomes the listener's lifecycle owner, so it must be an Activity.
 */
package app.melsavik.com.student_app.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.utils.Constants;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

import org.greenrobot.eventbus.EventBus;

public class FirebaseLogin extends Activity implements Constants{
    /**
     * Posted as a plain String event once per login call, before any sign-in work starts.
     */
    private String result = "Dummy Value";

    public FirebaseAuth auth;
    private Context mContext;

    public FirebaseLogin(MainActivity mainActivity) {
        mContext = mainActivity;
    }

    public void login() {
        // auth must be set here before the task executes, because doInBackground reads it.
        auth = FirebaseAuth.getInstance();
        EventBus.getDefault().post(result);
        FireLogin login = new FireLogin();
        login.execute();
    }
    private class FireLogin extends AsyncTask<String, String, String> {
        public String result = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
                // Sign-in runs asynchronously, so this call only registers the listener. The
                // method returns right away, with result still holding its initial empty value.
                auth.signInWithEmailAndPassword(DUMRPreferences.getEmail(), DUMRPreferences.getEmailPassword())
                        .addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
                            @Override

                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (!task.isSuccessful()) {
                                    // there was an error
                                    result = "failed";
                                    EventResult eventResult = new EventResult();
                                    eventResult.setResult(result);
                                    EventBus.getDefault().post(eventResult);
                                    // The login status is stored as the string "false", not as a
                                    // boolean.
                                    DUMRPreferences.saveLoginStatus("false");

                                } else {
                                    // getToken(true) forces a fresh token. Its value is read but
                                    // not kept; only the status flag is saved from its outcome.
                                    auth
                                            .getCurrentUser()
                                            .getToken(true)
                                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                                public void onComplete(@NonNull Task<GetTokenResult> task) {
                                                    if (task.isSuccessful()) {
                                                        task.getResult().getToken();
                                                        DUMRPreferences.saveLoginStatus("true");

                                                    } else {
                                                        DUMRPreferences.saveLoginStatus("false");
                                                    }
                                                }
                                            });

                                    // This runs right after the token request is made, so
                                    // subscribers receive "done" before the token listener has
                                    // saved the status.
                                    result = "done";
                                    EventResult eventResult = new EventResult();
                                    eventResult.setResult(result);
                                    EventBus.getDefault().post(eventResult);
                                }
                            }

                        });

            return result;
        }

        @Override
        protected void onProgressUpdate(String... arg0) {

        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
