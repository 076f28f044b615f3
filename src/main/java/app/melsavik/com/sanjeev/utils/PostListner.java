/*
 * Callbacks for a post list: row, video, like, comment, edit and delete taps by position, plus
 * load-more requests that receive the row layout and progress button.
 */
package app.melsavik.com.sanjeev.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface PostListner
{
    void onLoadMore(int position, RelativeLayout textRow, Button progress);

    void onRowClicked(int position);

    void onVideoClicked(final int position);

    void onLikeClicked(final int position);

    void onCommentClicked(final int position);

    void onEditClicked(int position);

    void onDeleteClicked(int position);
}
