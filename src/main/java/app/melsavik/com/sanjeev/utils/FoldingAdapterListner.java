/*
 * Single callback reporting a tapped row image with its position and ImageView.
 */
package app.melsavik.com.sanjeev.utils;

import android.widget.ImageView;

public interface FoldingAdapterListner {
    void onRowImageClicked(int position, ImageView imageView);
}
