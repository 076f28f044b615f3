/*
 * Shows one discussion thread whose title, body, author, time, view count, tag ids and id are read
 * from DUMRPreferences, then fetches its media, its latest comments and its full comment list with
 * Volley POST requests keyed by that discussion id. Each response handler clears its backing list,
 * parses a JSON array into model objects and notifies the matching RecyclerView adapter. A comment
 * is posted as a plain form request when no photo is attached, or as a multipart upload when
 * `path` holds a picked file; that file path arrives through an EventBus event after the host
 * activity's picker runs. Calls to the host activity try MainActivity first and fall back to
 * TeacherMainActivity when that cast fails. Taps on media, comments and tags come back through the
 * listener interfaces and open bottom-sheet dialogs or the tag screen.
 */
package app.melsavik.com.student_app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.DiscussionCommentAdapter;
import app.melsavik.com.student_app.adapter.MediaAdapter;
import app.melsavik.com.student_app.adapter.TagsAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.DateUtil;
import app.melsavik.com.student_app.helper.RandomUtil;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.model.ModelCourses;
import app.melsavik.com.student_app.model.ModelDiscussionComment;
import app.melsavik.com.student_app.model.ModelMedia;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.FoldingAdapterListner;
import app.melsavik.com.student_app.utils.TagsAdapterListner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
 * Implements the adapter callback interfaces so the media, comment and tag adapters, which are all
 * built with `this`, can report taps here; Constants supplies the toolbar identifiers passed to
 * the host activity.
 */
public class DiscussionView extends Fragment implements FoldingAdapterListner,AdapterListner,TagsAdapterListner,Constants {
    private Button commnt, add_file,see_all_comment;
    private RecyclerView recycler,mediaRecyclerView,tagsRecyclerView,allCommentsRecycler;
    private LinearLayoutManager layoutManager,mediaLayoutmanager,tagsLayoutManager,allLinearLayoutManager;
    private WebView title, content;
    private TextView time, name, totalViews;
    private ImageView profile_img, close, preview_img, del_pre_img;
    private MediaAdapter mediaAdapter;
    // "1" means no image is attached to the comment, otherwise the local file path
    private String path;
    private EditText commentText;
    private LinearLayout media_cell;
    /**
     * commentAdapter drives the inline list of latest comments, allCommentAdapter drives the list
     * inside the all-comments sheet; both report row taps to the same onRowClicked.
     */
    private DiscussionCommentAdapter commentAdapter,allCommentAdapter;
    /**
     * Holds the most recently opened comment-image dialog; each call to openCommentImageSheet
     * replaces it.
     */
    private Dialog mCommentSheet;
    /**
     * Filled by showResponse; its size decides whether the see-all button opens the sheet.
     */
    private ArrayList<ModelDiscussionComment> modelLastComments = new ArrayList<>();
    /**
     * Filled by showAllComments; it is the list behind the bottom sheet's recycler.
     */
    private ArrayList<ModelDiscussionComment> modelAllComments = new ArrayList<>();
    private ArrayList<ModelMedia> modelMedia = new ArrayList<>();
    /**
     * Full tag catalogue from preferences, used only by getTagName to turn tag ids into display
     * names.
     */
    private ArrayList<ModelCourses> modelCourses = new ArrayList<>();
    /**
     * Tags of this discussion as shown in the horizontal tag strip; rebuilt by getFilterList.
     */
    private ArrayList<ModelCourses> tags = new ArrayList<>();
    private TagsAdapter tagsAdapter;
    /**
     * Notification settings shared by every multipart comment upload; filled once in onCreateView.
     */
    private UploadNotificationConfig config = new UploadNotificationConfig();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The registration is guarded because EventBus rejects registering the same subscriber
        // twice; onDestroyView unregisters, so a recreated view registers again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cast to MainActivity throws ClassCastException when the host is TeacherMainActivity,
        // and the catch retries with the teacher cast and toolbar constant; a host of any other
        // type makes the second cast throw out of this method.
        try {
            ((MainActivity) getActivity()).toggleToolbar(1, STUDENT_DISCUSSION);
        }
        catch (Exception ex){
            ((TeacherMainActivity) getActivity()).toggleToolbar(1, TEACHER_DISCUSSION);
        }

        View view = inflater.inflate(R.layout.fragment_discussion_view, container, false);
        media_cell = view.findViewById(R.id.media_cell);
        totalViews = view.findViewById(R.id.total_views);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        time = view.findViewById(R.id.time);
        name = view.findViewById(R.id.name);
        profile_img = view.findViewById(R.id.profile_img);
        preview_img = view.findViewById(R.id.img);
        del_pre_img = view.findViewById(R.id.del_img);
        tagsRecyclerView = view.findViewById(R.id.tags_recycler);
        recycler = view.findViewById(R.id.recycler);
        mediaRecyclerView = view.findViewById(R.id.media_list);
        close = view.findViewById(R.id.close);
        commnt = view.findViewById(R.id.answer);
        add_file = view.findViewById(R.id.add_file);
        see_all_comment = view.findViewById(R.id.see_all);
        commentText = view.findViewById(R.id.comment_input);
        // Each RecyclerView needs its own layout manager, so three are created: vertical for
        // comments, horizontal for media and tags.
        layoutManager = new LinearLayoutManager(getContext());
        mediaLayoutmanager = new LinearLayoutManager(getContext());
        tagsLayoutManager = new LinearLayoutManager(getContext());
        // The adapters are built over the list fields; every response handler refills these same
        // list objects in place and then calls notifyDataSetChanged, so the fields are never
        // reassigned.
        mediaAdapter = new MediaAdapter(getContext(), modelMedia, this);
        commentAdapter = new DiscussionCommentAdapter(getContext(), modelLastComments, this);
        allCommentAdapter = new DiscussionCommentAdapter(getContext(), modelAllComments, this);
        tagsAdapter = new TagsAdapter(getContext(), tags, this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mediaLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setHasFixedSize(true);
        recycler.setDrawingCacheEnabled(true);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(commentAdapter);
        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setDrawingCacheEnabled(true);
        mediaRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mediaRecyclerView.setLayoutManager(mediaLayoutmanager);
        mediaRecyclerView.setAdapter(mediaAdapter);
        tagsRecyclerView.setHasFixedSize(true);
        tagsRecyclerView.setDrawingCacheEnabled(true);
        tagsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        tagsRecyclerView.setLayoutManager(tagsLayoutManager);
        tagsRecyclerView.setAdapter(tagsAdapter);
        // The catalogue has to be loaded here, before onViewCreated calls getFilterList, or every
        // tag name would resolve to an empty string.
        modelCourses = DUMRPreferences.getTagsList();
        config.setTitleForAllStatuses("Adding Comment")
                .setIconForAllStatuses(R.mipmap.ic_launcher)
                .setRingToneEnabled(true)
                .setClearOnActionForAllStatuses(true);
        // Each new view starts with no attachment, so the preview cell is hidden and the first
        // post takes the plain-request branch.
        path = "1";
        media_cell.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("TAG_DISS_PRO__IMG",DUMRPreferences.getDiscussionProfileImg());
        // The title is wrapped in bold HTML and the body in a justified paragraph, then both are
        // rendered by WebViews instead of TextViews.
        title.loadData("<html><body><p><b>" + DUMRPreferences.getDiscussionTitle() + "</b></html></body>", "text/html", "utf-8");
        content.loadData("<html><body><p align=\"justify\">" + DUMRPreferences.getDiscussionCotent() + "</p></body></html>", "text/html", "utf-8");
        totalViews.setText("Total Views : " + DUMRPreferences.getDiscussionTotalViews());
        name.setText(DUMRPreferences.getDiscussionName());
        // The stored timestamp is shown as relative text by DateUtil.
        time.setText(DateUtil.convertTimeStampintoAgo(DUMRPreferences.getDiscussionTime()));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the discussion list, using the same student-then-teacher cast
                // fallback as onCreateView.
                try {
                    ((MainActivity) getActivity()).transctFragment(new Discussion(), "DISCUSSION");
                }
                catch (Exception ex){
                    ((TeacherMainActivity) getActivity()).transctFragment(new Discussion(), "DISCUSSION");
                }
            }
        });

        commnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected here; the text that is posted is the trimmed
                // input.
                if (commentText.getText().toString().length() <= 0) {
                    Toaster.LongToast("Please enter some text!");
                } else {
                    addComment(commentText.getText().toString().trim());
                }
            }
        });

        see_all_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet opens only when the latest-comments fetch returned at least one
                // comment; the sheet itself then fetches the full list again.
                if(modelLastComments.size()>0) {
                    openCommentSheet();
                }else{
                    Toaster.LongToast("No comments found!");
                }
            }
        });

        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker runs in the host activity; its result comes back to this fragment
                // through onEvent.
                requestImageFile();
            }
        });

        del_pre_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the preview resets the sentinel, so the next post goes out as a plain
                // request without the file.
                path = "1";
                media_cell.setVisibility(View.GONE);
            }
        });

        // The first two calls work synchronously from preferences; the last three only queue
        // network requests, whose responses may arrive in any order because each fills its own
        // list. An exception in any step skips the steps after it and is only logged.
        try {

            showProfilePic();
            getFilterList();
            getLastData();
            getAllComments();
            getAllMedias();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void showProfilePic(){
        // Uses the application context rather than the fragment, and shows the loading drawable
        // both while loading and when the load fails.
        Glide.with(DUMRMaster.applicationContext)
                .load("https://server.example/app//android/uploads/" + DUMRPreferences.getDiscussionProfileImg())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.progress_animation)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(profile_img);
    }

    private void getFilterList(){
        tags.clear();
        // Splits the stored comma-separated ids and drops spaces around each comma, so "3 , 7,9"
        // gives "3", "7" and "9"; an empty stored string still gives one entry with an empty id.
        List<String> items = Arrays.asList(DUMRPreferences.getDiscussionTag().split("\\s*,\\s*"));
        for (int i = 0; i < items.size(); i++) {
            ModelCourses mm = new ModelCourses();
            // Each tag keeps its raw id for onTagClicked and gets its display name from the
            // catalogue loaded in onCreateView.
            mm.setCourseName(getTagName(items.get(i)));
            mm.setCourseId(items.get(i));
            Log.d("TAG_FILTER", items.get(i) + "   ");
            tags.add(mm);
        }
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search over the catalogue that returns the first matching name, or an empty string
     * when the id is not found.
     */
    private String getTagName(String id){
        for(int i=0;i<modelCourses.size();i++){
            if(modelCourses.get(i).getCourseId().equals(id))
                return modelCourses.get(i).getCourseName();
        }
        return "";
    }

    private void getAllMedias(){
        // Posts the discussion id and hands the JSON array reply to showMediaResponse; a network
        // failure only shows a toast and leaves the media list as it was.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/app//android/getDiscussionMedia.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                       showMediaResponse(response);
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
                params.put("id", DUMRPreferences.getDiscussionId());
                return params;
            }
        };
        // Turning off Volley's cache makes each call go to the server, so repeated calls see new
        // data.
        stringRequest.setShouldCache(false);
        // Requests go through the application-wide queue owned by DUMRMaster rather than a queue
        // of this fragment.
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void getLastData() {
        // Same request shape as getAllMedias, against the latest-comments endpoint; it runs on
        // load and again after each successful post.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/app//android/getDiscussionLastComments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showResponse(response);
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
                params.put("id", DUMRPreferences.getDiscussionId());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void requestImageFile() {
        // Same host-activity fallback as the toolbar call; the chosen photo is delivered later to
        // onEvent.
        try {
            ((MainActivity) getActivity()).pickCommentPhoto();
        }catch (Exception e){
            ((TeacherMainActivity) getActivity()).pickCommentPhoto();
        }
    }

    private void showResponse(String s) {
        // The list is cleared before parsing, so an unparseable reply leaves it empty and triggers
        // the "No comments found!" toast below.
        modelLastComments.clear();
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                // A missing key makes getString throw, which skips only that item: in an array of
                // three comments where the second lacks "time", two comments are added.
                try {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelDiscussionComment modelComment = new ModelDiscussionComment();
                    modelComment.setId(obj.getString("id"));
                    modelComment.setName(obj.getString("user_name"));
                    modelComment.setEmail(obj.getString("user_email"));
                    modelComment.setImg(obj.getString("user_img"));
                    modelComment.setComnt(obj.getString("user_commnt"));
                    modelComment.setMedia(obj.getString("comment_media"));
                    modelComment.setTime(obj.getString("time"));
                    modelLastComments.add(modelComment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (modelLastComments.size() == 0) {
            Toaster.LongToast("No comments found!");
        }
        // Notifies even when parsing failed, so the inline list shows the cleared state.
        commentAdapter.notifyDataSetChanged();
    }

    private void showMediaResponse(String s) {
        // Parsed like showResponse but into the media list, keeping each item's id and file name;
        // an empty result shows no toast.
        modelMedia.clear();
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelMedia media = new ModelMedia();
                    media.setId(obj.getString("id"));
                    media.setLink(obj.getString("file"));
                    modelMedia.add(media);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mediaAdapter.notifyDataSetChanged();
    }

    private void addComment(final String comment) {
            // The toast is shown before the branch, so it appears for both the plain and the
            // multipart post.
            Toaster.LongToast("Posting comment....");
        // The sentinel "1" selects the plain form post; any other value is treated as a local file
        // path and sent as a multipart upload.
        if(path.equals("1")) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://server.example/app//android/addDiscussionComments.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // In this branch a reply body of exactly "0" counts as success; any
                            // other body is shown to the user as the message.
                            if (response.equals("0")) {
                                Toaster.LongToast("Done!");
                                // Clearing the input and refetching the latest comments happens
                                // only on success; on an error reply the typed text stays in
                                // place.
                                path = "1";
                                commentText.setText("");
                                getLastData();
                                // Scrolls to the last row the adapter holds at this moment; with
                                // five rows the target position is 4.
                                recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
                            } else {
                                Toaster.LongToast(response);
                            }
                            Log.d("COMMENT_RESPONSE", response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport failure leaves the input text and attachment unchanged,
                            // so the user can tap post again.
                            Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", DUMRPreferences.getDiscussionId());
                    params.put("user_email", DUMRPreferences.getEmail());
                    params.put("commnt", comment);
                    return params;
                }
            };
            stringRequest.setShouldCache(false);
            RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
            requestQueue.add(stringRequest);
        }else{
            try {
                // The random UUID identifies this upload to the upload service and its
                // notification.
                final String uploadId = UUID.randomUUID().toString();
                Log.d("PRO_IMAGE", DUMRPreferences.getUserImage());
                // Sends the picked file as the "image" part together with the same id, email and
                // comment fields as the plain branch, plus an eight-character random name and an
                // app name; the shared notification config is attached and a failed upload is
                // retried at most twice.
                new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://server.example/app//android/addDiscussionComments.php")
                        .addFileToUpload(path, "image")
                        .addParameter("id", DUMRPreferences.getDiscussionId())
                        .addParameter("user_email", DUMRPreferences.getEmail())
                        .addParameter("commnt", comment)
                        .addParameter("random_name", RandomUtil.getInstance().randomString(8))
                        .addParameter("app_name", "DEMOAPP")
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {
                            @Override
                            public void onProgress(Context context, UploadInfo uploadInfo) {
                                // Runs on every progress callback, so several toasts can appear
                                // during one upload.
                                Toaster.LongToast("Coomenting..");
                            }

                            @Override
                            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                // serverResponse is null when no response was received
                                if (serverResponse == null) {
                                    return;
                                }
                                // Only the server's reply is logged; nothing is shown to the user
                                // and the attachment stays set, so a new post sends the same file
                                // again.
                                Log.d("TAG_RESPONSE_ERROR", serverResponse.getBody() + "");
                                Log.d("TAG_RESPONSE_ERROR", serverResponse.getBodyAsString() + "");
                                Log.d("TAG_RESPONSE_ERROR", serverResponse.getHeaders() + "");
                                Log.d("TAG_RESPONSE_ERROR", serverResponse.getHttpCode() + "");
                            }

                            @Override
                            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                Log.d("TAG_RESPONSE", serverResponse.getBody() + "");
                                Log.d("TAG_RESPONSE", serverResponse.getBodyAsString() + "");
                                Log.d("TAG_RESPONSE", serverResponse.getHeaders() + "");
                                Log.d("TAG_RESPONSE", serverResponse.getHttpCode() + "");
                                // Only HTTP 200 counts as success here; any other completed code
                                // is only logged above and leaves the attachment in place.
                                if(serverResponse.getHttpCode() == 200){
                                    Toaster.LongToast("Comment added");
                                    getLastData();
                                    // Resetting the sentinel and hiding the preview makes the next
                                    // comment go out as a plain request.
                                    path = "1";
                                    media_cell.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onCancelled(Context context, UploadInfo uploadInfo) {

                            }
                        }).startUpload();
            } catch (Exception exc) {
                // Any exception thrown while building or starting the upload is shown as a toast
                // with its text.
                Toaster.LongToast(exc.toString());
            }
        }
    }


    public void openCommentSheet(){
        // Builds a full-width dialog pinned to the bottom of the screen, styled as a bottom sheet.
        View view = getLayoutInflater().inflate(R.layout.bottom_recycler, null);
        // Storing this recycler in a field lets onRowClicked tell whether a tapped comment came
        // from this sheet or from the inline list.
        allCommentsRecycler = view.findViewById(R.id.recyclerview);
        ImageView close = view.findViewById(R.id.close);
        final Dialog mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        allLinearLayoutManager = new LinearLayoutManager(getContext());
        allLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allCommentsRecycler.setHasFixedSize(true);
        allCommentsRecycler.setDrawingCacheEnabled(true);
        allCommentsRecycler.setItemAnimator(new DefaultItemAnimator());
        allCommentsRecycler.setLayoutManager(allLinearLayoutManager);
        allCommentsRecycler.setAdapter(allCommentAdapter);
        // Refetches the full list on each opening so comments posted since the fragment loaded
        // also appear.
        getAllComments();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the sheet; setCancelable(true) above also lets the back button and
                // outside taps close it.
                mBottomSheetDialog.cancel();
            }
        });
    }

    private void getAllComments() {
        // Same request shape as getLastData, against the endpoint that returns every comment; it
        // runs on load and each time the sheet opens.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://server.example/app//android/getDiscussionComments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showAllComments(response);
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
                params.put("id", DUMRPreferences.getDiscussionId());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showAllComments(String s) {
        // Mirrors showResponse field for field, but fills modelAllComments and notifies
        // allCommentAdapter.
        modelAllComments.clear();
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelDiscussionComment modelComment = new ModelDiscussionComment();
                    modelComment.setId(obj.getString("id"));
                    modelComment.setName(obj.getString("user_name"));
                    modelComment.setEmail(obj.getString("user_email"));
                    modelComment.setImg(obj.getString("user_img"));
                    modelComment.setComnt(obj.getString("user_commnt"));
                    modelComment.setMedia(obj.getString("comment_media"));
                    modelComment.setTime(obj.getString("time"));
                    modelAllComments.add(modelComment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Because this runs both on load and on every sheet opening, an empty thread can show this
        // toast more than once.
        if (modelAllComments.size() == 0) {
            Toaster.LongToast("No comments found!");
        }
        allCommentAdapter.notifyDataSetChanged();
    }


    /**
     * MAIN delivery runs this on the UI thread, which the view and Glide calls below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventResult event) {
        // "111" marks a photo picked for a comment attachment
        if (DUMRPreferences.getPickerCode().equals("111")) {
            // The event result is taken as a local file path; it becomes the attachment and is
            // previewed in the media cell.
            final File f = new File(event.getResult());
            path = f.getPath();
            media_cell.setVisibility(View.VISIBLE);
            Glide.with(DUMRMaster.applicationContext)
                    .load(path)
                    .into(preview_img);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each screen view is tracked under a name that includes the discussion id.
        DUMRMaster.getInstance().trackScreenView("DISCUSSION VIEW - " + DUMRPreferences.getDiscussionId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the guarded registration in onCreateView, so no events
        // reach a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from onRowImageClicked; position indexes modelMedia, and the item's file name is
     * appended to the uploads base to load the image.
     */
    public void openImageSheet(int position){
        View view = getLayoutInflater().inflate(R.layout.bottom_image_view, null);
        ImageView toshow = view.findViewById(R.id.toShow);
        final Dialog mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        // Unlike the profile image, a failed load shows the exclamation drawable instead of the
        // loading one.
        Glide.with(toshow).load("https://server.example/app//android/uploads/" + modelMedia.get(position).getLink())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_exclamation)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(toshow);
    }



    /**
     * Shows the comment's media file in a bottom-sheet dialog; the model is passed in by
     * onRowClicked, which has already picked the right list.
     */
    public void openCommentImageSheet(int position,ModelDiscussionComment modelDiscussionComment) {
        View view = getLayoutInflater().inflate(R.layout.bottom_image_view, null);
        ImageView toshow = view.findViewById(R.id.toShow);
        mCommentSheet = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mCommentSheet.setContentView(view);
        mCommentSheet.setCancelable(true);
        mCommentSheet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mCommentSheet.getWindow().setGravity(Gravity.BOTTOM);
        mCommentSheet.show();
        Glide.with(toshow).load("https://server.example/app//android/uploads/" + modelDiscussionComment.getMedia())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_exclamation)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform())
                .into(toshow);
        // Shows the raw media value of the comment as a toast each time the sheet opens.
        Toaster.LongToast(modelDiscussionComment.getMedia());
    }

    @Override
    public void onActionRowClicked(int position, RecyclerView.ViewHolder v) {

    }
    @Override
    public void onRowImageClicked(int position,ImageView imageView) {
        // Media adapter taps go straight to the image sheet with the tapped media index.
        openImageSheet(position);
    }

    @Override
    public void onRowClicked(int position) {
        // Both comment adapters report here, so the source list is picked by visibility: while the
        // sheet's recycler is attached and visible, position indexes modelAllComments (a tap on
        // row 3 opens modelAllComments.get(3)); before the sheet is first opened, or after it is
        // closed, it indexes modelLastComments.
        openCommentImageSheet(position,(allCommentsRecycler != null && allCommentsRecycler.isShown() ? modelAllComments : modelLastComments).get(position));
    }

    @Override
    public void onRowLongClicked(int position) {

    }

    @Override
    public void onTagClicked(int pos) {
        // The tapped tag's id is saved to preferences before the screen is replaced with
        // TagFragment, using the same host-activity fallback as the other navigation calls.
        DUMRPreferences.saveTag(tags.get(pos).getCourseId());
        try {
            ((MainActivity) getActivity()).transctFragment(new TagFragment(),"TAG_FRAGMENT");
        }catch (Exception e){
            ((TeacherMainActivity) getActivity()).transctFragment(new TagFragment(),"TAG_FRAGMENT");
        }
    }

}
