/*
 * Item click callback carrying both the row position and an int feature code.
 */
package app.melsavik.com.student_app.utils;

public interface OnRecyclerViewItemClickListener {

    void onRecyclerViewItemClicked(int position, int feature);
}
