/*
 * Shows recent conversations, one row per ModelRecentChat, with the sender's name, last message,
 * relative time and avatar. The avatar is loaded by Glide from the uploads base URL plus the
 * sender's image path, with a placeholder while loading and an exclamation icon on failure.
 * Tapping a row passes its adapter position to the AdapterListner, and the caller works out which
 * chat that is.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.sanjeev.helper.DateUtil;
import app.melsavik.com.student_app.model.ModelRecentChat;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.student_app.utils.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class RecentChatAdapter extends RecyclerView.Adapter<RecentChatAdapter.RecentViewHolder> implements Constants {

    /**
     * Package-private; receives row taps by position.
     */
    AdapterListner adapterListner;
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so both share the same
     * entries.
     */
    private ArrayList<ModelRecentChat> modelRecentChats = new ArrayList<>();

    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parent;
        public TextView name;
        public ImageView user_img;
        public TextView msg;
        public TextView date;

        public RecentViewHolder(View view) {
            super(view);

            parent = view.findViewById(R.id.parent);
            name = view.findViewById(R.id.name);
            user_img = view.findViewById(R.id.user_img);
            msg = view.findViewById(R.id.msg);
            date = view.findViewById(R.id.date);

        }
    }


    /**
     * Keeps the caller's list by reference; the context is stored alongside it.
     */
    public RecentChatAdapter(Context context, ArrayList<ModelRecentChat> modelRecentChats, AdapterListner adapterListner) {
        this.context = context;
        this.modelRecentChats = modelRecentChats;
        this.adapterListner = adapterListner;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_list, parent, false);

        return new RecentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, final int position) {
        holder.name.setText(modelRecentChats.get(position).getSender_name());
        holder.msg.setText(modelRecentChats.get(position).getMessage());
        // DateUtil turns the raw message time into "ago" text.
        holder.date.setText(DateUtil.convertTimeStampintoAgo(modelRecentChats.get(position).getMessageTime()));

        // Uses the application context, so the load follows the application lifecycle rather than
        // the row's.
        Glide.with(DUMRMaster.applicationContext)
                .load("https://api.example/app//android/uploads/" + modelRecentChats.get(position).getSender_img_url()).apply(new RequestOptions()
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_exclamation)
                .centerCrop()
                .dontAnimate()
                .dontTransform())
                .into(holder.user_img);


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time.
                adapterListner.onRowClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        return modelRecentChats.size();
    }


}
