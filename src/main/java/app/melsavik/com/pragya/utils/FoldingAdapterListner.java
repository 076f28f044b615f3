/*
 * Single callback for a tap on a row's image, passing the tapped ImageView along with its
 * position.
 */
package app.melsavik.com.pragya.utils;

import android.widget.ImageView;

public interface FoldingAdapterListner {
    void onRowImageClicked(int pos, ImageView imageView);
}
