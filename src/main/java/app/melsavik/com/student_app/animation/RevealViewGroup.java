/*
 * A contract for a view group that stores and returns a ViewRevealManager.
 */
package app.melsavik.com.student_app.animation;

public interface RevealViewGroup {
    public void setViewRevealManager(ViewRevealManager revealManager);
    public ViewRevealManager getViewRevealManager();
}
