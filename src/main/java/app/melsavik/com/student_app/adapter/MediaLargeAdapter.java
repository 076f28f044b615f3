/*
 * Shows remote media items as large previews inflated from item_media_large. Glide loads each one
 * from a fixed upload path followed by the item's link. getItemViewType sorts every item into
 * image, video, voice or file, using the MIME type that getMimeType guesses from the link's
 * extension. onCreateViewHolder inflates one layout whatever the type. Tapping a preview sends its
 * position and ImageView to the FoldingAdapterListner, and getArrayList hands out the backing list
 * itself.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelMedia;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.FoldingAdapterListner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MediaLargeAdapter extends RecyclerView.Adapter<MediaLargeAdapter.MediaViewHolder> implements Constants {


    /**
     * Distinct view-type codes returned by getItemViewType; RecyclerView uses them only to tell
     * kinds of row apart.
     */
    private final int IMAGE = 1, VIDEO = 2, VOICE = 3, FILE = 4;
    private ArrayList<ModelMedia> modelMedia = new ArrayList<>();
    private Context context;
    private FoldingAdapterListner adapterListner;

    public MediaLargeAdapter(Context mContext, ArrayList<ModelMedia> modelMedia,
                             FoldingAdapterListner adapterListner) {
        this.context = mContext;
        this.modelMedia = modelMedia;
        this.adapterListner = adapterListner;
    }

    @Override
    public int getItemViewType(int position) {
        ModelMedia media = modelMedia.get(position);
        // Checks in the order image, video, audio, application. For example "song.mp3" gives
        // "audio/mpeg", which falls through the first two checks and returns VOICE.
        if (MediaLargeAdapter.getMimeType(media.getLink()).contains("image")) {
            Log.d("MEME_TYPE", "image");
            return IMAGE;

        } else if (MediaLargeAdapter.getMimeType(media.getLink()).contains("video")) {
            Log.d("MEME_TYPE", "video");
            return VIDEO;
        } else if (MediaLargeAdapter.getMimeType(media.getLink()).contains("audio")) {
            Log.d("MEME_TYPE", "voice");
            return VOICE;
        } else if (MediaLargeAdapter.getMimeType(media.getLink()).contains("application")) {
            Log.d("MEME_TYPE", "document");
            return FILE;
        }

        // A link with no known extension gives "", which matches no check and so counts as IMAGE.
        return IMAGE;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;

        public MediaViewHolder(View view) {
            super(view);
            preview = itemView.findViewById(R.id.img);
        }

    }

    @Override
    @NonNull
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_large, viewGroup, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {

        // Loads through the application context, so the request does not follow any activity's
        // lifecycle. into() still replaces any earlier request on a reused ImageView, so a
        // recycled row does not keep showing the old item's image.
        Glide.with(DUMRMaster.applicationContext)
                .load("https://media.example/app//android//uploads/TENANT/" + modelMedia.get(position).getLink())
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform())
                .into(holder.preview);

        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured when this row was bound, along with the tapped
                // preview.
                adapterListner.onRowImageClicked(position, holder.preview);
            }
        });


    }

    @Override
    public int getItemCount() {
        return modelMedia.size();
    }

    /**
     * Returns the backing list itself; changing it needs a notify call before the rows update.
     */
    public ArrayList<ModelMedia> getArrayList() {
        return modelMedia;
    }

    /**
     * Returns "" when there is no extension or no known type for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        // Gets the text after the final dot of the link, such as "png" from "diagram.png", which
        // maps to "image/png".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "" : type;
    }
}
