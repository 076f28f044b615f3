/*
 * Asks the user for an access key and checks it against a remote validation script together with
 * the email saved at login. Tapping submit calls chkAPI, which shows a spinner and sends a Volley
 * POST. A reply containing 0 stores a full session and opens MainActivity; any other reply, or a
 * network error, shows an error icon. Pressing back leaves the app instead of returning to an
 * earlier screen.
 */
package app.melsavik.com.sanjeev.activity;

import app.melsavik.com.student_app.activity.MainActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.melsavik.com.sanjeev.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.sanjeev.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class KeyActivity extends AppCompatActivity implements Constants {

    private EditText keyvalue;
    private Button submit;
    private ImageView statusImage;
    private ProgressBar progressStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key);

        keyvalue  = findViewById(R.id.api_value);
        submit = findViewById(R.id.api_submit);
        statusImage = findViewById(R.id.api_status_drawable);
        progressStatus = findViewById(R.id.api_progress);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkAPI();
            }
        });
    }

    /**
     * Shows the spinner and hides any error icon from an earlier attempt before the request is
     * queued.
     */
    private void chkAPI(){
        progressStatus.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.INVISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://203.0.113.10/android/keyValidation.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The match is by substring after trimming, so any reply containing the
                        // character 0 takes the success branch.
                        if (response.trim().contains("0")){
                            progressStatus.setVisibility(View.INVISIBLE);
                            // Together with member type "1", which the student login stores before
                            // opening this screen, this lets Login.checkSession send later
                            // launches straight to MainActivity.
                            DUMRPreferences.saveSession("true");
                            DUMRPreferences.saveUserStatus(true);
                            // This activity is not finished here, so it stays in the back stack
                            // beneath MainActivity.
                            startActivity(new Intent(KeyActivity.this,MainActivity.class));
                        }

                        else {
                            progressStatus.setVisibility(View.INVISIBLE);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageResource(R.mipmap.ic_error_outline);
                            Snackbar.make(progressStatus,R.string.verification_failed,Snackbar.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                // Runs on any Volley failure, such as no connection or an error status, and leaves
                // the typed key in place for a retry.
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
                params.put("email",DUMRPreferences.getEmail());
                return params;
            }

        };
        // Each tap builds a fresh queue here, unlike Login, which reuses the shared queue from
        // DUMRMaster.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity closes this activity and every activity below it in the task that shares
        // its affinity, so back exits rather than returning to Login.
        finishAffinity();
    }
}
