/*
 * Callbacks for a row tap and for a switch toggle on a row, both identified by position.
 */
package app.melsavik.com.pragya.utils;

public interface AttendenceClickListner {
    void onRowClicked(int pos);

    void onSwitchClicked(int pos,String check);
}
