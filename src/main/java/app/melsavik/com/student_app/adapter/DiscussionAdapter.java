/*
 * Binds discussions to RecyclerView rows, where one entry may act as a footer holding a load-more
 * button. getItemViewType classes each entry. onCreateViewHolder picks the footer or discussion
 * layout from that, and onBindViewHolder takes the matching path, so one holder class serves both.
 * Discussion rows show the text, the author or "Anonymous", the age, view and comment counts, and
 * a picture. A menu icon opens a popup whose edit and delete items report the row position.
 * filterList swaps the whole list, and getDiscussionsList returns it.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.DateUtil;
import app.melsavik.com.student_app.model.ModelDiscussion;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.DiscussionListner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Lists discussions, with a load-more footer row at the end. Edit and delete are offered only on
 * the signed-in user's own discussions.
 */
public class DiscussionAdapter extends RecyclerView.Adapter<DiscussionAdapter.DiscussionViewHolder> implements Constants {

    private Context context;
    private ArrayList<ModelDiscussion> discussions = new ArrayList<>();
    private DiscussionListner adapterListner;

    /**
     * These values are used only to tell discussion rows from the footer, so they just have to
     * differ.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;

    public class DiscussionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parent, widget;
        public TextView title, content, name, time, totalViews, totalComments;
        public ImageView profile, more;
        public Button loadMore;

        public DiscussionViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            name = view.findViewById(R.id.name);
            time = view.findViewById(R.id.time);
            totalViews = view.findViewById(R.id.total_views);
            totalComments = view.findViewById(R.id.total_comment);
            profile = view.findViewById(R.id.avatar);
            more = view.findViewById(R.id.more);
            loadMore = view.findViewById(R.id.load_more);
            widget = view.findViewById(R.id.widget);
        }
    }

    public DiscussionAdapter(Context context, ArrayList<ModelDiscussion> discussions, DiscussionListner adapterListner) {
        this.context = context;
        this.discussions = discussions;
        this.adapterListner = adapterListner;
    }

    // The footer entry is marked by "footer" in both its email and time fields
    @Override
    public int getItemViewType(int position) {
        // getEmail and getTime must not be null for any entry, because equals is called on both.
        return (discussions.get(position).getEmail().equals("footer") && discussions.get(position).getTime().equals("footer")) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public DiscussionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_FOOTER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_footer, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discussion, parent, false);
        }
        return new DiscussionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DiscussionViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            final ModelDiscussion discussion = discussions.get(position);
            holder.title.setText(discussion.getTitle());
            holder.content.setText(discussion.getContent());
            // a question asked anonymously shows neither its author's name nor picture
            boolean anonymous = discussion.getAnoynamus().equals("true");
            holder.name.setText(anonymous ? "Anonymous" : discussion.getName());
            // INVISIBLE, not GONE, keeps the picture's space, so the row layout does not shift for
            // anonymous entries.
            holder.profile.setVisibility(anonymous ? View.INVISIBLE : View.VISIBLE);
            holder.time.setText(DateUtil.convertTimeStampintoAgo(discussion.getTime()));
            holder.totalViews.setText(discussion.getTotalViews());
            holder.totalComments.setText(discussion.getTotalCommnt());

            // The picture is still requested for anonymous entries and is only hidden. Glide uses
            // the application context, showing the placeholder while loading and the error
            // drawable if the load fails.
            Glide.with(DUMRMaster.applicationContext)
                    .load("https://portal.example/app//android/uploads/" + discussion.getProfile_img())
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform())
                    .into(holder.profile);

            // Ownership is decided by email. DUMRPreferences.getEmail is the receiver of equals,
            // so it must not return null. INVISIBLE on other users' entries keeps the row layout
            // the same.
            if (DUMRPreferences.getEmail().equals(discussion.getEmail())) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.INVISIBLE);
            }

            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterListner.onRowClicked(position);
                }
            });

            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built with the adapter's context and anchored to the menu icon.
                    PopupMenu popup = new PopupMenu(context, holder.more);
                    popup.getMenuInflater().inflate(R.menu.post_action, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getItemId() == R.id.edit) {
                                adapterListner.onEditClicked(position);
                            } else if (item.getItemId() == R.id.delete) {
                                adapterListner.onDeleteClicked(position);
                            }
                            // Returning true marks the click as handled for every item, including
                            // ids other than edit and delete.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        } else {
            holder.loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer passes its widget and button along with its position, which lets
                    // the listener change them while loading.
                    adapterListner.onLoadMore(position, holder.widget, holder.loadMore);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The footer entry, when present, is counted like any other row.
        return discussions.size();
    }

    /**
     * Shows the given list, kept by reference, and redraws all rows.
     */
    public void filterList(ArrayList<ModelDiscussion> discussions) {
        // The list is not copied. Later changes to it show after another notify, and the earlier
        // list is no longer read.
        this.discussions = discussions;
        notifyDataSetChanged();
    }

    /**
     * Returns the list shown now, not a copy.
     */
    public ArrayList<ModelDiscussion> getDiscussionsList() {
        // Changes made to the returned list alter what is shown once the adapter is notified.
        return discussions;
    }

}
