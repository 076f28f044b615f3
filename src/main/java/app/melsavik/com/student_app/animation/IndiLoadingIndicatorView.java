package app.melsavik.com.student_app.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator that screens show while their lists load: a plain spinning progress view.
 */
public class IndiLoadingIndicatorView extends ProgressBar {

    public IndiLoadingIndicatorView(Context context) {
        super(context);
    }

    public IndiLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndiLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
