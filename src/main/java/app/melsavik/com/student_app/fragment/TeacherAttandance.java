/*
 * Builds the attendance screen: a TabLayout tied to a ViewPager holding two child fragments, Take
 * Attendance at position 0 and Update Attendance at position 1. The toolbar is set by first trying
 * MainActivity with 0 and falling back to TeacherMainActivity's attendance toolbar when that cast
 * fails. The pager is then set to its first page.
 */
package app.melsavik.com.student_app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.ChatPagerAdapter;
import app.melsavik.com.student_app.tabs.TakeAttendence;
import app.melsavik.com.student_app.tabs.UpdateAttendence;
import app.melsavik.com.student_app.utils.Constants;

public class TeacherAttandance extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChatPagerAdapter viewPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        try {
            ((MainActivity) getActivity()).toggleToolbar(0, 0);
        }catch (Exception e){
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, Constants.TEACHER_ATTENDENCE);
        }

        View view = inflater.inflate(R.layout.fragment_teacher_attendence, container, false);

        viewPager = view.findViewById(R.id.viewpager);

        tabLayout = view.findViewById(R.id.tabs);
        // The tabs are bound before the adapter exists; TabLayout follows the pager's adapter, so
        // the tabs fill in once setupViewPager sets one.
        tabLayout.setupWithViewPager(viewPager);

        // The normal and selected text colors are the same, so the selected tab cannot be told
        // apart by text color.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorAccent), ContextCompat.getColor(getContext(), R.color.colorAccent));
        setupViewPager(viewPager);

        return view;

    }

    private void setupViewPager(ViewPager viewPager) {

        // The child fragment manager makes both tab fragments children of this fragment, tied to
        // its lifecycle instead of the activity's.
        viewPagerAdapter = new ChatPagerAdapter(getChildFragmentManager());

        // The order of the addFragment calls sets the tab positions: Take Attendance is 0 and
        // Update Attendance is 1.
        viewPagerAdapter.addFragment(new TakeAttendence(), "Take Attendance");
        viewPagerAdapter.addFragment(new UpdateAttendence(), "Update Attendance");

        viewPager.setAdapter(viewPagerAdapter);

        setPager();
    }

    private void setPager() {
        // Always opens on the Take Attendance tab.
        viewPager.setCurrentItem(0);
    }
}
