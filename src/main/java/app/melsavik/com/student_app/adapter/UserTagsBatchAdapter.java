/*
 * Renders one tag per batch, showing only the batch name. Only the name view takes taps, and each
 * tap passes the bound position to the listener as both arguments. Tags have no selected state
 * here, so what a tap means is left entirely to the listener.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * Shows one tappable tag per batch. The tap reports only the position.
 */
public class UserTagsBatchAdapter extends RecyclerView.Adapter<UserTagsBatchAdapter.BatchTagViewHolder> implements Constants {

    private ArrayList<ModelBatches> batches = new ArrayList<>();
    private OnRecyclerViewItemClickListener adapterListner;
    private Context mContext;

    public UserTagsBatchAdapter(Context mContext, ArrayList<ModelBatches> batches, OnRecyclerViewItemClickListener adapterListner) {
        this.mContext = mContext;
        this.batches = batches;
        this.adapterListner = adapterListner;
    }

    @Override
    public BatchTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_batch, parent, false);

        return new BatchTagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BatchTagViewHolder holder, final int position) {
        holder.batch_name.setText(batches.get(position).getBatch_name());

        // The click is bound to the name text view, not to the row root, so a tap only counts
        // where that view lies within the layout.
        holder.batch_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterListner.onRecyclerViewItemClicked(position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    /**
     * The holder keeps one text view per tag, looked up once when the row is inflated.
     */
    public class BatchTagViewHolder extends RecyclerView.ViewHolder {
        public TextView batch_name;

        public BatchTagViewHolder(View view) {
            super(view);
            batch_name = view.findViewById(R.id.batch_name);
        }
    }
}
