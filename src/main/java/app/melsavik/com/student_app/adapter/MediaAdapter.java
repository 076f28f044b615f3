/*
 * Shows remote media items as image previews. Glide loads each one from a fixed upload path
 * followed by the item's link. getItemViewType sorts each item into image, video, voice or file,
 * using the MIME type that getMimeType guesses from the link's extension. onCreateViewHolder
 * inflates the same item_media_list layout and holder whatever the type. Tapping a preview reports
 * its position and ImageView to the FoldingAdapterListner, and getArrayList hands out the backing
 * list itself.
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

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelMedia;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.FoldingAdapterListner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> implements Constants {


    /**
     * View-type codes returned by getItemViewType; RecyclerView only needs them to be distinct for
     * each kind of row.
     */
    private final int IMAGE = 1, VIDEO = 2, VOICE = 3, FILE = 4;
    private ArrayList<ModelMedia> modelMedia = new ArrayList<>();
    private Context context;
    private FoldingAdapterListner adapterListner;

    public MediaAdapter(Context mContext, ArrayList<ModelMedia> modelMedia,
                        FoldingAdapterListner adapterListner) {
        this.context = mContext;
        this.modelMedia = modelMedia;
        this.adapterListner = adapterListner;
    }

    @Override
    public int getItemViewType(int position) {
        ModelMedia media = modelMedia.get(position);
        // Checks the MIME type for substrings in the order image, video, audio, application. For
        // example "lecture.mp4" gives "video/mp4" and so VIDEO, and "notes.pdf" gives
        // "application/pdf" and so FILE, each with a debug log line.
        if (MediaAdapter.getMimeType(media.getLink()).contains("image")) {
            Log.d("MEME_TYPE", "image");
            return IMAGE;

        } else if (MediaAdapter.getMimeType(media.getLink()).contains("video")) {
            Log.d("MEME_TYPE", "video");
            return VIDEO;
        } else if (MediaAdapter.getMimeType(media.getLink()).contains("audio")) {
            Log.d("MEME_TYPE", "voice");
            return VOICE;
        } else if (MediaAdapter.getMimeType(media.getLink()).contains("application")) {
            Log.d("MEME_TYPE", "document");
            return FILE;
        }

        // A link with no extension, or one MimeTypeMap does not know, makes getMimeType return "".
        // That matches none of the checks, so the item falls back to IMAGE.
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
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_media_list, viewGroup, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {

        // Ties the request to the ImageView, so Glide cancels it when the view is reused or
        // detached. It shows a progress placeholder while loading and an error icon if the load
        // fails.
        Glide.with(holder.preview)
                .load("https://media.example/app//android/uploads/" + modelMedia.get(position).getLink())
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform())
                .into(holder.preview);

        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time together with the preview view that
                // was tapped.
                adapterListner.onRowImageClicked(position, holder.preview);
            }
        });


    }

    @Override
    public int getItemCount() {
        return modelMedia.size();
    }

    /**
     * Returns the live list, not a copy, so changes made through it appear after the adapter is
     * notified.
     */
    public ArrayList<ModelMedia> getArrayList() {
        return modelMedia;
    }

    /**
     * Returns "" when the URL has no extension or MimeTypeMap knows no type for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        // Takes the extension from the URL, for example "jpg" from "photo.jpg", which the
        // singleton then maps to "image/jpeg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "" : type;
    }
}
