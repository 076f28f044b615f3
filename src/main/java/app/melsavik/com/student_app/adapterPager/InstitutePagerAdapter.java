/*
 * Builds ViewPager pages directly from the InstituteData enum. The page count is the number of
 * constants, and page N inflates the layout of the constant at ordinal N, so declaration order is
 * page order. Each page is a plain view that the adapter adds to and removes from the pager's
 * container.
 */
package app.melsavik.com.student_app.adapterPager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.melsavik.com.student_app.model.InstituteData;

/**
 * One page per InstituteData section, each inflated from the section's layout.
 */
public class InstitutePagerAdapter extends PagerAdapter {

    private Context mContext;

    public InstitutePagerAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        // values() is in declaration order, and the position stays in range because getCount
        // returns the length of the same array.
        InstituteData data = InstituteData.values()[position];
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching so that it can be added explicitly on the next line; a
        // PagerAdapter must add its page view itself.
        ViewGroup layout = (ViewGroup) inflater.inflate(data.getLayoutResId(), collection, false);
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        // The object is the view returned by instantiateItem, so it can be cast back and removed.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return InstituteData.values().length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the page view itself as the page key.
        return view == object;
    }
}
