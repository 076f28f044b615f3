/*
 * Callback for a topic picked in a dialog, with the parent position and its ModelTestSyllabus.
 */
package app.melsavik.com.student_app.utils;

import app.melsavik.com.student_app.model.ModelTestSyllabus;

public interface OnDialogSyllabusTopic {

    void onDialogItemClicked(int parentPos,ModelTestSyllabus modelTestSyllabus);
}
