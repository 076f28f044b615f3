/*
 * Assigns a task in steps that run one after another. When the view is created, the teacher's
 * batches load into a spinner, with a parallel list of ModelBatches so that the selected position
 * gives the batch id. Submit validates the inputs, makes a task id and posts the task. On a "0"
 * reply, the screen either opens the assigned list at once or first uploads the picked file under
 * the same task id. The picked file path arrives as an EventResult on the default EventBus, which
 * the fragment listens to between onCreateView and onDestroyView.
 */
package app.melsavik.com.student_app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RandomUtil;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teacher assigns a task to one of the batches he teaches: a title, a content and, if picked,
 * one file. The task is stored under an id made here; the file then goes up by that id, and the
 * assigned task list opens.
 */
public class TeacherTask extends Fragment implements Constants {
    private Spinner batchSpinner;
    private EditText title, content;
    private Button add_file, submit;
    private TextView file_name;
    /**
     * Batches are held in the same order as their names in the spinner, so a spinner position
     * indexes this list directly.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    /**
     * file_path is set by onEvent when a file is picked, and decides between uploading and
     * finishing at once. task_id is made on each valid submit and shared by the insert and the
     * file upload.
     */
    private String file_path, task_id;

    /**
     * Notification settings for the file upload, filled in onCreateView and passed to the upload
     * request.
     */
    private UploadNotificationConfig config = new UploadNotificationConfig();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Guarded so a rebuilt view does not register twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ((TeacherMainActivity) getActivity()).toggleToolbar(0, TEACHER_ASSIGN_TASK);

        View view = inflater.inflate(R.layout.fragment_teacher_task, container, false);
        batchSpinner = view.findViewById(R.id.batch_dropdown);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        add_file = view.findViewById(R.id.add_file);
        file_name = view.findViewById(R.id.file_name);
        submit = view.findViewById(R.id.submit);

        // Uses one title and the launcher icon for every upload status, and clears the
        // notification when its action is used.
        config.setTitleForAllStatuses("Uploading assignment file")
                .setIconForAllStatuses(R.mipmap.ic_launcher)
                .setRingToneEnabled(true)
                .setClearOnActionForAllStatuses(true);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TeacherMainActivity) getActivity()).pickAssignmentFile();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure. Title and content must each
                // have at least one non-space character.
                if (title.getText().toString().trim().length() < 1) {
                    Toaster.LongToast("Title is required");
                } else if (content.getText().toString().trim().length() < 1) {
                    Toaster.LongToast("Content is required");
                } else if (batchSpinner.getSelectedItemPosition() < 0) {
                    Toaster.LongToast("Please select a batch!");
                } else {
                    // A fresh id is made on each valid submit, before the insert, so that the
                    // later file upload can name the same task.
                    task_id = RandomUtil.getInstance().randomString(12);
                    // The spinner position indexes batches, which were built in the same order as
                    // the spinner's names.
                    sendToDB(batches.get(batchSpinner.getSelectedItemPosition()).getBatch_id());
                }
            }
        });

        // Batches load after the listeners are set. Until the reply arrives the spinner is empty,
        // and submit stops at the batch check.
        getBatchData();
    }

    /**
     * Posts the stored email; the reply fills the spinner with the batches the teacher teaches.
     */
    private void getBatchData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/app//android/userbatchData.php", new Response.Listener<String>() {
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
     * Rebuilds both lists from the JSON array reply. An unparseable reply leaves them empty. An
     * element missing either field is skipped whole, because it is added to the lists only after
     * both strings are read, which keeps the two lists aligned.
     */
    private void showBatchResponse(String response) {
        List<String> batchModel = new ArrayList<>();
        batches.clear();
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelBatches modelBatches = new ModelBatches();
                    modelBatches.setBatch_name(obj.getString("batch_name"));
                    modelBatches.setBatch_id(obj.getString("batch_id"));
                    batches.add(modelBatches);
                    batchModel.add(modelBatches.getBatch_name());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any error while setting the adapter is printed, and the spinner keeps its previous
        // adapter.
        try {
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, batchModel);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            batchSpinner.setAdapter(spinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the task under task_id with the teacher's email and the batch id. Title and content
     * are read when Volley builds the body, and they are sent untrimmed. Only the exact reply "0"
     * counts as stored.
     */
    private void sendToDB(final String batch_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/app//android/insertAssignment.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("0")) {
                    // Without a picked file the task is done. With a file, the upload runs next,
                    // and the list opens only after it succeeds.
                    if (file_path == null) {
                        showAssigned();
                    } else {
                        addFileToServer();
                    }
                } else {
                    Toaster.LongToast("Retry again!");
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
                params.put("task_id", task_id);
                params.put("email", DUMRPreferences.getEmail());
                params.put("batch_id", batch_id);
                params.put("title", title.getText().toString());
                params.put("content", content.getText().toString());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void addFileToServer() {
        try {
            // Each upload gets its own random id, so repeated submits do not share an upload.
            String uploadId = UUID.randomUUID().toString();
            // Sends the picked file as the multipart part "image" together with task_id, so the
            // server links it to the task just stored. The request allows up to two retries and
            // uses the notification settings.
            new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://backend.example/app//android/addAssignmentFile.php")
                    .addFileToUpload(file_path, "image")
                    .addParameter("task_id", task_id)
                    .setNotificationConfig(config)
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {

                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            // A completed upload counts as done only when its body is exactly "0";
                            // onError shows check_internet instead.
                            if (serverResponse.getBodyAsString().equals("0")) {
                                showAssigned();
                            } else {
                                Toaster.LongToast("Retry again!");
                            }
                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    }).startUpload();
        } catch (Exception e) {
            // A failure to build or start the request is shown as the exception text.
            Toaster.LongToast(e.toString());
        }
    }

    /**
     * Reached only after the insert and any file upload succeed. It replaces this screen with the
     * assigned task list under the tag "ASSIGNED_TASK".
     */
    private void showAssigned() {
        Toaster.LongToast("Task assigned successfully!");
        ((TeacherMainActivity) getActivity()).transctFragment(new AssignedTask(), "ASSIGNED_TASK");
    }

    /**
     * The path picked by pickAssignmentFile; the stored picker code tells it from other pickers.
     */
    @Subscribe
    public void onEvent(EventResult event) {
        // Only results from the assignment file picker are taken, and results from other pickers
        // are ignored. The name shown is the last segment of the path, so "/storage/notes.pdf"
        // shows as "notes.pdf".
        if (DUMRPreferences.getPickerCode().equals("1898")) {
            file_path = event.getResult();
            file_name.setText(new File(file_path).getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
