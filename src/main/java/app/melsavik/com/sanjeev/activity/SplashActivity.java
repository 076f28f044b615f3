/*
 * Shows the splash layout with a circular reveal and, only when that animation ends, decides where
 * to send the user based on stored preferences. An empty session goes straight to Login; otherwise
 * the stored member type picks either the teacher or the student status request, each a Volley
 * POST that carries the stored email. Each response stores server counts in DUMRPreferences, and
 * its app version decides between moving on and showing a store update dialog that cannot be
 * cancelled. For students, the remaining subscription interval can also send the user to
 * KeyActivity. The reveal has to wait for layout because its centre and radius come from the
 * view's measured size.
 */
package app.melsavik.com.sanjeev.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.sanjeev.R;
import app.melsavik.com.student_app.animation.ViewAnimationUtils;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.utils.Constants;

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

public class SplashActivity extends AppCompatActivity implements Constants {

    /**
     * Root view that is revealed; its measured size sets the centre and radius of the reveal.
     */
    private RelativeLayout revealRelativeLayout;
    /**
     * Holds the update dialog built by either status handler once it has been created.
     */
    private AlertDialog dialog_view;
    /**
     * rootRef is the database root; roomRef is the "coaching" child named by the last chat value
     * kept in preferences.
     */
    private DatabaseReference rootRef, roomRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        revealRelativeLayout = findViewById(R.id.parent);
        rootRef = FirebaseDatabase.getInstance().getReference();
        roomRef = rootRef.child("coaching").child(DUMRPreferences.getLastChat());

        // Posting defers the reveal until after the first layout pass; run directly in onCreate,
        // the measured width and height would still be 0, giving a zero-size reveal.
        revealRelativeLayout.post(new Runnable() {
            @Override
            public void run() {
                startCircularReveal();
            }
        });
    }

    private void startCircularReveal() {
        // Centre of the view, e.g. 1080x1920 gives cx 540 and cy 960.
        int cx = revealRelativeLayout.getMeasuredWidth() / 2;
        int cy = revealRelativeLayout.getMeasuredHeight() / 2;

        // Half the larger side, so the same 1080x1920 view ends at radius 960, reaching the
        // midpoints of the long edges.
        int finalRadius = Math.max(revealRelativeLayout.getWidth(), revealRelativeLayout.getHeight()) / 2;

        // Uses the app's own ViewAnimationUtils from its animation package, growing from radius 0
        // around the centre.
        Animator anim =
                ViewAnimationUtils.createCircularReveal(revealRelativeLayout, cx, cy, 0, finalRadius);

        // Navigation waits on this 1.5 second animation, because getStatus runs only from the end
        // callback.
        anim.setDuration(1500);

        // Visibility is set before start so the view is drawn while the reveal runs.
        revealRelativeLayout.setVisibility(View.VISIBLE);
        anim.start();

        // Attaching the listener after start still works because end callbacks arrive later on the
        // main thread; an Animator also reports end after a cancel, so routing happens either way.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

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
     * Three-way routing: an empty session leads to Login, member type "0" to the teacher check,
     * and any other value to the student check.
     */
    private void getStatus() {
        if (DUMRPreferences.getSession().equals("")) {
            // Finishing first removes the splash from the back stack, so Back from the next screen
            // does not return here; finish only schedules the close, so startActivity still runs.
            finish();
            startActivity(new Intent(this, Login.class));
        } else if (DUMRPreferences.getMemberType().equals("0")) {
            getTeacherStatus();
        } else {
            getStudentStatus();
        }
    }

    /**
     * Asks the server for the student's status, keyed by stored email, and expects a JSON array
     * whose first object holds verification, status, interval, counts and app version.
     */
    private void getStudentStatus() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/android/getUserStatus.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A parse failure leaves jObject null, which the check below relies on.
                        JSONArray jObject = null;
                        try {
                            jObject = new JSONArray(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jObject != null) {
                            try {
                                // Only the first element of the array is read.
                                JSONObject obj = jObject.getJSONObject(0);
                                String verf_id = obj.getString("verification_status");
                                String status = obj.getString("status");
                                String subs = obj.getString("interval");
                                String discussion_count = obj.getString("discussion_count");
                                String post_count = obj.getString("post_count");
                                String message_count = obj.getString("message_count");
                                String assign_count = obj.getString("assign_count");
                                String app_version = obj.getString("app_version");

                                // If any count is not numeric, all four are reset to zero,
                                // overwriting those already saved; e.g. a bad message_count resets
                                // discussion and post counts too. The subscription interval is
                                // saved on both paths.
                                try {
                                    DUMRPreferences.saveServerDiscussionCount(Integer.parseInt(discussion_count));
                                    DUMRPreferences.saveServerPostCount(Integer.parseInt(post_count));
                                    DUMRPreferences.saveServerMessageCount(Integer.parseInt(message_count));
                                    DUMRPreferences.saveServerAssignmentCount(Integer.parseInt(assign_count));
                                    DUMRPreferences.saveSubscribedDate(subs);
                                } catch (Exception e) {
                                    DUMRPreferences.saveServerDiscussionCount(Integer.parseInt("0"));
                                    DUMRPreferences.saveServerPostCount(Integer.parseInt("0"));
                                    DUMRPreferences.saveServerMessageCount(Integer.parseInt("0"));
                                    DUMRPreferences.saveServerAssignmentCount(Integer.parseInt("0"));
                                    DUMRPreferences.saveSubscribedDate(subs);
                                }

                                // The interval is stripped to a bare number: "15 days" becomes 15,
                                // so the user goes on; "0 days" or "-2 days" gives 0 or -2, so the
                                // user status becomes false and KeyActivity opens.
                                if (Integer.parseInt(subs.replace("days", "").replace("+", "").trim()) <= 0) {
                                    DUMRPreferences.saveUserStatus(false);
                                    finish();
                                    startActivity(new Intent(SplashActivity.this, KeyActivity.class));
                                } else {
                                    // The version must equal the string "2" exactly; any other
                                    // value shows the update dialog instead of moving on.
                                    if (app_version.equals("2")) {
                                        // Only when both verification and status are "0" is the
                                        // user status saved as true; either way Login opens, and
                                        // only the stored flag differs.
                                        if (verf_id.equals("0") && status.equals("0")) {
                                            try {
                                                DUMRPreferences.saveUserStatus(true);
                                                finish();
                                                startActivity(new Intent(SplashActivity.this, Login.class));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {

                                            DUMRPreferences.saveUserStatus(false);
                                            finish();
                                            startActivity(new Intent(SplashActivity.this, Login.class));
                                        }
                                    } else {
                                        //ask the user to update the app
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                                SplashActivity.this);
                                        LayoutInflater inflater = SplashActivity.this.getLayoutInflater();
                                        // A null parent is passed because the dialog supplies the
                                        // container itself, which is why the lint warning is
                                        // suppressed.
                                        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_update, null);
                                        dialogBuilder.setView(dialogView);
                                        // The dialog cannot be cancelled, so Back and outside taps
                                        // do not close it; the only listener attached is the
                                        // update button's.
                                        dialogBuilder.setCancelable(false);
                                        dialogBuilder.setView(dialogView);
                                        dialogBuilder.setCancelable(false);

                                        Button submit = (Button) dialogView.findViewById(R.id.update);
                                        submit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Tries the store app's market scheme first; if no
                                                // activity handles it, ActivityNotFoundException
                                                // triggers the web store page for the same package
                                                // id.
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=" + getPackageName())));
                                                } catch (ActivityNotFoundException activityNotFoundException) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                                }
                                            }
                                        });
                                        dialog_view = dialogBuilder.create();
                                        dialog_view.show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error stores status false and still opens Login, so the user
                // is never left on the splash.
                DUMRPreferences.saveUserStatus(false);
                finish();
                startActivity(new Intent(SplashActivity.this, Login.class));
            }
        })

        {

            // Supplies the POST form body; Volley sends these pairs form-encoded.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("email", DUMRPreferences.getEmail());


                return map;
            }

        };

        // Caching is off so each launch sees fresh status and counts rather than a stored reply.
        stringRequest.setShouldCache(false);
        // This path builds a new queue from the application context on each call, while the
        // teacher path reuses the shared queue from DUMRMaster.
        RequestQueue requestQueue = Volley.newRequestQueue(DUMRMaster.applicationContext);
        requestQueue.add(stringRequest);
    }

    /**
     * Teacher status check: reads only the two counts and the app version, with no verification or
     * subscription test.
     */
    private void getTeacherStatus() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/getTeacherStatus.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray jObject = null;
                        try {
                            jObject = new JSONArray(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jObject != null) {
                            try {
                                JSONObject obj = jObject.getJSONObject(0);
                                String discussion_count = obj.getString("discussion_count");
                                String post_count = obj.getString("post_count");
                                String app_version = obj.getString("app_version");
                                // A non-numeric count throws NumberFormatException here, which the
                                // catch below handles by falling back to Login.
                                DUMRPreferences.saveServerDiscussionCount(Integer.parseInt(discussion_count));
                                DUMRPreferences.saveServerPostCount(Integer.parseInt(post_count));

                                // Debug log of the reported version under the TAG_CHK tag.
                                Log.d("TAG_CHK", app_version + "   " + app_version);


                                // Version "2" marks the teacher as active and opens Login; any
                                // other value shows the same update dialog as the student path.
                                if (app_version.equals("2")) {
                                    DUMRPreferences.saveUserStatus(true);
                                    finish();
                                    startActivity(new Intent(SplashActivity.this, Login.class));
                                } else {
                                    //ask the user to update the app
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                            SplashActivity.this);
                                    LayoutInflater inflater = SplashActivity.this.getLayoutInflater();
                                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_update, null);
                                    dialogBuilder.setView(dialogView);
                                    dialogBuilder.setCancelable(false);

                                    Button submit = dialogView.findViewById(R.id.update);
                                    submit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + getPackageName())));
                                            } catch (ActivityNotFoundException activityNotFoundException) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                            }
                                        }
                                    });
                                    dialog_view = dialogBuilder.create();
                                    dialog_view.show();
                                }
                            } catch (JSONException | NumberFormatException e) {
                                DUMRPreferences.saveServerDiscussionCount(0);
                                DUMRPreferences.saveServerPostCount(0);
                                DUMRPreferences.saveUserStatus(false);
                                finish();
                                startActivity(new Intent(SplashActivity.this, Login.class));
                            }
                        } else {
                            // A response that is not a JSON array is handled exactly like a failed
                            // field read.
                            DUMRPreferences.saveServerDiscussionCount(0);
                            DUMRPreferences.saveServerPostCount(0);
                            DUMRPreferences.saveUserStatus(false);
                            finish();
                            startActivity(new Intent(SplashActivity.this, Login.class));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure marks the status false and moves on to Login, matching the
                // student error path.
                DUMRPreferences.saveUserStatus(false);
                finish();
                startActivity(new Intent(SplashActivity.this, Login.class));
            }
        })

        {

            // Sends the same single email field as the student request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("email", DUMRPreferences.getEmail());


                return map;
            }

        };

        stringRequest.setShouldCache(false);
        // Uses the shared request queue held by the DUMRMaster singleton instead of creating a new
        // one.
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
