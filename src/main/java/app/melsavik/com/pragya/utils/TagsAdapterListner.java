/*
 * Single callback for a tag tap, identified by the tag's position.
 */
package app.melsavik.com.pragya.utils;

public interface TagsAdapterListner {
    void onTagClicked(int pos);
}
