/*
 * Single callback for a syllabus topic tap, passing the position and the ModelTestSyllabus item.
 */
package app.melsavik.com.pragya.utils;

import app.melsavik.com.student_app.model.ModelTestSyllabus;

public interface OnSyllabusTopic {
    void onItemClicked(int pos, ModelTestSyllabus modelTestSyllabus);
}
