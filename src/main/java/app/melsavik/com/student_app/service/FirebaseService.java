package app.melsavik.com.student_app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.melsavik.com.student_app.database.DBHandler;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.model.ChatMessage;
import app.melsavik.com.student_app.utils.Constants;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Background service started by the chat screens. It keeps the local chat table in step with the
 * room saved as the last chat: each message under "coaching/<room>" whose key the table does not
 * hold yet is stored. The table files a message under the last chat, so a room's messages are
 * stored only while it is the last chat; opening it again stores what came meanwhile. Each room is
 * listened to once, however often the chat screens start the service.
 */
public class FirebaseService extends Service implements Constants {

    private final Set<String> rooms = new HashSet<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String room = DUMRPreferences.getLastChat();
        if (!rooms.add(room)) {
            return START_STICKY;
        }
        FirebaseDatabase.getInstance().getReference().child(ROOM_NAME).child(room).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                String key = dataSnapshot.getKey();
                if (room.equals(DUMRPreferences.getLastChat())
                        && DBHandler.getInstance().chkMessageKey(getApplicationContext(), key).equals("")) {
                    ChatMessage chat = dataSnapshot.getValue(ChatMessage.class);
                    DBHandler.getInstance().storeMessage(getApplicationContext(), key, chat.getSenderUid(), chat.getSenderName(),
                            chat.getSenderEmail(), chat.getMessageText(), chat.getMessageTime(), chat.getMessageType());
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
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
