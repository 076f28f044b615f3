/*
 * Shows a month calendar of branch events fetched from a backend, and lists the titles for any day
 * the user taps. onViewCreated sets the month label, the calendar listener and the arrow buttons,
 * then getEvents posts the branch id through the app's shared Volley queue. A successful body is
 * read twice: showResponse adds calendar Events whose data is the title, and addToArray stores
 * ModelEvents with id, title, start, end and color. Tapping a day rebuilds filterEvents from the
 * calendar's events for that date and sets a new adapter on the list.
 */
package app.melsavik.com.student_app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.model.ModelEvents;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment implements Constants {
    private CompactCalendarView compatCalenderView;
    private TextView currentYear;
    private ListView details;
    private ImageView nxt, pre;
    private View view;
    /**
     * Formats the month label as the full month name, a hyphen and a four-digit year, in the
     * device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM-yyyy", Locale.getDefault());
    /**
     * Filled by addToArray and read only by getEventSize.
     */
    private ArrayList<ModelEvents> modelEventsArrayList = new ArrayList<>();
    /**
     * Backing list for the day list. It is cleared on each tap and shared by every adapter built
     * in onDayClick.
     */
    private ArrayList<String> filterEvents = new ArrayList<>();
    private JSONArray jObject;
    private JSONObject obj;

    public EventFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host may be either activity, and each one marks its own events item.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_EVENTS);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, TEACHER_EVENTS);
        }
        view = inflater.inflate(R.layout.fragment_event, container, false);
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

        // The label starts on the month the calendar first shows.
        currentYear.setText(dateFormat.format(compatCalenderView.getFirstDayOfCurrentMonth()));
        compatCalenderView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            @Override
            public void onDayClick(Date dateClicked) {
                // Cleared first so titles from the previously tapped day do not carry over.
                filterEvents.clear();
                List<Event> dayEvents = compatCalenderView.getEvents(dateClicked);
                // When getEvents returns null, no new adapter is set.
                if (dayEvents != null) {
                    try {
                        for (Event e : dayEvents) {
                            Log.d("TAG_TITLE", e.getData().toString());
                            // The data is the title string that showResponse passed as the third
                            // Event argument.
                            filterEvents.add(e.getData().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, filterEvents);
                    details.setAdapter(arrayAdapter);
                }


            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Keeps the label in step with the month the calendar moves to.
                currentYear.setText(dateFormat.format(firstDayOfNewMonth));
            }
        });
        // If either call throws, the exception is printed and the calendar stays without events.
        try {
            onClick();
            getEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClick() {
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
    }

    private void getEvents() {


        // A POST whose form body carries the branch id from getParams. The response body goes to
        // both parsers.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://school-backend.example/api//android/getEvents.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Calendar events are added before the model list is filled. The two parse
                        // the body separately, so a failure in one does not stop the other.
                        showResponse(response);
                        addToArray(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Once the fragment is detached, getContext() is null, so no snackbar is
                        // built.
                        if (!isAdded()) return;
                        // LENGTH_INDEFINITE keeps the snackbar on screen until its action is used
                        // or it is dismissed.
                        Snackbar snackbar = Snackbar
                                .make(compatCalenderView, "Something went wrong!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Try again!", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                       // Retrying repeats the whole request.
                                       getEvents();
                                    }
                                });

                        // Changing action text color
                        snackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.colorAccentTrans));
                        snackbar.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The branch_id value comes from DUMRPreferences and is sent as a form field.
                Map<String, String> map = new HashMap<>();
                map.put("branch_id", DUMRPreferences.getBranchId());
                return map;
            }
        };
        // With caching off, every call, including each retry, goes to the network instead of being
        // answered from Volley's cache.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);
    }

    /**
     * The body must be a JSON array. Each element needs "start" as a decimal millisecond count, a
     * "color" string that Color.parseColor accepts, such as "#FF0000", and a "title". If the body
     * does not parse, nothing is added. An element that does not parse skips only that element.
     */
    private void showResponse(String response) {
        // Reset first so a body that fails to parse leaves jObject null and skips the loop.
        jObject = null;

        try {
            jObject = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jObject != null) {
            for (int i = 0; i < jObject.length(); i++) {
                try {
                    obj = jObject.getJSONObject(i);
                    String date = obj.getString("start").trim();
                    String color = obj.getString("color").trim();
                    // Parsed from the trimmed text, so " 1500 " becomes 1500 ms. Non-numeric text
                    // throws NumberFormatException, and the catch skips only that element.
                    long millie = Long.valueOf(date);
                    // Color.parseColor throws IllegalArgumentException for a color it does not
                    // recognise, and this element is then skipped.
                    Event ev = new Event(Color.parseColor(color), millie, obj.getString("title").trim());
                    Log.d("TAG_MILLIE", millie + "");
                    compatCalenderView.addEvent(ev);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            compatCalenderView.setScrollX(1);
            compatCalenderView.setScrollX(-1);
        }
    }

    /**
     * A null from getArray skips the loop entirely. Otherwise each field is looked up by name and
     * index, and an element that throws is skipped while the rest are still added.
     */
    private void addToArray(String jsonBody) {
        if (JSONPraser.getInstance().getArray(jsonBody) != null) {
            for (int i = 0; i < JSONPraser.getInstance().getArray(jsonBody).length(); i++) {
                try {
                    ModelEvents modelEvents = new ModelEvents();
                    modelEvents.setId(JSONPraser.getInstance().getString(jsonBody, "id", i));
                    modelEvents.setTitle(JSONPraser.getInstance().getString(jsonBody, "title", i));
                    modelEvents.setStart(JSONPraser.getInstance().getString(jsonBody, "start", i));
                    modelEvents.setEnd(JSONPraser.getInstance().getString(jsonBody, "end", i));
                    modelEvents.setColor(JSONPraser.getInstance().getString(jsonBody, "color", i));
                    modelEventsArrayList.add(modelEvents);
                    Log.d("TAG_EPOCH", JSONPraser.getInstance().getString(jsonBody, "start", i) + "   " + JSONPraser.getInstance().getString(jsonBody, "title", i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts the stored events whose start string equals time exactly, character for character. A
     * list is built only to take its size, so a time matching two events returns 2.
     */
    private int getEventSize(String time) {
        ArrayList<ModelEvents> modelEvents = new ArrayList<>();
        for (ModelEvents events : modelEventsArrayList) {

            if (events.getStart().equals(time)) {

                modelEvents.add(events);
            }
        }

        return modelEvents.size();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the app's tracking each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("EVENTS");
    }
}
