/*
 * Notification list callbacks: a row click, and load-more with its show-more layout and button.
 */
package app.melsavik.com.student_app.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface NotificationListner {

    void onRowClick(int pos);
    void onLoadMore(int position,RelativeLayout Rl_show_more, Button loadMoreBtn);
}
