/*
 * Single callback identifying a clicked item by its recycler view id and position.
 */
package app.melsavik.com.sanjeev.utils;

public interface OnRecyclerViewItemClickListener
{
    void onRecyclerViewItemClicked( int recyclerViewID, int position );
}
