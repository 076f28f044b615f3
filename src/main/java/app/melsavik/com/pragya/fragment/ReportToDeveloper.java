/*
 * Shows a bug-report form with a report-type picker, a title field and a body field, and posts the
 * three values with Volley when the send toolbar's navigation icon is tapped. onCreateView
 * inflates the layout and stores the widgets in fields. onViewCreated then attaches the listeners
 * that read those fields, so the views must be bound before any listener can run. getQueryType
 * fills the type picker, and the send handler only accepts the form once a real type has replaced
 * the placeholder text.
 */
package app.melsavik.com.pragya.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.pragya.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.pragya.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ReportToDeveloper extends Fragment implements Constants {
    /**
     * send is a second Toolbar whose navigation icon serves as the send button.
     */
    private Toolbar toolbar, send;
    private TextView select_type;
    private View view;
    private PopupMenu popupMenu;
    private EditText title, content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment can be hosted by either the teacher or the student activity
        try {
            ((TeacherMainActivity) getActivity()).toggleToolbar(1, 11);
        } catch (Exception e) {
            ((MainActivity) getActivity()).toggleToolbar(1, 15);
        }
        // The fields set from here on are read later by the click listeners and by the request's
        // getParams.
        view = inflater.inflate(R.layout.fragment_report_query, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        send = view.findViewById(R.id.send);
        select_type = view.findViewById(R.id.select_type);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.compose);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        // The send icon gets its click listener in onClick(), not here.
        send.setNavigationIcon(R.drawable.ic_button_send);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));

        select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQueryType();
            }
        });

        // onClick() only registers the navigation listeners for both toolbars; it handles no click
        // itself.
        onClick();
    }

    private void onClick() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tries the student activity first and falls back to the teacher activity
                // when the cast fails, which is the reverse of the order used in onCreateView.
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {
                    ((TeacherMainActivity) getActivity()).openDrawer();
                }
            }
        });
        send.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three texts must be non-empty, and the type must differ from the select_type
                // placeholder string. For example, a filled title and body with the picker still
                // showing the placeholder goes to the else branch. The check uses untrimmed text,
                // so a title of only spaces passes here and is sent as an empty string after
                // trim().
                if (title.getText().toString().length() > 0 && content.getText().toString().length() > 0 && select_type.getText().toString().length() > 0 && !select_type.getText().toString().equals(getString(R.string.select_type))) {
                    Toaster.LongToast("Thanks for reporting to us!");
                    // The success listener ignores the response body; only a Volley error produces
                    // feedback.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://learning-portal.example/android/reportToDeveloper.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.went_wrong));
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            map.put("title", title.getText().toString().trim());
                            map.put("subject", select_type.getText().toString().trim());
                            map.put("body", content.getText().toString().trim());
                            map.put("app_name", "PRAGYA");
                            return map;
                        }
                    };
                    // With caching off, Volley does not store the response in its cache.
                    stringRequest.setShouldCache(false);
                    RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
                    requestQueue.add(stringRequest);
                } else {
                    Toaster.LongToast("Enter correct parameters!");
                }
            }
        });
    }

    private void getQueryType() {
        // A new popup is built on each tap and anchored to the type label.
        popupMenu = new PopupMenu(getContext(), select_type);
        // The item ids are never read; only the item title is used when an item is chosen.
        popupMenu.getMenu().add(Menu.NONE, 2, Menu.NONE, "Force stop");
        popupMenu.getMenu().add(Menu.NONE, 3, Menu.NONE, "App Crash");
        popupMenu.getMenu().add(Menu.NONE, 4, Menu.NONE, "Suggestion");
        popupMenu.getMenu().add(Menu.NONE, 5, Menu.NONE, "Others");
        popupMenu.show();

        // Setting the listener after show() still works, because a choice can only happen after
        // the popup is on screen.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                select_type.setText(item.getTitle());
                // The chosen title becomes the label text, and that text is what the send check
                // compares against the placeholder.
                return false;
            }
        });
    }
}
