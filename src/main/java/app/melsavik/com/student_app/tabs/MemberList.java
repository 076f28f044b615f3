/*
 * Shows the other members of one of the user's batches and opens a chat room with the member who
 * is tapped. Two requests run side by side: getBatchData loads the user's batches into batches and
 * the spinner, and getMemberList loads every member into members. filterMembers copies into
 * filteredMembers the members of the selected batch, leaving out the user's own email, and the
 * adapter shows that list. A row tap goes to checkRoomStatus, which reuses a room the server
 * already has for the pair or falls through to createChatRoom. Either path then stores the room id
 * and the receiver email in DUMRPreferences and opens ChatRoom on MainActivity.
 */
package app.melsavik.com.student_app.tabs;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.adapter.MemberAdapter;
import app.melsavik.com.student_app.fragment.ChatRoom;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.RandomUtil;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.model.ModelMembers;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberList extends Fragment implements Constants, AdapterListner {

    private Spinner batchSpinner;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MemberAdapter memberAdapter;

    /**
     * Index i matches spinner position i, because the spinner labels are built from this list in
     * the same order.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    private ArrayList<ModelMembers> members = new ArrayList<>();
    /**
     * The list the adapter was built with; positions reported by row taps index into it.
     */
    private ArrayList<ModelMembers> filteredMembers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_list, container, false);
        batchSpinner = view.findViewById(R.id.batch_dropdown);
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both requests start together and nothing orders their replies; the trace in
                // showMembers shows how either arrival order still ends in a filtered list.
                getMemberList();
                getBatchData();
            }
        });

        batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is a spinner position and indexes batches directly.
                filterMembers(batches.get(position).getBatch_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryTrans);
        // Both replies can reach filterMembers, which calls memberAdapter, and memberAdapter is
        // only created in onViewCreated.
        getMemberList();
        getBatchData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        memberAdapter = new MemberAdapter(getContext(), filteredMembers, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(memberAdapter);
    }

    /**
     * Fetches the batches tied to the user's email, to fill the spinner.
     */
    public void getBatchData() {
        swipeRefreshLayout.setRefreshing(true);
        StringRequest volleyRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/userbatchData.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showBatchResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error path stops the indicator here; on success, showBatchResponse does
                // it.
                swipeRefreshLayout.setRefreshing(false);
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        volleyRequest.setShouldCache(false);
        RequestQueue queue = DUMRMaster.getInstance().getRequestQueue();
        queue.add(volleyRequest);
    }

    /**
     * Rebuilds batches and the spinner labels from a JSON array of batch objects.
     */
    private void showBatchResponse(String response) {
        swipeRefreshLayout.setRefreshing(false);
        List<String> batchModel = new ArrayList<>();
        batches.clear();
        // If the reply is not a JSON array, jObject stays null and the spinner keeps its previous
        // adapter.
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                // An element missing any of the five keys throws and is skipped, so it gets
                // neither a batches entry nor a spinner label, which keeps the two aligned.
                try {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelBatches batch = new ModelBatches();
                    batch.setBatch_name(obj.getString("batch_name"));
                    batch.setBatch_id(obj.getString("batch_id"));
                    batch.setCoursename(obj.getString("course_name"));
                    batch.setSubcourse(obj.getString("subcourse"));
                    batch.setSubject(obj.getString("subject"));
                    batches.add(batch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < batches.size(); i++) {
                batchModel.add(batches.get(i).getBatch_name());
            }
            try {
                // Any failure while building or setting the adapter is printed, and the spinner
                // keeps its earlier adapter; once the spinner reports a selection for the new
                // items, its listener filters for that batch.
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, batchModel);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                batchSpinner.setAdapter(spinnerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches every member; the request body is empty, and narrowing the list to one batch happens
     * locally in filterMembers.
     */
    private void getMemberList() {
        swipeRefreshLayout.setRefreshing(true);
        StringRequest volleyRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/getMemberList.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                showMembers(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        volleyRequest.setShouldCache(false);
        RequestQueue queue = DUMRMaster.getInstance().getRequestQueue();
        queue.add(volleyRequest);
    }

    /**
     * Rebuilds members from a JSON array, then filters it by the batch currently selected in the
     * spinner.
     */
    private void showMembers(String resopnse) {
        members.clear();
        JSONArray jObject = null;
        try {
            jObject = new JSONArray(resopnse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    JSONObject obj = jObject.getJSONObject(i);
                    ModelMembers member = new ModelMembers();
                    member.setBatch_id(obj.getString("batch_id"));
                    member.setEmail(obj.getString("email"));
                    member.setName(obj.getString("name"));
                    // The server field profile_photo is stored through setProfileImage.
                    member.setProfileImage(obj.getString("profile_photo"));

                    members.add(member);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // If batches is still empty, get throws and the exception is only printed; filtering
            // then waits for the spinner's selection. In the other arrival order, the selection
            // first filters an empty members list, which shows "No members found!", and this line
            // filters again once members arrive.
            filterMembers(batches.get(batchSpinner.getSelectedItemPosition()).getBatch_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with members in batches "B1" and "B2" and batch_id "B1", where the user is one
     * of the B1 members, only the other B1 members are kept.
     */
    private void filterMembers(String batch_id) {
        filteredMembers.clear();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getBatch_id().equals(batch_id) && !members.get(i).getEmail().equals(DUMRPreferences.getEmail())) {
                filteredMembers.add(members.get(i));
            }
        }
        // The toast fires on every empty result, including a pass that runs before members has
        // loaded.
        if (filteredMembers.size() <= 0) {
            Toaster.LongToast("No members found!");
        }
        // filteredMembers is the same object the adapter was built with, passed to it again here.
        memberAdapter.filter(filteredMembers);
    }

    /**
     * Asks the server whether a room already exists between the user (req_email) and the tapped
     * member (list_email).
     */
    private void checkRoomStatus(final int pos) {
        Toaster.LongToast("'Please wait!");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/getRoomStatus.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply containing the text room_id counts as an existing room; any other reply,
                // including an empty one, leads to createChatRoom.
                if (response.contains("room_id")) {
                    // saveLastChat is called once for each returned element, so the last call
                    // carries the final element's room_id.
                    for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                        String room = JSONPraser.getInstance().getString(response, "room_id", i);
                        DUMRPreferences.saveLastChat(room);
                    }
                    DUMRPreferences.saveRecieverEmail(filteredMembers.get(pos).getEmail());
                    try {
                        // getCurrentUser returns null when no Firebase user is signed in; the
                        // resulting NullPointerException is caught below, so no chat screen opens.
                        String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        if (id.length() <= 0) {
                            Toaster.LongToast("We didn't identify you login again or report to developer!");
                            return;
                        } else {
                            ((MainActivity) getActivity()).transctFragment(new ChatRoom(), "CHAT_ROOM");
                        }
                    } catch (Exception e) {
                        // Also catches the ClassCastException raised when the host is not
                        // MainActivity, reporting it through trackException instead of opening the
                        // chat.
                        DUMRMaster.getInstance().trackException(e);
                    }
                } else {
                    createChatRoom(pos);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("req_email", DUMRPreferences.getEmail());
                params.put("list_email", filteredMembers.get(pos).getEmail());
                return params;
            }

        };
        RequestQueue queue = DUMRMaster.getInstance().getRequestQueue();
        queue.add(stringRequest);
    }


    /**
     * Creates a room on the server under an id generated on the device, then opens it if the
     * server accepts.
     */
    private void createChatRoom(final int pos) {
        Toaster.LongToast("Please wait!");
        // Declared final so the request body and the success handler both use this one id, and the
        // id stored locally is the one the server received.
        final String random = RandomUtil.getInstance().randomUUID(32, 2);
        StringRequest volleyRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/createChatRoom.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact reply "0" counts as success; any other text shows "Fail!" and
                // stores nothing.
                if (response.equals("0")) {
                    DUMRPreferences.saveLastChat(random);
                    DUMRPreferences.saveRecieverEmail(filteredMembers.get(pos).getEmail());
                    try {
                        ((MainActivity) getActivity()).transctFragment(new ChatRoom(), "CHAT_ROOM");
                    } catch (Exception e) {
                        DUMRMaster.getInstance().trackException(e);
                    }
                } else {
                    Toaster.LongToast("Fail!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("room_id", random);
                params.put("req_email", DUMRPreferences.getEmail());
                params.put("list_email", filteredMembers.get(pos).getEmail());
                return params;
            }

        };
        // With caching off, every attempt reaches the server.
        volleyRequest.setShouldCache(false);
        RequestQueue queue = DUMRMaster.getInstance().getRequestQueue();
        queue.add(volleyRequest);
    }

    @Override
    public void onActionRowClicked(int position, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onRowClicked(int position) {
        // position indexes filteredMembers, the list the adapter shows.
        checkRoomStatus(position);
    }

    @Override
    public void onRowLongClicked(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view labelled "MEMBER LIST" each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("MEMBER LIST");
    }
}
