/*
 * Hosts a two-page chat screen: a ViewPager holding a recent-chats page and a member-list page,
 * with a linked TabLayout for the titles. onCreateView updates the host toolbar, links the tabs to
 * the pager, then setupViewPager installs both pages and selects the first.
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

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.ChatPagerAdapter;
import app.melsavik.com.student_app.tabs.MemberList;
import app.melsavik.com.student_app.tabs.RecentChats;
import app.melsavik.com.student_app.utils.Constants;

public class Chat extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ChatPagerAdapter viewPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A student host marks its chat item and a teacher host its first item. Any other host
        // makes the fallback cast throw.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, Constants.STUDENT_CHAT);
        } catch (Exception e) {
            ((TeacherMainActivity) getActivity()).toggleToolbar(0, 0);
        }
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        // The tabs are linked before any adapter exists. They fill in when setupViewPager sets the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        // Passing the accent colour for both the normal and selected state means a tab's text
        // colour does not change when it is selected.
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.colorAccent), ContextCompat.getColor(getContext(), R.color.colorAccent));
        setupViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the pages are nested fragments owned by this
        // fragment.
        viewPagerAdapter = new ChatPagerAdapter(getChildFragmentManager());
        // The order of addFragment calls sets the page order: index 0 is recent chats, and index 1
        // is members.
        viewPagerAdapter.addFragment(new RecentChats(), "Recent Chats");
        viewPagerAdapter.addFragment(new MemberList(), "Members");
        viewPager.setAdapter(viewPagerAdapter);

        setPager();
    }

    private void setPager() {
        // Index 0 opens on the Recent Chats page.
        viewPager.setCurrentItem(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name each time the fragment resumes.
        DUMRMaster.getInstance().trackScreenView("RECENT CHATS");
    }
}
