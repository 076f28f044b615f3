/*
 * Shows fee payments as a list, one row per ModelFee, with receipt number, date, amount and
 * payment mode. The RecyclerView gets row views from onCreateViewHolder, which inflates
 * item_fee_list, and onBindViewHolder fills each row from the list given to the constructor.
 * getItemCount reports the size of that same list. The adapter keeps the caller's list reference,
 * so after changing the list the caller has to call one of the adapter's notify methods.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelFee;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class FeeAdapter extends RecyclerView.Adapter<FeeAdapter.FeeViewHolder> implements Constants {

    private Context context;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private ArrayList<ModelFee> modelFees = new ArrayList<>();
    private String percent;

    /**
     * Caches each row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    public class FeeViewHolder extends RecyclerView.ViewHolder{
        public TextView reciept, date, amount, mode;
        public RelativeLayout parent;
        public ImageView imageView;
        public FeeViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            reciept = view.findViewById(R.id.reciept);
            date = view.findViewById(R.id.date);
            amount = view.findViewById(R.id.amount);
            mode = view.findViewById(R.id.mode);
        }
    }

    @NonNull
    @Override
    public FeeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fee_list,viewGroup,false);
        return new FeeAdapter.FeeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FeeViewHolder viewHolder, int i) {
        // Shows the receipt with a leading "#", so receipt 1024 appears as "#1024".
        viewHolder.reciept.setText("#"+modelFees.get(i).getReceipt());
        viewHolder.date.setText(modelFees.get(i).getDate());
        // Puts the rupee string resource in front of the amount, so an amount of 500 shows as that
        // symbol followed by 500. This needs a non-null context that holds this app's resources.
        viewHolder.amount.setText(context.getString(R.string.rupee)+modelFees.get(i).getAmount());
        viewHolder.mode.setText(modelFees.get(i).getMode());
    }

    @Override
    public int getItemCount() {
        return modelFees.size();
    }

    public FeeAdapter(Context context, ArrayList<ModelFee> modelFees, OnRecyclerViewItemClickListener listner) {
        this.context = context;
        // Stores the caller's list reference, not a copy, so later changes the caller makes to it
        // show up here.
        this.modelFees = modelFees;
        this.onRecyclerViewItemClickListener = listner;
    }
}
