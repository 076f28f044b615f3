/*
 * Single callback passing a recycler view id and the chosen ModelTestSyllabus item.
 */
package app.melsavik.com.sanjeev.utils;

import app.melsavik.com.student_app.model.ModelTestSyllabus;

public interface OnDialogSyllabusTopic {
    void onDialogItemClicked(int recyclerViewID, ModelTestSyllabus item);
}
