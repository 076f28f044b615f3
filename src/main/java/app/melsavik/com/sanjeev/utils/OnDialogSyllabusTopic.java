package app.melsavik.com.sanjeev.utils;

import app.melsavik.com.sanjeev.model.ModelTestSyllabus;

public interface OnDialogSyllabusTopic {
    void onDialogItemClicked(int recyclerViewID, ModelTestSyllabus item);
}
