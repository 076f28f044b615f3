/*
 * Post list callbacks: like, row, video, comment, edit and delete taps by position. Load-more also
 * passes the row's show-more layout and button.
 */
package app.melsavik.com.student_app.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface PostListner {

    void onLikeClicked(int pos);
    void onRowClicked(int pos);
    void onVideoClicked(int pos);
    void onCommentClicked(int pos);
    void onEditClicked(int position);
    void onDeleteClicked(int position);
    void onLoadMore(int position, RelativeLayout Rl_show_more, Button btn_loadMore);
}
