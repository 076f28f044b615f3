/*
 * Hosts two attendance tabs, Take Attendance and Update Attendance, in a ViewPager linked to a
 * TabLayout, and sets the host toolbar on creation. The pages live in this fragment's child
 * fragment manager, and the first tab is shown on open.
 */
package app.melsavik.com.pragya.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.melsavik.com.pragya.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.ChatPagerAdapter;
import app.melsavik.com.student_app.tabs.TakeAttendence;
import app.melsavik.com.student_app.tabs.UpdateAttendence;

public class TeacherAttandance extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChatPagerAdapter viewPagerAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Tries MainActivity first and falls back to TeacherMainActivity when the cast throws,
        // each with its own second argument.
        try {
            ((MainActivity) getActivity())
                    .toggleToolbar(0, 3);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity())
                    .toggleToolbar(0, 4);
        }

        // Inflate the layout containing the tabs and the pager.
        View view = inflater
                .inflate(R.layout.fragment_teacher_attendence, container, false);

        // Get references to the pager and the tabs.
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);
        // Selected and unselected tab text share one color, so the current tab is not marked by
        // its text color.
        tabLayout.setTabTextColors(
                ContextCompat.getColor(getContext(), R.color.colorAccent),
                ContextCompat.getColor(getContext(), R.color.colorAccent)
        );

        setupViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager keeps the nested tab fragments tied to this fragment rather
        // than to the activity.
        viewPagerAdapter = new ChatPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFragment(new TakeAttendence(), "Take Attendance");
        viewPagerAdapter.addFragment(new UpdateAttendence(), "Update Attendance");
        viewPager.setAdapter(viewPagerAdapter);

        setPager();
    }

    private void setPager(){
        // Index 0 is the first page added, Take Attendance.
        viewPager.setCurrentItem(0);
    }
}
