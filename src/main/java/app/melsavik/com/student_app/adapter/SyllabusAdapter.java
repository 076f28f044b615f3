/*
 * Shows syllabus entries as rows with a badge holding the course's first letter, the course name,
 * a sub-course and subject line, and a status label, and forwards row taps to the item-click
 * listener. filterList swaps the displayed list for another one, such as search results, and
 * redraws all rows.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelTestSyllabus;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class SyllabusAdapter extends RecyclerView.Adapter<SyllabusAdapter.SyllabusViewHolder>implements Constants {

  /**
   * Replaced by the constructor's list and later by filterList, so it holds whichever list is
   * shown now.
   */
  private ArrayList<ModelTestSyllabus> syllabus = new ArrayList<>();
  private Context context;
  private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

  public SyllabusAdapter(Context context, ArrayList<ModelTestSyllabus> syllabus
      , OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
    this.context = context;
    this.syllabus = syllabus;
    this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
  }

  @Override
  public SyllabusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_syllabus_list, parent, false);

    return new SyllabusViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(SyllabusViewHolder holder, final int position) {
    ModelTestSyllabus syllabi = syllabus.get(position);
    // Requires a non-empty course name; substring(0, 1) throws on an empty one, and the exception
    // leaves onBindViewHolder.
    String first_letter = syllabi.getCourse().substring(0, 1);

    holder.parent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends the row position as both arguments and no item, so the listener must look the
        // entry up in the list the adapter shows now, which after filterList is the filtered one.
        onRecyclerViewItemClickListener.onRecyclerViewItemClicked(position, position);
      }
    });

    holder.firstText.setText(first_letter);
    holder.course_name.setText(syllabi.getCourse());
    // E.g. sub-course BSc and subject Physics show as BSc, Physics.
    holder.sub_course_name.setText(syllabi.getSub_course() + ", " + syllabi.getSubject());
    // Every row gets the green Completed label whatever its data, and any exception here is
    // ignored.
    try {
      holder.status.setTextColor(Color.GREEN);
      holder.status.setText("Completed");
    } catch (Exception e) {

    }
  }

  @Override
  public int getItemCount() {
    return syllabus.size();
  }

  /**
   * Replaces the list reference and redraws every row; positions reported after this index the new
   * list.
   */
  public void filterList(ArrayList<ModelTestSyllabus> filter) {
    syllabus = filter;
    notifyDataSetChanged();
  }

  public class SyllabusViewHolder extends RecyclerView.ViewHolder {

    public TextView firstText, course_name, sub_course_name, status;
    public RelativeLayout parent;

    public SyllabusViewHolder(View view) {
      super(view);
      firstText = view.findViewById(R.id.first_text);
      course_name = view.findViewById(R.id.course_name);
      sub_course_name = view.findViewById(R.id.sub_course_subject);
      status = view.findViewById(R.id.status);
      parent = view.findViewById(R.id.parent);
    }
  }
}
