/*
 * Shows one answered question for review inside a pager. The question, five options and the
 * solution are rendered as HTML with MathJax in web views, the check boxes of the correct options
 * are ticked, and a coloured line says whether the student got it right, wrong or skipped it. The
 * adapter passes the position and the shared question list in through setFragmentPosition. When
 * that list is empty, the position is read back from the arguments and the list from
 * DUMRPreferences. Once the view exists, the content is loaded and the question id is passed to
 * RemoteOperations.addToAttempted.
 */
package app.melsavik.com.student_app.adapterPager;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.student_app.helper.RemoteOperations;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.utils.Constants;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttemptedFragment extends Fragment implements Constants{
    private int position;
    private View view;
    private AdvancedWebView question,opt_a,opt_b,opt_c,opt_d,opt_e,solution;
    private CheckBox opt_chk_a,opt_chk_b,opt_chk_c,opt_chk_d,opt_chk_e;
    /**
     * This holds the adapter's list itself, not a copy. It starts empty so that onCreateView can
     * tell whether setFragmentPosition ran on this instance.
     */
    private ArrayList<ModelQuestions> modelQuestions=new ArrayList<>();
    private TextView ans_status;
    /**
     * Holds the correct option numbers parsed from the comma separated answer string, for example
     * ["1","3"].
     */
    private List<String> ans=new ArrayList<>();
    public AttemptedFragment() {
    }

    /**
     * Call this before the fragment is shown. The list is kept only in the field, while the
     * position is also stored in the arguments. It returns this so that the adapter can create and
     * configure the page in one expression.
     */
    public Fragment setFragmentPosition(int position, ArrayList<ModelQuestions> modelQuestions) {
        this.position=position;
        this.modelQuestions=modelQuestions;
        Bundle args=new Bundle();
        args.putInt("position",position);
        setArguments(args);
        return this;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty list means setFragmentPosition did not run on this instance, as when the system
        // rebuilds the fragment through the empty constructor. The position then comes from the
        // arguments and the questions from DUMRPreferences, which must hold a list in the same
        // order for the index to match.
        if (modelQuestions.isEmpty()){
            position=getArguments().getInt("position");
            modelQuestions=DUMRPreferences.getQuestions();
        }

        view=inflater.inflate(R.layout.item_attempted_question,container,false);
        question= view.findViewById(R.id.question);
        ans_status= view.findViewById(R.id.ans_status);
        opt_chk_a= view.findViewById(R.id.opt_chk_a);
        opt_chk_b= view.findViewById(R.id.opt_chk_b);
        opt_chk_c= view.findViewById(R.id.opt_chk_c);
        opt_chk_d= view.findViewById(R.id.opt_chk_d);
        opt_chk_e= view.findViewById(R.id.opt_chk_e);
        opt_a= view.findViewById(R.id.option_a);
        opt_b= view.findViewById(R.id.option_b);
        opt_c= view.findViewById(R.id.option_c);
        opt_d= view.findViewById(R.id.option_d);
        opt_e= view.findViewById(R.id.option_e);
        solution= view.findViewById(R.id.solution);
        // These scale settings make the question page open zoomed out to fit the screen width.
        question.setInitialScale(2);
        question.getSettings().setLoadWithOverviewMode(true);
        question.getSettings().setUseWideViewPort(true);
        opt_a.getSettings().setLoadWithOverviewMode(true);
        opt_b.getSettings().setUseWideViewPort(true);
        // The status string picks the message and its colour. A value other than correct,
        // not_attempted or wrong leaves the text view as it was inflated.
        if (modelQuestions.get(position).getStatus().equals("correct")){
            ans_status.setText("You corrected this answer");
            ans_status.setTextColor(ContextCompat.getColor(getContext(),R.color.dark_green));
        }else if (modelQuestions.get(position).getStatus().equals("not_attempted")){
            ans_status.setText("You didn't attempted this answer");
            ans_status.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        }else if (modelQuestions.get(position).getStatus().equals("wrong")){
            ans_status.setText("You incorrected this answer");
            ans_status.setTextColor(ContextCompat.getColor(getContext(),R.color.absent));
        }

        // The split trims spaces around commas, so "1, 3" becomes ["1","3"] and ticks options a
        // and c. Numbers outside 1 to 5 tick nothing.
        ans= Arrays.asList(modelQuestions.get(position).getCorrect().split("\\s*,\\s*"));
        for (int k=0;k<ans.size();k++){
            if (ans.get(k).equals("1")){
                opt_chk_a.setChecked(true);
            }else if (ans.get(k).equals("2")){
                opt_chk_b.setChecked(true);
            }else if (ans.get(k).equals("3")){
                opt_chk_c.setChecked(true);
            }else if (ans.get(k).equals("4")){
                opt_chk_d.setChecked(true);
            }else if (ans.get(k).equals("5")){
                opt_chk_e.setChecked(true);
            }
        }
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Content is loaded here because onCreateView has already bound the web views. The id is
        // reported each time the view is created.
        super.onViewCreated(view, savedInstanceState);
        setUpFragmentData();
        RemoteOperations.getInstance().addToAttempted(modelQuestions.get(position).getId());
    }

    /**
     * Each view first gets its HTML page, then a javascript URL that queues a MathJax typeset pass
     * so that TeX in the text is rendered.
     */
    public void setUpFragmentData() {
        question.loadDataWithBaseURL("http://bar", getHtmlEncoding(modelQuestions.get(position).getQuestion()), "text/html", "utf-8", "");
        question.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
        opt_a.loadDataWithBaseURL("http://bar", getHtmlEncoding(modelQuestions.get(position).getOption_a()), "text/html", "utf-8", "");
        opt_a.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
        opt_b.loadDataWithBaseURL("http://bar", getHtmlEncoding(modelQuestions.get(position).getOption_b()), "text/html", "utf-8", "");
        opt_b.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
        opt_c.loadDataWithBaseURL("http://bar", getHtmlEncoding(modelQuestions.get(position).getOption_c()), "text/html", "utf-8", "");
        opt_c.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
        opt_d.loadDataWithBaseURL("http://bar", getHtmlEncoding(modelQuestions.get(position).getOption_d()), "text/html", "utf-8", "");
        opt_d.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
        opt_e.loadDataWithBaseURL("http://bar", getHtmlEncoding(modelQuestions.get(position).getOption_e()), "text/html", "utf-8", "");
        opt_e.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
        solution.loadDataWithBaseURL("http://bar", getHtmlEncoding(modelQuestions.get(position).getSolution()), "text/html", "utf-8", "");
        solution.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
    }

    /**
     * Wraps the raw text in a full page. The page has a device width viewport, a 14pt paragraph
     * holding the text unescaped, and a MathJax config that breaks long equations automatically
     * and treats $...$ and \(...\) as inline math. MathJax itself is loaded from the app's assets.
     */
    private synchronized String getHtmlEncoding(String data_html) {
            return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body><p style=\"font-size: 14pt;\">"+data_html+"</p>\n" +
                    "<script type=\"text/x-mathjax-config\">  MathJax.Hub.Config({\n" +
                    "  CommonHTML: { linebreaks: { automatic: true },EqnChunk:(MathJax.Hub.Browser.isMobile?10:50) },displayAlign: \"left\",\n" +
                    "  \"HTML-CSS\": { linebreaks: { automatic: true } ,\n" +
                    "    preferredFont: \"STIX\"},extensions: [\"tex2jax.js\"],messageStyle:\"none\",jax: [\"input/TeX\", \"input/MathML\",\"output/HTML-CSS\"],tex2jax: {inlineMath: [['$','$'],['\\\\(','\\\\)']]}});"+
                    "</script><script type=\"text/javascript\" async src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\">" +
                    "</script></body></html>";
    }
}
