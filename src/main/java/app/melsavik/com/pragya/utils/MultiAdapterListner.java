/*
 * Single callback that reports which row position was selected.
 */
package app.melsavik.com.pragya.utils;

public interface MultiAdapterListner {
    void onRowSelected(int pos);
}
