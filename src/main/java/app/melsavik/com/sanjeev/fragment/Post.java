/*
 * Shows a paged feed of posts and lets the user create, edit, delete and comment on them through
 * bottom-sheet dialogs that talk to a remote server. Pages arrive as JSON arrays through Volley
 * requests on the shared application queue, are parsed into the posts list and end with one
 * placeholder "footer" row that parseData keeps unique. New or edited posts with media go out as
 * multipart uploads; plain edits, comments and deletes go out as form POSTs, and most successful
 * writes clear the list and reload page 1. Media paths chosen in the host activity come back
 * through an EventBus event and land in whichever post sheet was opened last, through the shared
 * firstFile, preview, status and add_file fields.
 */
package app.melsavik.com.sanjeev.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.sanjeev.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.activity.VideoViewActivity;
import app.melsavik.com.student_app.adapter.CommentAdapter;
import app.melsavik.com.student_app.adapter.PostAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RandomUtil;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.model.ModelComment;
import app.melsavik.com.student_app.model.ModelPost;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.sanjeev.utils.Constants;
import app.melsavik.com.student_app.utils.PostListner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both adapters, so row actions such as edit, delete, comment, video and
 * load-more come back into this fragment by position in the posts list.
 */
public class Post extends Fragment implements Constants, PostListner, AdapterListner {

    private FloatingActionButton fab;
    /**
     * Holds the most recent add or edit post sheet; stays null until one is opened, which is why
     * callers wrap cancel() in try/catch.
     */
    private Dialog mBottomSheetDialog;
    /**
     * firstFile holds "1" when no media is attached, a local path from the picker, or the server
     * file name of the post being edited; fileName is the name sent as random_name when an edit is
     * submitted.
     */
    private  String firstFile,fileName;
    private Button add_file;
    /**
     * preview, status and add_file are rebound each time a post sheet opens, so upload callbacks
     * and onEvent always act on the latest sheet's views.
     */
    private ImageView preview;
    private TextView status;
    private AlertDialog  mediaDialog;
    private SwipeRefreshLayout swipe_refersh;
    private RelativeLayout widgetview;
    private RecyclerView recyclerView;
    private Button loadButton;
    private AVLoadingIndicatorView loadingIndicatorView;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list for postAdapter; after each page is parsed, its last entry is a sentinel row
     * with every field set to "footer".
     */
    private ArrayList<ModelPost> posts = new ArrayList<>();
    /**
     * Backing list for allCommentAdapter, shared by every comment sheet and refilled for each post
     * that is opened.
     */
    private ArrayList<ModelComment> modelAllComments = new ArrayList<>();
    private PostAdapter postAdapter;
    private RecyclerView allCommentsRecycler;
    private CommentAdapter allCommentAdapter;
    private LinearLayoutManager allLinearLayoutManager;
    /**
     * Page number the next getPosts call asks for; getPosts increments it after each request, so
     * it always points one past the last page requested.
     */
    private int requestCount = 1;
    /**
     * One notification setup shared by every upload started here; its fields are filled in
     * onCreateView.
     */
    private UploadNotificationConfig config  = new UploadNotificationConfig();
    /**
     * Taken from the application-wide Volley queue, so requests queued here can finish after the
     * view is gone.
     */
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering an already registered subscriber makes EventBus throw, so the check lets the
        // view be created again without a second registration; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The host is cast to MainActivity first; when that cast throws, the same toolbar call
        // goes to TeacherMainActivity, so the fragment runs under either host.
        try{
            ((MainActivity)getActivity()).toggleToolbar(0,0);
        }catch (Exception e){
            ((TeacherMainActivity)getActivity()).toggleToolbar(0,0);
        }
        View view = inflater.inflate(R.layout.fragment_posts,container,false);
        swipe_refersh = view.findViewById(R.id.swipe_refersh);
        widgetview = view.findViewById(R.id.widget);
        recyclerView = view.findViewById(R.id.recyclerview);
        loadButton =view.findViewById(R.id.load_more);
        loadingIndicatorView = view.findViewById(R.id.avi);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        requestQueue = DUMRMaster.getInstance().getRequestQueue();
        fab = view.findViewById(R.id.fab);

        // Every upload notification shows the same title and icon in all states, plays a ringtone
        // and clears when its action is tapped.
        config.setTitleForAllStatuses("Sending Post")
                .setIconForAllStatuses(R.mipmap.ic_launcher)
                .setRingToneEnabled(true)
                .setClearOnActionForAllStatuses(true);

        swipe_refersh.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryTrans);
        swipe_refersh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the list before the fetch so the refreshed page replaces old rows
                // instead of appending to them.
                posts.clear();
                postAdapter.notifyDataSetChanged();
                // getRefreshedData always asks for page 1 and does not bump the counter, so
                // setting 2 here makes the next load-more request fetch page 2.
                requestCount=2;
                requestQueue.add(getRefreshedData(widgetview,loadButton));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters are created here rather than in onCreateView; onStart, which runs after
        // this, calls notifyDataSetChanged on postAdapter.
        postAdapter = new PostAdapter(getContext(),posts,this);
        allCommentAdapter = new CommentAdapter(getContext(),modelAllComments,this);

        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize lets the list skip remeasuring when rows change, and the view cache
        // keeps up to 20 off-screen rows ready to reuse.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(postAdapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any post sheet still open before a new one is built; before the first
                // sheet exists the field is null and the exception is only printed.
                try{
                    mBottomSheetDialog.cancel();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    addPostWindow();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading widget, hides the load button and queues the page named by requestCount,
     * then advances the counter; for example onStart sets 1, this requests page 1 and leaves 2 for
     * the next load-more.
     */
    private void getPosts(RelativeLayout widget, Button load){
        try{
            load.setVisibility(View.GONE);
            widget.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The request captures the current counter value as a parameter, so the increment below
        // does not change which page this request fetches.
        requestQueue.add(getDataFromServer(requestCount,widget,load));
        requestCount++;
    }

    /**
     * Opens the post sheet prefilled from the post at position, tracks the chosen media in
     * firstFile and, on submit, picks a plain update or a media upload depending on whether
     * firstFile names an existing local file.
     */
    public void editPostWindow(int position) {
            View view = getLayoutInflater().inflate(R.layout.bottom_add_post, null);
            // Assigns the shared field, so a later cancel from the fab or a row action closes this
            // sheet.
            mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setSoftInputMode(-1);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            mBottomSheetDialog.show();
            status = view.findViewById(R.id.text_status);
            preview = view.findViewById(R.id.preview);
            add_file = view.findViewById(R.id.add_file);
            TextView title = view.findViewById(R.id.title);
            ImageView close_img = view.findViewById(R.id.close);
            ImageView profile = view.findViewById(R.id.profile_assets);
            EditText content = view.findViewById(R.id.content);
            CheckBox box = view.findViewById(R.id.anonymous);
            Button submit = view.findViewById(R.id.submit);
            title.setText("Update Post");
            content.setText(posts.get(position).getPost_discription());
            // Starts from the post's stored file value; the checks below turn an empty value into
            // "1" so the rest of the sheet only has to test for "1".
            firstFile = posts.get(position).getFile();

            // Loads the signed-in user's avatar from the server uploads folder, showing a progress
            // drawable while loading and a warning icon on failure.
            Glide.with(DUMRMaster.applicationContext).load("https://203.0.113.10/android/uploads//" + DUMRPreferences.getUserImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_exclamation)
                            .centerCrop()
                            .dontAnimate()
                            .dontTransform()
                    )
                    .into(profile);

            // "1" marks a post without an attached file
            if (firstFile.equals("1")){
                // With no file attached the add button is shown and the preview is given an empty
                // file path to load.
                add_file.setVisibility(View.VISIBLE);
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
            }else {
                // An empty file name is treated the same as "1": the add button is shown and
                // firstFile is normalised to "1", so submit sends no media.
                if (posts.get(position).getFile().equals("")){
                    add_file.setVisibility(View.VISIBLE);
                    firstFile = "1";
                    Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
                }
                else {
                    // With an existing file the add button is hidden; tapping the preview is the
                    // only way to drop the current media.
                    add_file.setVisibility(View.GONE);
                    Glide.with(DUMRMaster.applicationContext).load("https://203.0.113.10/android//uploads/" + posts.get(position).getFile())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.progress_animation)
                                    .error(R.drawable.ic_exclamation)
                                    .centerCrop()
                                    .dontAnimate()
                                    .dontTransform()
                            )
                            .into(preview);
                }

            }

            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only text blocks submission, so no request is made
                    // until some text is entered.
                    if (content.getText().toString().trim().length() < 1){
                        Snackbar.make(content,"Title is required",Snackbar.LENGTH_LONG).show();
                    }else {
                        // "1" means no media, so updatePost sends image "1" with an empty
                        // random_name.
                        if (firstFile.equals("1")){
                            updatePost(firstFile,content.getText().toString(),posts.get(position).getPost_id(),"");
                        }else {
                            // Keeps the stored name when the media is unchanged; any other value,
                            // such as a path picked through onEvent, gets a new 8-character random
                            // name.
                            if(firstFile.equals(posts.get(position).getFile())){
                                fileName = posts.get(position).getFile();
                            }else {
                                fileName = RandomUtil.getInstance().randomString(8);
                            }
                            // A path that exists on the device is uploaded as a file; otherwise
                            // the value goes as a plain form field through updatePost. Example: a
                            // newly picked photo path exists, differs from the stored name, gets a
                            // random name and is sent by updateMediaPost.
                            if (new File(firstFile).exists()){
                                updateMediaPost(firstFile,content.getText().toString(),posts.get(position).getPost_id(),fileName);
                            }else {
                                updatePost(firstFile,content.getText().toString(),posts.get(position).getPost_id(),fileName);
                            }
                        }

                    }
                }
            });

            // Tapping the preview drops the selected media: firstFile returns to "1", the status
            // hint is cleared and the add button comes back.
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add_file.setVisibility(View.VISIBLE);
                    status.setText("");
                    firstFile = "1";
                    Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);

                }
            });

            add_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a two-item chooser; item 0 asks the host for a photo and any other
                    // item asks for a video, and the chosen path later arrives in onEvent.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_media, null);
                    dialogBuilder.setView(dialogView);
                    dialogBuilder.setCancelable(true);
                    ListView options = dialogView.findViewById(R.id.media_options_list);

                    List<String> option_list = new ArrayList<>();

                    option_list.add("Photo");
                    option_list.add("Video");
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_list_item_1,
                            option_list);
                    options.setAdapter(arrayAdapter);
                    options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                // The chooser is dismissed before the host picker starts;
                                // mediaDialog is assigned below, before the dialog is shown and
                                // can be tapped.
                                mediaDialog.dismiss();
                                // Same host fallback as the toolbar call: MainActivity first,
                                // TeacherMainActivity if the cast throws.
                                try {
                                    ((MainActivity)getActivity()).pickPostPhoto();
                                }catch (Exception e){
                                    ((TeacherMainActivity)getActivity()).pickPostPhoto();
                                }
                            } else {
                                mediaDialog.dismiss();
                                try {
                                    ((MainActivity)getActivity()).pickPostVideo();
                                }catch (Exception e){
                                    ((TeacherMainActivity)getActivity()).pickPostVideo();
                                }
                            }
                        }
                    });
                    mediaDialog = dialogBuilder.create();
                    mediaDialog.show();
                }
            });
    }

    /**
     * Opens an empty post sheet for a new post; firstFile starts at "1" so a post without media is
     * sent unless the user picks some.
     */
    public void addPostWindow() {
            View view = getLayoutInflater().inflate(R.layout.bottom_add_post, null);
            mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setSoftInputMode(-1);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            mBottomSheetDialog.show();
            status = view.findViewById(R.id.text_status);
            preview = view.findViewById(R.id.preview);
            add_file = view.findViewById(R.id.add_file);
            ImageView close_img = view.findViewById(R.id.close);
            ImageView pofile = view.findViewById(R.id.profile_assets);
            EditText content = view.findViewById(R.id.content);
            CheckBox box = view.findViewById(R.id.anonymous);
            Button submit = view.findViewById(R.id.submit);
            TextView name = view.findViewById(R.id.name);

            firstFile = "1";
            name.setText(DUMRPreferences.getUserName());
            // Stores a fresh 16-character random id in preferences each time the sheet opens.
            DUMRPreferences.setUniqueId(RandomUtil.getInstance().randomString(16));
            Glide.with(DUMRMaster.applicationContext).load("https://203.0.113.10/android/uploads//" + DUMRPreferences.getUserImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_exclamation)
                            .centerCrop()
                            .dontAnimate()
                            .dontTransform()
                    )
                    .into(pofile);

            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (content.getText().toString().trim().length() < 1){
                        Snackbar.make(content,"Title is required",Snackbar.LENGTH_LONG).show();
                    }else {
                        // firstFile is passed as path, so inside uploadPost the field and the
                        // parameter hold the same value at the moment of submission.
                        uploadPost(firstFile,content.getText().toString(),content);
                    }
                }
            });

            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same reset as in the edit sheet: removes the selected media and shows the
                    // add button again.
                    add_file.setVisibility(View.VISIBLE);
                    status.setText("");
                    firstFile = "1";
                    Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);

                }
            });

            add_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same photo/video chooser as the edit sheet; item 0 picks a photo, anything
                    // else a video.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_media, null);
                    dialogBuilder.setView(dialogView);
                    dialogBuilder.setCancelable(true);
                    ListView options = dialogView.findViewById(R.id.media_options_list);

                    List<String> option_list = new ArrayList<>();

                    option_list.add("Photo");
                    option_list.add("Video");
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),
                            android.R.layout.simple_list_item_1,
                            option_list);
                    options.setAdapter(arrayAdapter);
                    options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            if (i == 0) {
                                mediaDialog.dismiss();
                                try {
                                    ((MainActivity)getActivity()).pickPostPhoto();
                                }catch (Exception e){
                                    ((TeacherMainActivity)getActivity()).pickPostPhoto();
                                }
                            } else {
                                mediaDialog.dismiss();
                                try {
                                    ((MainActivity)getActivity()).pickPostVideo();
                                }catch (Exception e){
                                    ((TeacherMainActivity)getActivity()).pickPostVideo();
                                }
                            }
                        }
                    });
                    mediaDialog = dialogBuilder.create();
                    mediaDialog.show();
                }
            });
    }

    /**
     * Sends a new post as a multipart upload, choosing the no-file endpoint when firstFile is "1"
     * and the file endpoint otherwise; both send the same user fields, a random 12-character
     * dis_id and a random 8-character random_name.
     */
    private void uploadPost(String path,String value,EditText editText){
        // "1" means no media was picked, so the post goes out without a file
        if (firstFile.equals("1")){
            try {
                // Each upload gets a new random UUID, so uploads started one after another do not
                // share an id in the upload service.
                String uploadId = UUID.randomUUID().toString();
                new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://203.0.113.10/android/insertPost.php")
                        .addParameter("image", "1")
                        .addParameter("name", DUMRPreferences.getUserName())
                        .addParameter("email", DUMRPreferences.getEmail())
                        .addParameter("pro_img", DUMRPreferences.getUserImage())
                        .addParameter("title", value)
                        .addParameter("dis_id", RandomUtil.getInstance().randomString(12))
                        .addParameter("random_name", RandomUtil.getInstance().randomString(8))
                        .addParameter("app_name", "DEMO_INSTITUTE")
                        .addParameter("branch_id", DUMRPreferences.getBranchId())
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {
                            @Override
                            public void onProgress(Context context, UploadInfo uploadInfo) {

                            }

                            @Override
                            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                // A failure with no server response, such as a network error,
                                // gives nothing to log, so it returns early.
                                if (serverResponse == null) return;
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getHttpCode());
                            }

                            @Override
                            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                Log.d("TAG_RESPONSE","" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE","" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE","" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE","" + serverResponse.getHttpCode());
                                // Only a 200 clears the text and the media; the steps after this
                                // block run for any completed response, so the sheet closes and
                                // the feed reloads even for other codes.
                                if (serverResponse.getHttpCode() == 200) {
                                    editText.setText("");
                                    add_file.setVisibility(View.VISIBLE);
                                    status.setText("");
                                    firstFile = "1";
                                    Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
                                }
                                // Reloads from page 1 so the new post appears; getPosts sets the
                                // counter to 2 for the next load-more.
                                mBottomSheetDialog.cancel();
                                Toaster.LongToast("Your post has been posted");
                                posts.clear();
                                postAdapter.notifyDataSetChanged();
                                requestCount = 1;
                                getPosts(widgetview, loadButton);

                            }

                            @Override
                            public void onCancelled(Context context, UploadInfo uploadInfo) {

                            }
                        }).startUpload();
            }catch (Exception exc){
                Toaster.LongToast(exc.toString());
            }
        }else {
            try {
                String uploadId = UUID.randomUUID().toString();
                Log.d("PRO_IMAGE",DUMRPreferences.getUserImage());
                new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://203.0.113.10/android/addPost.php")
                        .addFileToUpload(path, "image")
                        .addParameter("name", DUMRPreferences.getUserName())
                        .addParameter("email", DUMRPreferences.getEmail())
                        .addParameter("pro_img", DUMRPreferences.getUserImage())
                        .addParameter("title", value)
                        .addParameter("dis_id", RandomUtil.getInstance().randomString(12))
                        .addParameter("random_name", RandomUtil.getInstance().randomString(8))
                        .addParameter("app_name", "DEMO_INSTITUTE")
                        .addParameter("branch_id", DUMRPreferences.getBranchId())
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {
                            @Override
                            public void onProgress(Context context, UploadInfo uploadInfo) {
                                // Shown on each progress callback, so the toast can repeat many
                                // times during one upload.
                                Toaster.LongToast("Uploading your post..");
                            }

                            @Override
                            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                if (serverResponse == null) return;
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getHttpCode());
                            }

                            @Override
                            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                Log.d("TAG_RESPONSE","" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE","" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE","" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE","" + serverResponse.getHttpCode());
                                // As in the no-file branch, only a 200 resets the inputs, while
                                // closing the sheet and reloading page 1 happen for any completed
                                // response.
                                if (serverResponse.getHttpCode() == 200) {
                                    editText.setText("");
                                    add_file.setVisibility(View.VISIBLE);
                                    status.setText("");
                                    firstFile = "1";
                                    Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
                                }
                                mBottomSheetDialog.cancel();
                                Toaster.LongToast("Your post has been posted");
                                posts.clear();
                                postAdapter.notifyDataSetChanged();
                                requestCount = 1;
                                getPosts(widgetview, loadButton);

                            }

                            @Override
                            public void onCancelled(Context context, UploadInfo uploadInfo) {

                            }
                        }).startUpload();
            }catch (Exception exc){
                Toaster.LongToast(exc.toString());
            }
        }

    }

    /**
     * Uploads replacement media for an existing post; dis_id carries the post id and random_name
     * the name chosen in editPostWindow.
     */
    private void updateMediaPost(String path,String value,String id,String filename){
        try {
            String uploadId = UUID.randomUUID().toString();
            Log.d("PRO_IMAGE",DUMRPreferences.getUserImage());
            new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://203.0.113.10/android/updateMediaPost.php")
                    .addFileToUpload(path, "image")
                    .addParameter("name", DUMRPreferences.getUserName())
                    .addParameter("email", DUMRPreferences.getEmail())
                    .addParameter("pro_img", DUMRPreferences.getUserImage())
                    .addParameter("title", value)
                    .addParameter("dis_id", id)
                    .addParameter("random_name", filename)
                    .addParameter("app_name", "DEMO_INSTITUTE")
                    .setNotificationConfig(config)
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            Toaster.LongToast("Uploading your post..");
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            if (serverResponse == null) return;
                            Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getBody());
                            Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getBodyAsString());
                            Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getHeaders());
                            Log.d("TAG_RESPONSE_ERROR","" + serverResponse.getHttpCode());
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            Log.d("TAG_RESPONSE","" + serverResponse.getBody());
                            Log.d("TAG_RESPONSE","" + serverResponse.getBodyAsString());
                            Log.d("TAG_RESPONSE","" + serverResponse.getHeaders());
                            Log.d("TAG_RESPONSE","" + serverResponse.getHttpCode());
                            // Here the sheet closes and the feed reloads only on a 200; for any
                            // other code the sheet stays open with its content.
                            if (serverResponse.getHttpCode() == 200) {
                                add_file.setVisibility(View.VISIBLE);
                                status.setText("");
                                firstFile = "1";
                                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
                                mBottomSheetDialog.cancel();
                                Toaster.LongToast("Your post has been updated");
                                posts.clear();
                                postAdapter.notifyDataSetChanged();
                                requestCount = 1;
                                getPosts(widgetview, loadButton);
                            }

                        }

                        @Override
                        public void onCancelled(Context context, UploadInfo uploadInfo) {

                        }
                    }).startUpload();
        }catch (Exception exc){
            Toaster.LongToast(exc.toString());
        }
    }

    /**
     * Updates a post's text with a form POST; path is either "1" for no media or a file value that
     * is not a local file, and goes up unchanged as the image field.
     */
    private void updatePost(String path,String value,String id,String filename){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/updatePost.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is any trimmed response that contains the character "0", not
                        // only a response equal to "0" as in the comment and delete calls.
                        if (response.trim().contains("0")){
                            Toaster.LongToast("Done!");
                            mBottomSheetDialog.cancel();
                            posts.clear();
                            postAdapter.notifyDataSetChanged();
                            requestCount = 1;
                            getPosts(widgetview, loadButton);
                        }else {
                            Toaster.LongToast("Failed!");
                        }
                        Log.d("RESPONSE_UPDATE","" + response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including server error codes, shows the same
                        // check-internet message and leaves the sheet open.
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("image",path);
                params.put("name", DUMRPreferences.getUserName());
                params.put("email",DUMRPreferences.getEmail());
                params.put("pro_img",DUMRPreferences.getUserImage());
                params.put("title",value);
                params.put("dis_id",id);
                params.put("random_name",filename);
                params.put("app_name","DEMO_INSTITUTE");
                return params;
            }
        };

        // Caching is turned off so a POST result is never served from Volley's cache.
        stringRequest.setShouldCache(false);

        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a request for page 1 used by pull-to-refresh; it also stops the refresh spinner on
     * both success and error.
     */
    private JsonArrayRequest getRefreshedData(RelativeLayout widget,Button load) {
        JsonArrayRequest myReq = new JsonArrayRequest("https://203.0.113.10/android/getPosts.php?page=1&id=" + DUMRPreferences.getBranchId() + "&email=" + DUMRPreferences.getEmail(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        swipe_refersh.setRefreshing(false);
                        // An empty page prints as "[]", which is treated as no posts: the load
                        // button comes back and the loading widget hides.
                        if ((""+response).equals("[]")){
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            Toaster.LongToast("No posts found!");
                        }else{
                            // The fields and the passed views are both updated, so the layout's
                            // own button and widget and the ones passed in all end hidden except
                            // load; parseData then hides loadButton again.
                            loadButton.setVisibility(View.GONE);
                            widgetview.setVisibility(View.GONE);
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            parseData(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                        swipe_refersh.setRefreshing(false);
                        load.setVisibility(View.VISIBLE);
                        widget.setVisibility(View.GONE);
                    }
                })
        {
            // Adds the current list size as a "size" parameter; posts is read when Volley asks for
            // params, not when the request is built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("size",""+posts.size());
                return params;
            }
        };
        return myReq;
    }

    /**
     * Builds the request for one page of posts for the user's branch and email; requestCount here
     * is the page value captured by getPosts.
     */
    private JsonArrayRequest getDataFromServer(int requestCount,RelativeLayout widget,Button load) {
        JsonArrayRequest myReq = new JsonArrayRequest("https://203.0.113.10/android/getPosts.php?page="+String.valueOf(requestCount)  + "&id=" + DUMRPreferences.getBranchId() + "&email=" + DUMRPreferences.getEmail(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Same empty check as the refresh request; an empty page shows "No posts
                        // found!" and restores the load button.
                        if ((""+response).equals("[]")){
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            Toaster.LongToast("No posts found!");
                        }else{
                            // When load is loadButton, as on the first page, the net result is
                            // hidden, since parseData hides loadButton after this; a load button
                            // passed in from the adapter stays visible.
                            loadButton.setVisibility(View.GONE);
                            widgetview.setVisibility(View.GONE);
                            load.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            parseData(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On any error the loading widget hides and the load button returns, so
                        // the user can retry the same page; requestCount has already moved past
                        // it.
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                        load.setVisibility(View.VISIBLE);
                        widget.setVisibility(View.GONE);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("size",""+posts.size());
                return params;
            }
        };
        return myReq;
    }

    /**
     * Appends one page of posts to the list, removes the old footer sentinel first so only one
     * exists, then adds a new footer at the end and refreshes the adapter.
     */
    private void parseData(JSONArray array) {
        loadButton.setVisibility(View.GONE);
        // An iterator is used so footer rows can be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<ModelPost> iterator = posts.iterator(); iterator.hasNext(); ) {
            ModelPost next =  iterator.next();
            // The footer is recognised by its email field alone.
            if(next.getPost_email().equals("footer")){
                iterator.remove();
            }
        }
        // Each row is parsed in its own try, so an entry missing a key is skipped and the rest of
        // the page still loads.
        for (int i = 0; i <= array.length(); i++) {
            ModelPost modelPost = new ModelPost();
            JSONObject json = null;
            try {
                json = array.getJSONObject(i);
                modelPost.setPost_id(json.getString("post_id"));
                modelPost.setPost_email(json.getString("user_email"));
                modelPost.setPost_user_img(json.getString("user_img"));
                modelPost.setPost_user_name(json.getString("post_user_name"));
                modelPost.setPost_discription(json.getString("post_discription"));
                modelPost.setFile(json.getString("post_file"));
                modelPost.setFile_type(json.getString("post_file_type"));
                modelPost.setTime(json.getString("time"));
                modelPost.setTotal_likes(json.getString("total_likes"));
                modelPost.setTotal_comments(json.getString("total_comment"));
                modelPost.setLike_status(json.getString("like_status"));
                // A row is added only after every field parsed, so no half-filled post reaches the
                // list.
                posts.add(modelPost);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The sentinel row gets "footer" in every text field it sets; like and comment counts and
        // like status are left unset.
        ModelPost modelPost = new ModelPost();
        modelPost.setPost_id("footer");
        modelPost.setPost_email("footer");
        modelPost.setPost_user_img("footer");
        modelPost.setPost_user_name("footer");
        modelPost.setPost_discription("footer");
        modelPost.setFile("footer");
        modelPost.setFile_type("footer");
        modelPost.setTime("footer");
        posts.add(modelPost);
        // A full refresh rather than range inserts, since a footer may have been removed and rows
        // added in the same pass.
        postAdapter.notifyDataSetChanged();

    }

    /**
     * Opens a comment sheet for the post at position, binds the shared comment adapter to its list
     * and starts loading that post's comments.
     */
    private void getComments(int position) {
            View view = getLayoutInflater().inflate(R.layout.bottom_post_comment, null);
            allCommentsRecycler = view.findViewById(R.id.recyclerview);
            ImageView close = view.findViewById(R.id.close);
            EditText commentInput = view.findViewById(R.id.commentInput);
            // A local dialog, separate from the mBottomSheetDialog field, so cancel calls made on
            // the field do not close this sheet.
            Dialog mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
            ImageView send = view.findViewById(R.id.send);
            TextView commnt_size = view.findViewById(R.id.no_data);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);
            mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            mBottomSheetDialog.show();
            allLinearLayoutManager = new LinearLayoutManager(getContext());
            allLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Stacking from the end keeps the list anchored at the bottom, where the newest
            // entries sit when the server returns them in order.
            allLinearLayoutManager.setStackFromEnd(true);

            allCommentsRecycler.setHasFixedSize(true);
            allCommentsRecycler.setDrawingCacheEnabled(true);
            allCommentsRecycler.setItemAnimator(new DefaultItemAnimator());
            allCommentsRecycler.setLayoutManager(allLinearLayoutManager);
            // The same adapter and list are reused by every comment sheet; the close handler below
            // empties them.
            allCommentsRecycler.setAdapter(allCommentAdapter);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the shared list on close keeps the next post's sheet from briefly
                    // showing this post's comments.
                    mBottomSheetDialog.cancel();
                    modelAllComments.clear();
                    allCommentAdapter.notifyDataSetChanged();
                }
            });


            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input is rejected with a toast and nothing is sent.
                    if (commentInput.getText().toString().trim().equals("")) {
                        Toaster.LongToast("Please enter some text");
                    } else {
                        postComment(posts.get(position).getPost_id(),commentInput.getText().toString(),position,commnt_size);
                        // The input is cleared right after queueing, before the server answers, so
                        // a failed post loses the typed text.
                        commentInput.setText("");
                    }
                }
            });
            // The initial load runs after the sheet is shown, so the "Please wait..." text is
            // visible while the request is pending.
            getAllComments(posts.get(position).getPost_id(),commnt_size);
    }

    /**
     * Shows a waiting message, then POSTs the post id and hands the raw response to
     * showAllComments.
     */
    private void getAllComments(String postId,TextView commnt_size){
        commnt_size.setVisibility(View.VISIBLE);
        commnt_size.setText("Please wait...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/getPostComments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showAllComments(response,commnt_size);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error only a toast appears, and the "Please wait..." text stays in
                        // the sheet.
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", postId);
                return params;
            }
        };

        stringRequest.setShouldCache(false);

        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces the shared comment list with the rows parsed from s; a body that is not a JSON
     * array leaves the list empty.
     */
    private void showAllComments(String s,TextView commnt_size){
        // Clearing first makes a reload after posting replace the list rather than append
        // duplicates.
        modelAllComments.clear();
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for(int i = 0; i < jObject.length(); i++){
                // Each entry is parsed on its own, so one bad entry is skipped without dropping
                // the rest.
                try {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelComment modelComment = new ModelComment();
                    modelComment.setId(obj.getString("id"));
                    modelComment.setName(obj.getString("user_name"));
                    modelComment.setEmail(obj.getString("user_email"));
                    modelComment.setImg(obj.getString("user_img"));
                    modelComment.setComnt(obj.getString("user_commnt"));
                    modelComment.setTime(obj.getString("time"));
                    modelAllComments.add(modelComment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // With zero comments the message stays visible with the empty text; otherwise it is made
        // invisible while still keeping its space.
        if (modelAllComments.size() <= 0){
            commnt_size.setText("No Comments Found!");
        }
        else {
            commnt_size.setVisibility(View.INVISIBLE);
        }

        allCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a comment for postId as the signed-in user; only a response exactly "0" counts as
     * success and triggers a reload of that post's comments.
     */
    private void postComment(String postId, String comment,int pos,TextView commnt_size) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/addPostComments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equals("0")){
                            Toaster.LongToast("Successfully posted!");
                            // The post id is read again from posts by position, so the reload
                            // follows whatever row sits at pos when the answer arrives.
                            getAllComments(posts.get(pos).getPost_id(),commnt_size);
                        }else{
                            Toaster.LongToast("Failed to post comment!");
                        }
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
                params.put("id", postId);
                params.put("user_email", DUMRPreferences.getEmail());
                params.put("commnt", comment);
                return params;
            }
        };

        stringRequest.setShouldCache(false);

        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Deletes the post at position on the server; on a "0" response it removes the row locally
     * without reloading the page.
     */
    private void deletePost(int position){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/android/deletePost.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.equals("0")){
                            Toaster.LongToast("Done");
                            // The row is removed by position when the response arrives, so it
                            // relies on the list not having shifted since the delete was
                            // requested.
                            posts.remove(position);
                            postAdapter.notifyItemRemoved(position);
                            // Marks every row from position on as changed so later rows rebind and
                            // their adapter positions match the list again.
                            postAdapter.notifyItemRangeChanged(position, posts.size());
                        }
                        else{
                            Toaster.LongToast("Failed!");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));

                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The post id is read from the list when Volley builds the body, which happens
                // after enqueueing, not when this method runs.
                params.put("post_id",posts.get(position).getPost_id());
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onRowClicked(int position) {

    }

    /**
     * Called with the footer's own loading widget and button; it shows the widget, scrolls to the
     * end, hides the button and requests the next page.
     */
    @Override
    public void onLoadMore(int position,RelativeLayout widget,Button load) {
        widget.setVisibility(View.VISIBLE);
        // Scrolls to the adapter's item count, one past the last index, which brings the footer
        // row into view.
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
        load.setVisibility(View.GONE);
        getPosts(widget,load);
    }

    @Override
    public void onLikeClicked(int position) {

    }

    @Override
    public void onRowLongClicked(int position) {
    }

    @Override
    public void onActionRowClicked(int position, RecyclerView.ViewHolder v) {

    }

    /**
     * Closes any open post sheet before opening comments; before the first sheet exists the field
     * is null and the exception is only printed.
     */
    @Override
    public void onCommentClicked(int position) {
        try{
            mBottomSheetDialog.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
        getComments(position);
    }

    /**
     * Same close-first step as comments, then the edit sheet for the post at position rebinds the
     * shared preview, status and add_file fields.
     */
    @Override
    public void onEditClicked(int position) {
        try{
            mBottomSheetDialog.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
        editPostWindow(position);
    }

    @Override
    public void onDeleteClicked(int position) {
        deletePost(position);
    }

    /**
     * Starts the video screen with the full uploads URL of the post's file passed under the key
     * "VIDEO_URL".
     */
    @Override
    public void onVideoClicked(int position) {
        startActivity(new Intent(getContext(), VideoViewActivity.class).putExtra("VIDEO_URL","https://203.0.113.10/android/uploads/" + posts.get(position).getFile()));
    }

    /**
     * Runs on the main thread because it touches views; delivers the media path picked in the host
     * activity to the last opened post sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventResult event) {
        try {
            // Either of two picker codes stored in preferences leads to the same handling; any
            // other code ignores the event.
            if (DUMRPreferences.getPickerCode().equals("9869")) {
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(event.getResult()))).into(preview);
                status.setText("Click on the preview to remove selected media");
                add_file.setVisibility(View.GONE);
                // Storing the picked path makes the next submit treat the post as carrying media;
                // in the edit sheet a path that exists is sent through updateMediaPost.
                firstFile = event.getResult();
            } else if (DUMRPreferences.getPickerCode().equals("3465")) {
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(event.getResult()))).into(preview);
                status.setText("Click on the preview to remove selected media");
                add_file.setVisibility(View.GONE);
                firstFile = event.getResult();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Runs each time the fragment starts, including on return from another activity such as the
     * video screen, so the list always restarts from page 1 and earlier pages are dropped.
     */
    @Override
    public void onStart() {
        super.onStart();
        posts.clear();
        postAdapter.notifyDataSetChanged();
        // Resetting to 1 before getPosts makes this fetch page 1 and leaves 2 for the next
        // load-more.
        requestCount = 1;
        getPosts(widgetview,loadButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view named "POST" each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("POST");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, so no events reach this fragment while it
        // has no views to update.
        EventBus.getDefault().unregister(this);
    }
}
