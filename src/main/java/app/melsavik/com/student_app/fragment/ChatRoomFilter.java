/*
 * Shows the messages of one chat room, loaded from the local database and from live Firebase
 * updates, and narrows them with a search box. onCreateView reads the room id from
 * DUMRPreferences.getLastChat(), builds the adapter over the shared chatMessages list and attaches
 * a child listener under "coaching/<room>". onViewCreated wires the toolbars and the search field,
 * then getMore() reloads chatMessages from DBHandler. Live children whose key is not yet stored
 * locally are appended to the same list. filter() hands the adapter a matching subset and leaves
 * chatMessages unchanged, and onDestroyView removes the listener using the room_filter and
 * roomListener set in onCreateView.
 */
package app.melsavik.com.student_app.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.ChatAdapter;
import app.melsavik.com.student_app.database.DBHandler;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.model.ChatMessage;
import app.melsavik.com.student_app.service.FirebaseService;
import app.melsavik.com.student_app.utils.Constants;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class ChatRoomFilter extends Fragment implements Constants {


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EditText searchTxt;
    private Toolbar toolbarBack, delete;
    private ChatAdapter chatAdapter;
    /**
     * The only list handed to the adapter: getMore clears and refills it, onChildAdded appends to
     * it, and filter only reads it.
     */
    private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * Room id from DUMRPreferences.getLastChat(). It also names the Firebase child the listener is
     * attached to and removed from, so it must stay the same between onCreateView and
     * onDestroyView.
     */
    private String room_filter;
    private DatabaseReference rootRef, roomsRef;
    private ChildEventListener roomListener;

    public ChatRoomFilter() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootRef = FirebaseDatabase.getInstance().getReference();
        roomsRef = rootRef.child("coaching");
        DatabaseReference roomRef = roomsRef.child(DUMRPreferences.getLastChat());
        // keepSynced keeps a local copy of this room's Firebase data up to date even while no
        // listener is attached.
        roomRef.keepSynced(true);
        // The cast throws ClassCastException when the host is not MainActivity, and the catch then
        // treats the host as TeacherMainActivity.
        try {
            ((MainActivity) getActivity()).toggleToolbar(1, STUDENT_CHAT);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(1, 3);
        }
        View view = inflater.inflate(R.layout.fragment_chat_room_filter, container, false);

        // getCurrentUser() must return a signed-in user here; its uid is passed to the adapter.
        chatAdapter = new ChatAdapter(getContext(), chatMessages, FirebaseAuth.getInstance().getCurrentUser().getUid());
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chatAdapter);
        delete = view.findViewById(R.id.toolbarDelete);
        toolbarBack = view.findViewById(R.id.toolbarBack);
        searchTxt = view.findViewById(R.id.searchTxt);
        room_filter = DUMRPreferences.getLastChat();
        DUMRMaster.applicationContext.startService(new Intent(DUMRMaster.applicationContext, FirebaseService.class));
        // Firebase calls onChildAdded once for every existing child and then once for each new
        // one. The returned listener is kept so onDestroyView can detach exactly this one.
        roomListener = roomsRef.child(room_filter).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                ChatMessage chat = dataSnapshot.getValue(ChatMessage.class);
                String key = dataSnapshot.getKey();
                // chkMessageKey returning "" is the only case that appends. Any other result means
                // the key is already stored locally and is left to getMore. The appended message
                // is built from six values without the key, unlike the seven-value form used in
                // getMore.
                if (DBHandler.getInstance().chkMessageKey(DUMRMaster.applicationContext, key).equals("")) {
                    ChatMessage cm = new ChatMessage(chat.getSenderUid(), chat.getSenderName(), chat.getSenderEmail(), chat.getMessageText(), String.valueOf(chat.getMessageTime()), chat.getMessageType());


                    chatMessages.add(cm);
                    chatAdapter.notifyDataSetChanged();
                    // Scrolls towards the end of the list so the newly appended message comes into
                    // view.
                    recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount());
                } else {
                    Log.d("INSERT_RESULT", "Already Exists");
                }

            }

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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbarBack.setNavigationIcon(R.drawable.ic_arrow_back);

        toolbarBack.setTitle(R.string.app_name);
        toolbarBack.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        delete.setNavigationIcon(R.drawable.ic_clear);
        delete.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged with "", and filter("") matches every
                // message because any string contains the empty string.
                searchTxt.setText("");
            }
        });

        toolbarBack.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whichever activity hosts this fragment replaces it with ChatRoom under the tag
                // "CHAT_ROOM".
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).transctFragment(new ChatRoom(), "CHAT_ROOM");
                else
                    ((TeacherMainActivity) getActivity()).transctFragment(new ChatRoom(), "CHAT_ROOM");
            }
        });

        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, so the adapter always shows matches for the full current
                // text.
                filter(editable.toString());
            }
        });
        getMore();
    }

    /**
     * Walks the cursor from the last row back to the first, so chatMessages ends up in reverse
     * cursor order. Rows for other rooms are logged and skipped. Example: rows for rooms A, B, A
     * with room_filter A give a list holding the third row, then the first.
     */
    public void getMore() {
        chatMessages.clear();
        Cursor c = DBHandler.getInstance().getAllMessages(getContext());
        try {
            // On an empty cursor moveToLast returns false, so the first getString throws. The
            // outer catch handles it and the list stays empty.
            c.moveToLast();
            do {

                if (c.getString(c.getColumnIndex("room_id")).equals(room_filter) == true) {
                    String sender_id = "", sender_name = "", sender_email = "", message = "", sending_time = "", message_type = "", message_key = "";

                    // A row that fails to read is skipped on its own, and the walk continues with
                    // the previous row.
                    try {
                        sender_id = c.getString(c.getColumnIndex("sender_id"));
                        sender_name = c.getString(c.getColumnIndex("sender_name"));
                        sender_email = c.getString(c.getColumnIndex("sender_email"));
                        message = c.getString(c.getColumnIndex("message"));
                        sending_time = c.getString(c.getColumnIndex("sending_time"));
                        message_type = c.getString(c.getColumnIndex("message_type"));
                        message_key = c.getString(c.getColumnIndex("message_key"));
                        ChatMessage cm = new ChatMessage(sender_id, sender_name, sender_email, message, sending_time, message_type, message_key);
                        chatMessages.add(cm);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("DATA_TYPE", "Data with no mating room");
                }


            }
            while (c.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A single notify after the whole reload, including when the reload failed part way.
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match: "hel" keeps "Hello there" and drops "Bye". The result is a
     * new list, so chatMessages keeps every message and a shorter query can widen the matches
     * again.
     */
    private void filter(String value) {
        ArrayList<ChatMessage> filterChatMessages = new ArrayList<>();
        for (ChatMessage chatMessage : chatMessages) {
            if (chatMessage.getMessageText().toLowerCase().contains(value.toLowerCase())) {
                filterChatMessages.add(chatMessage);
            }
        }

        chatAdapter.filter(filterChatMessages);
    }

    @Override
    public void onResume() {
        super.onResume();
        DUMRMaster.getInstance().trackScreenView("CHAT ROOM FILTER");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches live updates for this room so callbacks stop touching the views that are being
        // destroyed.
        roomsRef.child(room_filter).removeEventListener(roomListener);
    }
}
