/*
 * Gives a pager one QuestionFragment per question. getItem builds a new fragment from its index
 * and the shared list, and getCount follows the list size, so an empty list gives a pager with no
 * pages. Every page sees the same list object that was passed to the constructor.
 */
package app.melsavik.com.student_app.adapterPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.utils.Constants;

import java.util.ArrayList;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter implements Constants {
    public ArrayList<ModelQuestions> modelQuestions=new ArrayList<>();

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<ModelQuestions> modelQuestions) {
        super(fm);
        this.modelQuestions=modelQuestions;
    }

    @Override
    public Fragment getItem(int position) {
        return new QuestionFragment().setFragmentPosition(position,modelQuestions);
    }

    @Override
    public int getCount() {
        return modelQuestions.size();
    }
}
