package app.melsavik.com.student_app.animation;

/**
 * What a RevealViewGroup hands its circular reveals to. Reveals here run on the platform's
 * animator (see ViewAnimationUtils), so it keeps no state of its own.
 */
public class ViewRevealManager {
}
