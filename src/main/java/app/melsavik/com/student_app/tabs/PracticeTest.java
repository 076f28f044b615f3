/*
 * Runs a practice test in three stages over shared lists. After the view exists, getBatchData
 * posts the user's email and calls getSyllabus once per batch row, which appends that batch's
 * topics to syllabus; taps toggle topics in selectedSyllabus. START sends the chosen topic ids
 * through getQuestions, whose reply fills modelQuestions for showQuestions to reset per-test
 * state, start the clock and swap the topic list for the pager. NEXT on the last page calls
 * submitTest, which posts ids, answers and elapsed seconds and lists the reply's per-question
 * results. The adapters hold these lists by reference, so the lists are refilled in place rather
 * than replaced.
 */
package app.melsavik.com.student_app.tabs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.adapter.QuestionIndexAdapter;
import app.melsavik.com.student_app.adapter.QuestionListAdapter;
import app.melsavik.com.student_app.adapter.TestSyllabusAdapter;
import app.melsavik.com.student_app.adapterPager.QuestionPagerAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelAnswer;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.model.ModelTestSyllabus;
import app.melsavik.com.student_app.model.ModelTrueFalse;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;
import app.melsavik.com.student_app.utils.OnSyllabusTopic;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The practice tab: the topics of the student's batches, then the questions of the chosen topics
 * one per page, then the result of each question once the test is submitted.
 */
public class PracticeTest extends Fragment implements Constants, OnSyllabusTopic, OnRecyclerViewItemClickListener {
    private View view;
    private RecyclerView recyclerView, indexRecycler, resultRecycler;
    private Button start, nxt, prev, mark_for_review;
    private LinearLayout questionView;
    private ViewPager mViewPager;
    private TestSyllabusAdapter testSyllabusAdapter;
    /**
     * Topics of all the user's batches together; each getSyllabus reply appends to it, and only
     * the batch reply clears it.
     */
    private ArrayList<ModelTestSyllabus> syllabus = new ArrayList<>();
    /**
     * Topics the user has ticked, toggled by onItemClicked; the adapter reads it to show ticks,
     * and getQuestions sends their ids.
     */
    private ArrayList<ModelTestSyllabus> selectedSyllabus = new ArrayList<>();
    /**
     * Questions of the current test in page order; its last index is the page where NEXT turns
     * into Submit.
     */
    private ArrayList<ModelQuestions> modelQuestions = new ArrayList<>();
    /**
     * Maps a row of the question index to a pager page; showQuestions fills it with 0 to n-1, so
     * row 3 opens page 3.
     */
    private ArrayList<Integer> integers = new ArrayList<>();
    /**
     * Pages marked for review, kept as strings so that remove takes the value rather than an
     * index; with Integer elements, remove(3) would drop the fourth entry instead of page 3.
     */
    private ArrayList<String> mark = new ArrayList<>();
    /**
     * Per-question results from the submit reply, shown by QuestionListAdapter.
     */
    private ArrayList<ModelTrueFalse> userAns = new ArrayList<>();
    // filled by the QuestionFragment pages: one entry per checked option
    public ArrayList<ModelAnswer> answers = new ArrayList<>();
    /**
     * Wall-clock millis at which the current test was shown; submitTest subtracts it to get the
     * time taken.
     */
    private long startTime;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_practice_test, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        indexRecycler = view.findViewById(R.id.index_recycler);
        resultRecycler = view.findViewById(R.id.result_recycler);
        start = view.findViewById(R.id.start);
        questionView = view.findViewById(R.id.question_view);
        mViewPager = view.findViewById(R.id.pager);
        prev = view.findViewById(R.id.prev);
        nxt = view.findViewById(R.id.nxt);
        mark_for_review = view.findViewById(R.id.review);

        // The adapter gets the same list objects this fragment fills later, and this fragment as
        // the topic click listener.
        testSyllabusAdapter = new TestSyllabusAdapter(getContext(), syllabus, selectedSyllabus, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(testSyllabusAdapter);
        // The question index runs as one horizontal row above the pager.
        indexRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Keeps up to five pages on each side of the current one alive instead of destroying them
        // as the user pages away.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change rebuilds the index row and relabels NEXT, so swipes and taps on
                // the index stay in step with the buttons.
                updateAdapter();
            }
        });
        // Listeners are attached only after every button has been looked up above.
        onClick();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Batches load once the view is in place, since their replies notify testSyllabusAdapter,
        // which is built in onCreateView.
        getBatchData();
    }

    private void onClick() {
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection would send an empty topic_id, so no request is made.
                if (selectedSyllabus.size() <= 0) {
                    Toaster.LongToast("Select at least one topic!");
                } else {
                    getQuestions();
                }
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 has nothing before it.
                if (mViewPager.getCurrentItem() == 0) {
                    Toaster.LongToast("No questions to display!");
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
            }
        });
        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last page NEXT submits instead of moving; with 10 questions that is page
                // 9.
                if (mViewPager.getCurrentItem() == modelQuestions.size() - 1) {
                    submitTest();
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });
        mark_for_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page number is kept as text, so page 4 is stored as "4"; a second tap on the
                // same page removes it again.
                String current = String.valueOf(mViewPager.getCurrentItem());
                if (mark.contains(current)) {
                    mark.remove(current);
                } else {
                    mark.add(current);
                }
                // Rebuild the index row so the changed mark shows.
                updateAdapter();
            }
        });
    }

    private void updateAdapter() {
        // A new adapter is built on each call because it takes the current page as a constructor
        // value, which is how the index highlights the page being shown.
        indexRecycler.setAdapter(new QuestionIndexAdapter(getContext(), modelQuestions, integers, answers, mark, mViewPager.getCurrentItem(), this));
        // Same last-page test as the NEXT listener, so the label matches what a tap will do.
        if (mViewPager.getCurrentItem() == modelQuestions.size() - 1) {
            nxt.setText("Submit");
        } else {
            nxt.setText("NEXT >>");
        }
    }

    /**
     * Asks for the user's batches; each row's course_name, subcourse and subject values are passed
     * to getSyllabus as the course, subcourse and subject ids, so one topics request is made per
     * batch.
     */
    private void getBatchData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ROOT_URL + USER_BATCHES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is cleared here, once per batch reply, because the getSyllabus replies
                // only append; clearing there would let each batch wipe the topics of the ones
                // before it.
                syllabus.clear();
                testSyllabusAdapter.notifyDataSetChanged();
                // A reply that JSONPraser cannot read as an array leaves the topic list empty.
                if (JSONPraser.getInstance().getArray(response) != null) {
                    for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                        getSyllabus(JSONPraser.getInstance().getString(response, "course_name", i),
                                JSONPraser.getInstance().getString(response, "subcourse", i),
                                JSONPraser.getInstance().getString(response, "subject", i));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the old topic list is kept, since it is cleared only on success.
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("email", DUMRPreferences.getEmail());
                return map;
            }
        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Appends the topics of one batch; with several batches the requests run separately, so topics
     * appear grouped by batch in the order the replies arrive.
     */
    private void getSyllabus(final String course_id, final String subcourse_id, final String subject_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ROOT_URL + SUBJECT_SYLLABUS_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JSONPraser.getInstance().getArray(response) != null) {
                    for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                        ModelTestSyllabus modelTestSyllabus = new ModelTestSyllabus();
                        modelTestSyllabus.setId(JSONPraser.getInstance().getString(response, "id", i));
                        modelTestSyllabus.setTopic(JSONPraser.getInstance().getString(response, "topic", i));
                        modelTestSyllabus.setTotal(JSONPraser.getInstance().getString(response, "total", i));
                        syllabus.add(modelTestSyllabus);
                    }
                }
                // Notifies even when the reply had no array, so the list reflects the clear made
                // by the batch reply.
                testSyllabusAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("course_id", course_id);
                map.put("subcourse_id", subcourse_id);
                map.put("subject_id", subject_id);
                return map;
            }
        };
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the questions of the ticked topics; the ids are sent comma-joined, so topics 4 and 9
     * go as "4,9".
     */
    private void getQuestions() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ROOT_URL + SYLLABUS_FILTERED_QUESTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The previous question set is dropped before the new one is read.
                modelQuestions.clear();
                if (JSONPraser.getInstance().getArray(response) != null) {
                    for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                        ModelQuestions questions = new ModelQuestions();
                        questions.setId(JSONPraser.getInstance().getString(response, "id", i));
                        questions.setQuestion(JSONPraser.getInstance().getString(response, "question", i));
                        questions.setOption_a(JSONPraser.getInstance().getString(response, "option_a", i));
                        questions.setOption_b(JSONPraser.getInstance().getString(response, "option_b", i));
                        questions.setOption_c(JSONPraser.getInstance().getString(response, "option_c", i));
                        questions.setOption_d(JSONPraser.getInstance().getString(response, "option_d", i));
                        questions.setOption_e(JSONPraser.getInstance().getString(response, "option_e", i));
                        modelQuestions.add(questions);
                    }
                }
                // With no questions the topic list stays on screen and nothing is reset.
                if (modelQuestions.size() <= 0) {
                    Toaster.LongToast("No questions found!");
                } else {
                    showQuestions();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The params are built when Volley sends the request, from the selection at that
                // moment.
                ArrayList<String> topics = new ArrayList<>();
                for (ModelTestSyllabus modelTestSyllabus : selectedSyllabus) {
                    topics.add(modelTestSyllabus.getId());
                }
                Map<String, String> map = new HashMap<>();
                map.put("topic_id", TextUtils.join(",", topics));
                return map;
            }
        };
        // Turns off Volley's response cache for this request, so a stored reply is not reused.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Starts a test on the freshly loaded questions; every list tied to the previous test is reset
     * before the pager gets its adapter.
     */
    private void showQuestions() {
        // Identity mapping, e.g. 3 questions give [0, 1, 2].
        integers.clear();
        for (int i = 0; i < modelQuestions.size(); i++) {
            integers.add(i);
        }
        // Old answers and review marks are cleared so they are neither shown in the index nor sent
        // with this test.
        answers.clear();
        mark.clear();
        // The clock starts when the questions are shown, not when START is tapped, so the question
        // request's network time is not counted.
        startTime = System.currentTimeMillis();
        recyclerView.setVisibility(View.GONE);
        start.setVisibility(View.GONE);
        indexRecycler.setVisibility(View.VISIBLE);
        questionView.setVisibility(View.VISIBLE);
        // Pages are fragments nested in this one, so the child fragment manager owns them.
        mViewPager.setAdapter(new QuestionPagerAdapter(getChildFragmentManager(), modelQuestions));
        // Draws the index row and sets the NEXT label for page 0, which is already Submit when
        // there is only one question.
        updateAdapter();
    }

    /**
     * Sends the test and shows the server's verdict per question.
     */
    private void submitTest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ROOT_URL + ADD_PRACTICE_TEST_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                userAns.clear();
                if (JSONPraser.getInstance().getArray(response) != null) {
                    for (int i = 0; i < JSONPraser.getInstance().getArray(response).length(); i++) {
                        ModelTrueFalse trueFalse = new ModelTrueFalse();
                        // The id must be an integer string; anything else makes parseInt throw
                        // inside this listener.
                        trueFalse.setId(Integer.parseInt(JSONPraser.getInstance().getString(response, "id", i)));
                        trueFalse.setStatus(JSONPraser.getInstance().getString(response, "status", i));
                        userAns.add(trueFalse);
                    }
                }
                // The topic list and START were already hidden by showQuestions, so only the
                // results remain visible.
                indexRecycler.setVisibility(View.GONE);
                questionView.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.VISIBLE);
                // Results are listed against the same question list, with this fragment as the row
                // click listener.
                resultRecycler.setAdapter(new QuestionListAdapter(getContext(), modelQuestions, userAns, PracticeTest.this));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.LongToast(DUMRMaster.applicationContext.getString(R.string.check_internet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Question ids are sent in page order, comma-joined like the topic ids.
                ArrayList<String> ids = new ArrayList<>();
                for (ModelQuestions questions : modelQuestions) {
                    ids.add(questions.getId());
                }
                Map<String, String> map = new HashMap<>();
                map.put("user_email", DUMRPreferences.getEmail());
                map.put("ques_id", TextUtils.join(",", ids));
                // Gson turns the answers list into a JSON array of ModelAnswer objects.
                map.put("answers", new Gson().toJson(answers));
                // Whole seconds by integer division, e.g. 125400 ms since showQuestions gives "125
                // sec".
                map.put("total_time", (System.currentTimeMillis() - startTime) / 1000 + " sec");
                return map;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClicked(int parentPos, ModelTestSyllabus modelTestSyllabus) {
        // Toggle by ModelTestSyllabus.equals: a second tap on a topic removes it from the
        // selection.
        if (selectedSyllabus.contains(modelTestSyllabus)) {
            selectedSyllabus.remove(modelTestSyllabus);
        } else {
            selectedSyllabus.add(modelTestSyllabus);
        }
        // Redraws all topics so the tick state matches selectedSyllabus.
        testSyllabusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecyclerViewItemClicked(int position, int feature) {
        // The tapped index row is mapped through integers to its page.
        mViewPager.setCurrentItem(integers.get(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this tab to DUMRMaster's screen tracking each time it becomes visible.
        DUMRMaster.getInstance().trackScreenView("PRACTICE TEST");
    }
}
