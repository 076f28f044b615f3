package app.melsavik.com.student_app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Circular reveals over the platform's android.view.ViewAnimationUtils.
 */
public class ViewAnimationUtils {

    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }

    /**
     * As above, with the view drawn on the given layer type (e.g. View.LAYER_TYPE_HARDWARE) while
     * the reveal runs; its own layer type comes back at the end.
     */
    public static Animator createCircularReveal(final View view, int centerX, int centerY,
                                                float startRadius, float endRadius, final int layerType) {
        Animator animator = createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        final int originalLayerType = view.getLayerType();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(originalLayerType, null);
            }
        });
        return animator;
    }
}
