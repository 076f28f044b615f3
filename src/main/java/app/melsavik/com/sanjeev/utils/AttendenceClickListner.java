/*
 * Callback for row taps and switch taps, giving position and text.
 */
package app.melsavik.com.sanjeev.utils;

public interface AttendenceClickListner
{
    void onRowClicked(int position);

    void onSwitchClicked(int position, String currentString);
}
