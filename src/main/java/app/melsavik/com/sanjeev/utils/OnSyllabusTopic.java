/*
 * Single callback passing a recycler view id and the clicked ModelTestSyllabus item.
 */
package app.melsavik.com.sanjeev.utils;

import app.melsavik.com.student_app.model.ModelTestSyllabus;

public interface OnSyllabusTopic {
    void onItemClicked(int recyclerViewID, ModelTestSyllabus item);
}
