/*
 * Checks an access key that the user types against a remote validation endpoint and, if it passes,
 * opens MainActivity. Each tap of submit calls chkAPI. It shows a spinner and sends a form POST
 * with the key and the stored email. The response then decides between saving session and
 * user-status flags in DUMRPreferences and showing an error icon with a message. Pressing back
 * closes the whole task rather than returning to an earlier screen.
 */
package app.melsavik.com.student_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class KeyActivity extends AppCompatActivity implements Constants {

    private Button submit;
    private EditText keyvalue;
    private ProgressBar progressStatus;
    private ImageView statusImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);
        keyvalue = (EditText)findViewById(R.id.api_value);
        submit = (Button)findViewById(R.id.api_submit);

        statusImage = (ImageView)findViewById(R.id.api_status_drawable);

        progressStatus = (ProgressBar)findViewById(R.id.api_progress);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
chkAPI();

            }
        });
    }


    /**
     * Shows the spinner and sends the POST asynchronously; the listeners below run later on the
     * main thread and update the views.
     */
    private void chkAPI() {

        progressStatus.setVisibility(View.VISIBLE);

        // Hides any error icon left over from an earlier attempt while this one is in progress.
        statusImage.setVisibility(View.INVISIBLE);



        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "http://portal.example/app//android/keyValidation.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Success means the trimmed response contains the character "0" anywhere,
                        // e.g. both "0" and "10" pass, while "1" fails.
                        if (response.trim().contains("0")) {
                            progressStatus.setVisibility(View.INVISIBLE);
                            // Both flags are saved before MainActivity starts. This activity is
                            // not finished, so it stays behind MainActivity in the stack.
                            DUMRPreferences.saveSession("true");
                            DUMRPreferences.saveUserStatus(true);
                            KeyActivity.this.startActivity(new Intent(KeyActivity.this, MainActivity.class));
                        } else {
                            progressStatus.setVisibility(View.INVISIBLE);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageResource(R.mipmap.ic_error_outline);
                            // A server-side failure shows a Snackbar, while a network failure
                            // below shows a toast instead.
                            Snackbar.make(progressStatus, R.string.verification_failed, Snackbar.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs for network or HTTP errors; the user must tap submit again to
                        // retry.
                        Toaster.LongToast(getString(R.string.check_internet));
                        progressStatus.setVisibility(View.INVISIBLE);
                        statusImage.setVisibility(View.VISIBLE);
                        statusImage.setImageResource(R.mipmap.ic_error_outline);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", keyvalue.getText().toString().trim());
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };

        // A new request queue is made for every submission.
        RequestQueue requestQueue = Volley.newRequestQueue(KeyActivity.this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity and those below it in the same task, so back leaves
        // the app instead of returning to an earlier screen.
        finishAffinity();
    }
}
