/*
 * Shows toast messages through DUMRMaster's application context, so callers need no Activity; the
 * two methods differ only in display length.
 */
package app.melsavik.com.student_app.helper;

import android.widget.Toast;

import app.melsavik.com.student_app.DUMRMaster;

public class Toaster {

    public static void LongToast(String value) {
        Toast.makeText(DUMRMaster.applicationContext, value, Toast.LENGTH_LONG).show();
    }

    public static void ShortToast(String value) {
        Toast.makeText(DUMRMaster.applicationContext, value, Toast.LENGTH_SHORT).show();
    }

}
