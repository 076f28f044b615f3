/*
 * Binds each answer in the caller's list to a row with the poster's name, the answer text, a
 * relative time built by DateUtil from the stored timestamp, an avatar and an optional attached
 * image. Glide loads both images by file name from the same uploads folder. The adapter holds the
 * caller's list by reference, so the caller edits that list and then notifies the adapter. The
 * listener only ever receives a row position and must look the answer up itself.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.sanjeev.helper.DateUtil;
import app.melsavik.com.student_app.model.ModelDiscussionComment;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.student_app.utils.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Lists the answers of a discussion. An answer may carry an image (its media file name); a tap on
 * that image reports the row position through onRowClicked.
 */
public class DiscussionCommentAdapter extends RecyclerView.Adapter<DiscussionCommentAdapter.CommentViewHolder> implements Constants {

    private Context mContext;
    private AdapterListner adapterListner;
    /**
     * The empty list is only a default; the constructor replaces it with the caller's own list,
     * which is never copied.
     */
    private ArrayList<ModelDiscussionComment> comments = new ArrayList<>();

    /**
     * Finds the five row views once per inflated row, so binding a recycled row does not search
     * the layout again.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView name, comment, time;
        public ImageView profile, media;

        public CommentViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            comment = view.findViewById(R.id.comment);
            time = view.findViewById(R.id.time);
            profile = view.findViewById(R.id.avatar);
            media = view.findViewById(R.id.media);
        }
    }

    public DiscussionCommentAdapter(Context mContext, ArrayList<ModelDiscussionComment> comments, AdapterListner adapterListner) {
        this.mContext = mContext;
        this.comments = comments;
        this.adapterListner = adapterListner;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; attaching
        // here would add it twice.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discussion_comment, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, final int position) {
        ModelDiscussionComment modelComment = comments.get(position);
        holder.name.setText(modelComment.getName());
        holder.comment.setText(modelComment.getComnt());
        holder.time.setText(DateUtil.convertTimeStampintoAgo(modelComment.getTime()));

        // Glide is bound to the application context, so the load is not tied to this screen's
        // lifecycle. The progress drawable shows while the avatar loads, and the exclamation icon
        // shows if the load fails.
        Glide.with(DUMRMaster.applicationContext)
                .load("https://server.example/app//android/uploads/" + modelComment.getImg())
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform())
                .into(holder.profile);

        // An empty media name means the answer has no attachment. Both branches set the visibility
        // because rows are recycled: without the GONE branch, a row reused from an answer with an
        // image would keep showing that image.
        if (modelComment.getMedia().equals("")) {
            holder.media.setVisibility(View.GONE);
        } else {
            holder.media.setVisibility(View.VISIBLE);
            Glide.with(DUMRMaster.applicationContext)
                    .load("https://server.example/app//android/uploads/" + modelComment.getMedia())
                    .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform())
                    .into(holder.media);
        }

        // The position is the one captured at bind time. The listener is replaced on every bind,
        // so a recycled row reports its current position and not that of the answer it showed
        // before.
        holder.media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListner.onRowClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list on every call, so it tracks that list as long
        // as the caller notifies after each change.
        return comments.size();
    }

}
