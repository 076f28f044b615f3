/*
 * Shows a form for reporting a problem: a type picked from a popup menu, a title and a body, which
 * are posted to a server with Volley when the send toolbar's navigation icon is tapped.
 * onCreateView updates the host activity's toolbar and binds the views, and onViewCreated then
 * attaches the listeners to those bound fields. The type label's text is the state shared between
 * the popup and the send check, since the label doubles as the chosen value. A successful response
 * is ignored; only a request error shows a message.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.utils.Constants;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ReportToDeveloper extends Fragment implements Constants {

    private View view;
    private Toolbar toolbar, send;
    private EditText title, content;
    private PopupMenu popupMenu;

    //views
    private TextView select_type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The host may be either the teacher or the student main activity: if the cast to
        // TeacherMainActivity throws, the catch retries as MainActivity with the student report
        // constant.
        try {
            ((TeacherMainActivity) getActivity()).toggleToolbar(1, TEACHER_REPORT_A_PROBLEM);
        } catch (Exception e) {
            ((MainActivity) getActivity()).toggleToolbar(1, STUDENT_REPORT_A_PROBLEM);
        }

        view = inflater.inflate(R.layout.fragment_report_query, container, false);

        // Two separate toolbars are bound: one carries the drawer icon and title, the other uses
        // its navigation icon as the send button.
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
        send.setNavigationIcon(R.drawable.ic_button_send);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));

        select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQueryType();
            }
        });

        // Runs after the views are bound in onCreateView, because the listeners are set on those
        // fields.
        onClick();

    }

    private void onClick() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same cast fallback as in onCreateView, but trying MainActivity first.
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {
                    ((TeacherMainActivity)getActivity()).openDrawer();
                }

            }
        });

        send.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three texts must be non-empty, and the type label must differ from the
                // R.string.select_type text, which means the user has picked an entry from the
                // popup.
                if(title.getText().toString().length() > 0 && content.getText().toString().length() > 0 && select_type.getText().toString().length() > 0 && !select_type.getText().toString().equals(getString(R.string.select_type))) {

                    //here we have to upload data to server
                    Toaster.LongToast("Thanks for reporting to us!");

                    // The thanks toast is shown before this request is queued, so it appears
                    // whatever the server later answers.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app//android/reportToDeveloper.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.went_wrong));

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<>();
                            // Values are trimmed before sending, and the type label's text goes in
                            // the "subject" field.
                            params.put("title", title.getText().toString().trim());
                            params.put("subject", select_type.getText().toString().trim());
                            params.put("body", content.getText().toString().trim());
                            params.put("app_name", "PRAGYA");

                            return params;

                        }
                    };
                    // Turns off Volley's response cache for this request.
                    stringRequest.setShouldCache(false);
                    // The request goes on the shared queue held by the DUMRMaster singleton.
                    RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
                    requestQueue.add(stringRequest);

                } else {
                    Toaster.LongToast("Enter correct parameters!");
                }

            }
        });

    }

    private void getQueryType() {

        // A new popup is built on every tap, anchored to the type label.
        popupMenu = new PopupMenu(getContext(), select_type);
        // The handler reads only the item title, so these ids are not used when an item is picked.
        popupMenu.getMenu().add(0, 2, 0, "Force stop");
        popupMenu.getMenu().add(0, 3, 0, "App Crash");
        popupMenu.getMenu().add(0, 4, 0, "Suggestion");
        popupMenu.getMenu().add(0, 5, 0, "Others");
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The picked title becomes the label text, which the send check compares against
                // the placeholder.
                select_type.setText(item.getTitle());
                return false;
            }
        });

    }

}
