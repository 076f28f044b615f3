/*
 * Single callback reporting the position of a tapped tag.
 */
package app.melsavik.com.sanjeev.utils;

public interface TagsAdapterListner
{
    void onTagClicked(int position);
}
