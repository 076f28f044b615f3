/*
 * Shows the syllabus topics of a batch, with a completion percentage, inside a host that is either
 * MainActivity or TeacherMainActivity. Once the view exists, getBatchData posts the email stored
 * in DUMRPreferences, and showBatchResponse fills the batches list and the batch spinner. Choosing
 * a batch stores its course, subcourse and subject keys and calls getSyllabusDetails. The
 * pouplateData task parses that response off the UI thread, hands its topic list back to the
 * fragment and calls filter. filter keeps the topics that match the stored keys in the list
 * TopicsAdapter shows, and sets the progress bar and percent title from the share whose status is
 * "0".
 */
package app.melsavik.com.student_app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.TopicsAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.model.ModelTestSyllabus;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyllabusStudent extends Fragment implements Constants, OnRecyclerViewItemClickListener
{
    private View view;

    /**
     * Match keys of the selected batch, set only in the spinner listener. course_id takes the
     * batch's course name value and subject_id its subject value, and topics are matched by
     * comparing these with their course, subcourse and subject ids.
     */
    private String sub_course, course_id, subject_id;
    /**
     * Id of the selected batch, sent as the batch_id parameter of the syllabus request.
     */
    protected String batch_id;
    private Spinner batchSpinner;
    private Button submit;
    /**
     * Holds the batches in the same order as the spinner entries, so a spinner position can index
     * straight into this list.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    private RecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Every topic returned for the current batch, before filtering; it is replaced in
     * onPostExecute and then read by filter.
     */
    private ArrayList<ModelTestSyllabus> modelTestSyllabusSubjects = new ArrayList<>();
    /**
     * The list TopicsAdapter was built with. It is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the current rows.
     */
    protected ArrayList<ModelTestSyllabus> filteredTestSyllabusSubjects = new ArrayList<>();
    private TopicsAdapter topicsAdapter;
    /**
     * Last computed completion percentage, written both by the background task and by filter.
     */
    private double progress;
    private ProgressBar progressStatus;
    /**
     * percent is a Toolbar whose title shows the completion percentage text.
     */
    private Toolbar toolbar, percent;

    /**
     * Selection state handed to TopicsAdapter.
     */
    protected SparseBooleanArray multiSelect = new SparseBooleanArray();
    private int value;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Any exception in the first branch, including a ClassCastException when the host is not
        // MainActivity, falls through to treating the host as TeacherMainActivity with the teacher
        // syllabus mode.
        try
        {
            ((MainActivity) getActivity()).toggleToolbar(1, STUDENT_SYLLABUS);
        }
        catch (Exception e1)
        {
            ((TeacherMainActivity) getActivity()).toggleToolbar(1, TEACHER_SYLLABUS);
        }

        view = inflater.inflate(R.layout.fragment_syllabus, container, false);
        batchSpinner = view.findViewById(R.id.batch_dropdown);
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe);

        progressStatus = view.findViewById(R.id.progressStatus);

        toolbar = view.findViewById(R.id.toolbar);
        percent = view.findViewById(R.id.filterIcon);
        submit = view.findViewById(R.id.submit);

        // Stretches the progress bar to three times its height; only its look changes, not its
        // value range.
        progressStatus.setScaleY(3f);

        // Binds the adapter to filteredTestSyllabusSubjects and multiSelect, with this fragment as
        // the row click listener.
        topicsAdapter = new TopicsAdapter(getContext(), filteredTestSyllabusSubjects,multiSelect,this);



        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses the same host fallback as the toolbar toggle: MainActivity first, then
                // TeacherMainActivity.
                try
                {
                    ((MainActivity) getActivity()).openDrawer();
                }
                catch (Exception e)
                {
                    ((TeacherMainActivity) getActivity()).openDrawer();
                }
            }
        });

        // The submit button is hidden, so this screen is view only.
        submit.setVisibility(View.GONE);

        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(topicsAdapter);

        // This listener is the only route shown to getSyllabusDetails, so the syllabus loads only
        // after the spinner reports a selection.
        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes batches directly, which holds because the spinner entries are
                // built from batches in the same order.
                ModelBatches batch = batches.get(position);
                batch_id = batch.getBatch_id();
                course_id = batch.getCoursename();
                sub_course = batch.getSubcourse();
                subject_id = batch.getSubject();
                getSyllabusDetails(batch_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // First load. It fetches only the batches; the topics follow once a batch is selected.
        getCloudDetails();

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans,R.color.colorPrimaryTrans);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull to refresh reloads the batch list, not the topics directly.
                getCloudDetails();
            }
        });
    }

    private void getCloudDetails()
    {
        getBatchData();
    }

    public void getBatchData()
    {
        // The refresh spinner runs until the request either succeeds or fails; both callbacks turn
        // it off.
        swipeRefreshLayout.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/app//android/userbatchData.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                showBatchResponse(response);
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                swipeRefreshLayout.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                // The batch list is looked up by the email saved in preferences.
                map.put("email", DUMRPreferences.getEmail());
                return map;
            }
        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds batches from a JSON array of objects that each have batch_id, batch_name,
     * course_name, subcourse and subject. If the text is not a JSON array, nothing changes and the
     * old batches and spinner stay.
     */
    private void showBatchResponse(String s)
    {
        List<String> batchModel = new ArrayList<>();
        JSONArray jObject = null;
        try
        {
            jObject = new JSONArray(s);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (jObject != null)
        {
            // Cleared only after a successful parse, so a failed parse keeps the previous list.
            batches.clear();
            for (int i = 0; i < jObject.length(); i++)
            {
                // An object with a missing key throws in getString and is skipped. The remaining
                // objects still load and keep their order.
                try
                {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelBatches modelBatches = new ModelBatches();
                    modelBatches.setBatch_id(obj.getString("batch_id"));
                    modelBatches.setBatch_name(obj.getString("batch_name"));
                    modelBatches.setCoursename(obj.getString("course_name"));
                    modelBatches.setSubcourse(obj.getString("subcourse"));
                    modelBatches.setSubject(obj.getString("subject"));
                    batches.add(modelBatches);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            // Any exception here, such as from a null context once the fragment is detached, is
            // logged and leaves the spinner as it was.
            try
            {
                for(int i=0;i<batches.size();i++)
                {
                    batchModel.add(batches.get(i).getBatch_name());
                }
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, batchModel);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // A new adapter replaces the old entries; a spinner listener selection then drives
                // getSyllabusDetails.
                batchSpinner.setAdapter(spinnerAdapter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Parses one syllabus response in the background into its own lists, which shadow the
     * fragment's fields, and computes the percentage. The fragment's lists are only touched in
     * onPostExecute, on the UI thread.
     */
    private class pouplateData extends AsyncTask<String, String, Integer>
    {
        private int value;
        private String s;
        // Filled off the UI thread; the shown lists take them over in onPostExecute.
        private ArrayList<ModelTestSyllabus> modelTestSyllabusSubjects = new ArrayList<>(), filteredTestSyllabusSubjects = new ArrayList<>();

        public pouplateData(String response)
        {
            this.s = response;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(String... strings)
        {
            // Each entry is read field by field through JSONPraser by key and index. An exception
            // on one entry skips just that entry.
            modelTestSyllabusSubjects.clear();
            if (JSONPraser.getInstance().getArray(s) != null)
            {
                for (int i = 0; i < JSONPraser.getInstance().getArray(s).length(); i++)
                {
                    try
                    {
                        ModelTestSyllabus modelTestSyllabus = new ModelTestSyllabus();
                        modelTestSyllabus.setId(JSONPraser.getInstance().getString(s, "id", i));
                        modelTestSyllabus.setTopic(JSONPraser.getInstance().getString(s, "topic", i));
                        modelTestSyllabus.setCourse(JSONPraser.getInstance().getString(s, "course", i));
                        modelTestSyllabus.setSub_course(JSONPraser.getInstance().getString(s, "sub_course", i));
                        modelTestSyllabus.setSubject(JSONPraser.getInstance().getString(s, "subject", i));
                        modelTestSyllabus.setCourse_id(JSONPraser.getInstance().getString(s, "course_id", i));
                        modelTestSyllabus.setSubcourse_id(JSONPraser.getInstance().getString(s, "subcourse_id", i));
                        modelTestSyllabus.setSubject_id(JSONPraser.getInstance().getString(s, "subject_id", i));
                        modelTestSyllabus.setStatus(JSONPraser.getInstance().getString(s, "status", i));
                        modelTestSyllabusSubjects.add(modelTestSyllabus);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Only the size of completed is used; it counts matching topics with status "0".
            ArrayList<String> completed = new ArrayList<>();
            filteredTestSyllabusSubjects.clear();
            for (int i = 0; i < modelTestSyllabusSubjects.size(); i++)
            {
                ModelTestSyllabus modelTestSyllabus = modelTestSyllabusSubjects.get(i);
                // A topic is kept only when all three ids equal the selected batch's values.
                if (modelTestSyllabus.getCourse_id().equals(course_id) && modelTestSyllabus.getSubcourse_id().equals(sub_course) && modelTestSyllabus.getSubject_id().equals(subject_id))
                {
                    filteredTestSyllabusSubjects.add(modelTestSyllabusSubjects.get(i));
                    if (modelTestSyllabus.getStatus().equals("0"))
                    {
                        completed.add(course_id);
                    }
                }
            }

                // Example: 3 of 4 matching topics with status "0" gives 75.0 and value 75; 2 of 3
                // gives 66.66 and the int cast truncates it to 66. With no matching topics,
                // 0.0/0.0 is NaN, which casts to 0.
                double comp = completed.size();
                double size = filteredTestSyllabusSubjects.size();
                progress = (comp / size) * 100;
                value=(int)progress;


            return null;
        }

        @Override
        protected void onPostExecute(Integer integer)
        {
            super.onPostExecute(integer);

            // Both checks can fire, so an empty response shows the toast twice.
            if (filteredTestSyllabusSubjects.size() <= 0)
            {
                Toaster.LongToast("No Syllabus found!");
            }
            if (modelTestSyllabusSubjects.size() <= 0)
            {
                Toaster.LongToast("No Syllabus found!");
            }

            // isAdded guards getResources and the views once the fragment has left its activity;
            // otherwise none of the results are applied.
            if (isAdded())
            {
                try
                {
                    progressStatus.setProgress(value);
                    percent.setTitle(value + "%");
                    percent.setTitleTextColor(getResources().getColor(R.color.colorAccent));
                    topicsAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);

                    // The parsed topics replace the fragment's full list. filter then rebuilds the
                    // adapter's list from it, recomputes the percentage and notifies the adapter
                    // again.
                    SyllabusStudent.this.modelTestSyllabusSubjects.clear();
                    SyllabusStudent.this.modelTestSyllabusSubjects.addAll(modelTestSyllabusSubjects);
                    filter();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the batch id and hands the raw response to a fresh pouplateData task, since an
     * AsyncTask instance can run only once.
     */
    protected void getSyllabusDetails(final String id)
    {
        swipeRefreshLayout.setRefreshing(true);
        StringRequest request = new StringRequest(Request.Method.POST, "https://portal.example/app//android/getSyllabus.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                // Refreshing stays on while the task parses; onPostExecute turns it off.
                swipeRefreshLayout.setRefreshing(true);
                new pouplateData(response).execute();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                swipeRefreshLayout.setRefreshing(false);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                map.put("batch_id", id);
                return map;
            }
        };

        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Recomputes on the UI thread what the background task computed, but from the fragment's own
     * lists. The adapter's list is cleared and refilled in place.
     */
    private void filter()
    {
        ArrayList<String> completed = new ArrayList<>();
        filteredTestSyllabusSubjects.clear();
        for (int i = 0; i < modelTestSyllabusSubjects.size(); i++)
        {
            ModelTestSyllabus modelTestSyllabus = modelTestSyllabusSubjects.get(i);
            if (modelTestSyllabus.getCourse_id().equals(course_id) && modelTestSyllabus.getSubcourse_id().equals(sub_course) && modelTestSyllabus.getSubject_id().equals(subject_id))
            {
                filteredTestSyllabusSubjects.add(modelTestSyllabusSubjects.get(i));
                if (modelTestSyllabus.getStatus().equals("0"))
                {
                    completed.add(course_id);
                }
            }
        }
        // getResources throws once the fragment is detached; that is caught here so the adapter is
        // still notified.
        try
        {
            // Example: 1 completed of 5 matching topics gives 20.0, shown as "20%". An empty
            // filtered list gives NaN, which casts to 0.
            double comp = completed.size();
            double size = filteredTestSyllabusSubjects.size();
            progress = (comp / size) * 100;
            int prog =(int)progress;
            progressStatus.setProgress(prog);
            percent.setTitle(prog + "%");
            percent.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        topicsAdapter.notifyDataSetChanged();
    }

    /**
     * Topic row clicks are ignored on this screen.
     */
    @Override
    public void onRecyclerViewItemClicked(int position, int id)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Records a screen view on every resume, not only on first creation.
        DUMRMaster.getInstance().trackScreenView("SYLLABUS STUDENT");

    }

}
