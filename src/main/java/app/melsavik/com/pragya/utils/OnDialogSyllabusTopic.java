/*
 * Single callback for picking a syllabus topic in a dialog, passing both the position and the
 * ModelTestSyllabus item.
 */
package app.melsavik.com.pragya.utils;

import app.melsavik.com.student_app.model.ModelTestSyllabus;

public interface OnDialogSyllabusTopic {
    void onDialogItemClicked(int pos, ModelTestSyllabus modelTestSyllabus);
}
