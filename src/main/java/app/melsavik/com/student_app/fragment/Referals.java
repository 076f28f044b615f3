/*
 * Lists the members referred by the current user, fetched by one POST request keyed on the stored
 * email. getReferalList empties the list, starts the spinner and queues the request. The response
 * is parsed into ModelMembers rows appended to the list that MemberAdapter renders. The fetch runs
 * once from onViewCreated and again on each pull-to-refresh; the row callbacks required by
 * AdapterListner are accepted but do nothing.
 */
package app.melsavik.com.student_app.fragment;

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

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.MemberAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelMembers;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.melsavik.com.student_app.DUMRMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Referals extends Fragment implements Constants,AdapterListner{

    private View view;
    /**
     * Shared with MemberAdapter by reference and cleared and refilled in place.
     */
    private ArrayList<ModelMembers> members = new ArrayList<>();
    private MemberAdapter memberAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If the host is not MainActivity, the ClassCastException falls through to the teacher
        // toolbar with both arguments 0.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_REFERRALS);
        }catch (Exception e){
            ((TeacherMainActivity)getActivity()).toggleToolbar(0,0);
        }
        // Reuses the fragment_attempted_question layout, which must provide the ids swipe and
        // recycler looked up below.
        view = inflater.inflate(R.layout.fragment_attempted_question,container,false);
        swipeRefreshLayout = view.findViewById(R.id.swipe);
        recyclerView = view.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans,R.color.colorPrimaryTrans);
        memberAdapter = new MemberAdapter(getContext(),members,this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(memberAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReferalList();
            }
        });
        getReferalList();
    }

    private void getReferalList() {
        // Clearing before the request means the old list vanishes while loading, and an error
        // leaves it empty rather than stale.
        members.clear();
        memberAdapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , "https://portal.example/dumr//android/getReferals.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                showReferals(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // A network failure stops the spinner and shows the connectivity toast; the list
                // stays empty.
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The current user is identified to the server only by the email stored in
                // DUMRPreferences, sent as a POST form field.
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        // Caching is off, so each refresh reaches the server.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showReferals(String response) {
        try {
            // Each index i yields one member built from the name, profile_photo and email fields;
            // an exception stops the loop and keeps the rows added so far.
            for (int i=0;i<JSONPraser.getInstance().getArray(response).length();i++){

                ModelMembers modelMembers = new ModelMembers();
                modelMembers.setName(JSONPraser.getInstance().getString(response,"name",i));
                modelMembers.setProfileImage(JSONPraser.getInstance().getString(response,"profile_photo",i));
                modelMembers.setEmail(JSONPraser.getInstance().getString(response,"email",i));
                members.add(modelMembers);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The adapter is told only when something was added; for an empty result, the notify in
        // getReferalList has already shown an empty list.
        if (members.size()>0){
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clicks, long clicks and action clicks from MemberAdapter are all received and ignored.
     */
    @Override
    public void onRowClicked(int position) {

    }

    @Override
    public void onRowLongClicked(int position) {

    }

    @Override
    public void onActionRowClicked(int position, RecyclerView.ViewHolder v) {

    }
}
