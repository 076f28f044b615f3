/*
 * Builds the student tests screen. onCreateView inflates the layout, links the tab strip to the
 * pager, and fills the pager with a Practice page and an Attempted page. onResume reports a screen
 * view named TESTS.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.adapter.ChatPagerAdapter;
import app.melsavik.com.student_app.tabs.AttemptedTest;
import app.melsavik.com.student_app.tabs.PracticeTest;
import app.melsavik.com.student_app.utils.Constants;

/**
 * Hosts the Practice and Attempted tests tabs for the student.
 */
public class Tests extends Fragment implements Constants {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChatPagerAdapter viewPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_TEST);
        View view = inflater.inflate(R.layout.fragment_tests, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The same colour is passed for the normal and selected states, so tab text does not
        // change colour when a tab is picked.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorAccent), ContextCompat.getColor(getContext(), R.color.colorAccent));
        setupViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties both tab pages to this fragment's lifecycle rather than
        // to the activity's.
        viewPagerAdapter = new ChatPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFragment(new PracticeTest(), "Practice");
        viewPagerAdapter.addFragment(new AttemptedTest(), "Attempted");
        viewPager.setAdapter(viewPagerAdapter);
        // Opens the first page added, Practice.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen logs a new view, not just the
        // first creation.
        DUMRMaster.getInstance().trackScreenView("TESTS");
    }
}
