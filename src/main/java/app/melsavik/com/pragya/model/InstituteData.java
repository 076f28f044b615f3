/*
 * Enumerates three pager pages, each bound to the layout resource it inflates and reads back
 * through getLayoutResId.
 */
package app.melsavik.com.pragya.model;

import android.support.annotation.LayoutRes;

import app.melsavik.com.pragya.R;

public enum InstituteData {

    PROFILE(R.layout.pager_profile),
    DETAILS(R.layout.pager_institute_details),
    CONTACT_US(R.layout.pager_contact_us);

    private @LayoutRes
    int mTitleResId;
    private @LayoutRes
    int mLayoutResId;

    InstituteData(int layoutResId) {

        mLayoutResId = layoutResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

}
