/*
 * Renders one numbered cell for each value in integers, a question index shown one-based, and
 * colours it by the question's state. The background is decided in a fixed order of overwrites:
 * not attempted, then attempted if any answer's question id equals the index, then review if mark
 * holds the index as text, then current if it equals currentItem, so a later match always wins. A
 * tap reports the cell's adapter position to the OnRecyclerViewItemClickListener.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelAnswer;
import app.melsavik.com.student_app.model.ModelQuestions;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class QuestionIndexAdapter extends RecyclerView.Adapter<QuestionIndexAdapter.QuestionIndexViewHolder> implements Constants {


    /**
     * Question index values in display order; the item count follows this list, not questions.
     */
    private ArrayList<Integer> integers = new ArrayList<>();
    /**
     * Review marks are stored as strings, so lookups convert the index with String.valueOf.
     */
    private ArrayList<String> mark = new ArrayList<>();

    private ArrayList<ModelQuestions> questions = new ArrayList<>();
    /**
     * Matched by question id against the index values in integers.
     */
    private ArrayList<ModelAnswer> answers = new ArrayList<>();

    private OnRecyclerViewItemClickListener adapterListner;
    /**
     * An index value compared with entries of integers, not an adapter position.
     */
    private int currentItem;
    private Context context;


    public class QuestionIndexViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parent;
        public TextView index;
        public QuestionIndexViewHolder(View view) {
            super(view);

            parent = view.findViewById(R.id.parent);
            index = view.findViewById(R.id.index);

        }
    }


    public QuestionIndexAdapter(Context context, ArrayList<ModelQuestions> questions, ArrayList<Integer> integers, ArrayList<ModelAnswer> answers, ArrayList<String> mark, int currentItem, OnRecyclerViewItemClickListener adapterListner) {
        this.context = context;
        this.questions = questions;
        this.integers = integers;
        this.answers = answers;
        this.mark = mark;
        this.currentItem = currentItem;
        this.adapterListner = adapterListner;
    }

    @Override
    public QuestionIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question_nav, parent, false);

        return new QuestionIndexViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QuestionIndexViewHolder holder, final int position) {

        // Indexes start at zero, so index 0 is labelled "1".
        holder.index.setText(((integers.get(position)) + 1) + "");

        holder.parent.setBackgroundResource(R.drawable.question_not_attempted);

        // Every answer is scanned on each bind and logged; with no answers the cell keeps the
        // not-attempted background.
        for (int i = 0; i < answers.size(); i++) {
            Log.d("TAG_ITEMS", answers.get(i).getQustion_id() + "   " + answers.get(i).getOption());
            if (answers.get(i).getQustion_id() == integers.get(position)) {
                holder.parent.setBackgroundResource(R.drawable.question_attempted);
            }
        }

        // For example index 3 is marked for review when mark contains "3", which overrides the
        // attempted background.
        if (mark.contains(String.valueOf(integers.get(position)))) {
            holder.parent.setBackgroundResource(R.drawable.question_review);
        }

        // Applied last, so the current question shows as current even if it is attempted or
        // marked; for example currentItem 3 highlights the cell labelled "4".
        if (currentItem == integers.get(position) ) {
            holder.parent.setBackgroundResource(R.drawable.question_current);
        }


        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same position is passed as both arguments.
                adapterListner.onRecyclerViewItemClicked(position, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return integers.size();
    }
}
