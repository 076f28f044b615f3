/*
 * Attendance row callbacks: a switch change with its status string, and a row click.
 */
package app.melsavik.com.student_app.utils;

public interface AttendenceClickListner {

    void onSwitchClicked(int position,String status);
    void onRowClicked(int position);
}
