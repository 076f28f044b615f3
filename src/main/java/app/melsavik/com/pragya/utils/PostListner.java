/*
 * Callbacks for a post row's video, comment, like, open, edit and delete controls by position,
 * plus load-more with the row's layout and button.
 */
package app.melsavik.com.pragya.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface PostListner {
    void onVideoClicked(int pos);

    void onCommentClicked(int pos);

    void onLikeClicked(int pos);

    void onRowClicked(int pos);

    void onEditClicked(int pos);

    void onDeleteClicked(int pos);

    void onLoadMore(int pos, RelativeLayout relativeLayout, Button button);
}
