/*
 * Lists the three institute pages (profile, details and contact us), each carrying the layout
 * resource that getLayoutResId returns for inflating that page.
 */
package app.melsavik.com.student_app.model;

import app.melsavik.com.student_app.R;

/**
 * Implementation of sections for Institute Section
 */
public enum InstituteData {
    PROFILE(R.layout.pager_profile),
    DETAILS(R.layout.pager_institute_details),
    CONTACT_US(R.layout.pager_contact_us);

    private int mTitleResId;
    private int mLayoutResId;

    InstituteData(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

}
