/*
 * Lists subjects with a badge holding the first letter and the full subject name, and forwards row
 * taps as positions to the item-click listener. filterList replaces the list reference and redraws
 * every row, so positions reported afterwards index the filtered list.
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
import app.melsavik.com.student_app.model.ModelSubjects;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import java.util.ArrayList;

public class SyllabusDetailsAdapter extends RecyclerView.Adapter<SyllabusDetailsAdapter.SyllabusDetailsViewHolder>implements Constants {

  private ArrayList<ModelSubjects> subjects = new ArrayList<>();
  private Context context;
  private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

  public SyllabusDetailsAdapter(Context context, ArrayList<ModelSubjects> subjects
      , OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
    this.context = context;
    this.subjects = subjects;
    this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
  }

  @Override
  public SyllabusDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_syllabus_details, parent, false);

    return new SyllabusDetailsViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(SyllabusDetailsViewHolder holder, final int position) {
    ModelSubjects subs = subjects.get(position);
    // Requires a non-empty subject name; substring(0, 1) throws on an empty one.
    String first_letter = subs.getSubject_name().substring(0, 1);

    holder.parent.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is passed as both arguments, and the listener receives no subject object.
        onRecyclerViewItemClickListener.onRecyclerViewItemClicked(position, position);
      }
    });

    holder.firstText.setText(first_letter);
    holder.course_name.setText(subs.getSubject_name());
  }

  @Override
  public int getItemCount() {
    return subjects.size();
  }

  /**
   * Swaps in the given list without copying it and refreshes all rows.
   */
  public void filterList(ArrayList<ModelSubjects> filter) {
    subjects = filter;
    notifyDataSetChanged();
  }

  public class SyllabusDetailsViewHolder extends RecyclerView.ViewHolder {

    public TextView firstText, course_name;
    public RelativeLayout parent;

    public SyllabusDetailsViewHolder(View view) {
      super(view);
      firstText = view.findViewById(R.id.first_text);
      course_name = view.findViewById(R.id.course_name);
      parent = view.findViewById(R.id.parent);
    }
  }
}
