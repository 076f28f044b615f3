/*
 * Single callback reporting which row position was selected.
 */
package app.melsavik.com.sanjeev.utils;

public interface MultiAdapterListner
{
    void onRowSelected(int position);
}
