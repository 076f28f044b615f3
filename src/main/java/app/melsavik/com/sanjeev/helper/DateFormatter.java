/*
 * Splits an epoch-millisecond timestamp into single calendar or clock fields as ints. Each method
 * formats the instant with a one-field pattern in the device's default time zone and parses the
 * zero-padded text back to a number.
 */
package app.melsavik.com.sanjeev.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * Volatile so that a thread seeing a non-null reference also sees a fully constructed object.
     */
    private static volatile DateFormatter Instance = null;

    public static DateFormatter getInstance() {
        DateFormatter localInstance = Instance;
        // The unlocked check skips locking once the instance exists. The check repeated inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (localInstance == null) {
            synchronized (DateFormatter.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new DateFormatter();
                }
            }
        }
        return localInstance;
    }


    public int getDate(long dt){
        // "dd" gives the day of the month, so "07" parses to 7.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd");
        String date = dateFormatter.format(new Date(dt));
        return Integer.parseInt(date);
    }

    public int getMonth(long dt){
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM");
        String month = dateFormatter.format(new Date(dt));
        return Integer.parseInt(month);
    }

    public int getYear(long dt){
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy");
        String year = dateFormatter.format(new Date(dt));
        return Integer.parseInt(year);
    }

    public int getHour(long dt){
        // "HH" is the 24-hour clock, so the result runs from 0 to 23; three in the afternoon gives
        // "15".
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HH");
        String hour = dateFormatter.format(new Date(dt));
        return Integer.parseInt(hour);
    }

    public int getMin(long dt){
        SimpleDateFormat dateFormatter = new SimpleDateFormat("mm");
        String minu = dateFormatter.format(new Date(dt));
        return Integer.parseInt(minu);
    }

    public int getSec(long dt){
        SimpleDateFormat dateFormatter = new SimpleDateFormat("ss");
        String sec = dateFormatter.format(new Date(dt));
        return Integer.parseInt(sec);
    }


}
