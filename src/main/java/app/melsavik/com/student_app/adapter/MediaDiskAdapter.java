/*
 * Shows media given as strings as removable thumbnails, each with a close button. Every string in
 * the list is passed to Glide unchanged and drawn into the row's preview. Tapping close reports
 * the row position and preview view to the FoldingAdapterListner, which decides what removal
 * means, because the adapter never changes the list itself. Glide runs on DUMRMaster's application
 * context rather than on an activity.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.FoldingAdapterListner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MediaDiskAdapter extends RecyclerView.Adapter<MediaDiskAdapter.MediaDiskViewHolder> implements Constants {

    private ArrayList<String> modelMedia = new ArrayList<>();
    private Context context;
    private FoldingAdapterListner adapterListner;

    public MediaDiskAdapter(Context mContext, ArrayList<String> modelMedia,
                            FoldingAdapterListner adapterListner) {
        this.context = mContext;
        this.modelMedia = modelMedia;
        this.adapterListner = adapterListner;
    }

    @NonNull
    @Override
    public MediaDiskAdapter.MediaDiskViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_removable_media_list, viewGroup, false);
        return new MediaDiskAdapter.MediaDiskViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaDiskAdapter.MediaDiskViewHolder holder, final int position) {

        // Gives each string straight to Glide, so it must be something Glide can load, such as a
        // file path or a URI.
        Glide.with(DUMRMaster.applicationContext)
                .load(modelMedia.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform())
                .into(holder.preview);

        // Only the close button gets a click handler; tapping the preview does nothing in this
        // adapter.
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time. After the caller removes an item it
                // must notify the adapter, so that rows are rebound and keep reporting current
                // positions.
                adapterListner.onRowImageClicked(position, holder.preview);
            }
        });

    }

    @Override
    public int getItemCount() {
        return modelMedia.size();
    }


    public class MediaDiskViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview, close;

        public MediaDiskViewHolder(View view) {
            super(view);
            preview = itemView.findViewById(R.id.img);
            close = itemView.findViewById(R.id.close);

        }
    }
}
