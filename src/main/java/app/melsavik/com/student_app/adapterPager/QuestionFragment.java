/*
 * Renders one question and its five options in web views, with MathJax from the app's assets
 * typesetting TeX and MathML. Each option checkbox is tied to an option number from "1" to "5".
 * Checking a box adds a ModelAnswer to the answers list of the parent PracticeTest, and unchecking
 * removes the matching entry, so the parent holds the answers from every page. setFragmentPosition
 * must run before the view is created, and the fragment must sit inside a PracticeTest, which
 * getParentFragment is cast to.
 */
package app.melsavik.com.student_app.adapterPager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelAnswer;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.tabs.PracticeTest;
import app.melsavik.com.student_app.utils.Constants;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;

/**
 * One question of a practice test with its options; each checked option is kept as a ModelAnswer
 * in the answers of the PracticeTest that holds the pager.
 */
public class QuestionFragment extends Fragment implements Constants {
    /**
     * Index into modelQuestions. It is also stored as the question id of each answer, so answers
     * refer to a list position, not a server id.
     */
    private int position;
    private View view;
    private AdvancedWebView question, opt_a, opt_b, opt_c, opt_d, opt_e;
    private ArrayList<ModelQuestions> modelQuestions = new ArrayList<>();

    public QuestionFragment() {
    }

    /**
     * Returns this so the call can be chained on the constructor. The values live in plain fields,
     * not in the arguments Bundle.
     */
    public Fragment setFragmentPosition(int position, ArrayList<ModelQuestions> modelQuestions) {
        this.position = position;
        this.modelQuestions = modelQuestions;
        return this;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_question, container, false);
        question = view.findViewById(R.id.question);
        opt_a = view.findViewById(R.id.option_a);
        opt_b = view.findViewById(R.id.option_b);
        opt_c = view.findViewById(R.id.option_c);
        opt_d = view.findViewById(R.id.option_d);
        opt_e = view.findViewById(R.id.option_e);
        // Option strings "1" to "5" map to options a to e. The same strings are stored in
        // ModelAnswer and compared in getAnswer.
        setUpOption(view.findViewById(R.id.opt_chk_a), "1");
        setUpOption(view.findViewById(R.id.opt_chk_b), "2");
        setUpOption(view.findViewById(R.id.opt_chk_c), "3");
        setUpOption(view.findViewById(R.id.opt_chk_d), "4");
        setUpOption(view.findViewById(R.id.opt_chk_e), "5");
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs in onViewCreated, after onCreateView has assigned every web view field.
        loadHtml(question, modelQuestions.get(position).getQuestion());
        loadHtml(opt_a, modelQuestions.get(position).getOption_a());
        loadHtml(opt_b, modelQuestions.get(position).getOption_b());
        loadHtml(opt_c, modelQuestions.get(position).getOption_c());
        loadHtml(opt_d, modelQuestions.get(position).getOption_d());
        loadHtml(opt_e, modelQuestions.get(position).getOption_e());
    }

    private void setUpOption(final CheckBox checkBox, final String option) {
        // The initial state comes from the parent's answers, so a page rebuilt on swiping back
        // shows earlier choices; for example, an answer with question id 2 and option "3" makes
        // option c start checked on page 2.
        checkBox.setChecked(getAnswer(option) != null);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state.
                if (checkBox.isChecked()) {
                    ModelAnswer answer = new ModelAnswer();
                    answer.setQustion_id(position);
                    answer.setOption(option);
                    ((PracticeTest) getParentFragment()).answers.add(answer);
                } else {
                    ((PracticeTest) getParentFragment()).answers.remove(getAnswer(option));
                }
            }
        });
    }

    /**
     * Linear scan over the parent's answers; returns the first entry matching this position and
     * option, or null when there is none.
     */
    private ModelAnswer getAnswer(String option) {
        for (ModelAnswer answer : ((PracticeTest) getParentFragment()).answers) {
            if (answer.getQustion_id() == position && answer.getOption().equals(option)) {
                return answer;
            }
        }
        return null;
    }

    private void loadHtml(AdvancedWebView webView, String data_html) {
        // Loads the HTML with a fixed base URL and UTF-8 encoding, then asks MathJax through a
        // javascript: URL to queue a typeset pass.
        webView.loadDataWithBaseURL("http://bar", getHtmlEncoding(data_html), "text/html", "utf-8", "");
        webView.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
    }

    private String getHtmlEncoding(String data_html) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body><p style=\"font-size: 14pt;\">" + data_html + "</p>\n" +
                "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});" +
                "</script><script type=\"text/javascript\" async src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\">" +
                "</script></body></html>";
    }
}
