/*
 * Callback for a syllabus topic pick, with the parent position and its ModelTestSyllabus.
 */
package app.melsavik.com.student_app.utils;

import app.melsavik.com.student_app.model.ModelTestSyllabus;

public interface OnSyllabusTopic {

    void onItemClicked(int parentPos,ModelTestSyllabus modelTestSyllabus);
}
