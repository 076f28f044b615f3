/*
 * Lists attempted practice tests in a RecyclerView, one row per test. Each row shows when the test
 * was taken, its question count, the marks obtained over the total, and the time taken. The list
 * and the listener come from the caller, and a tap on a row reports that row's position to the
 * listener.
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
import app.melsavik.com.student_app.model.ModelTestDetails;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

/**
 * One row per attempted practice test with its marks and times.
 */
public class AttemptedQuestionAdapter extends RecyclerView.Adapter<AttemptedQuestionAdapter.AttemptedViewHolder> implements Constants {

    /**
     * The constructor overwrites this with the caller's list, so the empty list created here is
     * only the initial value.
     */
    private ArrayList<ModelTestDetails> modelTestDetails = new ArrayList<>();
    private OnRecyclerViewItemClickListener adapterListner;
    private Context context;

    public class AttemptedViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout parent;
        public TextView test_time, total_questions, marks, total_time;

        public AttemptedViewHolder(View view) {
            super(view);

            parent = view.findViewById(R.id.parent);
            test_time = view.findViewById(R.id.test_time);
            total_questions = view.findViewById(R.id.total_questions);
            marks = view.findViewById(R.id.marks);
            total_time = view.findViewById(R.id.total_time);
        }
    }

    public AttemptedQuestionAdapter(Context context, ArrayList<ModelTestDetails> modelTestDetails, OnRecyclerViewItemClickListener adapterListner) {
        this.context = context;
        this.modelTestDetails = modelTestDetails;
        this.adapterListner = adapterListner;
    }

    @Override
    public AttemptedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attempted_test, parent, false);

        return new AttemptedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AttemptedViewHolder holder, final int position) {
        // Each bind reads the test at its position once and fills four text views from it.
        ModelTestDetails details = modelTestDetails.get(position);
        holder.test_time.setText(details.getTest_time());
        holder.total_questions.setText("Total Questions : " + details.getTotal_questions());
        // Values are shown exactly as the model returns them. With 7 obtained and 10 total, for
        // example, the row reads "Marks : 7 / 10".
        holder.marks.setText("Marks : " + details.getObtained_marks() + " / " + details.getTotal_marks());
        holder.total_time.setText("Total Time : " + details.getTotal_time());

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both callback arguments are the row position captured when the row was bound.
                adapterListner.onRecyclerViewItemClicked(position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows nothing.
        return modelTestDetails.size();
    }
}
