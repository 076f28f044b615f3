/*
 * Callback for row clicks and load-more requests, which receive the row layout and progress
 * button.
 */
package app.melsavik.com.sanjeev.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface NotificationListner
{
    void onLoadMore(int position, RelativeLayout textRow, Button progress);

    void onRowClick(int position);
}
