/*
 * Callbacks for editing, deleting and opening a discussion row, plus a load-more request that also
 * receives the row's layout and button.
 */
package app.melsavik.com.pragya.utils;

import android.widget.Button;
import android.widget.RelativeLayout;

public interface DiscussionListner {
    void onEditClicked(int pos);

    void onDeleteClicked(int pos);

    void onRowClicked(int pos);

    void onLoadMore(int pos, RelativeLayout relativeLayout,Button button);
}
