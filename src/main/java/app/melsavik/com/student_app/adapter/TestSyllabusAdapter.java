/*
 * Shows test-syllabus topics with a first-letter badge, the topic name and its question count, and
 * highlights rows whose item is in the selected list. The caller owns both lists: a tap hands the
 * position and item to the OnSyllabusTopic listener, and the adapter never changes
 * selectedSyllabus itself. A change in selection therefore shows only after the caller updates
 * that list and the rows are bound again.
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
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelTestSyllabus;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnSyllabusTopic;

import java.util.ArrayList;

public class TestSyllabusAdapter extends RecyclerView.Adapter<TestSyllabusAdapter.TestSyllabusViewHolder>implements Constants {

  private ArrayList<ModelTestSyllabus> syllabus = new ArrayList<>();
  /**
   * Shared with the caller by reference; membership is tested with contains, so it depends on how
   * ModelTestSyllabus defines equality.
   */
  private ArrayList<ModelTestSyllabus> selectedSyllabus = new ArrayList<>();
  private Context context;
  private OnSyllabusTopic adapterListner;

  public TestSyllabusAdapter(Context context, ArrayList<ModelTestSyllabus> syllabus
      , ArrayList<ModelTestSyllabus> selectedSyllabus, OnSyllabusTopic adapterListner) {
    this.context = context;
    this.syllabus = syllabus;
    this.selectedSyllabus = selectedSyllabus;
    this.adapterListner = adapterListner;
  }

  @Override
  public TestSyllabusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_syllabus, parent, false);

    return new TestSyllabusViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(TestSyllabusViewHolder holder, final int position) {
    final ModelTestSyllabus modelSubjects = syllabus.get(position);
    // Requires a non-empty topic; substring(0, 1) throws on an empty one.
    String first_letter = modelSubjects.getTopic().substring(0, 1);

    try {
      // Selected rows get the purple background with an accent divider, and other rows get the
      // reverse. Both branches set both colours, so a recycled holder never keeps the other
      // state's colours. A failed colour lookup is shown as a toast, and binding goes on.
      if (selectedSyllabus.contains(syllabus.get(position))) {
        holder.parent.setBackgroundColor(context.getResources().getColor(R.color.app_purple_bg));
        holder.divider.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
      } else {
        holder.parent.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        holder.divider.setBackgroundColor(context.getResources().getColor(R.color.app_purple_bg));
      }
    } catch (Exception e) {
      Toaster.LongToast(e.toString());
    }

    holder.parent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes the item captured at bind time along with its position, so the listener does not
        // have to index either list.
        adapterListner.onItemClicked(position, modelSubjects);
      }
    });

    holder.firstText.setText(first_letter);
    holder.course_name.setText(modelSubjects.getTopic());
    // E.g. a total of 12 shows Total Questions : 12.
    holder.total_question.setText("Total Questions : " + modelSubjects.getTotal());
  }

  /**
   * Replaces the shown topics but keeps selectedSyllabus, so a selection survives filtering
   * whenever the filtered items compare equal to the selected ones.
   */
  public void filterList(ArrayList<ModelTestSyllabus> filter) {
    syllabus = filter;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return syllabus.size();
  }

  public class TestSyllabusViewHolder extends RecyclerView.ViewHolder {

    public TextView firstText, course_name, total_question;
    public RelativeLayout parent;
    public View divider;

    public TestSyllabusViewHolder(View view) {
      super(view);
      firstText = view.findViewById(R.id.first_text);
      course_name = view.findViewById(R.id.course_name);
      total_question = view.findViewById(R.id.total_question);
      parent = view.findViewById(R.id.parent);
      divider = view.findViewById(R.id.divider);
    }
  }


}
