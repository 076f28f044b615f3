/*
 * Reads the room id saved in preferences and listens to that room's child messages, appending each
 * one to chatMessages, which ChatAdapter displays while the list scrolls to the newest. Messages
 * sent by this user with a send time at or after the moment the view was built are also posted to
 * the server, so older messages replayed when the listener attaches are not posted again. The
 * attach button toggles a three-row media menu whose choices hand off to MainActivity, and search
 * opens ChatRoomFilter. The listener is added in onCreateView and removed in onDestroyView on the
 * same room path.
 */
package app.melsavik.com.student_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.adapter.ChatAdapter;
import app.melsavik.com.student_app.adapter.ShareMediaAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.model.ChatMessage;
import app.melsavik.com.student_app.model.ModelShareMedia;
import app.melsavik.com.student_app.service.FirebaseService;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.ShareMediaListner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Messages of the room saved as the last chat, as they stand under "coaching/<room>" in Firebase.
 * Text goes out through the home screen's sendMessage; images, documents and videos through its
 * pickers, which upload the file and then send its name. Each message this user sends while the
 * room is open is told to the server as the room's last message.
 */
public class ChatRoom extends Fragment implements Constants, ShareMediaListner {

    private RecyclerView recyclerView, shareRecycler;
    private EditText messageTxt;
    private ImageView send, attach, search;
    private ChatAdapter chatAdapter;
    private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    private ArrayList<ModelShareMedia> shareMedia = new ArrayList<>();
    /**
     * room is read once per view creation. uid comes from getCurrentUser(), so a user must be
     * signed in before this screen opens.
     */
    private String room, uid;
    /**
     * Milliseconds at view creation, compared against each message's time string parsed as a long.
     */
    private long openTime;
    /**
     * Kept so that onDestroyView can detach exactly this listener.
     */
    private ChildEventListener roomListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_CHAT);
        View view = inflater.inflate(R.layout.fragment_chat_room, container, false);
        room = DUMRPreferences.getLastChat();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        openTime = new Date().getTime();
        // Fields outlive the view when the fragment returns from the back stack, and Firebase
        // replays every existing child on attach. Clearing here keeps messages and menu rows from
        // doubling.
        chatMessages.clear();
        shareMedia.clear();

        // The adapter shares chatMessages by reference, so adding to the list and notifying is all
        // it takes to update the screen.
        chatAdapter = new ChatAdapter(getContext(), chatMessages, uid);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chatAdapter);

        // Rows 0 to 2 are image, video and document, as ShareMediaAdapter maps positions.
        shareMedia.add(new ModelShareMedia("Image", R.drawable.share_ic_image));
        shareMedia.add(new ModelShareMedia("Video", R.drawable.share_ic_video));
        shareMedia.add(new ModelShareMedia("Document", R.drawable.share_ic_file));
        shareRecycler = view.findViewById(R.id.share_recycler);
        shareRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        shareRecycler.setAdapter(new ShareMediaAdapter(getContext(), shareMedia, this));

        messageTxt = view.findViewById(R.id.messageTxt);
        send = view.findViewById(R.id.send);
        attach = view.findViewById(R.id.attach);
        search = view.findViewById(R.id.search);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = messageTxt.getText().toString();
                // Whitespace-only input is ignored and left in the field. Any other text is sent
                // as typed, without trimming.
                if (msg.trim().length() > 0) {
                    ((MainActivity) getActivity()).sendMessage(msg, TEXT, room);
                    // The field is cleared after the hand-off. The message only appears in the
                    // list once Firebase reports it as a new child.
                    messageTxt.setText("");
                }
            }
        });

        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the menu between shown and gone; picking an item also hides it.
                shareRecycler.setVisibility(shareRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).transctFragment(new ChatRoomFilter(), "CHAT_ROOM_FILTER");
            }
        });

        // The service keeps the local chat table, which the drawer's badge and ChatRoomFilter read.
        DUMRMaster.applicationContext.startService(new Intent(DUMRMaster.applicationContext, FirebaseService.class));
        // onChildAdded fires once for each message already in the room and then once for each new
        // one, so this one callback both loads history and receives live messages.
        roomListener = FirebaseDatabase.getInstance().getReference().child(ROOM_NAME).child(room).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // Maps the snapshot's fields onto ChatMessage.
                ChatMessage chat = dataSnapshot.getValue(ChatMessage.class);
                chatMessages.add(chat);
                chatAdapter.notifyDataSetChanged();
                // The list is never empty here, because a message was just added, so the last
                // index is at least 0.
                recyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                // Example: if the view opened at time 1000, an own message timed "900" replayed on
                // attach is skipped, while one timed "1500" is posted. The message time must be a
                // numeric string for parseLong.
                if (chat.getSenderUid().equals(uid) && Long.parseLong(chat.getMessageTime()) >= openTime) {
                    updateMessageList(dataSnapshot.getKey(), chat);
                }
            }

            // Edits, removals and moves are not handled, so the list only ever grows while the
            // view lives.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return view;
    }

    /**
     * Posts the message key, room and every message field to the server. The response and any
     * error are only logged, and nothing is retried.
     */
    private void updateMessageList(final String key, final ChatMessage chat) {
        StringRequest volleyRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/updateMessageList.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("UPDATE_MESSAGE", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("UPDATE_MESSAGE", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Uses the room field as it stands when Volley builds the request body.
                params.put("room_id", room);
                params.put("message_key", key);
                params.put("sender_id", chat.getSenderUid());
                params.put("sender_name", chat.getSenderName());
                params.put("sender_email", chat.getSenderEmail());
                params.put("message", chat.getMessageText());
                params.put("message_type", chat.getMessageType());
                params.put("sending_time", chat.getMessageTime());
                return params;
            }
        };
        volleyRequest.setShouldCache(false);
        RequestQueue queue = DUMRMaster.getInstance().getRequestQueue();
        queue.add(volleyRequest);
    }

    @Override
    public void onShareImageClicked(int position) {
        // Each share choice hides the menu first and then hands off to the matching MainActivity
        // picker, which uploads the file and sends its name.
        shareRecycler.setVisibility(View.GONE);
        ((MainActivity) getActivity()).onPickPhoto();
    }

    @Override
    public void onShareVideoClicked(int position) {
        shareRecycler.setVisibility(View.GONE);
        ((MainActivity) getActivity()).pickMessageVideo();
    }

    @Override
    public void onShareDocClicked(int position) {
        shareRecycler.setVisibility(View.GONE);
        ((MainActivity) getActivity()).onPickDoc();
    }

    /**
     * The menu built in onCreateView offers no audio row, so this callback has nothing to do.
     */
    @Override
    public void onShareAudioClicked(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // uploadMessageFile sends only while the room is the current fragment.
        DUMRPreferences.saveCurrentFragment("CHAT_ROOM");
        DUMRMaster.getInstance().trackScreenView("CHAT ROOM");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same ROOM_NAME and room path as onCreateView, and room is not changed in
        // between, so the listener removed is the one that was added. Without this, the old
        // listener would keep adding to the list after the view is gone.
        FirebaseDatabase.getInstance().getReference().child(ROOM_NAME).child(room).removeEventListener(roomListener);
    }
}
