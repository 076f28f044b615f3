/*
 * Fills a calendar with attendance and holidays from two POST requests sent when the view is
 * created. The first sends the saved email and gets attendance records; the second sends the saved
 * branch id and gets holidays. Each JSON row becomes a coloured event through addDay. The two
 * responses land independently and in either order on the same calendar. A day tap copies that
 * day's event texts into filterEvents and shows them in a plain list, while the arrows and month
 * scrolls keep the month-year header in step.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month calendar of the student's attendance, as EventFragment shows events: present and absent
 * days of the student's batches and the holidays of the branch, each in its own colour. Tapping a
 * day lists what it holds below the calendar.
 */
public class Attendance extends Fragment implements Constants {
    private CompactCalendarView compatCalenderView;
    private TextView currentYear;
    private ListView details;
    private ImageView nxt, pre;
    /**
     * Formats with the default locale, so the header's month name follows the device language.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy", Locale.getDefault());
    /** The server sends days as "yyyy-MM-dd". */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Backing list for the details adapter; it is cleared and refilled on every day tap.
     */
    private ArrayList<String> filterEvents = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_ATTENDENCE);
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        details = view.findViewById(R.id.details);
        compatCalenderView = view.findViewById(R.id.compactcalendar_view);
        currentYear = view.findViewById(R.id.month_year);
        nxt = view.findViewById(R.id.nxt);
        pre = view.findViewById(R.id.pre);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is set once from the current month here, because onMonthScroll only fires on
        // later month changes.
        currentYear.setText(dateFormat.format(compatCalenderView.getFirstDayOfCurrentMonth()));
        compatCalenderView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            @Override
            public void onDayClick(Date dateClicked) {
                // The list is cleared and a new ArrayAdapter is set each time, so only the tapped
                // day's entries show. A day with no events shows an empty list.
                filterEvents.clear();
                List<Event> events = compatCalenderView.getEvents(dateClicked);
                for (Event e : events) {
                    // The event data is the text passed to addDay, for example a batch name
                    // followed by " : Present".
                    filterEvents.add(e.getData().toString());
                }
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, filterEvents);
                details.setAdapter(arrayAdapter);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                currentYear.setText(dateFormat.format(firstDayOfNewMonth));
            }
        });

        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compatCalenderView.showNextMonth();
            }
        });

        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compatCalenderView.showPreviousMonth();
            }
        });

        // Both requests are asynchronous, so events appear on the calendar as each response
        // arrives.
        getAttendence();
        getHolidays();
    }

    private void getAttendence() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://school-backend.example/api//android/getUserAttendence.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // When the parser gives no array, the response is skipped and nothing is
                        // added.
                        if (JSONPraser.getInstance().getArray(response) != null) {
                            for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                                String batch = JSONPraser.getInstance().getString(response, "batch_name", i);
                                // Only status "1" counts as present. Any other value, including an
                                // empty one, is shown as absent; for example, batch "B1" with
                                // status "0" becomes "B1 : Absent" in the absent colour.
                                if (JSONPraser.getInstance().getString(response, "status", i).equals("1")) {
                                    addDay(JSONPraser.getInstance().getString(response, "date", i), R.color.correct, batch + " : Present");
                                } else {
                                    addDay(JSONPraser.getInstance().getString(response, "date", i), R.color.absent, batch + " : Absent");
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure only shows a toast. Nothing is retried, and the calendar keeps
                        // whatever the other request added.
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The server identifies the student only by the email saved in preferences.
                map.put("email", DUMRPreferences.getEmail());
                return map;
            }
        };
        // Caching is off, so each view creation fetches fresh records.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void getHolidays() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://school-backend.example/api//android/getHolidayDetails.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (JSONPraser.getInstance().getArray(response) != null) {
                            for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                                // Holidays use colorPrimary and read "Holiday : " followed by the
                                // title.
                                addDay(JSONPraser.getInstance().getString(response, "date", i), R.color.colorPrimary,
                                        "Holiday : " + JSONPraser.getInstance().getString(response, "title", i));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Holidays are requested for the branch id saved in preferences.
                map.put("branch_id", DUMRPreferences.getBranchId());
                return map;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Puts one entry on the calendar at the given "yyyy-MM-dd" day. A day that does not parse is
     * skipped.
     */
    private void addDay(String day, int color, String text) {
        try {
            // dayFormat parses in the default time zone, so the timestamp is local midnight of
            // that day and the event falls on it. If a response arrives after the fragment has
            // detached, getContext() is null and that exception is caught too, so the entry is
            // dropped.
            Event ev = new Event(ContextCompat.getColor(getContext(), color), dayFormat.parse(day).getTime(), text);
            compatCalenderView.addEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is reported through DUMRMaster each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("ATTENDENCE");
    }
}
