/*
 * A single callback for a tap on a row's image, passing that ImageView.
 */
package app.melsavik.com.student_app.utils;

import android.widget.ImageView;

public interface FoldingAdapterListner {

    void onRowImageClicked(int pos, ImageView ivRowImage);
}
