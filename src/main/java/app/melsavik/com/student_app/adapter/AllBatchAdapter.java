/*
 * Shows a list of batches in a RecyclerView, one row each with the batch name, its status text and
 * a request button. The caller owns both the list and the click listener. The adapter only reads
 * the list, and a tap on a row's button hands that row's position back to the listener.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * Lists every batch with its status. The request button of a row reports its position.
 */
public class AllBatchAdapter extends RecyclerView.Adapter<AllBatchAdapter.AllBatchViewHolder> implements Constants {

    /**
     * The constructor replaces this with the caller's own list, so later changes to that list show
     * once the adapter is notified.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    private OnRecyclerViewItemClickListener adapterListner;
    private Context mContext;

    public class AllBatchViewHolder extends RecyclerView.ViewHolder {
        public TextView batch_name, status;
        public Button request;

        public AllBatchViewHolder(View view) {
            super(view);
            batch_name = view.findViewById(R.id.batch_name);
            status = view.findViewById(R.id.status);
            request = view.findViewById(R.id.request);
        }
    }

    public AllBatchAdapter(Context mContext, ArrayList<ModelBatches> batches, OnRecyclerViewItemClickListener adapterListner) {
        this.mContext = mContext;
        this.batches = batches;
        this.adapterListner = adapterListner;
    }

    @Override
    public AllBatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_all_batch, parent, false);
        return new AllBatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllBatchViewHolder holder, final int position) {
        holder.batch_name.setText(batches.get(position).getBatch_name());
        holder.status.setText(batches.get(position).getStatus());

        holder.request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position goes in both arguments of the callback. It is the position
                // captured when the row was bound.
                adapterListner.onRecyclerViewItemClicked(position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return batches.size();
    }
}
