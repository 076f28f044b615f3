/*
 * Records in DUMRPreferences that the chat fragment should be shown and that the user is active,
 * then closes itself and opens Login, which uses the stored session to route onward.
 */
package app.melsavik.com.sanjeev.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.melsavik.com.sanjeev.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DUMRPreferences.saveTargetFragment("chat");
        DUMRPreferences.saveUserStatus(true);
        // finish only schedules this activity's teardown, so the startActivity call below still
        // runs from this context.
        finish();
        startActivity(new Intent(ChatActivity.this,Login.class));
    }
}
