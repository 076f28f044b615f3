/*
 * Callback a list host implements to receive row taps, long presses and action-row taps.
 */
package app.melsavik.com.sanjeev.utils;

import android.support.v7.widget.RecyclerView;

public interface AdapterListner {
    void onRowClicked(int position);

    void onRowLongClicked(int position);

    void onActionRowClicked(int rowPosition, RecyclerView.ViewHolder viewHolder);
}
