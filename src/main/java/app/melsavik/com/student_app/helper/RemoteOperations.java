/*
 * Fetches and pushes user, institute and activity data to the campus server through one shared
 * instance, using Volley POST requests on the queue held by DUMRMaster. Profile loading branches
 * on the stored member type. It parses the first object of a JSON array reply, copies its fields
 * into DUMRPreferences, then posts that object on the default EventBus. Institute details are
 * stored the same way but post no event, while the FCM token, discussion view and
 * attempted-question calls only report failures. Every request reads the stored email when its
 * parameters are built and bypasses the Volley cache, and every network error is shown as a long
 * toast.
 */
package app.melsavik.com.student_app.helper;

import android.util.Log;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.arasthel.asyncjob.AsyncJob;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteOperations implements Constants{

    /**
     * Volatile so the double-checked lock in getInstance hands a fully built object to other
     * threads.
     */
    private static volatile RemoteOperations Instance=null;


    public static RemoteOperations getInstance(){
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock stops two threads that both saw null from each creating one.
        if(Instance==null){
            synchronized (RemoteOperations.class){
                if(Instance==null){
                    Instance = new RemoteOperations();
                }
            }
        }
        return Instance;
    }

    // member type "1" is a student, anything else is a teacher
    public void getUserData(){
        // getMemberType() is the receiver of equals, so a null member type would throw
        // NullPointerException here; any non-null value other than MEMBER_STUDENT takes the
        // teacher path.
        if(DUMRPreferences.getMemberType().equals(MEMBER_STUDENT))
            getStudentData();
        else
            getTeacherData();
    }


    private void getStudentData(){

        // The background job only builds and enqueues the request; the network call and the
        // listener callbacks run wherever the Volley queue runs them, not on this job's thread.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                Log.d("TAG_STATING","YOYOY");
                studentProfileDetails();
            }
        });
    }

    private void getTeacherData(){

        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                teacherProfileDetails();
            }
        });
    }


    private void teacherProfileDetails(){

        // Posts the stored email and expects a JSON array whose first object holds the teacher
        // profile.
        StringRequest request = new StringRequest(Request.Method.POST, "https://campus.example/api//android/getTeacherData.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray jObject = null;
                try {
                    // A reply that is not a JSON array leaves jObject null, so nothing is saved
                    // and no event is posted.
                    jObject = new JSONArray(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jObject != null) {
                    try {
                        // An empty array or any missing key throws JSONException here or below;
                        // because every field is read before the first save, a bad reply changes
                        // no preference at all.
                        JSONObject array = jObject.getJSONObject(0);
                        String name = array.getString("name");
                        String photo = array.getString("profile_photo");
                        String phone = array.getString("mobile");
                        String gender = array.getString("gender");
                        String dob = array.getString("dob");
                        String qualification = array.getString("qualification");
                        String category_id = array.getString("category_id");
                        String category_name = array.getString("category_name");
                        String subject = array.getString("subject");
                        String fb_id = array.getString("fb_id");
                        String twitter_id = array.getString("twitter_id");
                        String linked_id = array.getString("linked_id");
                        String skype_id = array.getString("skype_id");
                        String id_document = array.getString("id_document");
                        String qualification_document = array.getString("qualification_document");

                        try {

                            // The saves run before the event is posted, so subscribers that read
                            // preferences on receipt see the new values; an exception in any save
                            // skips the remaining saves and the event.
                            DUMRPreferences.saveUserName(name);
                            DUMRPreferences.saveUserImage(photo);
                            DUMRPreferences.savePhone(phone);
                            DUMRPreferences.saveGender(gender);
                            DUMRPreferences.saveDob(dob);
                            DUMRPreferences.saveTeacherQualification(qualification);
                            // The category name goes to the same user-category slot the student
                            // path fills, while the category id has its own teacher slot.
                            DUMRPreferences.saveUserCategory(category_name);
                            DUMRPreferences.saveTeacherCategoryId(category_id);
                            DUMRPreferences.saveTeacherSubject(subject);
                            DUMRPreferences.saveFacebookId(fb_id);
                            DUMRPreferences.saveTwitterId(twitter_id);
                            DUMRPreferences.saveLinkedinId(linked_id);
                            DUMRPreferences.saveSkypeId(skype_id);
                            DUMRPreferences.saveIdDocument(id_document);
                            DUMRPreferences.saveQualificationDoc(qualification_document);

                            Log.d("USER_DETAILS", qualification + "   " + category_name + "    " + subject + "  " + fb_id);
                            // the profile screens show the data loaded anew
                            EventBus.getDefault().post(array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show the error's text as a long toast and leave stored
                // data unchanged.
                Toaster.LongToast(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the form-encoded body, so the email sent is the
                // one stored at send time, not when the request was created.
                Map<String, String> map = new HashMap<>();
                map.put("email", DUMRPreferences.getEmail());
                return map;
            }


        };

        // Turns off the Volley cache so each call reaches the server instead of being answered
        // from a stored copy.
        request.setShouldCache(false);
        RequestQueue rqueue = DUMRMaster.getInstance().getRequestQueue();
        rqueue.add(request);
    }


    private void studentProfileDetails(){

        // Same flow as the teacher request, against the student endpoint and with a different
        // field set.
        StringRequest request = new StringRequest(Request.Method.POST, "https://campus.example/api//android/getUserData.php", new Response.Listener<String>() {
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
                        // As in the teacher path, every field is read before any save, so a
                        // missing key or an empty array leaves all student preferences untouched.
                        JSONObject array = jObject.getJSONObject(0);
                        String name = array.getString("name");
                        String photo = array.getString("profile_photo");
                        String dob = array.getString("dob");
                        String api_key = array.getString("api_key");
                        String duration = array.getString("interval");
                        String refral = array.getString("ref_id");
                        String father_name = array.getString("fathers_name");
                        String category = array.getString("category");
                        String phone = array.getString("phone");
                        String classs = array.getString("class");
                        String gender = array.getString("gender");
                        String city = array.getString("city");
                        String state = array.getString("state");
                        String nationality = array.getString("nationality");
                        String branch = array.getString("branch_id");

                        try {
                            // The event goes out only after every save below has run without
                            // throwing.
                            DUMRPreferences.saveUserName(name);
                            DUMRPreferences.saveUserImage(photo);
                            DUMRPreferences.saveDob(dob);
                            DUMRPreferences.saveApiKey(api_key);
                            // The reply's interval field is what gets stored as the subscribed
                            // date.
                            DUMRPreferences.saveSubscribedDate(duration);
                            DUMRPreferences.savePhone(phone);
                            DUMRPreferences.saveUserClass(classs);
                            DUMRPreferences.saveFatherName(father_name);
                            DUMRPreferences.saveUserCategory(category);
                            DUMRPreferences.saveGender(gender);
                            DUMRPreferences.saveCity(city);
                            DUMRPreferences.saveState(state);
                            DUMRPreferences.saveReferalId(refral);
                            DUMRPreferences.saveUserNationality(nationality);
                            DUMRPreferences.saveBranchId(branch);

                            Log.d("USER_DETAILS", father_name + "   " + category + "    " + city + "  " + nationality);
                            // the profile screens show the data loaded anew
                            EventBus.getDefault().post(array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("email", DUMRPreferences.getEmail());
                return map;
            }


        };

        request.setShouldCache(false);
        RequestQueue rqueue = DUMRMaster.getInstance().getRequestQueue();
        rqueue.add(request);
    }

    /**
     * Runs on the caller's thread, with no background job and no member-type check; it only
     * enqueues, so the caller does not wait on the network.
     */
    public void getContactDetails(){

        StringRequest request = new StringRequest(Request.Method.POST, "https://campus.example/api//android/getInstituteDetails.php", new Response.Listener<String>() {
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
                        // Reads every institute field before saving, so a reply missing one key
                        // saves none of them.
                        JSONObject array = jObject.getJSONObject(0);
                        String name = array.getString("name");
                        String address = array.getString("address");
                        String about = array.getString("about");
                        String mobile = array.getString("mobile");
                        String email = array.getString("email");
                        String state = array.getString("state");
                        String city = array.getString("city");
                        String logo = array.getString("logo");

                        try {

                            // Unlike the profile loaders, no event is posted after saving; readers
                            // must query the preferences themselves.
                            DUMRPreferences.saveInstituteName(name);
                            DUMRPreferences.saveInstituteAddress(address);
                            DUMRPreferences.saveInstituteAbout(about);
                            DUMRPreferences.saveInstituteMobile(mobile);
                            DUMRPreferences.saveInstituteEmail(email);
                            DUMRPreferences.saveInstituteState(state);
                            DUMRPreferences.saveInstituteCity(city);
                            DUMRPreferences.saveInstituteLogo(logo);

                            Log.d("USER_DETAILS", name + "   " + address );

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("email", DUMRPreferences.getEmail());
                return map;
            }
        };

        request.setShouldCache(false);
        RequestQueue rqueue = DUMRMaster.getInstance().getRequestQueue();
        rqueue.add(request);
    }


    public void updateFCMToken(){
        // Sends only when the member type equals the literal "1" and a non-empty Firebase id is
        // stored; in any other case the method does nothing.
        if(DUMRPreferences.getMemberType().equals("1") && !DUMRPreferences.getFirebaseId().equals("")){
            StringRequest request = new StringRequest(Request.Method.POST, "https://campus.example/api//android/updateFCM.php", new Response.Listener<String>() {
                // The server reply is ignored; only failures surface, as a toast.
                @Override
                public void onResponse(String response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toaster.LongToast(error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("user_email", DUMRPreferences.getEmail());
                    // The Firebase id is read again at send time, so it can differ from the value
                    // checked above if it changes in between.
                    map.put("firebase_id", DUMRPreferences.getFirebaseId());
                    return map;
                }
            };

            request.setShouldCache(false);
            RequestQueue rqueue = DUMRMaster.getInstance().getRequestQueue();
            rqueue.add(request);
        }
    }

    /**
     * id is final so the anonymous request can capture it; it is sent as unique_id together with
     * the stored email.
     */
    public void addDiscussionView(final String id){

        StringRequest request = new StringRequest(Request.Method.POST, "https://campus.example/api//android/addDiscussionViews.php", new Response.Listener<String>() {
            // The reply is ignored; a view is not confirmed back to the caller.
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_email", DUMRPreferences.getEmail());
                map.put("unique_id", id);
                return map;
            }
        };

        request.setShouldCache(false);
        RequestQueue rqueue = DUMRMaster.getInstance().getRequestQueue();
        rqueue.add(request);
    }

    /**
     * synchronized holds the singleton's lock only while the request is built and enqueued; it
     * does not order or serialize the network calls themselves.
     */
    public synchronized void addToAttempted(final String id){

        StringRequest request = new StringRequest(Request.Method.POST, "https://campus.example/api//android/addAttemptedQuestion.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("user_email", DUMRPreferences.getEmail());
                // Duplicates are not filtered here, so calling twice with one id sends two
                // requests.
                map.put("ques_id", id);
                return map;
            }
        };

        // Cache disabled so each attempt is actually posted to the server.
        request.setShouldCache(false);
        RequestQueue rqueue = DUMRMaster.getInstance().getRequestQueue();
        rqueue.add(request);
    }

}
