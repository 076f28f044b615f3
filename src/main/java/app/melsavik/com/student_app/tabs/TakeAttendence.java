/*
 * Records one day's attendance for a batch. onViewCreated wires the spinner and submit button and
 * then loads the user's batches; the batch reply fills the spinner, and a selection stores
 * batch_id and loads that batch's students for date. students and status are parallel lists, index
 * for index: showStudents fills both, the adapter's switches change status through
 * onSwitchClicked, and saveAttendence pairs them into the JSON that is posted with batch_id and
 * date. The protected fields let a subclass reuse this flow with its own endpoints and success
 * message.
 */
package app.melsavik.com.student_app.tabs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.adapter.AttendenceAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.model.ModelMembers;
import app.melsavik.com.student_app.utils.AttendenceClickListner;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Take Attendance tab of the teacher's attendance screen: pick a batch, mark each of its
 * students present or absent, and submit today's attendance.
 */
public class TakeAttendence extends Fragment implements Constants, AttendenceClickListner {

    private Spinner batchSpinner;
    private RecyclerView recyclerView;
    private Button submit;
    protected TextView dateText;
    /**
     * Same order as the spinner labels, so a spinner position indexes this list directly.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    /**
     * Kept the same length and order as status; the adapter and saveAttendence both rely on that.
     */
    private ArrayList<ModelMembers> students = new ArrayList<>();
    /** The mark of each student, by position: "1" present, "0" absent. */
    private ArrayList<String> status = new ArrayList<>();
    private AttendenceAdapter attendenceAdapter;
    /**
     * Null until the spinner reports a selection; getStudents and saveAttendence send whatever it
     * holds.
     */
    protected String batch_id;
    /** The day the marks are for, as the server keeps it. */
    protected String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    /** Where the students come from and the marks go to; the Update tab names its own. */
    protected String listUrl = "https://school.example/api//android/getStudentList.php";
    protected String saveUrl = "https://school.example/api//android/addStudentAttendence.php";
    /**
     * Toasted when the save endpoint replies with "0".
     */
    protected String savedMessage = "Attendance submitted!";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_attendence, container, false);

        batchSpinner = view.findViewById(R.id.batch_dropdown);
        dateText = view.findViewById(R.id.date);
        recyclerView = view.findViewById(R.id.recycler);
        submit = view.findViewById(R.id.submit);

        // Shows the same day string that is sent with both requests.
        dateText.setText(date);
        // The adapter reads both parallel lists by reference and gets this fragment as its
        // AttendenceClickListner, through which mark changes come back.
        attendenceAdapter = new AttendenceAdapter(getContext(), students, status, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(attendenceAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting a non-empty adapter on the spinner selects position 0 and calls this, so the
        // first batch's students load without a tap.
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each new selection reloads students, replacing the previous batch's rows and
                // marks.
                batch_id = batches.get(position).getBatch_id();
                getStudents();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is posted for an empty batch or before any students have loaded.
                if (students.size() <= 0) {
                    Toaster.LongToast("No students found!");
                } else {
                    saveAttendence();
                }
            }
        });

        // Starts the chain: batch reply, then spinner selection, then the student list.
        getBatchData();
    }

    private void getBatchData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school.example/api//android/userbatchData.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showBatchResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Any failure, bad JSON or a missing key, stops parsing; rows read so far stay in batches, but
     * the spinner keeps its old adapter, since setAdapter is never reached.
     */
    private void showBatchResponse(String response) {
        List<String> batchModel = new ArrayList<>();
        batches.clear();
        try {
            JSONArray jObject = new JSONArray(response);
            for (int i = 0; i < jObject.length(); i++) {
                JSONObject obj = jObject.getJSONObject(i);
                ModelBatches modelBatches = new ModelBatches();
                modelBatches.setBatch_id(obj.getString("batch_id"));
                modelBatches.setBatch_name(obj.getString("batch_name"));
                batches.add(modelBatches);
                batchModel.add(modelBatches.getBatch_name());
            }
            // The labels are batch names added in the same loop as batches, which keeps the two
            // aligned.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, batchModel);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            batchSpinner.setAdapter(spinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the students of the chosen batch, with their marks of the day where the server has them. */
    protected void getStudents() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, listUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showStudents(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("batch_id", batch_id);
                params.put("date", date);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Both lists are cleared together and grown together, one pair per row; getString throws
     * before either add, so a bad row ends parsing with the lists still the same length.
     */
    private void showStudents(String response) {
        students.clear();
        status.clear();
        try {
            JSONArray jObject = new JSONArray(response);
            for (int i = 0; i < jObject.length(); i++) {
                JSONObject obj = jObject.getJSONObject(i);
                ModelMembers student = new ModelMembers();
                student.setName(obj.getString("name"));
                student.setEmail(obj.getString("email"));
                students.add(student);
                // A student with no mark yet starts as present.
                status.add(obj.optString("status", "1"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is still notified, so an empty reply clears the previous batch's rows.
        if (students.size() <= 0) {
            Toaster.LongToast("No students found!");
        }
        attendenceAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the payload from the marks as they stand at the tap, one object per student in list
     * order, e.g. [{"email":"a","status":"1"},{"email":"b","status":"0"}].
     */
    private void saveAttendence() {
        final JSONArray attendence = new JSONArray();
        try {
            for (int i = 0; i < students.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("email", students.get(i).getEmail());
                obj.put("status", status.get(i));
                attendence.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, saveUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The endpoint signals success with the body "0"; any other body, including an
                // empty one, counts as failure.
                if (response.equals("0")) {
                    Toaster.LongToast(savedMessage);
                } else {
                    Toaster.LongToast("Something went wrong!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("batch_id", batch_id);
                params.put("date", date);
                // The whole array goes as one form field, in its JSON text form.
                params.put("attendence", attendence.toString());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onSwitchClicked(int position, String status) {
        // Replaces the mark at the adapter's position, keeping status aligned with students; the
        // adapter is not notified here.
        this.status.set(position, status);
    }

    @Override
    public void onRowClicked(int position) {

    }
}
