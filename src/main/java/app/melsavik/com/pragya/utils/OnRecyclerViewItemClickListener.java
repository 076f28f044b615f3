/*
 * Single callback for a list item tap, reporting its position along with a separate integer id.
 */
package app.melsavik.com.pragya.utils;

public interface OnRecyclerViewItemClickListener {
    void onRecyclerViewItemClicked(int pos, int id);
}
