/*
 * Lists one row per question, labelled with its one-based position and a coloured status taken
 * from the user's answers. The status is found by parsing the question's string id to an int and
 * scanning userAns for the same id: "0" when no entry matches (Not Attempted), "false" or "true"
 * otherwise. Tapping a row passes its adapter position to the OnRecyclerViewItemClickListener.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.model.ModelTrueFalse;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder> implements Constants {


    /**
     * Per-question results keyed by integer id; a question with no entry counts as not attempted.
     */
    private ArrayList<ModelTrueFalse> userAns = new ArrayList<>();
    private ArrayList<ModelQuestions> questions = new ArrayList<>();

    private OnRecyclerViewItemClickListener adapterListner;
    private Context context;
    private int currentItem;

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parent;
        public TextView status, index;

        public QuestionViewHolder(View view) {
            super(view);


            parent = view.findViewById(R.id.parent);
            status = view.findViewById(R.id.status);
            index = view.findViewById(R.id.index);

        }
    }


    /**
     * Both lists are kept by reference, so the rows reflect the caller's lists as they are at bind
     * time.
     */
    public QuestionListAdapter(Context context, ArrayList<ModelQuestions> questions, ArrayList<ModelTrueFalse> userAns, OnRecyclerViewItemClickListener adapterListner) {
        this.context = context;
        this.questions = questions;
        this.userAns = userAns;
        this.adapterListner = adapterListner;
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_list, parent, false);

        return new QuestionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, final int position) {
        // Numbering comes from the adapter position, not the question id, so the first row reads
        // "Question no. - 1".
        holder.index.setText("Question no. - " + (position+1));

        // The status is looked up up to three times per row, each a full scan of userAns; parseInt
        // throws NumberFormatException if the id is not numeric.
        if (getQuestionStatus(Integer.parseInt(questions.get(position).getId())).equals("0")) {
            holder.status.setText("Not Attempted");
            holder.status.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else if (getQuestionStatus(Integer.parseInt(questions.get(position).getId())).equals("false")) {
            // Red-coloured "False" for a wrong answer, using the absent colour resource.
            holder.status.setText("False");
            holder.status.setTextColor(context.getResources().getColor(R.color.absent));
        } else if (getQuestionStatus(Integer.parseInt(questions.get(position).getId())).equals("true")) {
            holder.status.setText("True");
            holder.status.setTextColor(context.getResources().getColor(R.color.correct));
        }

        // The listener receives the position twice.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterListner.onRecyclerViewItemClicked(position, position);
            }
        });

    }


    // Returns the user's answer status for the question, or "0" when it was not attempted
    private String getQuestionStatus(int id) {
        // First match wins and the loop stops there; for example id 12 with an entry (12, "true")
        // returns "true", and an empty userAns returns "0".
        String sta = "0";
        for (ModelTrueFalse trueFalse : userAns) {
            if (trueFalse.getId() == id) {
                sta = trueFalse.getStatus();
                break;
            }
        }
        return sta;
    }


    @Override
    public int getItemCount() {
        // One row per question, whatever the size of userAns.
        return questions.size();
    }
}
