/*
 * Signs a user in as a student or teacher against remote login scripts, and skips the form when
 * preferences already hold a session. checkSession runs first in onCreate and routes by the stored
 * session and member type; otherwise the form is wired up and a login tap goes through
 * validateValue. Students are first registered with Firebase Authentication and then checked by
 * chkStudentLogin whatever Firebase returns; teachers go straight to chkTeacherLogin. Both checks
 * store profile fields and credentials in DUMRPreferences and open the matching home screen. The
 * student path may open KeyActivity instead. A separate dialog posts an email address to request a
 * password reset.
 */
package app.melsavik.com.sanjeev.activity;

import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.activity.MainActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements Constants {

    /**
     * Held in a field so the dialog's close listener, created before the dialog itself, can reach
     * it when clicked.
     */
    private AlertDialog dialog_view;
    private Spinner dropdown;
    private Button btnLogin;
    private ImageView statusImage;
    private TextView reset;
    private EditText emailLogin, passwordLogin;
    private ProgressBar progressLogin;
    /**
     * resp_code and value are filled from server replies and outlive a single attempt; branch_id
     * is shadowed by locals in both login handlers.
     */
    private String resp_code,branch_id,value;
    private FirebaseAuth auth;
    /**
     * validateValue compares the selected label to the text "Student", so renaming this entry
     * changes which login path runs.
     */
    private String[] login_type = {"Student", "Teacher"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before the views are looked up; a redirect only calls finish, so the rest of
        // onCreate still executes once.
        checkSession();

        auth = FirebaseAuth.getInstance();

        btnLogin = findViewById(R.id.btnLogin);
        emailLogin = findViewById(R.id.emailLogin);
        passwordLogin = findViewById(R.id.passwordLogin);
        progressLogin = findViewById(R.id.login_progress);
        statusImage = findViewById(R.id.status_drawable);
        reset = findViewById(R.id.reset);
        dropdown = findViewById(R.id.dropdown);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateValue(v);
            }
        });

        ArrayAdapter<String> memberType = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, login_type);
        memberType.setDropDownViewResource(R.layout.item_spinner);
        dropdown.setAdapter(memberType);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recolours the visible selected label; any failure in the lookup or cast is
                // printed and ignored.
                try {
                    ((TextView) dropdown.getSelectedView()).setTextColor(getResources().getColor(R.color.colorAccent));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEnterEmail();
            }
        });
        startService(new Intent(this,FirebaseInstanceId.class));
    }

    /**
     * The email goes to Firebase untrimmed and the password trimmed. Both outcomes call
     * chkStudentLogin, so a failed Firebase sign-up, such as an already registered email, never
     * blocks the server login.
     */
    private void signUpTofirebase(){
        progressLogin.setVisibility(View.VISIBLE);
        auth.createUserWithEmailAndPassword(emailLogin.getText().toString(),passwordLogin.getText().toString().trim()).addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (!task.isSuccessful()){
                    // On failure the progress bar is kept visible, since chkStudentLogin takes
                    // over the spinner and status icon.
                    progressLogin.setVisibility(View.VISIBLE);
                    chkStudentLogin();
                } else {
                    task.getResult().getUser();
                    chkStudentLogin();
                }
            }
        });
    }
    /**
     * Enter the Email id to send the reset password link
     */
    private void openEnterEmail() {
        // The dialog is not cancelable, so it closes only through the close icon; a successful
        // submit leaves it open.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_profile, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final TextView titleTxt = dialogView.findViewById(R.id.title);
        final EditText editText = dialogView.findViewById(R.id.text);
        final Button submit = dialogView.findViewById(R.id.submit);
        final ImageView close = dialogView.findViewById(R.id.close);
        titleTxt.setText("Enter your email");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses the untrimmed text, while the trimmed text is what gets sent.
                if (!validateUserEmail(editText.getText().toString()))
                    Toaster.LongToast(getString(R.string.error_email));
                else
                    sendMail(editText.getText().toString().trim());
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_view.cancel();
            }
        });
        // Assigned before show so dialog_view is set by the time the close icon can be tapped.
        dialog_view = dialogBuilder.create();
        dialog_view.show();
    }

    /**
     * Only an exact "0" body counts as sent; anything else, including "0" with surrounding
     * whitespace, shows the retry message.
     */
    private void sendMail(final String value) {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/sendResetEmail.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("0")){
                            Toaster.LongToast("Check your mailbox!");
                        } else
                            Toaster.LongToast("Try again later!");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows Volley's error description directly to the user.
                Toaster.LongToast(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email",value);
                return params;
            }
        };
        // Turns off Volley's response cache, so every submit reaches the server.
        stringRequest.setShouldCache(false);
        // Uses the app-wide queue held by the DUMRMaster singleton rather than creating one per
        // request.
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * The below method is used to validate the user data.
     * If the data is valid, then the user is allowed into the app
     */
    private void validateValue(View view) {
        // The checks run in order and stop at the first failure: email format, then password
        // length, then the role chosen in the spinner.
        if (!validateEmail()) {
            Snackbar.make(view, R.string.error_email, Snackbar.LENGTH_SHORT).show();
        }
        else if (!validatePass()) {
            Snackbar.make(view, R.string.error_password, Snackbar.LENGTH_SHORT).show();
        }
        else if (dropdown.getSelectedItem().toString().equals("Student")) {
            signUpTofirebase();
        } else {
            chkTeacherLogin();
        }
    }

    //check for teacher login credentials

    private void chkTeacherLogin() {
        // Shows the spinner and hides any earlier error icon before the request is queued.
        progressLogin.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.INVISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/teacher_login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG_KEY_VALUE", response);
                        // An exact "1" body means the server rejected the credentials.
                        if (response.equals("1")) {
                            progressLogin.setVisibility(View.INVISIBLE);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageResource(R.mipmap.ic_error_outline);
                            Snackbar.make(progressLogin, R.string.unable_to_login, Snackbar.LENGTH_LONG).show();
                        } else {
                            try {
                                // Any other reply is read as a JSON array whose first object holds
                                // branch_id, name, profile and status.
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jObj = jsonArray.getJSONObject(0);
                                String branch_id = jObj.getString("branch_id");
                                String user_name = jObj.getString("name");
                                String image = jObj.getString("profile");
                                resp_code = jObj.getString("status");
                                Log.d("TAG_RESPO", response);
                                DUMRPreferences.saveBranchId(branch_id);
                                DUMRPreferences.saveUserName( user_name);
                                // The trimmed email and password are stored, while the request
                                // body sent the raw text.
                                DUMRPreferences.saveEmailId(emailLogin.getText().toString().trim());
                                DUMRPreferences.saveEmailPassword(passwordLogin.getText().toString().trim());
                                DUMRPreferences.saveUserImage(image);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //Teacher Login success
                            if (resp_code != null && resp_code.trim().contains("0")) {
                                DUMRPreferences.saveUserStatus(true);
                                // Member type "0" marks a teacher; checkSession matches it to
                                // route later launches to TeacherMainActivity.
                                DUMRPreferences.saveMemberType("0");
                                DUMRPreferences.saveSession("true");
                                // finish only schedules teardown, so the following startActivity
                                // still runs.
                                finish();
                                startActivity(new Intent(Login.this, TeacherMainActivity.class));
                            } else {
                                progressLogin.setVisibility(View.INVISIBLE);
                                statusImage.setVisibility(View.VISIBLE);
                                statusImage.setImageResource(R.mipmap.ic_error_outline);
                                Snackbar.make(progressLogin, R.string.unable_to_login, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(getString(R.string.check_internet));
                progressLogin.setVisibility(View.INVISIBLE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.mipmap.ic_error_outline);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Credentials are sent as typed, without trimming.
                params.put("email", emailLogin.getText().toString());
                params.put("password", passwordLogin.getText().toString());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
    //check for student login credentials
    private void chkStudentLogin() {
        // Shows the spinner and hides any earlier error icon before the request is queued.
        progressLogin.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.INVISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A "1" reply shows only the error icon, with no Snackbar message as in
                        // the teacher path.
                        if(response.equals("1")){
                            progressLogin.setVisibility(View.INVISIBLE);
                            statusImage.setVisibility(View.VISIBLE);
                            statusImage.setImageResource(R.mipmap.ic_error_outline);
                        }
                        else {
                            try {
                                // Any parse failure, including a missing field, jumps to the catch
                                // below, which only prints, so the spinner stays visible.
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jObj = jsonArray.getJSONObject(0);
                                // The api_key kept here decides whether the student goes to
                                // MainActivity or must enter a key first.
                                value = jObj.getString("api_key");
                                String branch_id = jObj.getString("branch_id");
                                String user_name = jObj.getString("name");
                                String image = jObj.getString("profile");
                                resp_code = jObj.getString("status");
                                DUMRPreferences.saveBranchId(branch_id);
                                DUMRPreferences.saveUserName( user_name);
                                DUMRPreferences.saveUserImage(image);
                                //Student Login success
                                if (resp_code.trim().contains("0")) {
                                    // Member type "1" marks a student for checkSession and for
                                    // KeyActivity's later session upgrade.
                                    DUMRPreferences.saveMemberType("1");
                                    DUMRPreferences.saveUserStatus(true);
                                    // An api_key containing "SHIVA", for example "XSHIVA1", opens
                                    // MainActivity directly; any other key leads to KeyActivity.
                                    if(value.contains("SHIVA")){
                                        DUMRPreferences.saveSession("true");
                                        DUMRPreferences.saveEmailId(emailLogin.getText().toString());
                                        DUMRPreferences.saveEmailPassword(passwordLogin.getText().toString());
                                        startActivity(new Intent(Login.this, MainActivity.class));
                                        finish();
                                        progressLogin.setVisibility(View.INVISIBLE);
                                    }else {
                                        // Session "key" makes checkSession reopen KeyActivity on
                                        // later launches until KeyActivity stores "true".
                                        DUMRPreferences.saveSession("key");
                                        DUMRPreferences.saveEmailId(emailLogin.getText().toString().trim());
                                        DUMRPreferences.saveEmailPassword(passwordLogin.getText().toString().trim());
                                        startActivity(new Intent(Login.this,KeyActivity.class));

                                        finish();
                                    }
                                } else {
                                    progressLogin.setVisibility(View.INVISIBLE);
                                    statusImage.setVisibility(View.VISIBLE);
                                    statusImage.setImageResource(R.mipmap.ic_error_outline);
                                    Snackbar.make(progressLogin, R.string.unable_to_login, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(getString(R.string.check_internet));
                progressLogin.setVisibility(View.INVISIBLE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.mipmap.ic_error_outline);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", emailLogin.getText().toString());
                params.put("password", passwordLogin.getText().toString());
                return params;
            }

        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private boolean validateUserEmail(String value) {
        return value.contains("@")&&value.contains(".")&&value.contains("gmail");
    }

    /**
     * Same rule as validateUserEmail, applied to the untrimmed login field.
     */
    private boolean validateEmail() {
        String value = emailLogin.getText().toString();
        return value.contains("@")&&value.contains(".")&&value.contains("gmail");
    }

    /**
     * Accepts 6 to 15 characters inclusive, counted before trimming: a 5-character password fails
     * and a 15-character one passes.
     */
    private boolean validatePass() {
        String value = passwordLogin.getText().toString();
        return (value.length() >= 6&&value.length()<=15);
    }

    //Check for user login session
    private void checkSession(){
        // Checks run in this order: student session, teacher session, then pending key. A "true"
        // session with any other member type falls through and leaves the login form showing.
        if (DUMRPreferences.getSession().equals("true")&&DUMRPreferences.getMemberType().equals("1")) {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        } else  if (DUMRPreferences.getSession().equals("true")&&DUMRPreferences.getMemberType().equals("0")) {
            startActivity(new Intent(this,TeacherMainActivity.class));
            finish();
        } else if(DUMRPreferences.getSession().equals("key")) {
            startActivity(new Intent(this,KeyActivity.class));
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this activity and those below it sharing its affinity, so back exits the app.
        finishAffinity();
    }
}
