/*
 * Binds a feed of posts to a RecyclerView, where an entry whose file and time fields both equal
 * "footer" becomes a load-more row and every other entry becomes a post card. For a post card it
 * fills in the author, text, relative time, counters and Glide-loaded images, and it shows the
 * overflow menu only when the stored email matches the post's email. Comment, edit, delete, video
 * and load-more taps go to the PostListner with the bound position. A like tap flips the heart
 * icon and its tag at once, then sends a Volley POST to set or delete the like, and the reply or
 * error fixes the icon, tag and counter.
 */
package app.melsavik.com.student_app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.DateUtil;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelPost;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.PostListner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> implements Constants
{
    /**
     * Used to build the full-size image dialog and the overflow PopupMenu, so it must be able to
     * host dialogs.
     */
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's own list, so binds and like
     * requests read the caller's current contents by position.
     */
    private ArrayList<ModelPost> modelPostItems = new ArrayList<>();
    /**
     * Built once from the constructor context and used only to inflate the bottom image sheet.
     */
    private LayoutInflater inflater;


    /**
     * Receives every user action as an adapter position taken when the holder was bound.
     */
    private PostListner adapterListner;

    /**
     * Only the fact that the two type values differ matters; onCreateViewHolder and
     * onBindViewHolder both branch on them.
     */
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;


    /**
     * One holder class serves both the post and footer layouts; findViewById returns null for ids
     * a layout lacks, and on footer rows onBindViewHolder touches only loadMore and widget.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        public ImageView more, profile;
        public LinearLayout comment_parent;
        public TextView name, text_date;
        public TextView text_content, text_like_counter, text_comment_counter;
        public ImageView preview, like, video;
        public Button loadMore;
        public RelativeLayout widget;

        public PostViewHolder(View view) {
            super(view);

            more = view.findViewById(R.id.more);
            comment_parent = view.findViewById(R.id.comment_parent);
            name = view.findViewById(R.id.text_name);
            text_date = view.findViewById(R.id.text_date);
            text_content = view.findViewById(R.id.text_content);
            text_like_counter = view.findViewById(R.id.text_like_counter);
            text_comment_counter = view.findViewById(R.id.text_comment_counter);
            profile = view.findViewById(R.id.avatar);

            like = view.findViewById(R.id.view_like);
            preview = view.findViewById(R.id.preview);
            loadMore = view.findViewById(R.id.load_more);
            widget = view.findViewById(R.id.widget);
            video = view.findViewById(R.id.video);


        }
    }


    /**
     * Keeps the given list by reference rather than copying it, and creates the inflater from the
     * same context.
     */
    public PostAdapter(Context context, ArrayList<ModelPost> modelPostItems, PostListner adapterListner) {
        this.context = context;
        this.modelPostItems = modelPostItems;
        this.adapterListner = adapterListner;
        inflater = (LayoutInflater.from(context));
    }

    // The footer entry is marked by "footer" in both its file and time fields
    @Override
    public int getItemViewType(int position) {
        // Both fields must match, so a real post whose file alone is "footer" still renders as a
        // normal item.
        return (this.modelPostItems.get(position).getFile().equals("footer") && this.modelPostItems.get(position).getTime().equals("footer")) ? TYPE_FOOTER : TYPE_ITEM;
    }


    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = null;
        // The layout is chosen from the type that getItemViewType returned for this position.
        if (viewType == TYPE_FOOTER) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_post_footer, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_post, parent, false);
        }

        return new PostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PostViewHolder holder, final int position) {
        // Re-derives the view type from the position so that footer holders skip all post binding.
        if (getItemViewType(position) == TYPE_ITEM) {


            final ModelPost modelPost = modelPostItems.get(position);
            holder.name.setText(modelPost.getPost_user_name());
            holder.text_content.setText(modelPost.getPost_discription());

            // DateUtil turns the post's raw time value into "ago" text.
            holder.text_date.setText(DateUtil.convertTimeStampintoAgo(modelPost.getTime()));

            // Only the author sees the edit/delete control; INVISIBLE rather than GONE keeps its
            // space in the row so the layout does not shift.
            if (DUMRPreferences.getEmail().equals(modelPost.getPost_email())) {
                holder.more.setVisibility(View.VISIBLE);
            } else {
                holder.more.setVisibility(View.INVISIBLE);
            }

            // file_type "0" means no media and hides both views; "1" loads an image into preview;
            // "2" keeps preview visible and also shows the video view.
            if (modelPost.getFile_type().equals("0")) {
                holder.preview.setVisibility(View.GONE);
                holder.video.setVisibility(View.GONE);
            } else {
                holder.preview.setVisibility(View.VISIBLE);

                // Any exception thrown while picking or starting the media load is logged and
                // swallowed, so binding goes on with the counters and listeners below.
                try {
                    if (modelPost.getFile_type().equals("1")) {
                        holder.video.setVisibility(View.GONE);


                        // Uses the application context, so this load follows the application
                        // lifecycle rather than this view's.
                        Glide.with(DUMRMaster.applicationContext)
                                .load("https://api.example/app//android/uploads//" + modelPost.getFile()).apply(new RequestOptions()
                                .placeholder(R.drawable.progress_animation)
                                .error(R.color.black)
                                .centerCrop()
                                .dontAnimate()
                                .dontTransform())
                                .into(holder.preview);
                    } else if(modelPost.getFile_type().equals("2")){
                        holder.video.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e){
                    Log.d("MEME_TYPE", e.toString());
                }


            }




            // The profile image path is appended to the uploads base URL; a failed load shows the
            // exclamation drawable instead of an empty avatar.
            Glide.with(holder.profile)
                    .load("https://api.example/app//android/uploads/" + modelPost.getPost_user_img())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.progress_animation)
                            .error(R.drawable.ic_exclamation)
                            .centerCrop()
                            .dontAnimate()
                            .dontTransform())
                    .into(holder.profile);


            // This load runs for every post whatever its file type, and because it follows the
            // block above, it is the last request issued into preview.
            Glide.with(holder.preview)
                    .load("https://api.example/app//android/uploads/" + modelPost.getFile()).apply(new RequestOptions()
                    .placeholder(R.drawable.progress_animation)
                    .error(R.color.black)
                    .centerCrop()
                    .dontAnimate()
                    .dontTransform())
                    .into(holder.preview);


            // A tap on the preview sends file type "2" to the listener as a video; any other type
            // opens the picture in a bottom sheet dialog.
            holder.preview.setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (modelPost.getFile_type().equals("2")) {
                                // The position is the one captured when this holder was last
                                // bound.
                                adapterListner.onVideoClicked(position);
                            } else {


                                // Inflated with a null parent because the view is handed straight
                                // to the dialog as its content.
                                View vv = inflater.inflate(R.layout.bottom_image_view, null);

                                ImageView toshow = vv.findViewById(R.id.toShow);

                                Dialog mBottomSheetDialog = new Dialog(context,
                                        R.style.MaterialDialogSheet);
                                mBottomSheetDialog.setContentView(vv);

                                mBottomSheetDialog.setCancelable(true);

                                // The window is set to full width and content height and anchored
                                // to the bottom before show(), so it opens as a bottom sheet;
                                // setCancelable lets back or an outside tap close it.
                                mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                                mBottomSheetDialog.show();


                                // Loaded after show(), so the placeholder is visible in the sheet
                                // first; the file is read from the list at click time rather than
                                // from the captured modelPost.
                                Glide.with(DUMRMaster.applicationContext)
                                        .load("https://api.example/app//android/uploads/" + modelPostItems.get(position).getFile()).apply(new RequestOptions()
                                        .placeholder(R.drawable.progress_animation)
                                        .error(R.drawable.ic_exclamation)
                                        .centerCrop()
                                        .dontAnimate()
                                        .dontTransform())
                                        .into(toshow);
                            }

                        }
                    });

            // The listener is told first, then the icon and tag switch right away; the like
            // counter is not changed here, only when the server confirms.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListner.onLikeClicked(position);

                    // The tag records the displayed state: "outline" means not liked and starts
                    // setLike, anything else starts deletelike.
                    if (holder.like.getTag() == "outline") {

                        setLike(holder.like, holder.text_like_counter, position);
                        holder.like.setImageResource(R.drawable.ic_like);
                        holder.like.setTag("full");

                    } else {
                        deletelike(holder.like, holder.text_like_counter, position);
                        holder.like.setImageResource(R.drawable.ic_like_outline);
                        holder.like.setTag("outline");
                    }
                }
            });

            // The counters are shown as plain integer text because setLike and deletelike parse
            // this text back to add or subtract one.
            holder.text_like_counter.setText(modelPost.getTotal_likes() + "");

            holder.text_comment_counter.setText(modelPost.getTotal_comments() + "");

            // like_status "0" means not liked; any other value shows a full heart. The tag is
            // reset on every bind, so a recycled holder does not carry the previous post's state
            // into the click handler.
            if (modelPost.getLike_status().equals("0")) {
                holder.like.setImageResource(R.drawable.ic_like_outline);
                holder.like.setTag("outline");
            } else {
                holder.like.setImageResource(R.drawable.ic_like);
                holder.like.setTag("full");

            }

            // Tapping either the comment counter or the whole comment area opens comments for the
            // same position.
            holder.text_comment_counter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListner.onCommentClicked(position);
                }
            });

            holder.comment_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterListner.onCommentClicked(position);
                }
            });

            // The menu comes from R.menu.post_action and is anchored to the more icon; the handler
            // returns true for every item, edit and delete included, so each click counts as
            // handled.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(context, holder.more);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.post_action, popup.getMenu());
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            if (item.getItemId() == R.id.edit) {
                                adapterListner.onEditClicked(position);
                            } else if (item.getItemId() == R.id.delete) {
                                adapterListner.onDeleteClicked(position);

                            }
                            return true;

                        }
                    });

                    //showing popup menu
                    popup.show();
                }
            });


        } else {
            // The footer's widget and button are passed along so the listener can change them
            // while the next page loads.
            holder.loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterListner.onLoadMore(position, holder.widget, holder.loadMore);
                }
            });
        }


    }

    /**
     * Sends post_id and the stored email; a reply of exactly "0" confirms the like, for example a
     * counter showing "4" becomes "5". Any other reply, or a network error, reverts the icon to
     * outline and leaves the counter unchanged, and an error also shows a toast.
     */
    private void setLike(final ImageView like, final TextView likecounter, final int position) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app//android/setLikeStatus.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("0")) {
                    like.setImageResource(R.drawable.ic_like);
                    like.setTag("full");
                    // Integer.parseInt throws NumberFormatException if the counter text is not a
                    // plain integer.
                    likecounter.setText((Integer.parseInt(likecounter.getText().toString()) + 1) + "");
                } else {
                    like.setImageResource(R.drawable.ic_like_outline);
                    like.setTag("outline");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                like.setImageResource(R.drawable.ic_like_outline);
                like.setTag("outline");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Parameters are built when Volley sends the request, so they read the list entry
                // at that position at that time.
                params.put("post_id", modelPostItems.get(position).getPost_id());
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        // Response caching is turned off for this request.
        stringRequest.setShouldCache(false);

        // The request goes on the app-wide queue from DUMRMaster.getInstance(); Volley delivers
        // the listeners on the main thread, so they may update views directly.
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Mirror of setLike against the delete endpoint: a reply of "0" shows the outline heart and
     * lowers the counter, for example "5" becomes "4", while any other reply or an error restores
     * the full heart.
     */
    private void deletelike(final ImageView like, final TextView likecounter, final int position) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app//android/deleteLikeStatus.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("0")) {
                    like.setImageResource(R.drawable.ic_like_outline);
                    like.setTag("outline");
                    likecounter.setText((Integer.parseInt(likecounter.getText().toString()) - 1) + "");
                } else {
                    like.setImageResource(R.drawable.ic_like);
                    like.setTag("full");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                like.setImageResource(R.drawable.ic_like);
                like.setTag("full");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", modelPostItems.get(position).getPost_id());
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        stringRequest.setShouldCache(false);

        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        // The count includes the footer entry, because the footer is an ordinary element of the
        // same list.
        return modelPostItems.size();
    }
}
