/*
 * Pages through the question list stored in DUMRPreferences using a ViewPager with previous and
 * next buttons. onCreateView inflates the layout before calling populateQuestions, which must come
 * after because it finds every widget through view. populateQuestions builds the pager adapter,
 * adds the page listener and then wires the buttons. At either end a tap shows a toast instead of
 * moving the pager.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapterPager.AttemptedPagerAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.utils.Constants;

import java.util.ArrayList;

public class AttemptedTestDetails extends Fragment implements Constants {
    private View view;
    private Button nxt, prev, mark_for_review;
    private AttemptedPagerAdapter questionPagerAdapter;
    private ViewPager mViewPager;
    private ArrayList<ModelQuestions> pagerQuestions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same host fallback as elsewhere; a teacher host gets toolbar arguments 0 and 0.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_TEST);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, 0);
        }
        view = inflater.inflate(R.layout.content_question, container, false);
        populateQuestions();
        return view;
    }

    private void populateQuestions() {
        pagerQuestions = DUMRPreferences.getQuestions();
        questionPagerAdapter = new AttemptedPagerAdapter(getChildFragmentManager(), pagerQuestions);
        prev = view.findViewById(R.id.prev);
        nxt = view.findViewById(R.id.nxt);
        mViewPager = view.findViewById(R.id.pager);
        mark_for_review = view.findViewById(R.id.review);
        // The review button is reused here with its label cleared.
        mark_for_review.setText("");
        // Keeps up to five pages on each side of the current one alive, so nearby question pages
        // are not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(questionPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Called for swipes and for button moves alike.
                updateAdapter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        onClick();
    }

    private void updateAdapter() {
        nxt.setVisibility(View.VISIBLE);
        prev.setVisibility(View.VISIBLE);
        // Picks the label by comparing the current index with the size of the question list.
        if (mViewPager.getCurrentItem() == pagerQuestions.size()) {
            nxt.setText("Submit");
        } else {
            nxt.setText("NEXT >>");
        }
    }

    private void onClick() {
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the first page there is nothing earlier, so the pager does not move.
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
                // The upper bound comes from a fresh read of the stored questions. For example,
                // with 10 questions index 9 is the last page, so tapping next there shows a toast
                // instead of moving.
                if (mViewPager.getCurrentItem() == DUMRPreferences.getQuestions().size() - 1) {
                    Toaster.LongToast("No questions to display!");
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view on every resume.
        DUMRMaster.getInstance().trackScreenView("ATTEMPTED TEST DETAILS");
    }
}
