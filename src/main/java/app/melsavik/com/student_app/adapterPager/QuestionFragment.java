package app.melsavik.com.student_app.adapterPager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.utils.Constants;

import java.util.ArrayList;

public class QuestionFragment extends Fragment implements Constants {
    private int position;
    private ArrayList<ModelQuestions> modelQuestions = new ArrayList<>();

    public QuestionFragment() {
    }

    public Fragment setFragmentPosition(int position, ArrayList<ModelQuestions> modelQuestions) {
        this.position = position;
        this.modelQuestions = modelQuestions;
        return this;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_question, container, false);
    }
}
