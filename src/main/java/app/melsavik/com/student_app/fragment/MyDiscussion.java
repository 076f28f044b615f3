/*
 * Shows the user's discussions as a paged feed that can be searched and filtered by tag, and lets
 * the user ask, edit or delete a discussion through bottom-sheet dialogs. Pages come from listUrl
 * via Volley. onStart resets to page 1, getDiscussions enqueues getData and advances requestCount,
 * and showResponse appends rows to discussions, adds a trailing "footer" row and rebuilds
 * filterdDiss, the list the adapter shows. getCourses supplies the course chips and also caches
 * the raw course JSON that the course picker dialog reads later. The ask sheet ties media,
 * multiSelect and a per-sheet unique id stored in DUMRPreferences together, so the file uploads
 * and the insert request refer to the same discussion. Picked files arrive through onEvent, so the
 * fragment must stay registered on EventBus while a sheet is open.
 */
package app.melsavik.com.student_app.fragment;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.ImagePicker;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.CoursesMultiSelectAdapter;
import app.melsavik.com.student_app.adapter.DiscussionAdapter;
import app.melsavik.com.student_app.adapter.MediaDiskAdapter;
import app.melsavik.com.student_app.adapter.TagsAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import app.melsavik.com.student_app.animation.ViewAnimationUtils;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RandomUtil;
import app.melsavik.com.student_app.helper.RemoteOperations;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.EventResult;
import app.melsavik.com.student_app.model.ModelCourses;
import app.melsavik.com.student_app.model.ModelDiscussion;
import app.melsavik.com.student_app.model.ModelMedia;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.DiscussionListner;
import app.melsavik.com.student_app.utils.FoldingAdapterListner;
import app.melsavik.com.student_app.utils.MultiAdapterListner;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own adapters. It handles row clicks, edit, delete and load-more
 * from the discussion list, course toggles from the multi-select picker, media removal from the
 * file strip, and chip taps from both tag strips.
 */
public class MyDiscussion extends Fragment implements Constants, DiscussionListner, MultiAdapterListner, FoldingAdapterListner, TagsAdapterListner {

    /**
     * The main bar opens the drawer, the search icon opens the search box, back closes the box and
     * clears the query, and the clear icon only empties the text.
     */
    private Toolbar toolbar,searchBar,back,delete;
    private RecyclerView recyclerView, tagsRecycler;
    private DiscussionAdapter adapter;
    private LinearLayoutManager layoutManager, filterTagsLayoutManager;
    /**
     * Holds every row loaded so far across pages, plus one trailing sentinel row whose fields are
     * all "footer". It is the source for both text filtering and tag filtering.
     */
    private ArrayList<ModelDiscussion> discussions = new ArrayList<>();
    /**
     * The rows the discussion adapter shows. tagFilter and filter rebuild it from discussions, and
     * the adapter positions passed to the edit, delete and row-click callbacks index into it.
     */
    private ArrayList<ModelDiscussion> filterdDiss = new ArrayList<>();
    /**
     * Chips for the filter strip: an "All" entry first, then one per course from getCourses.
     * getTagName also uses it to turn course ids back into names.
     */
    private ArrayList<ModelCourses> filterTags = new ArrayList<>();
    private TextView no_data;
    private RelativeLayout widgetview;
    private Button loadButton;
    /**
     * Page number for the next request. onStart sets it to 1, getDiscussions increments it after
     * building each request, and a failed request decrements it so the same page is asked for
     * again.
     */
    private int requestCount;
    private AVLoadingIndicatorView loadingIndicatorView;
    private SwipeRefreshLayout swipe_refersh;
    private TagsAdapter filterTagsAdapter;
    private LinearLayout searchContainer,searchMask;
    private EditText searchTxt;
    private FloatingActionButton askButton;

    //ask bottomsheet items..
    private Dialog mBottomSheetDialog;
    private MediaDiskAdapter mediaDiskAdapter;
    private TagsAdapter tagsAdapter;
    private LinearLayoutManager mediaLayoutManager,tagsLinearManager;
    /**
     * Local file paths picked for the ask sheet, in pick order. addFilesToServer uploads them one
     * by one, and a successful submit clears them.
     */
    private ArrayList<String> media = new ArrayList<>();
    /**
     * courses is the full list shown in the picker dialog, and multiSelect holds the courses
     * chosen for the open sheet. The picker adapter and the sheet's tag strip both read
     * multiSelect, which is why onRowSelected refreshes both.
     */
    private ArrayList<ModelCourses> courses = new ArrayList<>(),multiSelect = new ArrayList<>();
    private CoursesMultiSelectAdapter coursesMultiSelectAdapter;
    private RecyclerView fileList,coursesRecycler;
    private AlertDialog coursesDialog;
    private LinearLayoutManager coursesLinear;
    private EditText content,title;
    /**
     * Holds "true" or "false" from the anonymous checkbox. It is set on submit, just before the
     * request that reads it.
     */
    private String anonymousValue;
    private ArrayList<ModelMedia> modelMedia = new ArrayList<>();

    /**
     * Notification settings shared by every file upload started in addFilesToServer. onCreateView
     * fills them.
     */
    private UploadNotificationConfig config = new UploadNotificationConfig();

    // what Discussion and TagFragment change: the list's endpoint, their drawer items, the tag shown
    protected String listUrl = "https://portal.example/app//android/getMyDiscussions.php";
    protected int studentItem = STUDENT_MY_DISCUSSION, teacherItem = TEACHER_MY_DISCUSSION;
    /**
     * Course id applied by tagFilter each time a page arrives; an empty value keeps every row.
     */
    protected String savedTag = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The guard stops a later onCreateView on the same instance from registering twice.
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The host can be either activity. The cast to MainActivity throws ClassCastException
        // under the teacher host, and the catch repeats the call on TeacherMainActivity.
        try {
            ((MainActivity) getActivity()).toggleToolbar(1,5);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(1,3);
        }

        View view = inflater.inflate(R.layout.fragment_discussion,container,false);

        toolbar = view.findViewById(R.id.toolbar);
        searchBar = view.findViewById(R.id.searchIcon);
        back = view.findViewById(R.id.toolbarBack);
        delete = view.findViewById(R.id.toolbarDelete);
        recyclerView = view.findViewById(R.id.recycler);
        tagsRecycler = view.findViewById(R.id.tags_recycler);
        no_data = view.findViewById(R.id.no_data);
        widgetview = view.findViewById(R.id.widget);
        loadButton = view.findViewById(R.id.load_more);
        loadingIndicatorView = view.findViewById(R.id.avi);
        swipe_refersh = view.findViewById(R.id.swipe_refersh);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterTagsLayoutManager = new LinearLayoutManager(getContext());
        filterTagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        searchContainer = view.findViewById(R.id.searchBox);
        searchMask = view.findViewById(R.id.searchMask);
        searchTxt = view.findViewById(R.id.searchTxt);
        askButton = view.findViewById(R.id.ask);

        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        searchBar.setNavigationIcon(R.drawable.ic_search_white_24dp);
        back.setNavigationIcon(R.drawable.ic_arrow_back);
        delete.setNavigationIcon(R.drawable.ic_clear);

        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));

        // Builds the notification shown while a discussion file uploads. The config object is
        // reused, so every upload shows the same title and icon.
        config.setTitleForAllStatuses("Uploading discussion files")
                .setIconForAllStatuses(R.mipmap.ic_launcher)
                .setRingToneEnabled(true)
                .setClearOnActionForAllStatuses(true);

        // Starts the course request during view creation, so the filter chips and the cached
        // course JSON can be in place before the user opens the picker.
        getCourses();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This second call uses the overridable drawer items, so a subclass's values replace the
        // ones set in onCreateView.
        try {
            ((MainActivity) getActivity()).toggleToolbar(1,studentItem);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(1,teacherItem);
        }

        swipe_refersh.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryTrans);
        //Set listners..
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

        searchBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCircularReveal();
            }
        });

        delete.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTxt.setText("");
            }
        });

        back.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving search hides the box, empties the text and reruns filter with an empty
                // query, which matches every row and restores the full list.
                exitCircularReveal();
                searchTxt.setText("");
                filter("");
            }
        });

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheet();
            }
        });

        // The adapter starts with filterdDiss. filter later creates a new list object and passes
        // it on through filterList.
        adapter = new DiscussionAdapter(getContext(), filterdDiss, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        filterTagsAdapter = new TagsAdapter(getContext(), filterTags, this);
        tagsRecycler.setLayoutManager(filterTagsLayoutManager);
        tagsRecycler.setHasFixedSize(true);
        tagsRecycler.setDrawingCacheEnabled(true);
        tagsRecycler.setItemAnimator(new DefaultItemAnimator());
        tagsRecycler.setAdapter(filterTagsAdapter);

        // The filter runs after every edit, including setText("") from the clear and back icons,
        // which reapplies an empty query.
        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });

        // Pull-to-refresh drops all loaded pages and starts again at page 1, the same reset
        // onStart performs.
        swipe_refersh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                discussions.clear();
                requestCount = 1;
                getDiscussions(widgetview, loadButton);
            }
        });
    }

    /**
     * Fetches the course list with an empty POST body. On success it stores the raw JSON in
     * preferences for the picker and rebuilds the filter chips. On failure it only shows a toast,
     * and both keep their earlier content.
     */
    public void getCourses() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/app//android/getCourses.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DUMRPreferences.saveCourses(response);
                showTags(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Caching is off, so each call, including the one after a successful submit, goes to the
        // server again.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Requests one page of listUrl with page, branch and email in the query string and an empty
     * body. widget and load are the loading indicator and load-more button to update. They are
     * either the fragment's own or the ones the adapter passes to onLoadMore.
     */
    private void getData(final RelativeLayout widget, final Button load) {

        swipe_refersh.setRefreshing(true);
        // The URL is built here with the current requestCount, and getDiscussions increments the
        // counter only after this call returns. Example: after onStart sets 1, this asks for
        // page=1, and the counter becomes 2 for the next load-more.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, listUrl + "?page=" + String.valueOf(requestCount) + "&branch_id=" + DUMRPreferences.getBranchId()+"&email=" + DUMRPreferences.getEmail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty string or a bare "[]" means there are no more rows. The loaded list
                // stays, and the button reappears with a toast.
                if (!(response + "").equals("[]") && !response.equals("")) {

                    // Hides the fragment's own controls and the empty-state text, then shows the
                    // passed load button again so another page can be requested.
                    loadButton.setVisibility(View.GONE);
                    widgetview.setVisibility(View.GONE);
                    no_data.setVisibility(View.GONE);

                    load.setVisibility(View.VISIBLE);
                    widget.setVisibility(View.GONE);
                    showResponse(response);

                } else {
                    load.setVisibility(View.VISIBLE);
                    widget.setVisibility(View.GONE);
                    Toaster.LongToast("No more discussions found!");
                }
                swipe_refersh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                // Undoes the increment made by getDiscussions, so the next attempt asks for the
                // same page.
                requestCount--;
                load.setVisibility(View.VISIBLE);
                widget.setVisibility(View.GONE);
                swipe_refersh.setRefreshing(false);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Opens a bottom sheet prefilled with the discussion at position pos in filterdDiss. Its
     * course chips are rebuilt from the row's comma-separated tag of course ids, with names looked
     * up in filterTags. Submit sends title, content, course ids and the row's id through
     * updateToDB.
     */
    public void openEditBottomSheet(final int pos) {

        // Cleared first so chips left from an earlier sheet are not carried over.
        multiSelect.clear();

        View view = getLayoutInflater().inflate(R.layout.bottom_edit_question, null);
        mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);

        // The sheet ignores back presses and outside taps. It closes through the close icon or
        // after a successful submit.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setSoftInputMode(-1);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        final LinearLayout linearLayout = view.findViewById(R.id.spinner_course);
        ImageView close_img = view.findViewById(R.id.close);
        ImageView profile = view.findViewById(R.id.profile_assets);
        RecyclerView recycler_tags = view.findViewById(R.id.tag_recyclerview);
        content = view.findViewById(R.id.content);
        title = view.findViewById(R.id.title);
        CheckBox anonymous = view.findViewById(R.id.anonymous);
        Button submit = view.findViewById(R.id.submit);
        fileList = view.findViewById(R.id.filenames);

        final TextView name = view.findViewById(R.id.name);
        // The edit sheet shows the stored email as the author line, while the ask sheet shows the
        // user name.
        name.setText(DUMRPreferences.getEmail());

        //pre-set fields..
        content.setText(filterdDiss.get(pos).getContent());
        title.setText(filterdDiss.get(pos).getTitle());

        Glide.with(DUMRMaster.applicationContext).load("https://portal.example/app//android/uploads/" + DUMRPreferences.getUserImage())
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_exclamation)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()).into(profile);

        mediaLayoutManager = new LinearLayoutManager(getContext());
        mediaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsLinearManager = new LinearLayoutManager(getContext());
        tagsLinearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mediaDiskAdapter = new MediaDiskAdapter(getContext(), media, this);
        tagsAdapter = new TagsAdapter(getContext(), multiSelect, this);
        recycler_tags.setLayoutManager(tagsLinearManager);
        recycler_tags.setHasFixedSize(true);
        recycler_tags.setDrawingCacheEnabled(true);
        recycler_tags.setItemAnimator(new DefaultItemAnimator());
        recycler_tags.setAdapter(tagsAdapter);

        // showCourseResponse clears multiSelect when the picker opens, so the prefilled courses
        // are dropped and must be picked again.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCourseResponse(DUMRPreferences.getCourses());
            }
        });

        // A fresh random id is stored each time a sheet opens. updateToDB identifies the row by
        // the discussion's own id instead.
        DUMRPreferences.setUniqueId(RandomUtil.getInstance().randomString(16));

        // Closing reloads the list from page 1 by calling onStart directly, which also runs
        // super.onStart.
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                onStart();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: body, then title, then at least one course. Only the
                // first failure is reported.
                if (content.getText().toString().trim().length() < 1 ) {
                    Toaster.LongToast("Body is required");
                } else if (title.getText().toString().trim().length() < 1) {
                    Toaster.LongToast("Title is required");
                } else {

                    if (anonymous.isChecked()) {
                        anonymousValue = "true";
                    } else {
                        anonymousValue = "false";
                    }

                    if (multiSelect.size() <= 0) {
                        Toaster.LongToast("Please select a course!");
                    } else {
                        // Joins the selected ids with commas and drops the last comma. For ids "4"
                        // and "9" the buffer is "4,9," and becomes "4,9". The size check above
                        // guarantees a comma exists for lastIndexOf.
                        StringBuffer sb = new StringBuffer();
                        for (ModelCourses actionObject: multiSelect) {
                            sb.append(actionObject.getCourseId()).append(",");
                        }
                        sb.deleteCharAt(sb.lastIndexOf(","));
                        updateToDB(title,content,sb.toString(),filterdDiss.get(pos).getId());
                    }
                }
            }
        });
        //split tags per course..
        List<String> items = Arrays.asList(filterdDiss.get(pos).getTag().split("\\s*,\\s*"));
        for (int i=0;i< items.size();i++) {
            ModelCourses mm = new ModelCourses();
            mm.setCourseName(getTagName(items.get(i)));
            mm.setCourseId(items.get(i));
            multiSelect.add(mm);
        }
        tagsAdapter.notifyDataSetChanged();

    }

    /**
     * Searches the filter chips in order by course id and returns the first match's name. If the
     * id is unknown or the chips have not loaded yet, it returns the fallback text.
     */
    private String getTagName(String id) {
        String courseName = "No associated course name found!";
        for (ModelCourses courses : filterTags) {
            if (courses.getCourseId().equals(id)) {
                courseName = courses.getCourseName();
                break;
            }
        }
        return courseName;
    }

    /**
     * Opens the sheet for a new discussion. Picked files reach media through ImagePicker and
     * onEvent, and courses reach multiSelect through the picker dialog. Submit starts one upload
     * per file and then the insert request, all tied together by the unique id stored here.
     */
    public void openBottomSheet() {

        multiSelect.clear();

        View view = getLayoutInflater().inflate(R.layout.bottom_ask_question, null);
        mBottomSheetDialog = new Dialog(getContext(), R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);

        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setSoftInputMode(-1);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        final LinearLayout linearLayout = view.findViewById(R.id.spinner_course);
        ImageView close_img = view.findViewById(R.id.close);
        ImageView profile = view.findViewById(R.id.profile_assets);
        RecyclerView recycler_tags = view.findViewById(R.id.tag_recyclerview);
        content = view.findViewById(R.id.content);
        title = view.findViewById(R.id.title);
        CheckBox anonymous = view.findViewById(R.id.anonymous);
        Button submit = view.findViewById(R.id.submit);
        Button add_file = view.findViewById(R.id.add_file);
        fileList = view.findViewById(R.id.filenames);

        final TextView name = view.findViewById(R.id.name);
        name.setText(DUMRPreferences.getUserName());

        Glide.with(DUMRMaster.applicationContext).load("https://portal.example/app//android/uploads/" + DUMRPreferences.getUserImage())
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation)
                        .error(R.drawable.ic_exclamation)
                        .centerCrop()
                        .dontAnimate()
                        .dontTransform()).into(profile);

        mediaLayoutManager = new LinearLayoutManager(getContext());
        mediaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsLinearManager = new LinearLayoutManager(getContext());
        tagsLinearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mediaDiskAdapter = new MediaDiskAdapter(getContext(), media, this);
        tagsAdapter = new TagsAdapter(getContext(), multiSelect, this);
        recycler_tags.setLayoutManager(tagsLinearManager);
        recycler_tags.setHasFixedSize(true);
        recycler_tags.setDrawingCacheEnabled(true);
        recycler_tags.setItemAnimator(new DefaultItemAnimator());
        recycler_tags.setAdapter(tagsAdapter);

        //FileList
        fileList.setLayoutManager(mediaLayoutManager);
        fileList.setHasFixedSize(true);
        fileList.setDrawingCacheEnabled(true);
        fileList.setItemAnimator(new DefaultItemAnimator());
        fileList.setAdapter(mediaDiskAdapter);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCourseResponse(DUMRPreferences.getCourses());
            }
        });

        // This id goes out as dis_id with each uploaded file and as uq_id in sendToDB, which links
        // the files to the new discussion.
        DUMRPreferences.setUniqueId(RandomUtil.getInstance().randomString(16));

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                onStart();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content.getText().toString().trim().length() < 1 ) {
                    Toaster.LongToast("Content is required");
                } else if (title.getText().toString().trim().length() < 1) {
                    Toaster.LongToast("Title is required");
                } else {

                    if (anonymous.isChecked()) {
                        anonymousValue = "true";
                    } else {
                        anonymousValue = "false";
                    }

                    if (multiSelect.size() <= 0) {
                        Toaster.LongToast("Please select a course!");
                    } else {
                        StringBuffer sb = new StringBuffer();
                        for (ModelCourses actionObject: multiSelect) {
                            sb.append(actionObject.getCourseId()).append(",");
                        }
                        sb.deleteCharAt(sb.lastIndexOf(","));
                        // The uploads start before the insert request and are not waited on. media
                        // is cleared only when the insert replies "0".
                        addFilesToServer();
                        sendToDB(title,content,sb.toString());
                    }
                }
            }
        });
        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker code marks later results as belonging to this sheet. The current
                // media list is saved to preferences before the picker activity starts.
                DUMRPreferences.setPickerCode("diss");
                DUMRPreferences.saveDiscussionMedias(media);
                startActivity(new Intent(getContext(), ImagePicker.class));
            }
        });

    }

    /**
     * Starts one multipart upload per path in media. Each upload gets its own UUID as upload id,
     * sends the file under the form field "image", sends the sheet's unique id as dis_id, and
     * allows up to 2 retries. If building or starting one upload throws, a toast shows the error
     * and the loop moves on to the next file.
     */
    private void addFilesToServer() {
        for (int i=0;i< media.size();i++) {
            try {

            final File f = new File(this.media.get(i));
            String path = f.getPath();
            Log.d("PATH_PATH", path);

            String uploadId = UUID.randomUUID().toString();
            new MultipartUploadRequest(DUMRMaster.applicationContext, uploadId, "https://portal.example/app//android/addDiscussionFile.php")
                    .addFileToUpload(path, "image")
                    .addParameter("dis_id", DUMRPreferences.getUniqueId())
                    .addParameter("random_name", RandomUtil.getInstance().randomString(8))
                    .addParameter("app_name", "CAMPUSAPP")
                    .setNotificationConfig(config)
                    .setMaxRetries(2)
                    .startUpload();


            }catch (Exception exc){
                Toaster.LongToast(exc.toString());
            }
        }
    }

    /**
     * Posts the edited title, content and comma-joined course ids with the discussion id. A reply
     * of exactly "0" counts as success: the fields, chips and media are reset, the list reloads
     * from page 1, the course chips refresh and the sheet closes. Any other reply leaves the sheet
     * open for another try.
     */
    private void updateToDB(final EditText title, final EditText content, final String tag, final String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/app//android/updateDiscussion.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.equals("0")) {
                    Toaster.LongToast("Question updated successfully!");
                    title.setText("");
                    content.setText("");
                    DUMRPreferences.setUniqueId(RandomUtil.getInstance().randomString(8));
                    multiSelect.clear();
                    tagsAdapter.notifyDataSetChanged();
                    media.clear();
                    mediaDiskAdapter.notifyDataSetChanged();
                    onStart();
                    getCourses();
                    mBottomSheetDialog.cancel();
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
            // The values are read from the EditTexts when Volley builds the body, not when
            // updateToDB was called.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("title",title.getText().toString());
                params.put("tag",tag);
                params.put("content",content.getText().toString());
                params.put("uq_id",id);
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts a new discussion. It sends the user's name, email and image from preferences, the form
     * text, the course ids, the anonymous flag, the sheet's unique id and the branch. Success
     * handling matches updateToDB: a reply of "0" resets the sheet, reloads the list and refreshes
     * the courses.
     */
    private void sendToDB(final EditText title, final EditText content, final String tag) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/app//android/insertDiscussions.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("TAG_DISS_RES", response);

                if (response.equals("0")) {
                    Toaster.LongToast("Question added successfully!");
                    title.setText("");
                    content.setText("");
                    DUMRPreferences.setUniqueId(RandomUtil.getInstance().randomString(8));
                    multiSelect.clear();
                    tagsAdapter.notifyDataSetChanged();
                    media.clear();
                    mediaDiskAdapter.notifyDataSetChanged();
                    onStart();
                    getCourses();
                    mBottomSheetDialog.cancel();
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("name",DUMRPreferences.getUserName());
                params.put("email",DUMRPreferences.getEmail());
                params.put("pro_img",DUMRPreferences.getUserImage());
                params.put("title",title.getText().toString());
                params.put("content",content.getText().toString());
                params.put("tag",tag);
                params.put("anoynamus",anonymousValue);
                params.put("uq_id",DUMRPreferences.getUniqueId());
                params.put("branch_id",DUMRPreferences.getBranchId());

                return params;
            }
        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Appends one page of JSON rows to discussions. The old sentinel row is removed first and a
     * new one is added after the new rows, so a single sentinel sits at the end however many pages
     * have loaded. The visible list is then rebuilt with the saved tag filter.
     */
    private void showResponse(String response) {

        loadButton.setVisibility(View.GONE);

        // Sentinel rows are recognised by an email of "footer".
        Iterator<ModelDiscussion> iterator = discussions.iterator();
        while (iterator.hasNext()) {
            ModelDiscussion next = iterator.next();
            if (next.getEmail().equals("footer")) {
                iterator.remove();
            }
        }

        JSONArray jObject = null;
        // Malformed JSON leaves jObject null, so no rows are added, but the sentinel is still
        // appended below.
        try {
            jObject = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                // A row missing any of these keys throws JSONException and is skipped. The rows
                // after it are still read.
                try {
                    JSONObject obj = jObject.getJSONObject(i);

                    final ModelDiscussion modelDiscussion = new ModelDiscussion();
                    modelDiscussion.setId(obj.getString("id"));
                    modelDiscussion.setTitle(obj.getString("title"));
                    modelDiscussion.setContent(obj.getString("content"));
                    modelDiscussion.setEmail(obj.getString("user_email"));
                    modelDiscussion.setName(obj.getString("user_name"));
                    modelDiscussion.setTime(obj.getString("time"));
                    modelDiscussion.setProfile_img(obj.getString("user_img"));
                    modelDiscussion.setTag(obj.getString("tag"));
                    modelDiscussion.setAnoynamus(obj.getString("anoynamus"));
                    modelDiscussion.setTotalViews(obj.getString("total_views"));
                    modelDiscussion.setTotalCommnt(obj.getString("total_comment"));

                    // Every row carries the overall total, and each one overwrites the saved
                    // count, so the last parsed row's value remains.
                    DUMRPreferences.saveDiscussionCount(Integer.parseInt(obj.getString("total")));
                    discussions.add(modelDiscussion);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        final ModelDiscussion modelDiscussion = new ModelDiscussion();
        modelDiscussion.setId("footer");
        modelDiscussion.setTitle("footer");
        modelDiscussion.setContent("footer");
        modelDiscussion.setEmail("footer");
        modelDiscussion.setName("footer");
        modelDiscussion.setTime("footer");
        modelDiscussion.setProfile_img("footer");
        modelDiscussion.setTag("footer");
        modelDiscussion.setAnoynamus("footer");
        modelDiscussion.setTotalViews("footer");
        modelDiscussion.setTotalCommnt("footer");

        discussions.add(modelDiscussion);//add to list...
        filterdDiss.addAll(discussions);

        // tagFilter rebuilds filterdDiss from discussions using savedTag. An empty savedTag keeps
        // every row, sentinel included, while a course id keeps only rows whose tag list contains
        // it.
        tagFilter(savedTag);

        if (discussions.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the chip strip from the course JSON: an "All" chip first, then each course that
     * parses. On malformed JSON only the "All" chip remains.
     */
    private void showTags(String response) {
        filterTags.clear();

        JSONArray jObject = null;
        try {
            jObject = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The "All" chip gets a random id, and onTagClicked recognises it by its name.
        ModelCourses model = new ModelCourses();
        model.setCourseName("All");
        model.setCourseId(""+RandomUtil.getInstance().randomUUID(5, 3));
        filterTags.add(model);

        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    JSONObject obj = jObject.getJSONObject(i);

                    final ModelCourses modelCourses = new ModelCourses();
                    modelCourses.setCourseName(obj.getString("name"));
                    modelCourses.setCourseId(obj.getString("id"));

                    filterTags.add(modelCourses);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        filterTagsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the course picker over the cached course JSON and clears the current selection. Each
     * row tap toggles a course in multiSelect through onRowSelected. Both buttons only close the
     * dialog, and the choices already made stay.
     */
    private void showCourseResponse(String response) {

        multiSelect.clear();
        tagsAdapter.notifyDataSetChanged();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_spinner, null);
        coursesRecycler = dialogView.findViewById(R.id.recyclerview);
        final Button close = dialogView.findViewById(R.id.close);
        Button submit = dialogView.findViewById(R.id.submit);

        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coursesDialog.cancel();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    coursesDialog.cancel();
                } catch (Exception e) {
                    coursesDialog.cancel();
                }
            }
        });

        RecyclerView.ItemDecoration it = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        coursesMultiSelectAdapter = new CoursesMultiSelectAdapter(getContext(), courses, multiSelect,this);
        coursesLinear = new LinearLayoutManager(getContext());
        coursesLinear.setOrientation(LinearLayoutManager.VERTICAL);

        coursesRecycler.setLayoutManager(coursesLinear);
        coursesRecycler.setHasFixedSize(true);
        coursesRecycler.setDrawingCacheEnabled(true);
        coursesRecycler.setItemAnimator(new DefaultItemAnimator());
        coursesRecycler.setAdapter(coursesMultiSelectAdapter);
        coursesRecycler.addItemDecoration(it);

        // courses is refilled after the adapter is attached, and the notifyDataSetChanged below
        // makes the picker show the new rows.
        courses.clear();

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

                    final ModelCourses modelCourses = new ModelCourses();
                    modelCourses.setCourseName(obj.getString("name"));
                    modelCourses.setCourseId(obj.getString("id"));

                    courses.add(modelCourses);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        coursesMultiSelectAdapter.notifyDataSetChanged();
        coursesDialog = dialogBuilder.show();
    }

    /**
     * Deletes the row at position pos on the server. On reply "0", entries with that id are
     * removed from discussions and the row is removed from filterdDiss by position. The adapter is
     * then told that position and the rows after it changed.
     */
    private void deleteDiscussion(final int pos) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://portal.example/app//android/deleteDiscussion.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.equals("0")) {
                    Toaster.LongToast("Done");
                    for (int i=0; i<discussions.size();i++) {
                        if (filterdDiss.get(pos).getId().equals(discussions.get(i).getId())) {
                            discussions.remove(i);
                        }
                    }
                    filterdDiss.remove(pos);
                    adapter.notifyItemRemoved(pos);
                    adapter.notifyItemRangeChanged(pos, filterdDiss.size());

                } else {
                    Toaster.LongToast("Failed!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // pos is read when Volley builds the body, after this method has returned.
                params.put("discussion_id",filterdDiss.get(pos).getId());
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Grows the search box as a circle from the bottom-right corner of the mask, from radius 0 to
     * the mask's diagonal, over 1.5 seconds. For a 300 by 56 pixel mask the end radius is (int)
     * hypot(300, 56) = 305.
     */
    private void startCircularReveal() {

        int x = searchMask.getRight();
        int y = searchMask.getBottom();

        int startRadius = 0;
        int endRadius = (int) Math.hypot(searchMask.getWidth(), searchMask.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(searchContainer, x, y, startRadius, endRadius, View.LAYER_TYPE_HARDWARE);

        anim.setDuration(1500);

        // The box is made visible before the animation starts so the reveal is drawn.
        searchContainer.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Shrinks the circle from the box's own diagonal to 0 and hides the box only when the
     * animation ends, so it stays visible while the circle shrinks.
     */
    private void exitCircularReveal() {

        int x = searchContainer.getRight();
        int y = searchContainer.getBottom();

        int startRadius = (int) Math.hypot(searchContainer.getWidth(), searchContainer.getHeight());
        int endRadius = 0;

        Animator anim = ViewAnimationUtils.createCircularReveal(searchContainer, x, y, startRadius, endRadius, View.LAYER_TYPE_HARDWARE);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                searchContainer.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        anim.setDuration(1500);
        anim.start();
    }

    /**
     * Keeps rows whose comma-separated tag list contains searchString as a whole id, and keeps all
     * rows when the string is empty. Example: the tag "3, 17" splits into "3" and "17", so
     * searching "17" keeps the row and "1" does not. Unlike filter, this clears and refills the
     * same list object.
     */
    private void tagFilter(String searchString) {
        filterdDiss.clear();
        for (ModelDiscussion s : discussions) {
            if (searchString.isEmpty() || Arrays.asList(s.getTag().split("\\s*,\\s*")).contains(searchString)) {
                filterdDiss.add(s);
            }
        }
        try {
            if (filterdDiss.size() <= 0) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.INVISIBLE);
            }
            // Any exception from updating the view or adapter is printed and ignored.
            adapter.filterList(filterdDiss);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches a case-insensitive substring of the content only, over all loaded rows including the
     * sentinel; an empty query matches every row. A new list object is created and handed to the
     * adapter, so the field and the adapter then hold the same list.
     */
    private void filter(String searchString) {
        filterdDiss = new ArrayList<>();
        for (ModelDiscussion s : discussions) {
            if (s.getContent().toLowerCase().contains(searchString.toLowerCase())) {
                filterdDiss.add(s);
            }
        }
        if (filterdDiss.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
        } else {
            no_data.setVisibility(View.INVISIBLE);
        }
        adapter.filterList(filterdDiss);
    }


    /**
     * Shows the loading widget, hides the load button and requests the page in requestCount, then
     * advances the counter for the next page.
     */
    private void getDiscussions(RelativeLayout widget, Button load) {
        try {
            load.setVisibility(View.GONE);
            widget.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getData(widget, load);
        requestCount++;
    }

    /**
     * Calls addDiscussionView with the row id. It then stores the tag chips, the adapter's list
     * and each field of the tapped row in preferences, and asks the host activity to show
     * DiscussionView.
     */
    @Override
    public void onRowClicked(int position) {

        final ModelDiscussion discussion = filterdDiss.get(position);
        RemoteOperations.getInstance().addDiscussionView(discussion.getId());

        DUMRPreferences.saveTagsList(filterTagsAdapter.getCourses());
        DUMRPreferences.saveDiscussionList(adapter.getDiscussionsList());
        DUMRPreferences.saveDiscussionId(discussion.getId());
        DUMRPreferences.saveDiscussionName(discussion.getName());
        DUMRPreferences.saveDiscussionTime(discussion.getTime());
        DUMRPreferences.saveDiscussionProfileImg(discussion.getProfile_img());
        DUMRPreferences.saveDiscussionTitle(discussion.getTitle());
        DUMRPreferences.saveDiscussionTag(discussion.getTag());
        DUMRPreferences.saveDiscussionContent(discussion.getContent());
        DUMRPreferences.saveDiscussionEmail(discussion.getEmail());
        DUMRPreferences.saveDiscussionMediaIds(discussion.getMedia_ids());
        DUMRPreferences.saveDiscussionAnoynamus(discussion.getAnoynamus());
        DUMRPreferences.saveDiscussionTotalViews(discussion.getTotalViews());
        DUMRPreferences.saveDiscussionTotalComnt(discussion.getTotalCommnt());

        try {
            ((MainActivity) getActivity()).transctFragment(new DiscussionView(), "VIEW_DISCUSSION");
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).transctFragment(new DiscussionView(), "VIEW_DISCUSSION");
        }

    }

    @Override
    public void onDeleteClicked(int pos) {
        deleteDiscussion(pos);
    }

    @Override
    public void onEditClicked(int pos) {
        openEditBottomSheet(pos);
    }

    /**
     * Load-more does not clear discussions, so the next page is appended to what is already
     * loaded. The list scrolls to its end while the request runs.
     */
    @Override
    public void onLoadMore(final int pos, final RelativeLayout widget, final Button load) {
        widget.setVisibility(View.VISIBLE);
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
        load.setVisibility(View.GONE);
        getDiscussions(widget, load);
    }

    /**
     * pos indexes courses in the picker. contains and remove compare using ModelCourses equality,
     * and the entries added here are the same objects held in courses, so a second tap on a row
     * removes it.
     */
    @Override
    public void onRowSelected(int pos) {
        if (multiSelect.contains(courses.get(pos))) {
            multiSelect.remove(courses.get(pos));
        } else {
            multiSelect.add(courses.get(pos));
        }
        coursesMultiSelectAdapter.notifyDataSetChanged();
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the tapped file from media before it is uploaded. The range notify rebinds the later
     * items so their positions stay current.
     */
    @Override
    public void onRowImageClicked(int position, ImageView imageView) {
        media.remove(position);
        mediaDiskAdapter.notifyItemRemoved(position);
        mediaDiskAdapter.notifyItemRangeChanged(position, media.size());
    }

    /**
     * The "All" chip clears the tag filter, and any other chip filters by its course id. Index
     * errors are printed and ignored.
     */
    @Override
    public void onTagClicked(int pos) {
        try {
            if (filterTags.get(pos).getCourseName().equals("All")) {
                tagFilter("");
            } else {
                tagFilter(filterTags.get(pos).getCourseId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each picked file path on the main thread. A path already in media is removed and
     * added again at the end, so each path appears once. Results are taken only while the picker
     * code is "diss", but the media adapter is refreshed either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventResult event){
        if (DUMRPreferences.getPickerCode().equals("diss")) {
            for (Iterator<String> iterator = media.iterator(); iterator.hasNext(); ) {
                String next = iterator.next();
                if (next.equals(event.getResult())) {
                    iterator.remove();
                }
            }
            media.add(event.getResult());
            Log.d("ALL_FILES_NAME",event.getResult());

        }
        mediaDiskAdapter.notifyDataSetChanged();

    }

    /**
     * Runs on each start of the fragment, and also when called directly after closing or
     * submitting a sheet. It drops the loaded pages and requests page 1 again.
     */
    @Override
    public void onStart() {
        super.onStart();
        discussions.clear();
        requestCount = 1;//initial page number
        getDiscussions(widgetview, loadButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name "DISCUSSION" on each resume.
        DUMRMaster.getInstance().trackScreenView("DISCUSSION");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. After this, picker results are no longer
        // delivered.
        EventBus.getDefault().unregister(this);
    }

}
