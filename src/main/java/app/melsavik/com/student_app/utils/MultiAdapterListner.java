/*
 * A single callback reporting which row position was selected.
 */
package app.melsavik.com.student_app.utils;

public interface MultiAdapterListner {

    public void onRowSelected(int position);
}
