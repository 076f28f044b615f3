/*
 * Adds a submit action on top of the inherited syllabus screen. The selected topic positions are
 * turned into a comma-separated list of topic ids and posted with the current batch. After a "0"
 * reply, the topics of that batch are fetched again through getSyllabusDetails.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.Toaster;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The teacher's syllabus screen: the student's screen with the submit button shown. The selected
 * topics of the chosen batch are sent as completed, then the topics and progress are loaded again.
 */
public class Syllabus extends SyllabusStudent
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Button submit = view.findViewById(R.id.submit);
        // The button is made visible and wired only on this screen.
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty selection sends nothing and only shows a toast.
                if (multiSelect.size() <= 0)
                {
                    Toaster.LongToast("Please select topics!");
                }
                else
                {
                    updateSyllabus();
                }
            }
        });
        return view;
    }

    @Override
    protected void getSyllabusDetails(String id)
    {
        // The selection holds positions in the shown topics, so it goes with them.
        multiSelect.clear();
        super.getSyllabusDetails(id);
    }

    private void updateSyllabus()
    {
        final StringBuilder topics = new StringBuilder();
        // Each key of multiSelect is a position in filteredTestSyllabusSubjects, and the topic id
        // at that position is joined with commas. For example, positions 0 and 3 holding ids 11
        // and 42 give "11,42".
        for (int i = 0; i < multiSelect.size(); i++)
        {
            if (i > 0)
            {
                topics.append(",");
            }
            topics.append(filteredTestSyllabusSubjects.get(multiSelect.keyAt(i)).getId());
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://portal.example/app//android/updateSyllabus.php", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                // Only the exact reply "0" counts as success.
                if (response.equals("0"))
                {
                    Toaster.LongToast("Syllabus updated!");
                    // Reloads the same batch; the override above also clears the selection, so no
                    // old positions survive into the new list.
                    getSyllabusDetails(batch_id);
                }
                else
                {
                    Toaster.LongToast("Something went wrong!");
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                // The inherited batch_id is the same one the reload after success uses.
                map.put("batch_id", batch_id);
                map.put("topic_id", topics.toString());
                return map;
            }
        };
        request.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(request);
    }
}
