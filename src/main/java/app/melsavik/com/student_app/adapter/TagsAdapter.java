/*
 * Shows each course as a tappable tag whose text is the course name, and reports taps by position
 * to the tags listener. getCourses returns the adapter's own list, the one passed to the
 * constructor, so callers can map a tapped position back to its course.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelCourses;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.TagsAdapterListner;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagsViewHolder>implements Constants{

  private ArrayList<ModelCourses> courses = new ArrayList<>();
  private TagsAdapterListner adapterListner;
  private Context mContext;

  public TagsAdapter(Context mContext, ArrayList<ModelCourses> courses
      , TagsAdapterListner adapterListner) {
    this.mContext = mContext;
    this.courses = courses;
    this.adapterListner = adapterListner;
  }

  @Override
  public TagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_tags, parent, false);

    return new TagsViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(TagsViewHolder holder, final int position) {

    // The colour is resolved through the app-wide context held in DUMRMaster, not the adapter's
    // mContext, and is set again on every bind.
    holder.subject_name.setTextColor(DUMRMaster.applicationContext.getResources().getColor(R.color.colorAccentTrans));
    holder.subject_name.setText(courses.get(position).getCourseName());

    // Only the text view is clickable; the position is captured when the row is bound.
    holder.subject_name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        adapterListner.onTagClicked(position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return courses.size();
  }

  /**
   * Returns the live list rather than a copy, so changing it without a notify call leaves the
   * shown tags out of date.
   */
  public ArrayList<ModelCourses> getCourses() {
    return courses;
  }

  public class TagsViewHolder extends RecyclerView.ViewHolder {
    public TextView subject_name;

    public TagsViewHolder(View view) {
      super(view);
      subject_name = view.findViewById(R.id.tags);
    }
  }
}
