/*
 * Shows the splash layout with a circular reveal, then, once the reveal ends, decides where the
 * user goes. A missing session or member type "0" sends them straight to Login. Otherwise the
 * stored email is posted to a user-status endpoint. Its counts, subscription interval, a target
 * fragment of "notification" and a true/false user status are saved in DUMRPreferences before
 * Login opens. That shared preference state, not any field here, carries the result onward.
 */
package app.melsavik.com.student_app.activity;

import app.melsavik.com.sanjeev.activity.Login;
import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.animation.ViewAnimationUtils;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements Constants {

    private RelativeLayout revealRelativeLayout;
    private DatabaseReference rootRef, roomRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        revealRelativeLayout = (RelativeLayout) findViewById(R.id.parent);

        rootRef = FirebaseDatabase.getInstance().getReference();
        // The node under "coaching" is chosen by the last chat id read from preferences when the
        // activity is created.
        roomRef = rootRef.child("coaching").child(DUMRPreferences.getLastChat());

        // Posting to the view queues the reveal until after layout, so the measured width and
        // height read in startCircularReveal are real sizes rather than zero.
        revealRelativeLayout.post(new Runnable() {
            @Override
            public void run() {
                startCircularReveal();
            }
        });
    }

    private void startCircularReveal() {

        // The reveal grows from the view's centre to half its longer side, e.g. a 1080x1920 layout
        // gives cx 540, cy 960 and finalRadius 1920/2 = 960.
        int cx = (revealRelativeLayout.getMeasuredWidth()) / 2;
        int cy = (revealRelativeLayout.getMeasuredHeight()) / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(revealRelativeLayout.getWidth(), revealRelativeLayout.getHeight()) / 2;

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(revealRelativeLayout, cx, cy, 0, finalRadius);

        anim.setDuration(1500);

        // The view is made visible just before the animator starts so the growing clip circle has
        // content to show.
        revealRelativeLayout.setVisibility(View.VISIBLE);

        anim.start();

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            // The status check and the navigation that follows wait for the full 1500 ms reveal to
            // end.
            @Override
            public void onAnimationEnd(Animator animator) {
                getStatus();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Either of the first two checks opens Login with no network call. finish() removes this
     * screen so Back does not return to the splash.
     */
    private void getStatus() {
        if (DUMRPreferences.getSession().equals("")) {
            finish();
            startActivity(new Intent(this, Login.class));
        } else if (DUMRPreferences.getMemberType().equals("0")) {
            finish();
            startActivity(new Intent(this, Login.class));
        } else {
            getStudentStatus();
        }

    }

    /**
     * Builds a POST with the stored email as a form parameter. The response is expected as a JSON
     * array whose first object holds the status fields and counts.
     */
    private void getStudentStatus() {

        StringRequest stringRequest;

        stringRequest = new StringRequest(
                Request.Method.POST,
                "https://school-api.example/app//android/getUserStatus.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("TAG_CHK", "  " + response);

                        // If the body is not a JSON array, jObject stays null, nothing is saved
                        // and no screen change happens.
                        JSONArray jObject = null;

                        try {
                            jObject = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jObject != null) {

                            try {

                                // Only the first array element is read. A missing key throws
                                // JSONException, caught below, which also skips navigation.
                                JSONObject obj = jObject.getJSONObject(0);

                                String verf_id = obj.getString("verification_status");
                                String status = obj.getString("status");
                                String subs = obj.getString("interval");
                                String discussion_count = obj.getString("discussion_count");
                                String post_count = obj.getString("post_count");
                                String message_count = obj.getString("message_count");
                                String assign_count = obj.getString("assign_count");

                                // The server-side counts are stored as ints for later use by other
                                // screens.
                                DUMRPreferences.saveServerDiscussionCount(Integer.parseInt(discussion_count));
                                DUMRPreferences.saveServerPostCount(Integer.parseInt(post_count));
                                DUMRPreferences.saveServerMessageCount(Integer.parseInt(message_count));
                                DUMRPreferences.saveServerAssignmentCount(Integer.parseInt(assign_count));

                                DUMRPreferences.saveSubscribedDate(subs);
                                Log.d("TAG_CHK", assign_count + "  " + response);

                                // The user status is saved as true only when both flags are "0".
                                // For example, verification_status "0" with status "1" saves
                                // false. Both branches set the same target fragment and open
                                // Login.
                                if (verf_id.equals("0") && status.equals("0")) {
                                    try {
                                        DUMRPreferences.saveTargetFragment("notification");
                                        DUMRPreferences.saveUserStatus(true);
                                        finish();
                                        startActivity(new Intent(NotificationActivity.this, Login.class));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    DUMRPreferences.saveTargetFragment("notification");
                                    DUMRPreferences.saveUserStatus(false);
                                    finish();
                                    startActivity(new Intent(NotificationActivity.this, Login.class));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network or HTTP error is treated like an unverified user: status
                        // false, then Login.
                        DUMRPreferences.saveUserStatus(false);
                        finish();
                        startActivity(new Intent(NotificationActivity.this, Login.class));

                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                Map<String, String> params = new HashMap<>();

                //Adding parameters to request
                params.put("email", DUMRPreferences.getEmail());
                //returning parameters
                return params;
            }
        };
        // Caching is off so each launch fetches fresh status and counts.
        stringRequest.setShouldCache(false);
        //Adding the string request to the queue
        RequestQueue requestQueue = Volley.newRequestQueue(DUMRMaster.applicationContext);
        requestQueue.add(stringRequest);
    }


}
