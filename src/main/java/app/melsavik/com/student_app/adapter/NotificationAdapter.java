/*
 * Shows notification rows, plus one footer row with a load-more button. The footer is marked by a
 * sentinel ModelNotification in the same list. getItemViewType tells the two kinds apart, and
 * onCreateViewHolder inflates item_post_footer or item_notification to match. onBindViewHolder
 * fills in content and time for normal items, or wires up the load-more button for the footer.
 * Both kinds share one holder class, and since findViewById returns null for ids that are missing
 * from the inflated layout, each holder only has the views its own layout contains.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.sanjeev.helper.DateUtil;
import app.melsavik.com.student_app.model.ModelNotification;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.NotificationListner;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> implements Constants {

    /**
     * View-type codes; the values only need to differ from each other.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private Context mContext;
    private NotificationListner adapterListner;
    private ArrayList<ModelNotification> modelNotifications = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // A row counts as the footer only when both its batch id and its time equal "footer". A
        // notification with just one of them set that way stays a normal item. Both getters must
        // return non-null, because equals is called on their results.
        if (modelNotifications.get(position).getBatch_id().equals("footer") && modelNotifications.get(position).getTime().equals("footer")) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView title, content, time;
        public ImageView profile ,menu;
        public RelativeLayout parent;
        private Button loadMore;
        public RelativeLayout widget;

        public NotificationViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            content = view.findViewById(R.id.content);
            title = view.findViewById(R.id.title);
            time = view.findViewById(R.id.time);
            loadMore = view.findViewById(R.id.load_more);
            widget = view.findViewById(R.id.widget);
        }
    }

    public NotificationAdapter(Context mContext, ArrayList<ModelNotification> modelNotifications, NotificationListner adapterListner) {
        this.mContext = mContext;
        this.modelNotifications = modelNotifications;
        this.adapterListner = adapterListner;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // viewType comes from getItemViewType, so footer rows get item_post_footer and all other
        // rows get item_notification.
        if (viewType == TYPE_FOOTER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_footer, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        }
        return new NotificationAdapter.NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationViewHolder holder, final int position) {

        // Works out the type again from the data rather than from the holder, so the list must not
        // change between create and bind unless the adapter is notified.
        if (getItemViewType(position) == TYPE_ITEM) {
            final ModelNotification modelNotification = modelNotifications.get(position);
            holder.content.setText(modelNotification.getContent());
            // Passes the stored time to DateUtil.convertTimeStampintoAgo and shows the result
            // instead of the raw value.
            holder.time.setText(DateUtil.convertTimeStampintoAgo(modelNotification.getTime()));
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterListner.onRowClick(position);
                }
            });
        } else {
            holder.loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gives the listener the footer's position, widget and button, so it can
                    // update those footer views itself.
                    adapterListner.onLoadMore(position, holder.widget, holder.loadMore);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the footer sentinel whenever it is in the list.
        return modelNotifications.size();
    }

}
