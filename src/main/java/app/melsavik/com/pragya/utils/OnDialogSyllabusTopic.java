package app.melsavik.com.pragya.utils;

import app.melsavik.com.pragya.model.ModelTestSyllabus;

public interface OnDialogSyllabusTopic {
    void onDialogItemClicked(int pos, ModelTestSyllabus modelTestSyllabus);
}
