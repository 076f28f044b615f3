/*
 * Callbacks for a notification row tap and for a load-more request, which also receives the row's
 * layout and button.
 */
package app.melsavik.com.pragya.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface NotificationListner {
    void onRowClick(int pos);

    void onLoadMore(int pos, RelativeLayout relativeLayout, Button button);
}
