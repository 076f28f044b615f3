/*
 * Shows one task whose title, time, body, sender name and sender image are all read from
 * DUMRPreferences, and lists the files attached to it. After the view exists, a POST keyed by the
 * stored task id fills two parallel lists, one of ModelMedia and one of file names, and the
 * RecyclerView adapter shows them. Tapping a row starts a download whose MIME category comes from
 * the file's extension. When the member type is "0", a delete icon opens a confirmation dialog,
 * then a delete POST runs and, on success, the host activity switches to AssignedTask.
 */
package app.melsavik.com.student_app.fragment;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.FileListAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelMedia;
import app.melsavik.com.student_app.service.DownloadService;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's row-click callback, so taps on attached files arrive in
 * onRecyclerViewItemClicked.
 */
public class TaskDetails extends Fragment implements Constants, OnRecyclerViewItemClickListener {

    private static final int id = 875 ;
    private ImageView f_txt_img;
    private TextView subject_tv;
    private TextView body_tv;
    private TextView time_tv;
    private TextView name;
    private ImageView del_img;
    private View view;

    private Snackbar snackbar;
    private AlertDialog dialog_view;

    private LinearLayout footer;
    /**
     * Filled in step with media, so index i of each list refers to the same file; the click
     * handler relies on this because the adapter is built from media while downloads read
     * mediaList.
     */
    private ArrayList<ModelMedia> mediaList = new ArrayList<>();
    private ArrayList<String> media = new ArrayList<>();
    private RecyclerView mediaRecyclerView;
    private FileListAdapter mediaAdapter;
    private LinearLayoutManager mediaLayoutmanager;

    private DownloadManager downloadManager;
    private long refid;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Overwritten with the full upload URL of whichever file was tapped last.
     */
    private String url;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast throws ClassCastException when the host is TeacherMainActivity, and the catch
        // then applies the teacher toolbar; the student toolbar is used only under MainActivity.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_ASSIGNED_TASK);
        }catch (Exception e){
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, TEACHER_ASSIGNED_TASK);
        }

        view = inflater.inflate(R.layout.fragment_task_details,container,false);

        f_txt_img = view.findViewById(R.id.img);
        del_img = view.findViewById(R.id.del_img);
        subject_tv = view.findViewById(R.id.txt_sub);
        body_tv = view.findViewById(R.id.txt_bod);
        name = view.findViewById(R.id.name);
        time_tv = view.findViewById(R.id.date);
        footer = view.findViewById(R.id.footer);

        mediaLayoutmanager = new LinearLayoutManager(getContext());
        mediaLayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mediaRecyclerView = view.findViewById(R.id.media_list);
        // The adapter holds a reference to media, so later clears and adds to that list show up
        // after notifyDataSetChanged.
        mediaAdapter = new FileListAdapter(getContext(), media, this,1);

        subject_tv.setText(DUMRPreferences.getTaskTitle());
        time_tv.setText(DUMRPreferences.getTaskTime());
        body_tv.setText(DUMRPreferences.getTaskContent());
        name.setText(DUMRPreferences.getTaskSenderName());

        // Only member type "0" sees the delete icon; any other value hides it, and it takes up no
        // space.
        if (DUMRPreferences.getMemberType().equals("0")) {
            del_img.setVisibility(View.VISIBLE);
        }else {
            del_img.setVisibility(View.GONE);
        }

        // The sender's stored image name is appended to the uploads path; a placeholder animation
        // shows while loading, and the exclamation drawable shows if the load fails.
        Glide.with(DUMRMaster.applicationContext).load("https://school-app.example/portal//android/uploads/"+DUMRPreferences.getTaskSenderImage()).apply(new RequestOptions()
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_exclamation)
                .centerCrop()
                .dontAnimate()
                .dontTransform()).into(f_txt_img);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setDrawingCacheEnabled(true);
        mediaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaRecyclerView.setLayoutManager(mediaLayoutmanager);
        // The adapter is attached before getAllMedias runs, so the notifyDataSetChanged that
        // follows a response reaches a bound RecyclerView.
        mediaRecyclerView.setAdapter(mediaAdapter);

        onClick();
        getAllMedias();
    }

    /**
     * dialog_view is assigned before show, and the button listeners read the field only when
     * clicked, so it is set by then.
     */
    private void deleteDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete_task, null);

        dialogBuilder.setView(dialogView);
        // Back or an outside tap cannot dismiss the dialog; only its two buttons close it.
        dialogBuilder.setCancelable(false);

        Button exit = dialogView.findViewById(R.id.close);
        Button delete = dialogView.findViewById(R.id.delete);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_view.cancel();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the delete request starts, so a second tap cannot queue
                // a duplicate request.
                dialog_view.cancel();
                deleteTask();
            }
        });

        dialog_view = dialogBuilder.create();
        dialog_view.show();
    }

    private void getAllMedias() {

        // Volley runs this off the main thread and delivers both callbacks on the main thread,
        // where touching views is allowed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-app.example/portal//android/getAssignmentMedia.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showMediaResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure only shows a toast; the list and footer stay as they
                // were, with no retry.
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, so the server receives task_id
                // taken from preferences at send time.
                Map<String, String> map = new HashMap<>();
                map.put("task_id",DUMRPreferences.getTaskId());
                return map;
            }
        };

        // Caching is off, so each opening of the screen fetches the current file list instead of a
        // stored response.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showMediaResponse(String mediaResponse) {

        // Both lists are cleared first, so a repeated response replaces the previous entries
        // instead of adding to them.
        mediaList.clear();
        media.clear();

        JSONArray jObject = null;
        try {
            jObject = new JSONArray(mediaResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jObject!=null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    JSONObject obj = jObject.getJSONObject(i);

                    ModelMedia modelMedia = new ModelMedia();
                    modelMedia.setId(obj.getString("id"));
                    // "file" is read both here and for media; if it is missing, the exception
                    // comes before either add, so an element is added to both lists or to neither.
                    modelMedia.setLink(obj.getString("file"));

                    mediaList.add(modelMedia);

                    media.add(obj.getString("file"));

                } catch (JSONException e) {
                    // A malformed element is skipped and the loop goes on with the next index.
                    e.printStackTrace();
                }
            }
        }

        // With no usable files the whole footer is hidden; otherwise the adapter is told its
        // backing list changed.
        if (media.size() <= 0) {
            footer.setVisibility(View.GONE);
        }
        else {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    private void deleteTask() {

        // This indefinite snackbar stays up until a later snackbar replaces it or the view is destroyed.
        snackbar = Snackbar.make(f_txt_img,"Please wait!",Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://school-app.example/portal//android/deleteTask.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity, when
                // getActivity and f_txt_img are no longer usable, so late callbacks are dropped.
                if (!isAdded()) return;
                // The server's literal reply "0" means success; any other body, including an empty
                // one, is reported as a failure.
                if (response.equals("0")) {
                    Snackbar.make(f_txt_img, "Deleted successfully!",Snackbar.LENGTH_LONG).show();
                    // The same try-then-fallback cast as in onCreateView picks whichever host
                    // activity is present; both navigate to AssignedTask with the tag
                    // "TEACHER_TASK".
                    try {
                        ((MainActivity) getActivity()).transctFragment(new AssignedTask(),"TEACHER_TASK");
                    }catch (Exception e){
                        ((TeacherMainActivity) getActivity()).transctFragment(new AssignedTask(),"TEACHER_TASK");
                    }
                }else {
                    Snackbar.make(f_txt_img, "Try again later!",Snackbar.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                // The error snackbar is kept in the field so onDestroyView can dismiss it; its
                // action calls deleteTask again, which shows the wait snackbar and resends the
                // same task_id.
                snackbar = Snackbar.make(f_txt_img, "Something went wrong!", Snackbar.LENGTH_INDEFINITE).setAction("Try again!", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteTask();
                    }
                });
                snackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.colorAccentTrans));
                snackbar.show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("task_id",DUMRPreferences.getTaskId());
                return map;
            }
        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    private void onClick() {

        del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog();
            }
        });

    }

    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type + "/*";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning to this screen logs
        // another view.
        DUMRMaster.getInstance().trackScreenView("TASK DETAILS");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses whichever snackbar was stored last, either the wait message or the retry
        // prompt, so it does not outlive the view.
        if (snackbar != null) snackbar.dismiss();
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int id) {

        // position indexes mediaList, which stays aligned with the adapter's media list.
        url = "https://school-app.example/portal//android/uploads/" + mediaList.get(position).getLink() ;

        if (getMimeType("https://school-app.example/portal//android/uploads/"+mediaList.get(position).getLink()).contains("image")) {
            DownloadService.getInstance().startDownload(url, mediaList.get(position).getLink(),"image/*");
        } else if (getMimeType("https://school-app.example/portal//android/uploads/"+mediaList.get(position).getLink()).contains("video")) {
            DownloadService.getInstance().startDownload(url, mediaList.get(position).getLink(),"video/*");
        } else if (getMimeType("https://school-app.example/portal//android/uploads/"+mediaList.get(position).getLink()).contains("application")) {
            DownloadService.getInstance().startDownload(url, mediaList.get(position).getLink(),"text/*");
        } else if (getMimeType("https://school-app.example/portal//android/uploads/"+mediaList.get(position).getLink()).contains("audio")) {
            DownloadService.getInstance().startDownload(url, mediaList.get(position).getLink(),"audio/*");
        }
    }
}
