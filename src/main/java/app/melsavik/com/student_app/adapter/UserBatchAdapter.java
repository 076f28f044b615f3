/*
 * Binds each batch in the caller's list to a row showing the batch name and the teacher. The whole
 * parent layout is the tap target. The listener receives the bound position in both arguments and
 * maps it back to its own list. The adapter keeps no selection state and never changes the list.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelBatches;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * Lists the user's batches by name and teacher. A row tap reports its position.
 */
public class UserBatchAdapter extends RecyclerView.Adapter<UserBatchAdapter.UserBatchViewHolder> implements Constants {

    /**
     * The default empty list is replaced in the constructor by the caller's list, which is held by
     * reference.
     */
    private ArrayList<ModelBatches> batches = new ArrayList<>();
    private OnRecyclerViewItemClickListener adapterListner;
    private Context mContext;

    public class UserBatchViewHolder extends RecyclerView.ViewHolder {
        public TextView batch_name, teacher_name;
        public RelativeLayout parent;

        public UserBatchViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            batch_name = view.findViewById(R.id.batch_name);
            teacher_name = view.findViewById(R.id.teacher_name);
        }
    }

    public UserBatchAdapter(Context mContext, ArrayList<ModelBatches> batches, OnRecyclerViewItemClickListener adapterListner) {
        this.mContext = mContext;
        this.batches = batches;
        this.adapterListner = adapterListner;
    }

    @Override
    public UserBatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_batch_list, parent, false);
        return new UserBatchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserBatchViewHolder holder, final int position) {
        // Both texts are set exactly as the model returns them, with no formatting or fallback for
        // empty values.
        holder.batch_name.setText(batches.get(position).getBatch_name());
        holder.teacher_name.setText(batches.get(position).getTeacher());

        // A new listener is set on every bind, so a recycled row reports the position it is bound
        // to now.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListner.onRecyclerViewItemClicked(position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }
}
