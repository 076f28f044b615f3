/*
 * Lists assignments for the signed-in user in a paged RecyclerView, with a horizontal strip of
 * batches above it that filters the list by batch id. onStart and pull-to-refresh clear the list
 * and reset the page counter, then getTasks picks the teacher or student endpoint by member type
 * and queues a Volley POST carrying the page and email in the query string. showTaskResponse
 * appends each page to tasks and keeps one trailing "footer" row, whose button in the adapter
 * calls onLoadMore for the next page. Tapping a batch re-runs tagFilter over tasks. Tapping a row
 * stores that task in DUMRPreferences and opens TaskDetails.
 */
package app.melsavik.com.student_app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.AssignedTaskAdapter;
import app.melsavik.com.student_app.adapter.UserTagsBatchAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.model.ModelTasks;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;
import app.melsavik.com.student_app.utils.PostListner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is passed as the listener to both adapters, so task-row callbacks such as
 * onRowClicked and onLoadMore and batch-strip taps through onRecyclerViewItemClicked all arrive
 * here.
 */
public class AssignedTask extends Fragment implements Constants, PostListner, OnRecyclerViewItemClickListener {
    private RecyclerView recyclerView, batchRecycler;
    private AssignedTaskAdapter assignedTaskAdapter;
    private UserTagsBatchAdapter userBatchAdapter;
    private RelativeLayout widgetview;
    private TextView no_data;
    private Button loadButton;
    private Toolbar toolbar, filter;
    private AVLoadingIndicatorView loadingIndicatorView;
    /**
     * tasks holds every fetched page plus at most one footer row; filteredTasks is the subset
     * currently shown after tagFilter, and the positions the adapter reports index into it.
     */
    private ArrayList<ModelTasks> tasks = new ArrayList<>(), filteredTasks = new ArrayList<>();
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    /**
     * Page number sent with the next task request; it starts at 1 and getTasks increments it after
     * each request is queued.
     */
    private int requestCount = 1;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipe_refersh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host is either MainActivity or TeacherMainActivity; when the cast to MainActivity
        // fails with ClassCastException, the catch uses the teacher activity and the teacher
        // toolbar constant. The same fallback is used for every activity call below.
        try {
            ((MainActivity) getActivity()).toggleToolbar(1, STUDENT_ASSIGNED_TASK);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(1, TEACHER_ASSIGNED_TASK);
        }
        View view = inflater.inflate(R.layout.fragment_assigned_task, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        batchRecycler = view.findViewById(R.id.batch_recycler);
        widgetview = view.findViewById(R.id.widget);
        loadButton = view.findViewById(R.id.load_more);
        fab = view.findViewById(R.id.fab);
        swipe_refersh = view.findViewById(R.id.swipe_refersh);
        no_data = view.findViewById(R.id.no_data);
        loadingIndicatorView = view.findViewById(R.id.avi);
        // Both adapters get the field lists themselves, so changing tasks or batches and then
        // calling notifyDataSetChanged is how new data reaches the screen.
        assignedTaskAdapter = new AssignedTaskAdapter(getContext(), tasks, this);
        userBatchAdapter = new UserTagsBatchAdapter(getContext(), batches, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(assignedTaskAdapter);

        LinearLayoutManager batchLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so the batches scroll as a single row above the task list.
        batchLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        batchRecycler.setLayoutManager(batchLayoutManager);
        batchRecycler.setHasFixedSize(true);
        batchRecycler.setDrawingCacheEnabled(true);
        batchRecycler.setItemAnimator(new DefaultItemAnimator());
        batchRecycler.setAdapter(userBatchAdapter);

        toolbar = view.findViewById(R.id.toolbar);
        filter = view.findViewById(R.id.filterIcon);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Member type "0" takes the teacher path here and in getTasks; only then is the FAB shown,
        // and its click handler casts straight to TeacherMainActivity.
        if (DUMRPreferences.getMemberType().equals("0")) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        filter.setNavigationIcon(R.drawable.ic_filter);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        swipe_refersh.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryTrans);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {

                    ((TeacherMainActivity) getActivity()).openDrawer();
                }
            }
        });

        filter.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((MainActivity) getActivity()).transctFragment(new AssignedFilter(), "ASSIGN_FILTER");
                } catch (Exception e) {
                    ((TeacherMainActivity) getActivity()).transctFragment(new AssignedFilter(), "ASSIGN_FILTER");
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TeacherMainActivity) getActivity()).transctFragment(new TeacherTask(), "TEACHER_TASK");
            }
        });

        swipe_refersh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting the page before fetching makes a refresh reload
                // from page 1 instead of appending the same pages again.
                tasks.clear();
                requestCount = 1;
                getTasks(widgetview, loadButton);
            }
        });

        // Batches load once here when the view is created, while tasks load in onStart.
        getBatches();
    }

    private void getBatches() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/app//android/userbatchData.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showBatchResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The batch list is looked up by the stored email, sent as a form parameter in the
                // POST body.
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showBatchResponse(String response) {
        batches.clear();
        // If the response is not a JSON array, jObject stays null and the strip ends up holding
        // only the "All" entry.
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The synthetic "All" entry is always at index 0; onRecyclerViewItemClicked recognises it
        // by its course name "All" and clears the filter.
        ModelBatches models = new ModelBatches();
        models.setBatch_name("All");
        models.setBatch_id("All");
        models.setCoursename("All");
        models.setSubcourse("All");
        models.setSubject("All");
        batches.add(models);
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    // A batch missing any of the five keys throws and is skipped; the other
                    // batches are still added.
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelBatches modelBatches = new ModelBatches();
                    modelBatches.setBatch_name(obj.getString("batch_name"));
                    modelBatches.setBatch_id(obj.getString("batch_id"));
                    modelBatches.setCoursename(obj.getString("course_name"));
                    modelBatches.setSubcourse(obj.getString("subcourse"));
                    modelBatches.setSubject(obj.getString("subject"));
                    batches.add(modelBatches);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        userBatchAdapter.notifyDataSetChanged();
    }

    private void getTasks(RelativeLayout widget, Button load) {
        try {
            load.setVisibility(View.GONE);
            widget.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Member type "0" uses the teacher endpoint; any other value uses the student endpoint.
        if (DUMRPreferences.getMemberType().equals("0")) {
            getTeacherAssigned(widget, load);
        } else {
            getStudentAssigned(widget, load);
        }
        // The request URL is built when the StringRequest is created inside the call above, so the
        // request already holds the old value. For example, the first call after onStart sends
        // page=1 and leaves requestCount at 2 for the next load.
        requestCount++;
    }

    private void getStudentAssigned(final RelativeLayout widget, final Button load) {
        // The refresh spinner is turned off again in both the success and the error listener.
        swipe_refersh.setRefreshing(true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/app//android/getStudentAssignment.php" + "?page=" + String.valueOf(requestCount) + "&email=" + Uri.encode(DUMRPreferences.getEmail()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Appending "" turns a null response into "null", so equals cannot throw.
                        // An empty page "[]" shows the load button again, hides the loading widget
                        // and re-applies the unfiltered view over the tasks already loaded.
                        if ((response + "").equals("[]")) {
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            Toaster.LongToast("No Assignment found!");
                            tagFilter("");
                        } else {
                            // The fragment's own button and widget are hidden first, then the ones
                            // passed in are set. When they are the same views (calls from onStart
                            // or refresh), load ends visible here and showTaskResponse then hides
                            // loadButton, while a button supplied through onLoadMore stays
                            // visible.
                            loadButton.setVisibility(View.GONE);
                            widgetview.setVisibility(View.GONE);
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            showTaskResponse(response);
                        }
                        swipe_refersh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipe_refersh.setRefreshing(false);
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The page and email travel in the URL query string, so the POST body map is
                // empty.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as getStudentAssigned, against the teacher assignments endpoint.
     */
    private void getTeacherAssigned(final RelativeLayout widget, final Button load) {
        swipe_refersh.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/app//android/getAssignments.php" + "?page=" + String.valueOf(requestCount) + "&email=" + Uri.encode(DUMRPreferences.getEmail()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ((response + "").equals("[]")) {
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            Toaster.LongToast("No Assignment found!");
                            tagFilter("");
                        } else {
                            loadButton.setVisibility(View.GONE);
                            widgetview.setVisibility(View.GONE);
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            showTaskResponse(response);
                        }
                        swipe_refersh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipe_refersh.setRefreshing(false);
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showTaskResponse(String response) {
        loadButton.setVisibility(View.GONE);
        // Drop the previous page's footer row before appending the next page
        Iterator<ModelTasks> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            ModelTasks next = iterator.next();
            if (next.getBatch_id().equals("footer")) {
                iterator.remove();
            }
        }

        // Each element of the JSON array becomes one task; a row that makes any lookup throw is
        // skipped inside the try.
        if (JSONPraser.getInstance().getArray(response) != null) {
            for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                try {
                    Log.d("TAG_TASK_MEDIA", JSONPraser.getInstance().getString(response, "count", i));
                    ModelTasks modelTasks = new ModelTasks();
                    modelTasks.setAssignment_id(JSONPraser.getInstance().getString(response, "assignment_id", i));
                    modelTasks.setBatch_id(JSONPraser.getInstance().getString(response, "batch_id", i));
                    modelTasks.setTitle(JSONPraser.getInstance().getString(response, "title", i));
                    modelTasks.setContent(JSONPraser.getInstance().getString(response, "content", i));
                    modelTasks.setTime(JSONPraser.getInstance().getString(response, "time", i));
                    modelTasks.setName(JSONPraser.getInstance().getString(response, "name", i));
                    modelTasks.setImg(JSONPraser.getInstance().getString(response, "profile_pic", i));
                    modelTasks.setMedia(JSONPraser.getInstance().getString(response, "count", i));
                    tasks.add(modelTasks);
                    // This runs after the task is added, so a non-numeric "total" only skips
                    // saving the count. When several rows parse, the count saved last comes from
                    // the last row.
                    DUMRPreferences.saveAssignmentCount(Integer.parseInt(JSONPraser.getInstance().getString(response,"total",i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The footer is appended only when at least one task exists. Its batch id "footer" is what
        // the removal loop above matches, which keeps it to one row per page load.
        if (tasks.size() > 0) {
            ModelTasks modelTasks = new ModelTasks();
            modelTasks.setAssignment_id("footer");
            modelTasks.setBatch_id("footer");
            modelTasks.setTeacher_email("footer");
            modelTasks.setTitle("footer");
            modelTasks.setContent("footer");
            modelTasks.setTime("footer");
            tasks.add(modelTasks);
        }
        // Clears any batch filter so everything just loaded is shown; no_data is then set again
        // from the size of the full list.
        tagFilter("");
        try {
            if (tasks.size() == 0) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.INVISIBLE);
                assignedTaskAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty query keeps every row; any other keeps the rows whose batch id equals it, ignoring
     * case, so query "1" does not keep rows of batch "12". The footer survives only the empty query.
     */
    private void tagFilter(String query) {
        filteredTasks.clear();
        for (ModelTasks model : tasks) {
            if (query.isEmpty() || model.getBatch_id().equalsIgnoreCase(query)) {
                filteredTasks.add(model);
            }
        }
        // With an empty query and tasks loaded, the footer alone keeps this list non-empty.
        if (filteredTasks.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
        } else {
            no_data.setVisibility(View.INVISIBLE);
        }
        try {
            assignedTaskAdapter.filterTags(filteredTasks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRowClicked(int pos) {
        // pos comes from the adapter that shows filteredTasks, so it indexes the filtered list,
        // not tasks. All fields are saved before navigating because TaskDetails is created with no
        // arguments.
        DUMRPreferences.saveTaskId(filteredTasks.get(pos).getAssignment_id());
        DUMRPreferences.saveTaskTitle(filteredTasks.get(pos).getTitle());
        DUMRPreferences.saveTaskContent(filteredTasks.get(pos).getContent());
        DUMRPreferences.saveTaskBatch(filteredTasks.get(pos).getBatch_id());
        DUMRPreferences.saveTaskTime(filteredTasks.get(pos).getTime());
        DUMRPreferences.saveTaskTeacherEmail(filteredTasks.get(pos).getTeacher_email());
        DUMRPreferences.saveTaskSenderName(filteredTasks.get(pos).getName());
        DUMRPreferences.saveTaskSenderImage(filteredTasks.get(pos).getImg());
        try {
            ((MainActivity) getActivity()).transctFragment(new TaskDetails(), "TASK_DETAILS");
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).transctFragment(new TaskDetails(), "TASK_DETAILS");
        }

    }

    @Override
    public void onLikeClicked(int pos) {

    }

    @Override
    public void onLoadMore(int pos, RelativeLayout widget, Button load) {
        widget.setVisibility(View.VISIBLE);
        // Scrolls to the end so the loading widget in the last row stays in view while the next
        // page loads.
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
        load.setVisibility(View.GONE);
        getTasks(widget, load);
    }

    @Override
    public void onCommentClicked(int pos) {

    }

    @Override
    public void onEditClicked(int pos) {

    }

    @Override
    public void onDeleteClicked(int pos) {

    }

    @Override
    public void onVideoClicked(int pos) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this fragment always reloads the tasks from page
        // 1.
        tasks.clear();
        requestCount = 1;
        getTasks(widgetview, loadButton);
    }

    @Override
    public void onRecyclerViewItemClicked(int pos, int what_clicked) {
        try {
            // Index 0 is the "All" entry, matched by its course name; any exception here, such as
            // a position outside the list, is caught and ignored.
            if (batches.get(pos).getCoursename().equals("All")) {
                tagFilter("");
            } else {
                tagFilter(batches.get(pos).getBatch_id());
            }
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view on every resume.
        DUMRMaster.getInstance().trackScreenView("ASSIGNED TASK");
    }
}
