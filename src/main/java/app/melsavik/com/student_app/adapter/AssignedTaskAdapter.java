/*
 * Shows assignments in a RecyclerView, where one entry may act as a "load more" footer.
 * getItemViewType classes each entry. onCreateViewHolder uses that class to pick a layout, and
 * onBindViewHolder uses it to pick a binding path. One holder class serves both layouts. Task rows
 * show title, content, poster name, age and file count, load the poster's picture with Glide, and
 * report taps by position. The footer hands its widgets to the listener's onLoadMore.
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

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.sanjeev.helper.DateUtil;
import app.melsavik.com.student_app.model.ModelTasks;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.PostListner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Assignments, with a "load more" footer that appears in the data as a marked ModelTasks.
 */
public class AssignedTaskAdapter extends RecyclerView.Adapter<AssignedTaskAdapter.TaskViewHolder> implements Constants {

    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private Context context;
    private PostListner adapterListner;
    private ArrayList<ModelTasks> tasks = new ArrayList<>();

    // The footer entry is marked by "footer" in both its batch id and time fields
    @Override
    public int getItemViewType(int position) {
        // getBatch_id and getTime must not be null for any entry, because equals is called on
        // both.
        if (tasks.get(position).getBatch_id().equals("footer") && tasks.get(position).getTime().equals("footer")) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView title, content, time, name, media;
        public ImageView profile;
        public RelativeLayout parent;
        public Button loadMore;
        public RelativeLayout widget;

        /**
         * Both layouts go through this one constructor, and any id the inflated layout lacks
         * leaves its field null. For that reason binding touches only the fields that belong to
         * its own view type.
         */
        public TaskViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            time = view.findViewById(R.id.time);
            name = view.findViewById(R.id.name);
            media = view.findViewById(R.id.media);
            profile = view.findViewById(R.id.avatar);
            loadMore = view.findViewById(R.id.load_more);
            widget = view.findViewById(R.id.widget);
        }
    }

    public AssignedTaskAdapter(Context context, ArrayList<ModelTasks> tasks, PostListner adapterListner) {
        this.context = context;
        this.tasks = tasks;
        this.adapterListner = adapterListner;
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_FOOTER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_footer, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assigned_task, parent, false);
        }
        return new TaskViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ModelTasks modelTasks = tasks.get(position);
            holder.title.setText(modelTasks.getTitle());
            holder.content.setText(modelTasks.getContent());
            holder.name.setText(modelTasks.getName());
            holder.time.setText(DateUtil.convertTimeStampintoAgo(modelTasks.getTime()));
            holder.media.setText("Files : " + modelTasks.getMedia());

            // Glide is started with the application context, not the adapter's context. The
            // placeholder drawable shows while the picture loads, the error drawable shows if
            // loading fails, and dontAnimate shows the result without a fade.
            Glide.with(DUMRMaster.applicationContext)
                    .load("https://school-app.example/portal//android/uploads/" + modelTasks.getImg())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_exclamation)
                            .centerCrop()
                            .dontAnimate()
                            .dontTransform())
                    .into(holder.profile);

            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed, so the listener has to read the task from the
                    // same list the adapter shows. After filterTags, that position indexes the
                    // filtered list, not the list given to the constructor.
                    adapterListner.onRowClicked(position);
                }
            });
        } else {
            holder.loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer's widget and button are passed along with its position, which
                    // lets the listener change them while more tasks load.
                    adapterListner.onLoadMore(position, holder.widget, holder.loadMore);
                }
            });
        }
    }

    /**
     * Replaces the shown list by reference with the filtered one.
     */
    public void filterTags(ArrayList<ModelTasks> filter) {
        // Nothing is copied. Later changes to filter show in this adapter, and the list passed to
        // the constructor is no longer read.
        tasks = filter;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
