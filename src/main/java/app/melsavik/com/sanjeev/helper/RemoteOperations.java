/*
 * Sends the app's POST requests to the backend through the shared Volley queue held by DUMRMaster,
 * each carrying form fields, mostly read from DUMRPreferences at send time. The profile and
 * institute lookups parse the first object of the returned JSON array and copy its fields into
 * DUMRPreferences, while the FCM, view and attempt calls ignore the reply. getUserData picks the
 * student or teacher lookup from the stored member type. Every request disables Volley's response
 * cache, and every network error is shown as a long toast.
 */
package app.melsavik.com.sanjeev.helper;

import android.util.Log;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.sanjeev.utils.Constants;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.arasthel.asyncjob.AsyncJob;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteOperations implements Constants{

    /**
     * Single shared instance, volatile so that the double-checked locking in getInstance never
     * hands out a partly built object.
     */
    private static volatile RemoteOperations Instance = null;

    public static RemoteOperations getInstance() {
        // Reading the field once into a local keeps the common path to a single volatile read when
        // the instance already exists.
        RemoteOperations localInstance = Instance;
        if (localInstance == null) {
            synchronized (RemoteOperations.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new RemoteOperations();
                }
            }
        }
        return localInstance;
    }


    /**
     * Any member type other than MEMBER_STUDENT, including one differing only in case, is treated
     * as a teacher. The stored member type must not be null, since equals is called on it.
     */
    public void getUserData() {
        if(DUMRPreferences.getMemberType().equals(MEMBER_STUDENT)){
            getStudentData();
        }else{
            getTeacherData();
        }
    }

    private void getStudentData() {
        // AsyncJob moves only the building and queuing of the request off the calling thread. The
        // send itself and the response callbacks are run later by Volley, not on this background
        // thread.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                Log.d("TAG_STATING","YOYOY");
                studentProfileDetails();
            }
        });
    }


    /**
     * Uses the same background hand-off as getStudentData, for the teacher lookup.
     */
    private void getTeacherData() {
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                teacherProfileDetails();
            }
        });
    }

    /**
     * Fetches the teacher's profile for the stored email and caches fifteen fields of the first
     * returned object in DUMRPreferences.
     */
    private void teacherProfileDetails() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://203.0.113.10/android/getTeacherData.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray jObject = null;

                        try {
                            // A body that is not a JSON array is only logged. jObject stays null,
                            // so the block below is skipped and nothing is saved.
                            jObject = new JSONArray(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jObject != null) {
                            try {
                                // Only the first element is read. An empty array, a non-object
                                // element or any missing key throws JSONException before the first
                                // save, so the preferences are left as they were.
                                JSONObject obj = jObject.getJSONObject(0);
                                String name = obj.getString("name");
                                String photo = obj.getString("profile_photo");
                                String phone = obj.getString("mobile");
                                String gender = obj.getString("gender");
                                String dob = obj.getString("dob");
                                String qualification = obj.getString("qualification");
                                String category_id = obj.getString("category_id");
                                String category_name = obj.getString("category_name");
                                String subject = obj.getString("subject");
                                String fb_id = obj.getString("fb_id");
                                String twitter_id = obj.getString("twitter_id");
                                String linked_id = obj.getString("linked_id");
                                String skype_id = obj.getString("skype_id");
                                String id_document = obj.getString("id_document");
                                String qualification_document = obj.getString("qualification_document");

                                try {

                                    // The saves run in order inside their own try. If one throws,
                                    // the fields saved before it stay written and the rest are
                                    // skipped.
                                    DUMRPreferences.saveUserName(name);
                                    DUMRPreferences.saveUserImage(photo);
                                    DUMRPreferences.savePhone(phone);
                                    DUMRPreferences.saveGender(gender);
                                    DUMRPreferences.saveDob(dob);
                                    DUMRPreferences.saveTeacherQualification(qualification);
                                    // The category name is stored as the user category, the same
                                    // key the student path writes, while its id goes to a
                                    // teacher-only key.
                                    DUMRPreferences.saveUserCategory(category_name);
                                    DUMRPreferences.saveTeacherCategoryId(category_id);
                                    DUMRPreferences.saveTeacherSubject(subject);
                                    DUMRPreferences.saveFacebookId(fb_id);
                                    DUMRPreferences.saveTwitterId(twitter_id);
                                    DUMRPreferences.saveLinkedinId(linked_id);
                                    DUMRPreferences.saveSkypeId(skype_id);
                                    DUMRPreferences.saveIdDocument(id_document);
                                    DUMRPreferences.saveQualificationDoc(qualification_document);


                                    Log.d("USER_DETAILS", qualification + "   " + category_name + "    "+subject+"  "+fb_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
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
                        // Timeouts, connection failures and replies outside the 2xx range arrive
                        // here. The user sees the error's text and nothing is saved.
                        Toaster.LongToast(error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }

        };

        // With caching off, every call goes to the network, and no earlier profile reply can be
        // served from Volley's cache.
        stringRequest.setShouldCache(false);
        // The queue comes from DUMRMaster's single instance, so every request here goes through
        // that one queue.
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Student counterpart of teacherProfileDetails. It calls a different endpoint and stores a
     * different set of fifteen fields.
     */
    private void studentProfileDetails() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://203.0.113.10/android/getUserData.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray jObject = null;

                        try {
                            // As in the teacher path, a body that cannot be parsed is logged and
                            // dropped.
                            jObject = new JSONArray(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (jObject != null) {
                            try {
                                // The same rule applies here: every one of these keys must be
                                // present before any of them is saved.
                                JSONObject obj = jObject.getJSONObject(0);
                                String name = obj.getString("name");
                                String photo = obj.getString("profile_photo");
                                String dob = obj.getString("dob");
                                String api_key = obj.getString("api_key");
                               String duration = obj.getString("interval");
                               String refral = obj.getString("ref_id");
                               String father_name = obj.getString("fathers_name");
                               String category = obj.getString("category");
                               String phone = obj.getString("phone");
                               String classs = obj.getString("class");
                               String gender = obj.getString("gender");
                               String city = obj.getString("city");
                               String state = obj.getString("state");
                               String nationality = obj.getString("nationality");
                               String branch = obj.getString("branch_id");

                                try {
                                    DUMRPreferences.saveUserName(name);
                                    DUMRPreferences.saveUserImage(photo);
                                    DUMRPreferences.saveDob(dob);
                                    DUMRPreferences.saveApiKey(api_key);
                                    // The reply's interval field is what gets stored as the
                                    // subscribed date, with no conversion applied.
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


                                    Log.d("USER_DETAILS", father_name + "   " + category + "    "+city+"  "+nationality);
                                } catch (Exception e) {
                                    e.printStackTrace();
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
                        // The error handling matches the teacher path: the toast shows, and any
                        // profile saved earlier stays in place.
                        Toaster.LongToast(error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }

        };

        // Each call enqueues a fresh request, so calling getUserData twice sends two lookups, and
        // whichever reply is handled last decides the saved values.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the institute record tied to the stored email and caches its eight fields in
     * DUMRPreferences. Unlike the profile lookups, it builds and queues the request on the
     * caller's thread.
     */
    public void getContactDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://203.0.113.10/android/getInstituteDetails.php",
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
                                // An empty array or any missing key stops the method here, before
                                // any institute field is saved.
                                JSONObject obj = jObject.getJSONObject(0);
                                String name = obj.getString("name");
                                String address = obj.getString("address");
                                String about = obj.getString("about");
                                String mobile = obj.getString("mobile");
                                String email = obj.getString("email");
                                String state = obj.getString("state");
                                String city = obj.getString("city");
                                String logo = obj.getString("logo");


                                try {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toaster.LongToast(error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The institute lookup is keyed by the user's email, not by an institute id.
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }

        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }


    /**
     * Registers the stored Firebase id with the server, but only for students who already hold a
     * non-empty id; teachers and students without one send nothing. Both stored values must be
     * non-null, as equals is called on them.
     */
    public void updateFCMToken() {
        if(DUMRPreferences.getMemberType().equals(MEMBER_STUDENT)) {
            if (!DUMRPreferences.getFirebaseId().equals("")) {
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        "https://203.0.113.10/android/updateFCM.php",
                        new Response.Listener<String>() {
                            // The reply body is ignored; success is only implied by the absence of
                            // an error callback.
                            @Override
                            public void onResponse(String response) {

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toaster.LongToast(error.toString());
                            }
                        }
                ) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Both values are read again at send time, under user_email and
                        // firebase_id, names that differ from the email key the profile lookups
                        // use.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_email", DUMRPreferences.getEmail());
                        params.put("firebase_id", DUMRPreferences.getFirebaseId());
                        return params;
                    }

                };

                stringRequest.setShouldCache(false);
                RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
                requestQueue.add(stringRequest);
            }
        }
    }





    /**
     * Reports that the current user viewed the discussion with the given id. The parameter is
     * final so that the anonymous getParams can capture it and read it later, when the body is
     * built.
     */
    public void addDiscussionView(final String id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://203.0.113.10/android/addDiscussionViews.php",
                new Response.Listener<String>() {
                    // Fire-and-forget: nothing is read from the reply, so callers get no
                    // confirmation beyond the absence of an error toast.
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toaster.LongToast(error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", DUMRPreferences.getEmail());
                params.put("unique_id",id);
                return params;
            }

        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }


    /**
     * Marks a question id as attempted by the current user. The lock on this shared instance
     * covers only building and queuing; the request is sent later, outside it, so concurrent calls
     * may reach the server in any order.
     */
    public synchronized void addToAttempted(final String id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://203.0.113.10/android/addAttemptedQuestion.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed attempt report is not retried here; only the toast signals it.
                        Toaster.LongToast(error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", DUMRPreferences.getEmail());
                // The id is sent under ques_id, whereas addDiscussionView sends its id as
                // unique_id.
                params.put("ques_id",id);
                return params;
            }

        };

        // Caching is off here too, so repeated calls for the same id each reach the server.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }




}
