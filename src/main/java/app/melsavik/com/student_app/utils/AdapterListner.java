/*
 * Row callbacks for a list: click, long click, and an action click that also passes its
 * ViewHolder.
 */
package app.melsavik.com.student_app.utils;

import android.support.v7.widget.RecyclerView;

public interface AdapterListner {

    void onRowClicked(int position);
    void onRowLongClicked(int position);
    void onActionRowClicked(int position,RecyclerView.ViewHolder viewHolder);
}
