/*
 * Shows a paged list of notifications with pull-to-refresh and load-more. getNotification requests
 * the page held in requestCount and then advances it, so successive calls fetch pages 1, 2, 3. A
 * refresh clears the list and resets the counter to 1. Each successful page is appended, followed
 * by one sentinel item whose fields are all "footer". NotificationAdapter gets this fragment as
 * its listener, and onLoadMore and onRowClick are the ways back in. The widget and button passed
 * along the calls are the views that switch between loading and ready.
 */
package app.melsavik.com.student_app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.NotificationAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelNotification;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.NotificationListner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationFragment extends Fragment implements Constants,NotificationListner {

    private View view;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe_refersh;
    private ArrayList<ModelNotification> notifications = new ArrayList<>();
    private NotificationAdapter notificationAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the next page number to request: it starts at 1 and, once getNotification returns, is
     * one ahead of the page just requested.
     */
    private int requestCount = 1;
    private RelativeLayout widgetview;
    private AVLoadingIndicatorView loadingIndicatorView;
    private Button loadButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the host is not MainActivity, the ClassCastException falls through to the teacher
        // toolbar with TEACHER_NOTIFICATION.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_NOTIFICATION);
        }catch (Exception e){
            ((TeacherMainActivity)getActivity()).toggleToolbar(0, TEACHER_NOTIFICATION);
        }
        view = inflater.inflate(R.layout.fragment_notification,container,false);
        swipe_refersh = view.findViewById(R.id.swipe_refersh);
        widgetview = view.findViewById(R.id.widget);
        recyclerView = view.findViewById(R.id.recyclerview);
        loadingIndicatorView = view.findViewById(R.id.avi);
        loadButton = view.findViewById(R.id.load_more);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notificationAdapter = new NotificationAdapter(getContext(),notifications,this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(notificationAdapter);

        swipe_refersh.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryTrans);
        swipe_refersh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting requestCount before fetching makes a refresh
                // start again from page 1 instead of appending.
                notifications.clear();
                notificationAdapter.notifyDataSetChanged();
                requestCount = 1;
                getNotification(widgetview,loadButton);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNotification(widgetview,loadButton);
    }

    private void getNotification(RelativeLayout widget, Button load) {
        try {
            // If either view is null, the exception is only logged and the request below still
            // goes out.
            load.setVisibility(View.GONE);
            widget.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // getData builds its URL from requestCount at once, so the increment after it affects only
        // the next call.
        getData(widget,load);
        requestCount=requestCount+1;
    }

    private void getData(RelativeLayout widget, Button load) {
        swipe_refersh.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , "https://portal.example/dumr//android/getNotification.php?page="+String.valueOf(requestCount)+"&email="+Uri.encode(DUMRPreferences.getEmail()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty array or empty body means there is nothing new: the passed-in button
                // reappears, the loading widget hides, and the list is left unchanged.
                if ((""+response).equals("[]") || response.equals("")){
                    load.setVisibility(View.VISIBLE);
                    widget.setVisibility(View.GONE);
                    Toaster.LongToast("No notification found!");
                }else {
                    // The fragment's own button and widget are hidden first, then the passed-in
                    // button is shown and its widget hidden; when the passed pair is the
                    // fragment's own, the button ends up visible.
                    loadButton.setVisibility(View.GONE);
                    widgetview.setVisibility(View.GONE);
                    load.setVisibility(View.VISIBLE);
                    widget.setVisibility(View.GONE);
                    showResponse(response);
                }
                swipe_refersh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows a connectivity toast and stops the spinner; the list stays as it
                // was.
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                swipe_refersh.setRefreshing(false);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showResponse(String response) {
        loadButton.setVisibility(View.GONE);

        // Every existing footer item is removed before appending, so after each page only the
        // newly added footer sits at the end.
        Iterator<ModelNotification> iterator = notifications.iterator();
        while(iterator.hasNext()){
            ModelNotification notification = iterator.next();
            if (notification.getBatch_id().equals("footer")){
                iterator.remove();
            }
        }
        // Rows are read by index from the response array; for a page of 10 rows, i runs from 0 to
        // 9.
        for (int i=0;i<JSONPraser.getInstance().getArray(response).length();i++){
            ModelNotification notification = new ModelNotification();

            notification.setId(JSONPraser.getInstance().getString(response,"id",i));
            notification.setBatch_id(JSONPraser.getInstance().getString(response,"batch_id",i));
            notification.setTitle(JSONPraser.getInstance().getString(response,"title",i));
            notification.setContent(JSONPraser.getInstance().getString(response,"content",i));
            notification.setTime(JSONPraser.getInstance().getString(response,"time",i));
            notification.setTarget(JSONPraser.getInstance().getString(response,"target",i));
            notifications.add(notification);

            // The "total" field at index 0 is parsed and stored as the saved notification count,
            // once per row on each pass.
            DUMRPreferences.saveNotificationCount(Integer.parseInt(JSONPraser.getInstance().getString(response,"total",0)));
        }

        // This sentinel marks the end of the loaded items. Every field is set, and the removal
        // loop above finds it by its batch_id "footer".
        ModelNotification notification = new ModelNotification();
        notification.setBatch_id("footer");
        notification.setContent("footer");
        notification.setId("footer");
        notification.setTarget("footer");
        notification.setTime("footer");
        notification.setTitle("footer");
        notifications.add(notification);
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(int pos,RelativeLayout widget,Button loadMore) {
        getNotification(widget,loadMore);
    }

    @Override
    public void onRowClick(int pos) {
        // Only rows whose target is exactly "EVENT" react; tapping any other row, including the
        // footer, does nothing.
        if (notifications.get(pos).getTarget().equals("EVENT")){

            // Opens the event screen through whichever host activity this is, using the same
            // ClassCastException fallback as onCreateView.
            try {
                ((MainActivity)getActivity()).transctFragment(new EventFragment(),"EVENT_FRAGMENT");
            }catch (Exception e){
                ((TeacherMainActivity)getActivity()).transctFragment(new EventFragment(),"EVENT_FRAGMENT");
            }
        }
    }
}
