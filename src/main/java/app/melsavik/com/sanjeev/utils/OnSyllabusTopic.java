package app.melsavik.com.sanjeev.utils;

import app.melsavik.com.sanjeev.model.ModelTestSyllabus;

public interface OnSyllabusTopic {
    void onItemClicked(int recyclerViewID, ModelTestSyllabus item);
}
