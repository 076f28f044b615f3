/*
 * Lists assignments for one chosen date. The user picks a date, which sets date_filter and
 * relabels the date button. Pressing show posts the stored email and date_filter to the student or
 * teacher endpoint, depending on the member type. The response is parsed into the shared tasks
 * list that the adapter displays. Tapping a row copies that task's fields into preferences and
 * opens the task details screen. Each navigation casts to the student activity first and falls
 * back to the teacher one.
 */
package app.melsavik.com.student_app.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.AssignedTaskAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelTasks;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.PostListner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssignedFilter extends Fragment implements Constants,PostListner {
    private Button show;
    private Button select_date;
    private RecyclerView recyclerView;
    private View view;
    /**
     * This list is shared by reference with the adapter, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<ModelTasks> tasks = new ArrayList<>();
    private AssignedTaskAdapter assignedTaskAdapter;
    /**
     * Stays null until a date is picked. The show handler checks the button label to know whether
     * it has been set.
     */
    private String date_filter;
    private String month;
    private String date;
    private TextView no_data;
    private Toolbar toolbar;
    /**
     * These seed the picker with today's date each time it opens; the selection does not update
     * them.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_filter_task, container,false);
        show = view.findViewById(R.id.show);
        select_date = view.findViewById(R.id.select_date);
        recyclerView = view.findViewById(R.id.recycler);
        toolbar = view.findViewById(R.id.toolbar);
        no_data = view.findViewById(R.id.no_data);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity)getActivity()).transctFragment(new AssignedTask(), "ASSIGNED_TASK");
                } catch (Exception e) {
                    ((TeacherMainActivity)getActivity()).transctFragment(new AssignedTask(), "ASSIGNED_TASK");
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets this fragment as its listener, which is how row taps reach
        // onRowClicked.
        assignedTaskAdapter = new AssignedTaskAdapter(getContext(),tasks,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(assignedTaskAdapter);

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes only in onDateSet. While it still reads "Select Date",
                // date_filter has not been set, so no request is sent.
                if(select_date.getText().toString().equals("Select Date")){
                    Toaster.LongToast("Select a date");
                }else{
                    // A member type of "1" is treated as a student. Any other value takes the
                    // teacher endpoint.
                    if (DUMRPreferences.getMemberType().equals("1"))
                        getStudentTasks();
                    else
                        getTeacherTask();
                }
            }
        });
        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });
    }

    private void getStudentTasks() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
            "https://campus-portal.example/app//android/getAllStudentAssignments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getTaskData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error shows the same connection message and leaves the
                        // current list as it was.
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", DUMRPreferences.getEmail());
                params.put("date_filter", date_filter);
                return params;
            }

        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
    private void getTeacherTask() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
            "https://campus-portal.example/app//android/getAllTeacherAssignments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getTaskData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", DUMRPreferences.getEmail());
                params.put("date_filter", date_filter);
                return params;
            }

        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }
    private void getTaskData(String result) {
        // Clearing first makes each response replace the previous results instead of adding to
        // them.
        tasks.clear();
        // The response is parsed again for every lookup. If getArray returns null, the list stays
        // empty and the no-data label is shown.
        if (JSONPraser.getInstance().getArray(result) != null) {
            for (int i = 0; i < JSONPraser.getInstance().getArray(result).length(); i++) {
                // A row whose field lookup throws is logged and skipped, so the rest of the array
                // is still shown.
                try {
                    ModelTasks modelTasks = new ModelTasks();
                    modelTasks.setAssignment_id(JSONPraser.getInstance().getString(result, "assignment_id", i));
                    modelTasks.setBatch_id(JSONPraser.getInstance().getString(result, "batch_id", i));
                    modelTasks.setTitle(JSONPraser.getInstance().getString(result, "title", i));
                    modelTasks.setContent(JSONPraser.getInstance().getString(result, "content", i));
                    modelTasks.setTime(JSONPraser.getInstance().getString(result, "time", i));
                    modelTasks.setName(JSONPraser.getInstance().getString(result, "name", i));
                    modelTasks.setImg(JSONPraser.getInstance().getString(result, "profile_pic", i));
                    // The server's count field is stored as the task's media value.
                    modelTasks.setMedia(JSONPraser.getInstance().getString(result, "count", i));
                    tasks.add(modelTasks);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            assignedTaskAdapter.notifyDataSetChanged();
            // INVISIBLE keeps the label's space in the layout while it is hidden.
            if (tasks.size() > 0) {
                no_data.setVisibility(View.INVISIBLE);
            } else if (tasks.size() <= 0) {
                no_data.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openDatePicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The Calendar values can be passed straight through because DatePickerDialog also takes a
        // zero-based month.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The values are read back from the picker view rather than from the callback
                // arguments. The month is zero-based, as GregorianCalendar expects.
                int date = view.getDayOfMonth();
                int month = view.getMonth();
                int yr = view.getYear();
                Calendar currentDateTime = Calendar.getInstance();
                currentDateTime.set(yr, month, date);
                Calendar cal = new GregorianCalendar(yr, month, date);
                DateFormat df = android.text.format.DateFormat.getDateFormat(getContext());
                // The label uses the device's locale date format, while the request value below
                // always uses a fixed US pattern.
                select_date.setText("Selected Date - "+df.format(cal.getTime()));
                // The pattern has no zero padding and a two-digit year. So day 5 of picker month
                // index 2 becomes "3-5-" followed by the last two digits of the year.
                date_filter = new SimpleDateFormat("M-d-yy", Locale.US).format(cal.getTime());
            }
        },mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onRowClicked(int position) {
        // The details screen reads the selected task from these preferences, so they are saved
        // before the transaction below runs.
        DUMRPreferences.saveTaskId(tasks.get(position).getAssignment_id());
        DUMRPreferences.saveTaskTitle(tasks.get(position).getTitle());
        DUMRPreferences.saveTaskContent(tasks.get(position).getContent());
        DUMRPreferences.saveTaskBatch(tasks.get(position).getBatch_id());
        DUMRPreferences.saveTaskTime(tasks.get(position).getTime());
        DUMRPreferences.saveTaskTeacherEmail(tasks.get(position).getTeacher_email());
        DUMRPreferences.saveTaskSenderName(tasks.get(position).getName());
        DUMRPreferences.saveTaskSenderImage(tasks.get(position).getImg());

        try {
            ((MainActivity) getActivity()).transctFragment(new TaskDetails(), "TASK_DETAILS");
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).transctFragment(new TaskDetails(), "TASK_DETAILS");
        }
    }

    /**
     * The remaining listener callbacks are left empty because this screen offers no paging, media,
     * likes, comments, editing or deleting.
     */
    @Override
    public void onLoadMore(int index, RelativeLayout progress, Button load_more) {

    }

    @Override
    public void onVideoClicked(int position) {

    }

    @Override
    public void onLikeClicked(int position) {

    }

    @Override
    public void onCommentClicked(int position) {

    }


    @Override
    public void onEditClicked(int position) {

    }

    @Override
    public void onDeleteClicked(int position) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // A screen view is counted on every resume.
        DUMRMaster.getInstance().trackScreenView("ASSIGNED FILTER");
    }
}
