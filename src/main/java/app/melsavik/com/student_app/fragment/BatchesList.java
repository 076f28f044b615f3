/*
 * Shows the signed-in user's batches in a refreshable list and lets the user ask to join a batch
 * by its id. onCreateView builds the list over the shared batches field and sets the add button's
 * visibility from the stored member type. onViewCreated wires pull-to-refresh and the button, then
 * calls getBatchData, which posts the stored email and hands the reply to showResponse to refill
 * the list. The add button opens openAddBatch, whose submit calls sendRequest; a "0" reply there
 * closes its dialog and reloads the list. Tapping a row opens a details dialog built from the
 * entry at that position in batches.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.UserBatchAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelBatches;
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
import java.util.Map;

/**
 * Implements Constants for the toolbar ids it passes to the host, and receives row taps from the
 * adapter through OnRecyclerViewItemClickListener.
 */
public class BatchesList extends Fragment implements Constants, OnRecyclerViewItemClickListener {
    private RecyclerView recyclerView;
    private UserBatchAdapter userBatchAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * showResponse clears and refills this same list in place. The same list object is handed to
     * the adapter, and row taps index into it by position.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    private FloatingActionButton fab;
    /**
     * Each field holds the dialog most recently built by openAddBatch, sendRequest and
     * onRecyclerViewItemClicked in that order, so the click listeners inside those dialogs can
     * cancel it.
     */
    private AlertDialog dialog_view, loader_dialog, dialog_box;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The host is either the student or the teacher activity
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_BATCHES);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, TEACHER_BATCHES);
        }
        View view = inflater.inflate(R.layout.fragment_batches, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        fab = view.findViewById(R.id.fab);

        // Passing this fragment as the listener routes row taps to onRecyclerViewItemClicked.
        userBatchAdapter = new UserBatchAdapter(getContext(), batches, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userBatchAdapter);


        try {
            // The add button shows only when the stored member type equals "1"; any other value
            // hides it. If the lookup throws, for example because the member type is null, the
            // catch leaves the layout's default visibility.
            if (DUMRPreferences.getMemberType().equals("1")) {
                fab.setVisibility(View.VISIBLE);
            } else {
                fab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryDark);

        // A pull only calls getBatchData, which turns the spinner on and off itself.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBatchData();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddBatch("Enter Batch Id");
            }
        });

        // First load happens here. Later loads come from pull-to-refresh or from a "0" reply in
        // sendRequest.
        getBatchData();
    }

    /**
     * Turns the spinner on, then queues a POST whose only form field is the stored email. Both
     * listeners turn the spinner off. Success passes the raw body to showResponse, and failure
     * shows the no-connection toast. Caching is off, so every call reaches the server instead of
     * returning a stored reply.
     */
    public void getBatchData() {
        swipeRefreshLayout.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school.example/api//android/userbatchData.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showResponse(response);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Reads the message string through DUMRMaster's stored context rather than
                        // the fragment's own context.
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Rebuilds batches from a JSON array reply, reading seven string fields from element i through
     * JSONPraser. The reply is parsed again for every loop test and every field read. If anything
     * throws, the loop stops, a "No batches found!" toast shows, and the entries added so far
     * stay. For example, a reply holding three objects yields three ModelBatches in reply order.
     */
    private void showResponse(String response) {
        // Clearing before parsing means a reply that fails on its first element leaves the list
        // empty rather than showing the old rows.
        batches.clear();
        try {
            for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                ModelBatches batch = new ModelBatches();
                batch.setBatch_id(JSONPraser.getInstance().getString(response, "batch_id", i));
                batch.setBatch_name(JSONPraser.getInstance().getString(response, "batch_name", i));
                batch.setTeacher(JSONPraser.getInstance().getString(response, "teacher", i));
                batch.setStart_time(JSONPraser.getInstance().getString(response, "start_time", i));
                batch.setEnd_time(JSONPraser.getInstance().getString(response, "end_time", i));
                batch.setDuration(JSONPraser.getInstance().getString(response, "duration", i));
                batch.setSchedule(JSONPraser.getInstance().getString(response, "schedule", i));
                batches.add(batch);

            }
        } catch (Exception e) {
            Toaster.LongToast("No batches found!");
        }
        // The adapter is notified whether or not parsing succeeded, so the screen always matches
        // the current contents of batches.
        try {
            userBatchAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an input dialog with the given title. Submit with empty text shows a toast, and any
     * other text goes to sendRequest trimmed. Submit closes the dialog in both cases, so the user
     * must press the add button again to retry.
     */
    private void openAddBatch(String title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_profile, null);
        dialogBuilder.setView(dialogView);
        // Back or outside taps do not dismiss this dialog, so only its buttons close it.
        dialogBuilder.setCancelable(false);
        TextView titleTxt = dialogView.findViewById(R.id.title);
        final EditText editText = dialogView.findViewById(R.id.text);
        Button submit = dialogView.findViewById(R.id.submit);
        ImageView close = dialogView.findViewById(R.id.close);
        titleTxt.setText(title);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText.getText().length() <= 0) {
                    Toaster.LongToast("Please enter a valid batch id!");
                } else {
                    sendRequest(editText.getText().toString().trim());
                }
                dialog_view.cancel();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_view.cancel();
            }
        });
        // The listeners read dialog_view when clicked rather than when built, so assigning it
        // here, before show, makes them cancel this dialog.
        dialog_view = dialogBuilder.create();
        dialog_view.show();

    }

    /**
     * Shows a status dialog that only its buttons can close, and posts the user email, batch id
     * and branch id. A "0" reply closes the dialog and reloads the list. Replies "1" to "4" each
     * set their own message in the absent colour, and any other reply leaves "Please wait..". A
     * network error changes only the text.
     */
    private void sendRequest(final String batchId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_status_loader, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        final TextView content = dialogView.findViewById(R.id.content);
        Button close = dialogView.findViewById(R.id.close);
        Button retry = dialogView.findViewById(R.id.retry);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader_dialog.cancel();
            }
        });
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry throws this dialog away. The recursive call builds a fresh dialog and
                // queues a new request for the same batch id.
                loader_dialog.cancel();
                sendRequest(batchId);
            }
        });
        content.setText("Please wait..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school.example/api//android/sendRequest.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Replies that arrive after the fragment is detached are dropped, since
                // getContext() would then be null for the colour lookups below.
                if (!isAdded()) return;
                if (response.equals("0")) {
                    loader_dialog.cancel();
                    getBatchData();

                } else if (response.equals("1")) {
                    content.setText("Something went wrong!");
                    content.setTextColor(ContextCompat.getColor(getContext(), R.color.absent));
                } else if (response.equals("2")) {
                    content.setText("Batch request already sent!");
                    content.setTextColor(ContextCompat.getColor(getContext(), R.color.absent));
                } else if (response.equals("3")) {
                    content.setText("No such batch found!");
                    content.setTextColor(ContextCompat.getColor(getContext(), R.color.absent));
                } else if (response.equals("4")) {
                    content.setText("Already in the batch!");
                    content.setTextColor(ContextCompat.getColor(getContext(), R.color.absent));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                content.setText("Something went wrong!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", DUMRPreferences.getEmail());
                params.put("batch_id", batchId);
                params.put("branch_id", DUMRPreferences.getBranchId());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
        // The field is set after queueing. Volley delivers replies later on the main thread, so
        // the listeners find this dialog in loader_dialog.
        loader_dialog = dialogBuilder.create();
        loader_dialog.show();
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int caller_id) {
        // The position is used directly as an index into batches, the same list the adapter was
        // built with.
        ModelBatches modelBatches = batches.get(position);
        // Cancels any details dialog still open. On the first tap dialog_box is null, and the
        // catch absorbs the resulting exception.
        try {
            dialog_box.cancel();
        } catch (Exception e) {
            e.toString();
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_batch_details, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        ImageView close = dialogView.findViewById(R.id.close);
        TextView batch_name = dialogView.findViewById(R.id.batch_name);
        TextView teacher_name = dialogView.findViewById(R.id.teacher_name);
        TextView batch_time = dialogView.findViewById(R.id.batch_time);
        TextView batch_cycle = dialogView.findViewById(R.id.batch_cycle);
        TextView batch_duration = dialogView.findViewById(R.id.batch_duration);

        batch_name.setText(modelBatches.getBatch_name());
        teacher_name.setText(modelBatches.getTeacher());
        // Joins the two times with a dash, so a start of "10:00" and an end of "11:00" show as
        // "10:00 - 11:00".
        batch_time.setText(modelBatches.getStart_time()+" - "+modelBatches.getEnd_time());
        batch_cycle.setText(modelBatches.getSchedule());
        batch_duration.setText(modelBatches.getDuration());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_box.cancel();
            }
        });
        // Kept in dialog_box so the close icon and the next row tap can cancel it.
        dialog_box = dialogBuilder.create();
        dialog_box.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen name every time the fragment resumes, not only when it is first
        // created.
        DUMRMaster.getInstance().trackScreenView("BATCHES LIST");
    }

}
