/*
 * Lists share-media options, each showing a text label and a drawable taken from its model, and
 * routes a tap to the listener method chosen by the row's position. The mapping is fixed by order:
 * rows 0 to 3 call the image, video, document and audio handlers, each given the position, so the
 * list passed in must keep that order.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelShareMedia;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.ShareMediaListner;

import java.util.ArrayList;

public class ShareMediaAdapter extends RecyclerView.Adapter<ShareMediaAdapter.ShareMediaViewHolder> implements Constants{

  private ArrayList<ModelShareMedia> modelShareMedia;
  private Context context;
  private ShareMediaListner shareMediaListner;

  public ShareMediaAdapter(Context context, ArrayList<ModelShareMedia> modelShareMedia, ShareMediaListner shareMediaListner) {
    this.context = context;
    this.modelShareMedia = modelShareMedia;
    this.shareMediaListner = shareMediaListner;
  }

  @Override
  public ShareMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_share_media, parent, false);

    return new ShareMediaViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(ShareMediaViewHolder holder, final int position) {
    holder.title.setText(modelShareMedia.get(position).getValue());
    // getImage supplies a drawable resource id that is set directly on the image view.
    holder.image.setImageResource(modelShareMedia.get(position).getImage());

    // The position is captured when the row is bound; positions 4 and above match no branch, so a
    // tap on them does nothing.
    holder.parent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (position == 0) {
          shareMediaListner.onShareImageClicked(position);
        } else if (position == 1) {
          shareMediaListner.onShareVideoClicked(position);
        } else if (position == 2) {
          shareMediaListner.onShareDocClicked(position);
        } else if (position == 3) {
          shareMediaListner.onShareAudioClicked(position);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return modelShareMedia.size();
  }

  public class ShareMediaViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView image;
    public RelativeLayout parent;

    /**
     * Looks up the row's views once so that binding does not search the layout again.
     */
    public ShareMediaViewHolder(View view) {
      super(view);
      parent = view.findViewById(R.id.parent);
      title = view.findViewById(R.id.title);
      image = view.findViewById(R.id.image);
    }
  }
}
