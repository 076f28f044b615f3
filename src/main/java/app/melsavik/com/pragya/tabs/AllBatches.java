/*
 * Lists the batches returned by a server for the signed-in email and lets the user send a request
 * for one of them. onViewCreated triggers the first load and wires pull-to-refresh to the same
 * fetch, and the POST reply is parsed into the batches list that the adapter displays. Tapping a
 * row shows a non-cancelable status dialog while a second POST sends the batch id, user email and
 * branch id. A reply of "0" closes the dialog and reloads the list; any other outcome leaves the
 * dialog open with close and retry buttons.
 */
package app.melsavik.com.pragya.tabs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.pragya.R;
import app.melsavik.com.student_app.adapter.AllBatchAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.pragya.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment implements the row-click callback itself, so the adapter reports taps back to
 * onRecyclerViewItemClicked with the tapped position.
 */
public class AllBatches extends Fragment implements Constants, OnRecyclerViewItemClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AllBatchAdapter allBatchAdapter;
    /**
     * The same list instance is handed to the adapter, so showResponse changes it in place and
     * notifies the adapter rather than replacing it.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    /**
     * Holds the most recent status dialog so the close and retry buttons and the success reply can
     * cancel it; each sendRequest call replaces it.
     */
    private AlertDialog loader_dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_batches, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe);

        allBatchAdapter = new AllBatchAdapter(getContext(), batches, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(allBatchAdapter);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBatchData();
            }
        });

        // Runs after the swipe layout is configured, so the first load shows the spinner with
        // these colors.
        getBatchData();
    }

    public void getBatchData() {
        // The spinner is shown here and cleared in both the success and the error listener.
        swipeRefreshLayout.setRefreshing(true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/android/allBatches.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing happens before the spinner stops, so the refreshed rows are in
                        // place when the indicator disappears.
                        showResponse(response);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley sends these as form fields in the POST body; only the stored email is
                // posted.
                Map<String, String> params = new HashMap<>();
                params.put("email", DUMRPreferences.getEmail());

                return params;
            }
        };

        // Caching is off, so each refresh asks the server again instead of reusing a stored reply.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    private void showResponse(String s) {

        // Clearing first means a reply that is not a JSON array leaves the list empty rather than
        // stale: the JSONException leaves jObject null, the loop is skipped and the adapter is
        // notified of an empty list.
        batches.clear();
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                // Each element is parsed on its own, so an element missing batch_id, batch_name or
                // status is skipped while the rest are still added.
                try {
                    JSONObject obj = jObject.getJSONObject(i);

                    ModelBatches modelBatches = new ModelBatches();

                    modelBatches.setBatch_id(obj.getString("batch_id"));
                    modelBatches.setBatch_name(obj.getString("batch_name"));
                    modelBatches.setStatus(obj.getString("status"));

                    batches.add(modelBatches);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Any exception from notifying the adapter is printed rather than thrown out of the Volley
        // callback.
        try {
            allBatchAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog for each attempt and queues the POST before showing it. Because Volley
     * delivers replies on the main thread, the reply cannot run before loader_dialog is assigned
     * below.
     */
    private void sendRequest(final String batchId) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_status_loader, null);
        dialogBuilder.setView(dialogView);
        // The dialog cannot be dismissed by back or an outside touch, so apart from a "0" reply,
        // close and retry are the only ways to dismiss it.
        dialogBuilder.setCancelable(false);

        final TextView content = dialogView.findViewById(R.id.content);
        final Button close = dialogView.findViewById(R.id.close);
        final Button retry = dialogView.findViewById(R.id.retry);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loader_dialog.cancel();
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the current dialog before sendRequest builds and shows a new one for the
                // same batch id.
                loader_dialog.cancel();
                sendRequest(batchId);
            }
        });

        content.setText("Please wait..");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/android/sendRequest.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Drops the reply when the fragment is no longer attached, since
                        // getContext and getBatchData below need an attached fragment.
                        if (!isAdded()) return;
                        // The server signals success with the exact text "0"; any other body keeps
                        // the dialog open and changes the message to the absent color.
                        if (response.equals("0")) {
                            loader_dialog.cancel();
                            getBatchData();
                        } else {
                            content.setText("Try again later!");
                            content.setTextColor(ContextCompat.getColor(getContext(), R.color.absent));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only change the message text, leaving the
                        // dialog open for close or retry.
                        content.setText("Something went wrong!");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Posts the user's stored email and branch id along with the tapped batch id.
                params.put("user_email", DUMRPreferences.getEmail());
                params.put("batch_id", batchId);
                params.put("branch_id", DUMRPreferences.getBranchId());

                return params;
            }
        };

        stringRequest.setShouldCache(false);

        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

        loader_dialog = dialogBuilder.create();
        loader_dialog.show();

    }

    @Override
    public void onRecyclerViewItemClicked(int position, int id) {

        // Maps the tapped row position to its batch id in the list the adapter shows.
        sendRequest(batches.get(position).getBatch_id());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view under the fixed name "ALL BATCHES" each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("ALL BATCHES");
    }
}
