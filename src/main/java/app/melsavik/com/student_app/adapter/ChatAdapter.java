/*
 * Shows the messages of a chat in a RecyclerView using two layouts. getItemViewType compares each
 * message's sender uid with the uid given at construction, and onCreateViewHolder inflates the
 * sent or received layout from that result. Both layouts bind through one holder with name,
 * message and time. filter swaps in a whole new list and redraws it.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ChatMessage;
import app.melsavik.com.student_app.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Messages of a chat room. Messages whose sender uid is the signed-in user's are shown as sent,
 * all others as received.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> implements Constants {

    private static final int TYPE_SENT = 1;
    private static final int TYPE_RECEIVED = 2;
    private Context mContext;
    private ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * This uid is compared against each message's sender uid, and it must not be null because
     * equals is called on it. Since equals is called on this uid, a message with no sender uid is
     * shown as received instead of failing.
     */
    private String uid;

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView name, message, time;

        public ChatViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            message = view.findViewById(R.id.message);
            time = view.findViewById(R.id.time);
        }
    }

    /**
     * The list is kept by reference. filter() later swaps it for another list.
     */
    public ChatAdapter(Context mContext, ArrayList<ChatMessage> chatMessages, String uid) {
        this.mContext = mContext;
        this.chatMessages = chatMessages;
        this.uid = uid;
    }

    @Override
    public int getItemViewType(int position) {
        if (uid.equals(chatMessages.get(position).getSenderUid())) {
            return TYPE_SENT;
        }
        return TYPE_RECEIVED;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_SENT) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_sent, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_received, parent, false);
        }
        return new ChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ChatMessage chatMessage = chatMessages.get(position);
        holder.name.setText(chatMessage.getSenderName());
        holder.message.setText(chatMessage.getMessageText());
        // The sending time is kept as milliseconds in text form.
        try {
            // A time that is missing or not a number makes parseLong throw, and the row then shows
            // an empty time. The pattern gives day, short month and 12-hour time with AM/PM,
            // formatted in the device's default locale and time zone.
            holder.time.setText(new SimpleDateFormat("dd MMM, hh:mm a").format(new Date(Long.parseLong(chatMessage.getMessageTime()))));
        } catch (Exception e) {
            holder.time.setText("");
        }
    }

    /**
     * Replaces the shown list with the given one, by reference, and redraws all rows.
     */
    public void filter(ArrayList<ChatMessage> chatMessages) {
        this.chatMessages = chatMessages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The item count follows whichever list was given last, either by the constructor or by
        // filter.
        return chatMessages.size();
    }
}
