/*
 * Lists the tests the signed-in user has attempted and, on a tap, downloads that test's questions
 * and opens a detail screen. onViewCreated and each swipe call getData, which posts the user's
 * email and passes the JSON reply to showResponse. showResponse refills modelTestDetails, the same
 * list the adapter was built on. A row tap arrives through onRecyclerViewItemClicked and goes to
 * getTestQueston, which reads the test id from modelTestDetails at that row and fills
 * modelQuestionsList. It then saves that list with DUMRPreferences and asks the host activity,
 * either MainActivity or TeacherMainActivity, to show AttemptedTestDetails.
 */
package app.melsavik.com.student_app.tabs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.AttemptedQuestionAdapter;
import app.melsavik.com.student_app.fragment.AttemptedTestDetails;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.model.ModelTestDetails;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttemptedTest extends Fragment implements Constants, OnRecyclerViewItemClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AttemptedQuestionAdapter attemptedQuestionAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by reference with attemptedQuestionAdapter and only cleared and refilled in place,
     * never reassigned, so the adapter keeps seeing this list and a row position indexes straight
     * into it.
     */
    private ArrayList<ModelTestDetails> modelTestDetails = new ArrayList<>();

    /**
     * When the host is not MainActivity, the cast throws ClassCastException and the catch retries
     * as TeacherMainActivity, passing 0 instead of STUDENT_TEST; any other host would make that
     * second cast throw out of this method.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment is hosted either by the student or by the teacher activity
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_TEST);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, 0);
        }
        View v = inflater.inflate(R.layout.fragment_attempted_question, container, false);
        swipeRefreshLayout = v.findViewById(R.id.swipe);
        recyclerView = v.findViewById(R.id.recycler);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The fragment itself is the click listener, so row taps come back to
        // onRecyclerViewItemClicked with the row position.
        attemptedQuestionAdapter = new AttemptedQuestionAdapter(getContext(), modelTestDetails, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(attemptedQuestionAdapter);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // The first load starts as soon as the view exists; after that, reloads come only from the
        // swipe gesture.
        getData();
    }

    private void getData() {
        // The indicator is switched on here and switched off by whichever callback, success or
        // error, runs for this request.
        swipeRefreshLayout.setRefreshing(true);
        StringRequest volleyRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/getUserPracticeTestList.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                showResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            // Volley sends these as form fields; the email is read from DUMRPreferences when the
            // body is built.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email", DUMRPreferences.getEmail());
                return params;
            }

        };
        RequestQueue queue = DUMRMaster.getInstance().getRequestQueue();
        queue.add(volleyRequest);
    }

    /**
     * Rebuilds the list from a JSON array of test records, making one ModelTestDetails per element
     * and copying six string fields into it.
     */
    private void showResponse(String response) {
        // Clearing first means a reply that yields no array leaves an empty list and triggers the
        // "No attempted test found!" toast, instead of keeping the previous results on screen.
        modelTestDetails.clear();
        if (JSONPraser.getInstance().getArray(response) != null) {
            for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                // An exception on one element is printed and that element is skipped; for example,
                // if element 2 of 5 fails, the list holds 4 entries and every later row moves up
                // one position.
                try {
                    ModelTestDetails details = new ModelTestDetails();
                    details.setTest_id(JSONPraser.getInstance().getString(response, "test_id", i));
                    details.setTest_time(JSONPraser.getInstance().getString(response, "test_time", i));
                    details.setTotal_questions(JSONPraser.getInstance().getString(response, "total_questions", i));
                    details.setTotal_marks(JSONPraser.getInstance().getString(response, "total_marks", i));
                    details.setObtained_marks(JSONPraser.getInstance().getString(response, "obtained_marks", i));
                    details.setTotal_time(JSONPraser.getInstance().getString(response, "total_time", i));
                    modelTestDetails.add(details);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The adapter holds this same list object, so this notification is what makes the
            // RecyclerView redraw with the new contents.
            attemptedQuestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (modelTestDetails.size() <= 0) {
            Toaster.LongToast("No attempted test found!");
        }
    }

    /**
     * Fetches every question of the test shown at row pos, querying the server with that row's
     * test_id.
     */
    private void getTestQueston(final int pos) {
        // Indefinite, so it stays up until the success handler shows the "Data fetched!" message
        // in its place.
        Snackbar.make(recyclerView, "Please wait..!", Snackbar.LENGTH_INDEFINITE).show();
        StringRequest volleyRequest = new StringRequest(Request.Method.POST,
                "https://learnapp.example/app//android/getTestIdDetails.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment's view is gone; returning here keeps the
                // handler from using recyclerView and getActivity on a fragment without a view.
                if (getView() == null) return;
                Snackbar.make(recyclerView, "Data fetched!", Snackbar.LENGTH_SHORT).show();
                // Replaced rather than appended to, so the list holds only the questions of the
                // reply handled last.
                modelQuestionsList.clear();
                if (JSONPraser.getInstance().getArray(response) != null) {
                    for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                        ModelQuestions questions = new ModelQuestions();
                        questions.setId(JSONPraser.getInstance().getString(response, "id", i));
                        questions.setCourse(JSONPraser.getInstance().getString(response, "course", i));
                        questions.setSubcourse(JSONPraser.getInstance().getString(response, "subcourse", i));
                        questions.setSubject(JSONPraser.getInstance().getString(response, "subject", i));
                        questions.setQuestion(JSONPraser.getInstance().getString(response, "question", i));
                        questions.setOption_a(JSONPraser.getInstance().getString(response, "option_a", i));
                        questions.setOption_b(JSONPraser.getInstance().getString(response, "option_b", i));
                        questions.setOption_c(JSONPraser.getInstance().getString(response, "option_c", i));
                        questions.setOption_d(JSONPraser.getInstance().getString(response, "option_d", i));
                        questions.setOption_e(JSONPraser.getInstance().getString(response, "option_e", i));
                        questions.setCorrect(JSONPraser.getInstance().getString(response, "correct", i));
                        questions.setSolution(JSONPraser.getInstance().getString(response, "solution", i));
                        questions.setMarks(JSONPraser.getInstance().getString(response, "marks", i));
                        questions.setNegative_marks(JSONPraser.getInstance().getString(response, "negative_marks", i));
                        questions.setQuestion_type(JSONPraser.getInstance().getString(response, "question_type", i));
                        questions.setDifficulty(JSONPraser.getInstance().getString(response, "difficulty", i));
                        // The server field ansStatus is stored through setStatus.
                        questions.setStatus(JSONPraser.getInstance().getString(response, "ansStatus", i));
                        modelQuestionsList.add(questions);
                    }

                }
                // The questions are saved before the transaction starts; AttemptedTestDetails is
                // created with no arguments, so they are not handed to it directly.
                DUMRPreferences.saveQuestions(modelQuestionsList);
                // Here instanceof picks the host type, where onCreateView relies on a failing
                // cast.
                if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).transctFragment(new AttemptedTestDetails(), "ATTEMPTED_TEST");
                else
                    ((TeacherMainActivity) getActivity()).transctFragment(new AttemptedTestDetails(), "ATTEMPTED_TEST");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the request body, so the test id is read
                // from modelTestDetails at that moment, using the tapped position.
                params.put("test_id", modelTestDetails.get(pos).getTest_id());
                return params;
            }

        };
        // With caching off, every tap goes to the server instead of reusing an earlier reply.
        volleyRequest.setShouldCache(false);
        RequestQueue queue = DUMRMaster.getInstance().getRequestQueue();
        queue.add(volleyRequest);
    }

    /**
     * Questions of the most recently fetched test; only the success handler in getTestQueston
     * writes to it.
     */
    private ArrayList<ModelQuestions> modelQuestionsList = new ArrayList<>();


    @Override
    public void onRecyclerViewItemClicked(int position, int id) {
        // The id argument is ignored; the position alone decides which test is loaded.
        getTestQueston(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view labelled "ATTEMPTED TEST" each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("ATTEMPTED TEST");
    }
}
