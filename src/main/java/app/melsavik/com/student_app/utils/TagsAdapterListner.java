/*
 * A single callback reporting the position of a tapped tag.
 */
package app.melsavik.com.student_app.utils;

public interface TagsAdapterListner {

    void onTagClicked(int pos);

}
