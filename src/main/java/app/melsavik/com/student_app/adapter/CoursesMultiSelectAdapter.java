/*
 * Binds courses to check boxes for a multiple choice. Both lists come from the caller and are only
 * read here. courses sets the rows and their order, and selected decides which boxes are ticked on
 * each bind.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelCourses;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.MultiAdapterListner;

import java.util.ArrayList;

/**
 * One check box per course, ticked while the course is in the selected list. A tap reports the
 * position; the listener adds or removes the course and notifies the adapter.
 */
public class CoursesMultiSelectAdapter extends RecyclerView.Adapter<CoursesMultiSelectAdapter.CourseViewHolder> implements Constants {

    private Context mContext;
    private MultiAdapterListner adapterListner;
    private ArrayList<ModelCourses> courses = new ArrayList<>();
    /**
     * Membership is tested with contains, so it depends on ModelCourses.equals. Without an
     * override, only the very same objects held in courses count as selected.
     */
    private ArrayList<ModelCourses> selected = new ArrayList<>();

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        public CheckBox course;

        public CourseViewHolder(View view) {
            super(view);
            course = view.findViewById(R.id.course);
        }
    }

    public CoursesMultiSelectAdapter(Context mContext, ArrayList<ModelCourses> courses, ArrayList<ModelCourses> selected, MultiAdapterListner adapterListner) {
        this.mContext = mContext;
        this.courses = courses;
        this.selected = selected;
        this.adapterListner = adapterListner;
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_select, parent, false);
        return new CourseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CourseViewHolder holder, final int position) {
        holder.course.setText(courses.get(position).getCourseName());
        // The checked state is set on every bind, so a recycled box never keeps the tick of the
        // course it showed before.
        holder.course.setChecked(selected.contains(courses.get(position)));

        holder.course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a click listener, not a checked-change listener, so the setChecked call
                // above reports nothing to the listener.
                adapterListner.onRowSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the number of courses.
        return courses.size();
    }

}
