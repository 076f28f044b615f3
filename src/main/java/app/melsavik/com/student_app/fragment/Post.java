/*
 * Runs a feed screen of branch posts that works under either a student or a teacher host activity.
 * It pages posts from the server into a list shared with a RecyclerView adapter and opens
 * bottom-sheet dialogs to create, edit and comment on posts. Paging keeps the next page number in
 * requestCount. Each fetch adds the parsed posts and then puts a single footer row back at the
 * end, which the adapter uses for the load-more control. New and edited posts are sent either as
 * multipart uploads that carry a media file or as plain form posts, and each success clears the
 * list and reloads from page one. Media picked by the host activity arrives through EventBus and
 * goes into whichever post sheet was opened last, because the sheet widgets and the selected path
 * are held in shared fields.
 */
package app.melsavik.com.student_app.fragment;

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
import app.melsavik.com.student_app.R;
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
import app.melsavik.com.student_app.utils.Constants;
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
 * Implements the post and comment adapter listeners, so rows call back here with their position.
 * Those positions index into posts, whose last row is normally the footer added by parseData.
 */
public class Post extends Fragment implements Constants, PostListner, AdapterListner {
    /**
     * Holds the post sheet that is open now or was shown last. Add, edit, the fab and the upload
     * callbacks all reuse it. It stays null until the first sheet opens, so each cancel() call on
     * it sits inside a try/catch.
     */
    private Dialog mBottomSheetDialog;
    /**
     * Backing list handed to PostAdapter. It holds the parsed posts in server order followed by
     * one footer row after each non-empty page. Every full reload clears it first.
     */
    private ArrayList<ModelPost> posts = new ArrayList<>();
    private PostAdapter postAdapter;
    /**
     * Created once and attached again to the RecyclerView of each new comment sheet, so every
     * comment sheet shows the same modelAllComments list.
     */
    private CommentAdapter allCommentAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Layout manager for the comment sheet. getComments creates a new one for each sheet.
     */
    private LinearLayoutManager allLinearLayoutManager;
    private RequestQueue requestQueue;
    private AVLoadingIndicatorView loadingIndicatorView;
    /**
     * status, preview and add_file point at the widgets of the post sheet opened most recently.
     * onEvent and the upload callbacks write to these fields, so they only ever affect that sheet.
     */
    private TextView status;
    private RelativeLayout widgetview;
    /**
     * Next page to request. getPosts sends the current value and then increments it. After onStart
     * it is 1, so the first fetch asks for page 1 and leaves 2 for the next load-more.
     */
    private int requestCount = 1;
    private RecyclerView recyclerView, allCommentsRecycler;
    private Button loadButton;
    private ImageView preview;
    private Button add_file;
    // selected media path, or "1" when no media is selected
    private String firstFile;
    /**
     * One notification setup shared by all three multipart uploads. It is configured once in
     * onCreateView.
     */
    private UploadNotificationConfig config = new UploadNotificationConfig();
    /**
     * The Photo/Video chooser. It is stored in a field so its own item-click listener can dismiss
     * it.
     */
    private AlertDialog mediaDialog;
    /**
     * File name sent as random_name when an edited post carries media. The edit submit handler
     * sets it just before calling the update methods.
     */
    private String fileName;
    private FloatingActionButton fab;
    private SwipeRefreshLayout swipe_refersh;
    /**
     * Comments of the open comment sheet. showAllComments replaces the whole list, and the sheet's
     * close icon empties it.
     */
    private ArrayList<ModelComment> modelAllComments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is guarded because onCreateView runs again each time the view is recreated
        // while the fragment instance survives, and EventBus refuses to register the same
        // subscriber twice. onDestroyView is where it unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Under the teacher host the cast to MainActivity throws ClassCastException, so the catch
        // branch sets the toolbar through TeacherMainActivity instead.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_POST);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, TEACHER_POST);
        }
        View v = inflater.inflate(R.layout.fragment_posts, container, false);
        swipe_refersh = v.findViewById(R.id.swipe_refersh);
        widgetview = v.findViewById(R.id.widget);
        recyclerView = v.findViewById(R.id.recyclerview);
        loadButton = v.findViewById(R.id.load_more);
        loadingIndicatorView = v.findViewById(R.id.avi);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Uses the application-wide Volley queue, so feed requests share a queue with the rest of
        // the app.
        requestQueue = DUMRMaster.getInstance().getRequestQueue();
        fab = v.findViewById(R.id.fab);
        // Every upload status (progress, done, error, cancelled) shows the same title and icon,
        // and tapping the notification clears it.
        config.setTitleForAllStatuses("Sending Post")
                .setIconForAllStatuses(R.mipmap.ic_launcher)
                .setRingToneEnabled(true)
                .setClearOnActionForAllStatuses(true);
        swipe_refersh.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryTrans);
        // A pull-to-refresh empties the list and fetches page 1 through getRefreshedData, which
        // also stops the spinner. That request bypasses getPosts, so requestCount is set to 2
        // directly and the next load-more goes on with page 2. postAdapter exists by this point
        // because onViewCreated has already run before the user can pull.
        swipe_refersh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                posts.clear();
                postAdapter.notifyDataSetChanged();
                requestCount = 2;
                requestQueue.add(getRefreshedData(widgetview, loadButton));
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters are built here and not in onCreateView. onStart relies on postAdapter, and
        // the framework calls onViewCreated before onStart. Both adapters get this fragment as
        // their listener.
        postAdapter = new PostAdapter(getContext(), posts, this);
        allCommentAdapter = new CommentAdapter(getContext(), modelAllComments, this);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size and a cache of 20 row views cut down relayout and rebinding while the feed
        // scrolls.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(postAdapter);
        // Cancels any open post sheet before building a new one. On the first tap
        // mBottomSheetDialog is still null; the resulting exception is caught and printed, so
        // addPostWindow still runs.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mBottomSheetDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    addPostWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the loading widget, hides the load-more button, queues a fetch for the current page
     * and moves requestCount on. The increment happens when the request is queued, not when it
     * succeeds. For example, if page 3 fails, the counter already reads 4 and the next call asks
     * for page 4. The try covers a null widget or button.
     */
    private void getPosts(RelativeLayout widget, Button button) {
        try {
            button.setVisibility(View.GONE);
            widget.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestQueue.add(getDataFromServer(requestCount, widget, button));
        requestCount++;
    }

    /**
     * Opens the post sheet filled in from posts[positon]. The description goes into the text box,
     * and firstFile starts as that post's stored file name. It replaces mBottomSheetDialog and the
     * shared status, preview and add_file fields, so widgets of any earlier sheet no longer get
     * updates.
     */
    public void editPostWindow(int positon) {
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
        TextView title = view.findViewById(R.id.title);
        ImageView close_img = view.findViewById(R.id.close);
        ImageView profile = view.findViewById(R.id.profile_assets);
        EditText content = view.findViewById(R.id.content);
        CheckBox box = view.findViewById(R.id.anonymous);
        Button submit = view.findViewById(R.id.submit);
        // The same layout serves as the edit form; only its heading text changes.
        title.setText("Update Post");
        content.setText(posts.get(positon).getPost_discription());
        firstFile = posts.get(positon).getFile();
        // Loads the user's profile picture from the server uploads folder using the image name
        // kept in preferences. A progress drawable shows while it loads and a warning icon shows
        // if it fails.
        Glide.with(DUMRMaster.applicationContext).load("https://server.example/app//android/uploads//" + DUMRPreferences.getUserImage()).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform()).into(profile);
        // Three cases set the starting media. The no-media value and an empty stored name both
        // show the add button and reset the preview; the empty name is also turned into the
        // no-media value. Any other name counts as a file already on the server: it is shown in
        // the preview and the add button is hidden.
        if (firstFile.equals("1")) {
            add_file.setVisibility(View.VISIBLE);
            // Loading a Uri built from an empty path is used throughout the class to reset the
            // preview after media is removed or a post is sent.
            Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
        } else {
            if (posts.get(positon).getFile().equals("")) {
                add_file.setVisibility(View.VISIBLE);
                firstFile = "1";
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
            } else {
                add_file.setVisibility(View.GONE);
                // Builds the preview address by joining the uploads path and the stored file name.
                // No local file is involved at this point.
                Glide.with(DUMRMaster.applicationContext).load("https://server.example/app//android//uploads/" + posts.get(positon).getFile()).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform()).into(preview);
            }

        }

        // Closing only dismisses the sheet. firstFile and the shared widget fields keep their
        // values until another sheet opens.
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        // A blank or whitespace-only description is rejected with a snackbar before any request is
        // made. With the no-media value, a form-only updatePost is sent carrying that value as the
        // image and an empty random_name.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content.getText().toString().trim().length() < 1) {
                    Snackbar.make(content, "Title is required", Snackbar.LENGTH_LONG).show();
                } else {
                    if (firstFile.equals("1")) {
                        updatePost(firstFile, content.getText().toString(), posts.get(positon).getPost_id(), "");
                    } else {
                        // Example: the post stored "pic.jpg" and the user left it alone, so
                        // fileName stays "pic.jpg". After a new photo is picked, firstFile is a
                        // device path that differs from the stored name, so a fresh 8-character
                        // random name is made.
                        if (firstFile.equals(posts.get(positon).getFile())) {
                            fileName = posts.get(positon).getFile();
                        } else {
                            fileName = RandomUtil.getInstance().randomString(8);
                        }
                        // exists() separates a newly picked device file, which goes out as a
                        // multipart upload, from the unchanged stored name, which is only a name
                        // on the server and is sent as a form field.
                        File file = new File(firstFile);
                        if (file.exists()) {
                            updateMediaPost(firstFile, content.getText().toString(), posts.get(positon).getPost_id(), fileName);
                        } else {
                            updatePost(firstFile, content.getText().toString(), posts.get(positon).getPost_id(), fileName);
                        }
                    }
                }
            }
        });
        // Tapping the preview drops the selected media. firstFile goes back to the no-media value,
        // the hint text is cleared and the add button returns, so a later submit sends no media.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_file.setVisibility(View.VISIBLE);
                status.setText("");
                firstFile = "1";
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
            }
        });
        // Opens a Photo/Video chooser: position 0 is Photo and any other position is Video. The
        // chosen picker runs in the host activity, and its result comes back later as an
        // EventResult handled by onEvent. mediaDialog is assigned before the dialog is shown, so
        // dismiss() inside the listener always has a dialog to close.
        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_media, null);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);
                ListView options = dialogView.findViewById(R.id.media_options_list);
                List<String> option_list = new ArrayList<>();
                option_list.add("Photo");
                option_list.add("Video");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, option_list);
                options.setAdapter(arrayAdapter);

                options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0) {
                            mediaDialog.dismiss();
                            // Uses the same host fallback as onCreateView: it tries the student
                            // host first and uses the teacher host on ClassCastException.
                            try {
                                ((MainActivity) getActivity()).pickPostPhoto();
                            } catch (Exception e) {
                                ((TeacherMainActivity) getActivity()).pickPostPhoto();
                            }
                        } else {
                            mediaDialog.dismiss();
                            try {
                                ((MainActivity) getActivity()).pickPostVideo();
                            } catch (Exception e) {
                                ((TeacherMainActivity) getActivity()).pickPostVideo();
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
     * Opens an empty sheet for a new post. It resets firstFile to the no-media value so nothing
     * from an earlier edit carries over, and it reuses the shared sheet and widget fields just as
     * editPostWindow does.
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
        // Every time a new-post sheet opens, a fresh 16-character random id is stored in
        // preferences.
        DUMRPreferences.setUniqueId(RandomUtil.getInstance().randomString(16));
        Glide.with(DUMRMaster.applicationContext).load("https://server.example/app//android/uploads//" + DUMRPreferences.getUserImage()).apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform()).into(pofile);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        // Rejects blank text. Otherwise it passes the untrimmed text and the EditText itself to
        // uploadPost, so the upload callback can clear the box after a success.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content.getText().toString().trim().length() < 1) {
                    Snackbar.make(content, "Title is required", Snackbar.LENGTH_LONG).show();
                } else {
                    uploadPost(firstFile, content.getText().toString(), content);

                }
            }
        });
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_file.setVisibility(View.VISIBLE);
                status.setText("");
                firstFile = "1";
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);
            }
        });
        // Same media chooser as in the edit sheet. Its result arrives through onEvent and sets
        // firstFile for this sheet.
        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_media, null);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setCancelable(true);
                ListView options = dialogView.findViewById(R.id.media_options_list);
                List<String> option_list = new ArrayList<>();
                option_list.add("Photo");
                option_list.add("Video");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, option_list);
                options.setAdapter(arrayAdapter);

                options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0) {
                            mediaDialog.dismiss();

                            try {
                                ((MainActivity) getActivity()).pickPostPhoto();
                            } catch (Exception e) {
                                ((TeacherMainActivity) getActivity()).pickPostPhoto();
                            }

                        } else {
                            mediaDialog.dismiss();

                            try {
                                ((MainActivity) getActivity()).pickPostVideo();
                            } catch (Exception e) {
                                ((TeacherMainActivity) getActivity()).pickPostVideo();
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
     * Sends a new post as a multipart upload through the upload service. The branch is chosen by
     * the field firstFile, which holds the same value the caller passed as real_path. Without
     * media, the image parameter is the no-media value and no file part is attached. With media,
     * the file at real_path is attached under the image part and app_name is added. Both branches
     * send fresh random ids (12 characters for dis_id, 8 for random_name) and the user's branch
     * id.
     */
    private void uploadPost(String real_path, String desc, EditText ed) {
        if (firstFile.equals("1")) {
            try {
                // Each upload gets a new UUID as its upload id, so uploads started one after
                // another are tracked separately.
                String uploadId = UUID.randomUUID().toString();
                new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://server.example/app//android/insertPost.php")
                        .addParameter("image", "1")
                        .addParameter("name", DUMRPreferences.getUserName())
                        .addParameter("email", DUMRPreferences.getEmail())
                        .addParameter("pro_img", DUMRPreferences.getUserImage())
                        .addParameter("title", desc)
                        .addParameter("dis_id", RandomUtil.getInstance().randomString(12))
                        .addParameter("random_name", RandomUtil.getInstance().randomString(8))
                        .addParameter("branch_id", DUMRPreferences.getBranchId())
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {
                            @Override
                            public void onProgress(Context context, UploadInfo uploadInfo) {

                            }

                            @Override
                            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                // With no server response there is nothing to log, so the callback
                                // returns. In neither error case does the user see a message here;
                                // the failure shows only through the upload notification.
                                if (serverResponse == null) return;
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getHttpCode());
                            }

                            @Override
                            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                Log.d("TAG_RESPONSE", "" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE", "" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE", "" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE", "" + serverResponse.getHttpCode());
                                // Only HTTP 200 clears the text, restores the add button and
                                // resets the preview. The sheet cancel, the toast and the reload
                                // after this block run for every completed upload, whatever its
                                // code.
                                if (serverResponse.getHttpCode() == 200) {
                                    ed.setText("");
                                    add_file.setVisibility(View.VISIBLE);
                                    status.setText("");
                                    firstFile = "1";
                                    Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(new File(""))).into(preview);

                                }
                                mBottomSheetDialog.cancel();
                                Toaster.LongToast("Your post has been posted");
                                posts.clear();
                                postAdapter.notifyDataSetChanged();
                                // The reload starts paging again: with requestCount at 1, getPosts
                                // fetches page 1 and leaves 2 for the next load-more.
                                requestCount = 1;
                                getPosts(widgetview, loadButton);
                            }

                            @Override
                            public void onCancelled(Context context, UploadInfo uploadInfo) {

                            }
                        }).startUpload();
            } catch (Exception e) {
                Toaster.LongToast(e.toString());

            }

        } else {
            try {
                String uploadId = UUID.randomUUID().toString();
                Log.d("PRO_IMAGE", DUMRPreferences.getUserImage());
                new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://server.example/app//android/addPost.php")
                        .addFileToUpload(real_path, "image")
                        .addParameter("name", DUMRPreferences.getUserName())
                        .addParameter("email", DUMRPreferences.getEmail())
                        .addParameter("pro_img", DUMRPreferences.getUserImage())
                        .addParameter("title", desc)
                        .addParameter("dis_id", RandomUtil.getInstance().randomString(12))
                        .addParameter("random_name", RandomUtil.getInstance().randomString(8))
                        .addParameter("app_name", "CAMPUS")
                        .addParameter("branch_id", DUMRPreferences.getBranchId())
                        .setNotificationConfig(config)
                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {
                            @Override
                            public void onProgress(Context context, UploadInfo uploadInfo) {
                                // The service calls this on each progress update, so the toast can
                                // appear several times during one upload.
                                Toaster.LongToast("Uploading your post..");

                            }

                            @Override
                            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                                if (serverResponse == null) return;
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getHttpCode());
                            }

                            @Override
                            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                Log.d("TAG_RESPONSE", "" + serverResponse.getBody());
                                Log.d("TAG_RESPONSE", "" + serverResponse.getBodyAsString());
                                Log.d("TAG_RESPONSE", "" + serverResponse.getHeaders());
                                Log.d("TAG_RESPONSE", "" + serverResponse.getHttpCode());
                                // Same completion rule as the branch without media: the form is
                                // reset only on 200, while closing, the toast and the reload
                                // always follow.
                                if (serverResponse.getHttpCode() == 200) {
                                    ed.setText("");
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
            } catch (Exception e) {
                Toaster.LongToast(e.toString());

            }
        }
    }

    /**
     * Multipart update of an existing post. It attaches the device file under image and sends the
     * post id as dis_id together with the caller's random_name. On completion, only HTTP 200
     * resets the media widgets, closes the sheet and reloads page 1. Any other code leaves the
     * sheet open and shows nothing beyond the upload notification.
     */
    private void updateMediaPost(String real_path, String desc, String id, String random_name) {
        try {
            String uploadId = UUID.randomUUID().toString();
            Log.d("PRO_IMAGE", DUMRPreferences.getUserImage());
            new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://server.example/app//android/updateMediaPost.php")
                    .addFileToUpload(real_path, "image")
                    .addParameter("name", DUMRPreferences.getUserName())
                    .addParameter("email", DUMRPreferences.getEmail())
                    .addParameter("pro_img", DUMRPreferences.getUserImage())
                    .addParameter("title", desc)
                    .addParameter("dis_id", id)
                    .addParameter("random_name", random_name)
                    .addParameter("app_name", "CAMPUS")
                    .setNotificationConfig(config)
                    .setMaxRetries(2)
                    .setDelegate(new UploadStatusDelegate() {
                        @Override
                        public void onProgress(Context context, UploadInfo uploadInfo) {
                            Toaster.LongToast("Uploading your post..");
                        }

                        @Override
                        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                            // A missing server response ends the callback at once; any response
                            // that is present is only written to the log.
                            if (serverResponse == null) return;
                            Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getBody());
                            Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getBodyAsString());
                            Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getHeaders());
                            Log.d("TAG_RESPONSE_ERROR", "" + serverResponse.getHttpCode());
                        }

                        @Override
                        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                            Log.d("TAG_RESPONSE", "" + serverResponse.getBody());
                            Log.d("TAG_RESPONSE", "" + serverResponse.getBodyAsString());
                            Log.d("TAG_RESPONSE", "" + serverResponse.getHeaders());
                            Log.d("TAG_RESPONSE", "" + serverResponse.getHttpCode());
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
        } catch (Exception e) {
            Toaster.LongToast(e.toString());

        }
    }

    /**
     * Form-only update through Volley for edits that carry no new device file. Here image holds
     * either the no-media value or the post's existing server file name, and random_name is empty
     * in the first case.
     */
    private void updatePost(String real_path, String desc, String id, String random_name) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/app//android/updatePost.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply whose trimmed text contains the character 0 counts as success,
                        // for example "0" or " 0\n". On success the sheet closes and the feed
                        // reloads from page 1. Any other reply shows Failed and leaves the sheet
                        // open for another try.
                        if (response.trim().contains("0")) {
                            Toaster.LongToast("Done!");
                            mBottomSheetDialog.cancel();
                            posts.clear();
                            postAdapter.notifyDataSetChanged();
                            requestCount = 1;
                            getPosts(widgetview, loadButton);
                        } else {
                            Toaster.LongToast("Failed!");
                        }
                        Log.d("RESPONSE_UPDATE", "" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Every Volley error, whether a timeout or a server error status, gets the
                        // same check-internet message.
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("image", real_path);
                parameters.put("name", DUMRPreferences.getUserName());
                parameters.put("email", DUMRPreferences.getEmail());
                parameters.put("pro_img", DUMRPreferences.getUserImage());
                parameters.put("title", desc);
                parameters.put("dis_id", id);
                parameters.put("random_name", random_name);
                parameters.put("app_name", "CAMPUS");
                return parameters;
            }
        };
        // Turns off Volley's response cache for this request, so the reply always comes from the
        // server.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the pull-to-refresh request for page 1, with branch id and email in the query string.
     * Both listeners stop the refresh spinner. When the page is empty, the list emptied by the
     * refresh listener stays empty, so no footer row appears and only the passed-in button is
     * shown.
     */
    private JsonArrayRequest getRefreshedData(final RelativeLayout widget, final Button button) {
        JsonArrayRequest request = new JsonArrayRequest("https://server.example/app//android/getPosts.php?page=" + "1" + "&id=" + DUMRPreferences.getBranchId() + "&email=" + DUMRPreferences.getEmail(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        swipe_refersh.setRefreshing(false);
                        // Detects an empty page by comparing the array's text with "[]". Any
                        // non-empty array goes to parseData, even one whose entries all fail to
                        // parse.
                        if (("" + response).equals("[]")) {
                            button.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            Toaster.LongToast("No posts found!");
                        } else {
                            // Hides the fragment's own button and widget first, then sets the
                            // passed ones. When these are the same views the later calls win, and
                            // parseData hides loadButton again at its start.
                            loadButton.setVisibility(View.GONE);
                            widgetview.setVisibility(View.GONE);
                            button.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            parseData(response);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the passed-in button comes back so the user can try again, and the
                // list stays as the refresh left it, which is empty.
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                swipe_refersh.setRefreshing(false);
                button.setVisibility(View.VISIBLE);
                widget.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("size", "" + posts.size());
                return parameters;
            }
        };
        return request;

    }

    /**
     * Same as getRefreshedData, but for the page passed in and without touching the refresh
     * spinner. The requestCount parameter shadows the field, so the URL uses the value getPosts
     * passed before it incremented the field.
     */
    private JsonArrayRequest getDataFromServer(int requestCount, final RelativeLayout widget, final Button button) {
        JsonArrayRequest request = new JsonArrayRequest("https://server.example/app//android/getPosts.php?page=" + String.valueOf(requestCount) + "&id=" + DUMRPreferences.getBranchId() + "&email=" + DUMRPreferences.getEmail(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An empty page stops adding rows. The passed button, whether the footer's
                        // or the fragment's, is shown again, and the list keeps its existing
                        // footer row.
                        if (("" + response).equals("[]")) {
                            button.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            Toaster.LongToast("No posts found!");
                        } else {
                            loadButton.setVisibility(View.GONE);
                            widgetview.setVisibility(View.GONE);
                            button.setVisibility(View.VISIBLE);
                            widget.setVisibility(View.GONE);
                            parseData(response);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error restores the passed button and hides its spinner. The page
                // number has already moved on in getPosts.
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                button.setVisibility(View.VISIBLE);
                widget.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("size", "" + posts.size());
                return parameters;
            }
        };
        return request;

    }

    /**
     * Adds one page to posts. It first removes every row whose email is "footer", so the previous
     * page's footer does not stay behind in the middle. It then adds each parsed object and
     * finally one new footer as the last row. Example: posts holds 10 rows plus a footer and the
     * page has 10 objects, one of them malformed; the result is 19 posts plus one footer.
     */
    private void parseData(JSONArray array) {
        loadButton.setVisibility(View.GONE);
        // Rows are removed through Iterator.remove, because removing from an ArrayList inside a
        // for-each loop would throw ConcurrentModificationException.
        for (Iterator<ModelPost> iterator = posts.iterator(); iterator.hasNext(); ) {
            ModelPost post = iterator.next();
            if (post.getPost_email().equals("footer")) {
                iterator.remove();
            }
        }

        for (int i = 0; i < array.length(); i++) {

            ModelPost post = new ModelPost();
            JSONObject json;
            // An object missing any of the keys read here throws JSONException at that getString.
            // The half-filled post is never added, and the loop goes on with the next object.
            try {
                json = array.getJSONObject(i);
                post.setPost_id(json.getString("post_id"));
                post.setPost_email(json.getString("user_email"));
                post.setPost_user_img(json.getString("user_img"));
                post.setPost_user_name(json.getString("post_user_name"));
                post.setPost_discription(json.getString("post_discription"));
                post.setFile(json.getString("post_file"));
                post.setFile_type(json.getString("post_file_type"));
                post.setTime(json.getString("time"));
                post.setTotal_likes(json.getString("total_likes"));
                post.setTotal_comments(json.getString("total_comment"));
                post.setLike_status(json.getString("like_status"));
                posts.add(post);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // placeholder row shown by the adapter as the load-more footer
        ModelPost t = new ModelPost();
        // Every display field gets the "footer" value, but the strip step above matches only the
        // email, so that is the field that keeps a single footer in the list.
        t.setPost_id("footer");
        t.setPost_email("footer");
        t.setPost_user_img("footer");
        t.setPost_user_name("footer");
        t.setPost_discription("footer");
        t.setFile("footer");
        t.setFile_type("footer");
        t.setTime("footer");
        posts.add(t);


        // One full adapter refresh after the removal and all additions, instead of separate
        // per-item notifications.
        postAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a comment sheet for posts[pos]. The dialog is a local variable that shadows the
     * field, so mBottomSheetDialog still refers to the post sheet and these handlers never cancel
     * it. The shared comment adapter is attached to this sheet's RecyclerView, and getAllComments
     * at the end fills it.
     */
    private void getComments(int pos) {
        View view = getLayoutInflater().inflate(R.layout.bottom_post_comment, null);
        allCommentsRecycler = view.findViewById(R.id.recyclerview);
        ImageView close = view.findViewById(R.id.close);
        EditText commentInput = view.findViewById(R.id.commentInput);
        Dialog mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        ImageView send = view.findViewById(R.id.send);
        TextView commnt_size = view.findViewById(R.id.no_data);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // Wrap-content sizing lets the sheet grow with the number of comments, and bottom gravity
        // pins it to the bottom of the screen.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        allLinearLayoutManager = new LinearLayoutManager(getContext());
        allLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end anchors the rows to the bottom, so the last comment in server
        // order sits next to the input box.
        allLinearLayoutManager.setStackFromEnd(true);
        allCommentsRecycler.setHasFixedSize(true);
        allCommentsRecycler.setDrawingCacheEnabled(true);
        allCommentsRecycler.setItemAnimator(new DefaultItemAnimator());
        allCommentsRecycler.setLayoutManager(allLinearLayoutManager);
        allCommentsRecycler.setAdapter(allCommentAdapter);
        // Only the close icon clears the shared comment list. If the sheet is dismissed any other
        // way, the old comments stay in the list until showAllComments replaces them on the next
        // load.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.cancel();
                modelAllComments.clear();
                allCommentAdapter.notifyDataSetChanged();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text is rejected. Otherwise the untrimmed text is sent, and the
                // box is cleared at once, before the server answers.
                if (commentInput.getText().toString().trim().equals("")) {
                    Toaster.LongToast("Please enter some text");
                } else {
                    postComment(posts.get(pos).getPost_id(), commentInput.getText().toString(), pos, commnt_size);
                    commentInput.setText("");

                }
            }
        });
        getAllComments(posts.get(pos).getPost_id(), commnt_size);
    }

    /**
     * Posts the post id and hands the raw reply to showAllComments. The status text first shows a
     * wait message. On a network error that message stays and a toast is added.
     */
    private void getAllComments(String id, TextView commnt_size) {
        commnt_size.setVisibility(View.VISIBLE);
        commnt_size.setText("Please wait...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/app//android/getPostComments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        showAllComments(response, commnt_size);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("id", id);
                return parameters;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces modelAllComments with the parsed reply. A reply that is not a JSON array leaves the
     * list empty, and any entry missing a key is skipped. With zero comments the message text
     * changes but stays visible. With one or more comments the message becomes INVISIBLE, which
     * keeps its layout space, and getAllComments makes it visible again on the next load.
     */
    private void showAllComments(String response, TextView msg) {
        modelAllComments.clear();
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
        if (modelAllComments.size() <= 0) {
            msg.setText("No Comments Found!");
        } else {
            msg.setVisibility(View.INVISIBLE);
        }
        allCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the post id, the user's email and the comment text. Only an exact "0" reply counts as
     * success, which is a stricter check than updatePost's. A success fetches the whole comment
     * list again, so the new comment appears once that second request returns.
     */
    private void postComment(String id, String msg, int pos, TextView commnt_size) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/app//android/addPostComments.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("0")) {
                            Toaster.LongToast("Successfully posted!");
                            getAllComments(posts.get(pos).getPost_id(), commnt_size);
                        } else {
                            Toaster.LongToast("Failed to post comment!");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("id", id);
                parameters.put("user_email", DUMRPreferences.getEmail());
                parameters.put("commnt", msg);

                return parameters;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the id of posts[pos]. On an exact "0" reply it removes that row locally instead of
     * reloading the feed. notifyItemRemoved animates the removal, and notifyItemRangeChanged
     * rebinds the rows after it, whose positions have moved down by one. If the removal or the
     * notifications throw, the toast says the post was deleted and asks for a reload.
     */
    private void deletePost(int pos) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/app//android/deletePost.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("0")) {
                            Toaster.LongToast("Done");
                            try {
                                posts.remove(pos);
                                postAdapter.notifyItemRemoved(pos);
                                postAdapter.notifyItemRangeChanged(pos, posts.size());
                            } catch (Exception e) {
                                Toaster.LongToast("Post deleted successfully rload to see changes!");
                            }

                        } else {
                            Toaster.LongToast("Failed!");

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, not when deletePost
                // runs, so the id is read from the row at pos at that moment.
                parameters.put("post_id", posts.get(pos).getPost_id());
                return parameters;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * These four listener callbacks have no action in this fragment; taps on rows, long presses
     * and likes do nothing here.
     */
    @Override
    public void onActionRowClicked(int pos, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onRowClicked(int pos) {

    }

    @Override
    public void onRowLongClicked(int pos) {

    }

    @Override
    public void onLikeClicked(int pos) {

    }

    /**
     * The footer row calls this with its own spinner widget and button. It shows the spinner,
     * scrolls toward the bottom, hides the button, and then getPosts fetches the page held in
     * requestCount.
     */
    @Override
    public void onLoadMore(int pos, RelativeLayout widget, Button button) {
        widget.setVisibility(View.VISIBLE);
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
        button.setVisibility(View.GONE);
        getPosts(widget, button);
    }

    /**
     * Cancels any open post sheet first (a sheet that was never opened throws, and that exception
     * is caught and printed), then opens the comment sheet for that row.
     */
    @Override
    public void onCommentClicked(int pos) {
        try {
            mBottomSheetDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getComments(pos);
    }

    /**
     * Closes any post sheet that is already showing, so only one edit form is on screen, then
     * opens the edit sheet for the tapped row.
     */
    @Override
    public void onEditClicked(int pos) {
        try {
            mBottomSheetDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        editPostWindow(pos);
    }

    /**
     * Deletion starts as soon as the adapter reports the tap; deletePost's reply decides whether
     * the row leaves the list.
     */
    @Override
    public void onDeleteClicked(int pos) {
        deletePost(pos);
    }

    @Override
    public void onVideoClicked(int pos) {
        // Builds the full address of the post's stored file from the server uploads path and
        // passes it to the video screen under the VIDEO_URL extra.
        startActivity(new Intent(getContext(), VideoViewActivity.class).putExtra("VIDEO_URL", "https://server.example/app//android/uploads/" + posts.get(pos).getFile()));
    }

    /**
     * Receives the picker result on the main thread, as ThreadMode.MAIN sets, which the view
     * updates need. It acts only when the stored picker code matches one of the two accepted
     * values. It then previews the file, shows the removal hint, hides the add button and sets
     * firstFile to the path. Any other code is ignored. The widgets written are those of the last
     * opened post sheet; if no sheet has been opened they are null, and the exception is caught
     * and printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventResult event) {
        try {
            if (DUMRPreferences.getPickerCode().equals("9869")) {
                File file = new File(event.getResult());
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(file)).into(preview);
                status.setText("Click on the preview to remove selected media");
                add_file.setVisibility(View.GONE);
                firstFile = event.getResult();
            } else if (DUMRPreferences.getPickerCode().equals("3465")) {
                File file = new File(event.getResult());
                Glide.with(DUMRMaster.applicationContext).load(Uri.fromFile(file)).into(preview);
                status.setText("Click on the preview to remove selected media");
                add_file.setVisibility(View.GONE);
                firstFile = event.getResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every start clears the feed and reloads page 1, including a return from another activity
     * that fully covered this one. Loaded pages and scroll position are not kept. It relies on
     * postAdapter, which onViewCreated created earlier.
     */
    @Override
    public void onStart() {
        super.onStart();
        posts.clear();
        postAdapter.notifyDataSetChanged();
        requestCount = 1;
        getPosts(widgetview, loadButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view named POST to the application's tracker on every resume.
        DUMRMaster.getInstance().trackScreenView("POST");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the guarded registration in onCreateView. Until the view is created again, no
        // picker result reaches this fragment.
        EventBus.getDefault().unregister(this);
    }


}
