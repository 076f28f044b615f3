package app.melsavik.com.student_app.fragment;

import app.melsavik.com.student_app.helper.DUMRPreferences;

// The branch's discussions that carry the tag DiscussionView saved.
public class TagFragment extends Discussion {

    public TagFragment() {
        savedTag = DUMRPreferences.getTag();
    }

}
