/*
 * Shows a list of strings as removable rows inflated from item_row_removable, each with its text
 * and a clear button. The visibility value passed to the constructor decides, for all rows at
 * once, whether the clear button is shown. Tapping a row sends its position to the
 * OnRecyclerViewItemClickListener. The list is the caller's own, held by reference, so when the
 * caller adds or removes items it has to notify the adapter.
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
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> implements Constants {
    private ArrayList<String> modelMedia = new ArrayList<>();
    private Context context;
    private OnRecyclerViewItemClickListener adapterListner;
    /**
     * Set once in the constructor and applied the same way to every row on each bind.
     */
    private int visibility;

    public FileListAdapter(Context mContext, ArrayList<String> modelMedia, OnRecyclerViewItemClickListener adapterListner, int visibility) {
        this.context = mContext;
        this.modelMedia = modelMedia;
        this.adapterListner = adapterListner;
        this.visibility = visibility;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView preview;
        public RelativeLayout parent;
        public ImageView close;

        /**
         * Finds the views through itemView, which super(view) has just set to this same view.
         */
        public FileViewHolder(View view) {
            super(view);
            preview = itemView.findViewById(R.id.subject_name);
            parent = itemView.findViewById(R.id.parent);
            close = itemView.findViewById(R.id.clear);

        }
    }

    @Override
    @NonNull
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_removable, parent, false);
        return new FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, final int position) {
        holder.preview.setText(modelMedia.get(position));
        // 0 shows the remove button, any other value hides it
        if (visibility == 0) {
            holder.close.setVisibility(View.VISIBLE);

        } else {
            // Uses GONE rather than INVISIBLE, so the hidden button takes up no space in the row.
            holder.close.setVisibility(View.GONE);
        }
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured when the row was bound, as both listener arguments.
                adapterListner.onRecyclerViewItemClicked(position,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelMedia.size();
    }
}
