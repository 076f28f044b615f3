/*
 * Callbacks for row taps, action-button taps and long presses on list rows, each identified by
 * adapter position.
 */
package app.melsavik.com.pragya.utils;

import android.support.v7.widget.RecyclerView;

public interface AdapterListner {
    void onRowClicked(int pos);

    void onActionRowClicked(int pos,RecyclerView.ViewHolder viewHolder);

    void onRowLongClicked(int pos);
}
