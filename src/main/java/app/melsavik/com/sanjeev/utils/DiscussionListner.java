/*
 * Callback for row taps, edit and delete requests, and load-more requests that pass the row layout
 * and button.
 */
package app.melsavik.com.sanjeev.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface DiscussionListner {
    void onDeleteClicked(int position);

    void onRowClicked(int position);

    void onLoadMore(int position, RelativeLayout textRow, Button progress);

    void onEditClicked(int position);
}
