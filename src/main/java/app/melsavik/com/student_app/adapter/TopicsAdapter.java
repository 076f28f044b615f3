/*
 * Shows each syllabus topic with a Completed or Pending label and highlights the rows whose
 * position is set in a SparseBooleanArray that the caller owns. Selection lives only in that
 * array, so the caller reads the picked topics from it, and the adapter only toggles entries and
 * redraws rows. A tap flips the row's entry, rebinds that row, and then calls the listener,
 * passing the position as both arguments.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelTestSyllabus;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * Lists syllabus topics. A topic with status "0" is shown as completed. A row tap toggles its
 * position in the selection array handed in by the caller, then reports the position.
 */
public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.TopicsViewHolder> implements Constants {

    private ArrayList<ModelTestSyllabus> topics = new ArrayList<>();
    /**
     * Keyed by adapter position. A key exists only for a selected row, because deselecting deletes
     * the key instead of storing false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray multiSelect;
    private OnRecyclerViewItemClickListener adapterListner;
    private Context mContext;

    public class TopicsViewHolder extends RecyclerView.ViewHolder {
        public TextView topic, status;
        public RelativeLayout parent;

        public TopicsViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            topic = view.findViewById(R.id.topic);
            status = view.findViewById(R.id.status);
        }
    }

    public TopicsAdapter(Context mContext, ArrayList<ModelTestSyllabus> topics, SparseBooleanArray multiSelect, OnRecyclerViewItemClickListener adapterListner) {
        this.mContext = mContext;
        this.topics = topics;
        this.multiSelect = multiSelect;
        this.adapterListner = adapterListner;
    }

    @Override
    public TopicsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic, parent, false);
        return new TopicsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TopicsViewHolder holder, final int position) {
        ModelTestSyllabus modelTestSyllabus = topics.get(position);
        holder.topic.setText(modelTestSyllabus.getTopic());

        // Any status other than "0", including an empty one, shows Pending in the absent colour.
        if (modelTestSyllabus.getStatus().equals("0")) {
            holder.status.setText("Completed");
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.correct));
        } else {
            holder.status.setText("Pending");
            holder.status.setTextColor(ContextCompat.getColor(mContext, R.color.absent));
        }

        // get with a default of false treats a missing key as unselected. Both branches set the
        // background so a recycled row never keeps the highlight of the row it showed before.
        if (multiSelect.get(position, false)) {
            holder.parent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_purple_bg));
        } else {
            holder.parent.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap on row 3 stores 3 as true; a second tap deletes key 3,
                // leaving the row unselected again.
                if (multiSelect.get(position, false)) {
                    multiSelect.delete(position);
                } else {
                    multiSelect.put(position, true);
                }
                // Only this row is rebound, so its background follows the new state. The listener
                // runs afterwards, so it already sees the updated array.
                notifyItemChanged(position);
                adapterListner.onRecyclerViewItemClicked(position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
}
