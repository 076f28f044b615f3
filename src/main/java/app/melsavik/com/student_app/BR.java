/*
 * Declares one public integer constant, _all, whose value is zero.
 */
package app.melsavik.com.student_app;

public class BR {
    public static final int _all = 0;
}
