/*
 * Lists teacher members from DUMRPreferences in a vertical RecyclerView. When a row is tapped, it
 * asks the backend whether a chat room with that member exists and creates one if not. The
 * fragment is its own adapter listener, so row taps return to onRowClicked with the row index, and
 * both network calls use that index to read the member from the members field. Both requests go
 * through the shared Volley queue from DUMRMaster and report results and network errors only as
 * toasts.
 */
package app.melsavik.com.student_app.bottom_nav;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.adapter.MemberAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RandomUtil;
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
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Teacher extends Fragment implements Constants, AdapterListner {
    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;
    private ArrayList<ModelMembers> members =new ArrayList<>();
    public Teacher() {
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.bottom_teacher,container,false);
        recyclerView=view.findViewById(R.id.recycler);
        members=DUMRPreferences.getTeacherMemberList();
        setData(members);
        return view;
    }
    /**
     * Builds a new adapter over the given list on each call. Click positions index the members
     * field, so the list passed here should be that same list.
     */
    public void setData(ArrayList<ModelMembers> members){
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        memberAdapter=new MemberAdapter(getContext(),members,this);
        recyclerView.setLayoutManager(mLayoutManager);
        // This tells the RecyclerView that adapter changes do not alter its own size, so it can
        // skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActionRowClicked(int code, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void onRowClicked(int position) {
        checkRoomStatus(position);
    }

    @Override
    public void onRowLongClicked(int position) {

    }

    /**
     * Posts the user's email and the tapped member's email. Any reply other than the empty array
     * is toasted as it came, and a failed request shows the check internet message.
     */
    private void checkRoomStatus(final int pos) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api//android/getRoomStatus.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty list means no room exists yet, so one is created
                if (response.equals("[]")){
                    createChatRoom(pos);
                }else{
                    Toaster.LongToast(response);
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
                // Volley builds the params when it sends the request, so pos is read from members
                // at that time and must still be in range.
                Map<String,String> stringMap=new HashMap<>();
                stringMap.put("email",DUMRPreferences.getEmail());
                stringMap.put("user_email",members.get(pos).getEmail());
                return stringMap;
            }
        };
        // Caching is turned off so that each check reaches the server instead of reusing a stored
        // reply.
        request.setShouldCache(false);

        RequestQueue requestQueue= DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * Creates the room from both users' names, emails and images plus a random room id. The
     * backend answers "0" on success, and any other body is shown as failure.
     */
    private void createChatRoom(final int pos) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://backend.example/api//android/createChatRoom.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("0")){
                    Toaster.LongToast("Success");
                }else{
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> stringMap=new HashMap<>();
                stringMap.put("email",DUMRPreferences.getEmail());
                stringMap.put("user_email",members.get(pos).getEmail());
                stringMap.put("user_name",members.get(pos).getName());
                stringMap.put("user_image",members.get(pos).getProfileImage());
                // The room id is generated here, at the moment the params are built.
                stringMap.put("room_id",RandomUtil.getInstance().randomUUID(32,2));
                stringMap.put("img_url",DUMRPreferences.getUserImage());
                stringMap.put("name",DUMRPreferences.getUserName());
                // This needs a signed-in Firebase user, because the uid is read from the current
                // user.
                stringMap.put("uid",FirebaseAuth.getInstance().getCurrentUser().getUid());
                stringMap.put("qgqgfvftvywdf6e6xf3b6tbfy3uxeghyn","true");
                return stringMap;
            }
        };
        RequestQueue requestQueue= DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(request);
    }
}
