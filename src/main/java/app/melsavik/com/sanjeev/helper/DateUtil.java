/*
 * Turns a server timestamp string into readable relative text with the PrettyTime library. Both
 * conversion methods read the input as "yyyy-MM-dd HH:mm:ss" at a fixed +05:30 offset, rebuild the
 * same instant through a default-zone string, and hand the resulting Date to PrettyTime. Any
 * failure is logged and yields an empty string.
 */
package app.melsavik.com.sanjeev.helper;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class DateUtil {
    private static volatile DateUtil Instance = null;

    public static DateUtil getInstance() {
        DateUtil localInstance = Instance;
        if (localInstance == null) {
            synchronized (DateUtil.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new DateUtil();
                }
            }
        }
        return localInstance;
    }

    public static String convertTimeStampintoAgo(String time){
        String s = "";
        try {
            // The appended zone makes the parse independent of the device zone, so an input of
            // "10:00:00" is read as the instant 04:30:00 UTC.
            String recieved_time = time +" GMT+05:30";
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            Date mDate = sdf2.parse(recieved_time);
            long timeInMilliseconds = mDate.getTime();


            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(timeInMilliseconds);

            // Formatting in the default zone and reparsing with that same zone lands back on the
            // parsed instant, to whole-second precision.
            String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", cal).toString();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            Date dateObj = sdf.parse(date);
            PrettyTime p = new PrettyTime();
            s = p.format(dateObj);

        }catch (Exception e){
            // Malformed text, a null time or a parse failure all end here, which leaves s as the
            // empty string returned below.
            Log.d("TAG_DATE_DIFFERENCE",""+e.toString());
            e.printStackTrace();
        }
        return s;
    }

    public static String timeDiff(String time){
        String s = "";
        try {
            String recieved_time = time+" GMT+05:30";
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            Date mDate = sdf2.parse(recieved_time);
            long timeInMilliseconds = mDate.getTime();


            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(timeInMilliseconds);

            String date = DateFormat.format("yyyy-MM-dd HH:mm:ss", cal).toString();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            Date dateObj = sdf.parse(date);
            PrettyTime p = new PrettyTime();
            // Runs the same pipeline as above and differs only in asking PrettyTime for its
            // unrounded duration form instead of the relative phrase.
            s = p.formatDurationUnrounded(dateObj);

        }catch (Exception e){
           Log.d("TAG_DATE_DIFFERENCE",""+e.toString());
            e.printStackTrace();
        }
        return s;
    }


}
