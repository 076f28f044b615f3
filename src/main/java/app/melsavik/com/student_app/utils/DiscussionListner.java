/*
 * Discussion list callbacks: row click, delete, edit, and load-more with the row's show-more
 * layout and button.
 */
package app.melsavik.com.student_app.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface DiscussionListner {

    void onRowClicked(int pos);
    void onDeleteClicked(int pos);
    void onEditClicked(int position);
    void onLoadMore(int position,RelativeLayout Rl_show_more, Button loadMoreBtn);


}
