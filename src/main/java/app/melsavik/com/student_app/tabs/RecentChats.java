/*
 * Lists the user's chat rooms. onViewCreated attaches an adapter over recentChats and calls
 * getRecentChats, which posts the user's email; showRecentChats parses the reply into recentChats
 * in place, and a pull-down repeats the request. A tap saves the room id and the other member's
 * email to DUMRPreferences, then asks the MainActivity host to show ChatRoom.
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

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.adapter.RecentChatAdapter;
import app.melsavik.com.student_app.fragment.ChatRoom;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelRecentChat;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Recent Chats tab of the chat screen: the user's rooms with the other member and the room's
 * last message. A tap opens the room, as a tap in MemberList does.
 */
public class RecentChats extends Fragment implements Constants, AdapterListner {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecentChatAdapter recentChatAdapter;

    /**
     * Shared with recentChatAdapter by reference; it is cleared and refilled on each reply rather
     * than replaced.
     */
    private ArrayList<ModelRecentChat> recentChats = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_chats, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe);

        // A pull-down reloads the whole list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecentChats();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryTrans);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recentChatAdapter = new RecentChatAdapter(getContext(), recentChats, this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Item changes do not change the RecyclerView's own size, so it need not re-measure itself
        // on each update.
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(recentChatAdapter);
        // The first load runs after the adapter is attached, because the reply notifies
        // recentChatAdapter.
        getRecentChats();
    }

    private void getRecentChats() {
        // Both the success and the error listener turn the spinner off again, so it stops whatever
        // the outcome.
        swipeRefreshLayout.setRefreshing(true);
        StringRequest volleyRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/getRecentChats.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                // Volley delivers the reply on the main thread, so the list and adapter can be
                // touched directly.
                showRecentChats(response);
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
     * Rebuilds the list from a JSON array of rooms. A body that is not an array leaves the list
     * empty; a row missing any of the six keys is skipped and the rest kept, so three rows with
     * the second lacking "time" give two entries.
     */
    private void showRecentChats(String response) {
        recentChats.clear();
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
                    ModelRecentChat chat = new ModelRecentChat();
                    chat.setRoom_id(obj.getString("room_id"));
                    chat.setSender_name(obj.getString("name"));
                    chat.setSender_email(obj.getString("email"));
                    chat.setSender_img_url(obj.getString("user_img"));
                    chat.setMessage(obj.getString("message"));
                    chat.setMessageTime(obj.getString("time"));
                    recentChats.add(chat);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Notifies in every case, including when parsing failed and the list is now empty.
        recentChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActionRowClicked(int position, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onRowClicked(int position) {
        // Saved before ChatRoom is shown; FirebaseService also reads the last chat to choose which
        // room to listen to.
        DUMRPreferences.saveLastChat(recentChats.get(position).getRoom_id());
        DUMRPreferences.saveRecieverEmail(recentChats.get(position).getSender_email());
        // Rooms are opened by the student host only, as in MemberList.
        try {
            ((MainActivity) getActivity()).transctFragment(new ChatRoom(), "CHAT_ROOM");
        } catch (Exception e) {
            // A host that is not MainActivity, or no host at all, throws inside the try; the
            // exception is reported to DUMRMaster and the tap has no visible effect.
            DUMRMaster.getInstance().trackException(e);
        }
    }

    @Override
    public void onRowLongClicked(int position) {

    }
}
