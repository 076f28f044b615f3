/*
 * Lists downloadable resources for one of the user's batches, narrowed to one media type.
 * onViewCreated queues two independent POST requests: one loads the user's batches into the
 * spinner, the other loads every resource into modelResourcePoints. filterByCourse rebuilds the
 * filter list, which the adapter was built on, from batch_id (set by the spinner) and file_filter
 * (set by the bottom navigation). It runs on each of those selections and after the resource
 * response, so whichever event comes last decides what is shown.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.ResourcesPointAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.model.ModelResourcePoint;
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

public class ResourcePoint extends Fragment implements Constants, OnRecyclerViewItemClickListener {

    private Spinner batchSpinner;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes straight into
     * this list.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    /**
     * batch_id and file_filter are the two keys filterByCourse matches each resource against.
     */
    private String course_id, batch_id, file_filter;

    //views
    private BottomNavigationView bottomNavigationView;

    //recyclerView
    private RecyclerView recyclerView;
    private ResourcesPointAdapter resourcesPointAdapter;
    private ArrayList<ModelResourcePoint> modelResourcePoints = new ArrayList<>();
    /**
     * The adapter holds this list, so clearing and refilling it changes what the adapter shows.
     */
    private ArrayList<ModelResourcePoint> filter = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TextView no_data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Host fallback: if the cast to MainActivity throws, the teacher activity is used instead,
        // with 0 as its constant.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_RESOURCES);
        }catch (Exception e){
            ((TeacherMainActivity) getActivity()).toggleToolbar(0,0);
        }

        View view = inflater.inflate(R.layout.fragment_resource_point,container,false);

        bottomNavigationView = view.findViewById(R.id.navigation);
        batchSpinner = view.findViewById(R.id.batch_dropdown);
        no_data = view.findViewById(R.id.no_data);

        recyclerView = view.findViewById(R.id.resource);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resourcesPointAdapter = new ResourcesPointAdapter(getContext(), filter, this);
        // Audio is the type filter until a tab is chosen.
        file_filter = "Audio";

        // Each tab sets file_filter to the exact string that is compared with a resource's type,
        // then refilters.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.audio:

                        file_filter = "Audio";
                        filterByCourse();

                        break;
                    case R.id.doc:

                        file_filter = "Document";
                        filterByCourse();

                        break;
                    case R.id.image:

                        file_filter = "Image";
                        filterByCourse();

                        break;
                    case R.id.video:

                        file_filter = "Video";
                        filterByCourse();

                        break;

                }

                // Returning true tells BottomNavigationView to show the tapped item as selected.
                return true;
            }
        });

        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(resourcesPointAdapter);

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Valid only because the spinner entries were built from batches in the same
                // order.
                course_id = batches.get(position).getCoursename();
                batch_id = batches.get(position).getBatch_id();

                filterByCourse();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The two requests run in parallel, and their responses can arrive in either order.
        getBatchData();
        getData();

    }

    public void getBatchData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app//android/userbatchData.php", new Response.Listener<String>() {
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
                // The server is asked for the batches of the email stored in preferences.
                params.put("email", DUMRPreferences.getEmail());

                return params;

            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    private void showBatchResponse(String response) {

        List<String> batchModel = new ArrayList<>();
        // Cleared before parsing so that a repeated response does not add duplicates.
        batches.clear();
        JSONArray jObject = null;

        try {
            // If parsing fails, jObject stays null and the spinner is left as it was.
            jObject = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jObject != null) {

            for (int i = 0; i < jObject.length(); i++) {

                // Each entry has its own try, so an entry missing a key is skipped alone;
                // batchModel is built from batches afterwards, so spinner positions still match.
                try {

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

            for (int i = 0; i < batches.size(); i++) {
                batchModel.add(batches.get(i).getBatch_name());
            }

            // An exception while building or setting the adapter is only logged.
            try {
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, batchModel);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                batchSpinner.setAdapter(spinnerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void getData() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app//android/getResources.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                showResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // No parameters are sent; every resource is fetched, and batch and type are
                // narrowed on the device.
                Map<String, String> params = new HashMap<>();
                return params;

            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    private void showResponse(String response) {

        // Cleared before parsing so that a repeated response does not add duplicates.
        modelResourcePoints.clear();

        if (JSONPraser.getInstance().getArray(response) != null) {

            // Every field of entry i is read by index from the raw response through JSONPraser.
            for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {

                try {

                   ModelResourcePoint modelResourcePoint = new ModelResourcePoint();
                   modelResourcePoint.setName(JSONPraser.getInstance().getString(response, "display_name", i));
                   modelResourcePoint.setYear(JSONPraser.getInstance().getString(response, "year", i));
                   modelResourcePoint.setMonth(JSONPraser.getInstance().getString(response, "month", i));
                   modelResourcePoint.setType(JSONPraser.getInstance().getString(response, "type", i));
                   modelResourcePoint.setLink(JSONPraser.getInstance().getString(response, "link", i));
                   modelResourcePoint.setCourse(JSONPraser.getInstance().getString(response, "course", i));
                   // The server's "batch" field is stored as the batch id that is matched against
                   // the spinner's batch_id.
                   modelResourcePoint.setBatch_id(JSONPraser.getInstance().getString(response, "batch", i));

                   modelResourcePoints.add(modelResourcePoint);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // When no entry was parsed, filterByCourse is not called and the list on screen stays as
        // it was.
        if(modelResourcePoints.size() > 0) { filterByCourse(); }

    }

    /**
     * Example: with batch_id "12" and file_filter "Video", a resource with batch "12" and type
     * "Video" is kept, while batch "12" with type "Audio" is dropped. Before any spinner selection
     * batch_id is null, equals(null) returns false, and nothing matches, so no_data is shown.
     */
    private void filterByCourse() {

        filter.clear();

        for (ModelResourcePoint s : modelResourcePoints) {

            if (s.getBatch_id().equals(batch_id) && s.getType().equals(file_filter)) {
                filter.add(s);
            }

        }

        if (filter.size() > 0) {
            resourcesPointAdapter.filterList(filter);
            no_data.setVisibility(View.GONE);
        } else {
            // On an empty result only the no_data view changes; the adapter is still notified
            // below, so the old rows disappear.
            no_data.setVisibility(View.VISIBLE);
        }
        resourcesPointAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRecyclerViewItemClicked(int position, int id) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports a screen view to the app's tracker each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("RESOURCE POINT");

    }

}
